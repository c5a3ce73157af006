/*
 * Binds PreviewActivity's view fields from its layout and sends clicks on the back icon and the
 * refresh label to its onViewClicked. A missing or wrongly typed view throws when the binding is
 * built, and unbind clears every field and listener exactly once.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.R;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  private View ivBackView;

  private View tvRefreshView;

  /**
   * Roots the lookup at the window's decor view, so the layout must already be set.
   */
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    View view;
    target.llWebView = Utils.findRequiredViewAsType(source, R.id.ll_web_view, "field 'llWebView'", LinearLayout.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_web_view_top, "field 'llTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'onViewClicked'");
    target.tvRefresh = Utils.castView(view, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    tvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    // This id comes from a library module's R class rather than the app's, so the layout must
    // contain the title bar under that library id.
    target.mBar = Utils.findRequiredViewAsType(source, com.netease.nim.avchatkit.R.id.stb, "field 'mBar'", StyledTitleBar.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llWebView = null;
    target.llTop = null;
    target.ivBack = null;
    target.tvRefresh = null;
    target.rlEmpty = null;
    target.mBar = null;

    // Detaching the listeners removes the views' references back to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;
  }
}
