/*
 * Connects UploadActivity's view fields to views found under a root view and routes clicks on
 * ll_download and tv_cancel to onViewClicked; unbind undoes every assignment. The one-argument
 * constructor uses the window's decor view as that root, so it must run after the activity's
 * layout is set.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class UploadActivity_ViewBinding implements Unbinder {
  private UploadActivity target;

  private View viewLlDownload;

  private View viewTvCancel;

  /**
   * Convenience constructor that searches the whole window for the bound views.
   */
  public UploadActivity_ViewBinding(UploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadActivity_ViewBinding(final UploadActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws, naming the field in the message, when the id is missing
    // from the layout or the view has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.ivFile = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.iv_file, "field 'ivFile'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_download, "field 'tvDownload'", TextView.class);
    // The two clickable views are found first and kept in fields, so unbind can later remove their
    // listeners.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_download, "field 'llDownload' and method 'onViewClicked'");
    target.llDownload = Utils.castView(view, com.zalderix.gangxin.R.id.ll_download, "field 'llDownload'", LinearLayout.class);
    viewLlDownload = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding a click to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, com.zalderix.gangxin.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadActivity target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.ivFile = null;
    target.tvFileName = null;
    target.tvSize = null;
    target.tvDownload = null;
    target.llDownload = null;
    target.tvCancel = null;

    // Listeners are cleared so the views stop holding the activity through their click handlers.
    viewLlDownload.setOnClickListener(null);
    viewLlDownload = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
  }
}
