/*
 * Connects DownloadFileActivity's annotated view fields and its click handler to the inflated
 * layout. The constructor looks up each view by id, throws if a view is missing or has the wrong
 * type, and forwards clicks on the download row and the cancel label to onViewClicked. unbind
 * clears the fields and listeners and can run only once.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.view.GXActionBar;

public class DownloadFileActivity_ViewBinding implements Unbinder {
  private DownloadFileActivity target;

  private View llDownloadView;

  private View tvCancelView;

  /**
   * Uses the window's decor view as the lookup root, so the content view must already be set.
   */
  public DownloadFileActivity_ViewBinding(DownloadFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DownloadFileActivity_ViewBinding(final DownloadFileActivity target, View source) {
    this.target = target;

    View view;
    target.gxaTitle = Utils.findRequiredViewAsType(source, R.id.gxa_title, "field 'gxaTitle'", GXActionBar.class);
    target.ivFile = Utils.findRequiredViewAsType(source, R.id.iv_file, "field 'ivFile'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tvSize'", TextView.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_download, "field 'llDownload' and method 'onViewClicked'");
    target.llDownload = Utils.castView(view, R.id.ll_download, "field 'llDownload'", LinearLayout.class);
    llDownloadView = view;
    // Forwards to onViewClicked, which chooses its action by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DownloadFileActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gxaTitle = null;
    target.ivFile = null;
    target.tvFileName = null;
    target.tvSize = null;
    target.tvDownload = null;
    target.llDownload = null;
    target.tvCancel = null;

    // The clickable views are kept separately so that their listeners can still be detached after
    // the activity fields are nulled.
    llDownloadView.setOnClickListener(null);
    llDownloadView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
