/*
 * Connects CloudFilePreviewActivity's annotated fields to views found under a root view, routes
 * clicks on tv_refresh to its onViewClicked, and undoes all of this in unbind. The stb id resolves
 * through the imported avchatkit R, while the other ids name the app's R in full, matching the ids
 * in the activity's annotations.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.common.ui.imageview.MultiTouchZoomableImageView;

public class CloudFilePreviewActivity_ViewBinding implements Unbinder {
  private CloudFilePreviewActivity target;

  private View view7f090616;

  public CloudFilePreviewActivity_ViewBinding(CloudFilePreviewActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CloudFilePreviewActivity_ViewBinding(final CloudFilePreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when a view is missing or has another type, so a layout change
    // fails here at bind time.
    target.styledTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'styledTitleBar'", StyledTitleBar.class);
    target.wvPreview = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.wv_preview, "field 'wvPreview'", WebView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.iv_preview, "field 'ivPreview'", ImageView.class);
    target.mzivPreview = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.mziv_preview, "field 'mzivPreview'", MultiTouchZoomableImageView.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_refresh, "method 'onViewClicked'");
    // Kept so that unbind can detach the click listener.
    view7f090616 = view;
    // DebouncingOnClickListener ignores rapid repeat taps before passing one on to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CloudFilePreviewActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.styledTitleBar = null;
    target.wvPreview = null;
    target.rlEmpty = null;
    target.ivPreview = null;
    target.mzivPreview = null;

    view7f090616.setOnClickListener(null);
    view7f090616 = null;
  }
}
