/*
 * Connects SettingActivity's annotated fields and click handlers to views in its layout. The
 * constructor finds each required view and casts the ones bound to fields. It installs debouncing
 * click listeners that forward to onViewClicked for four rows and to onClickClearImgCache for the
 * cache row. unbind clears the fields and removes every listener it installed. A missing or
 * mistyped view makes construction throw.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.view.GXActionBar;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled; null after unbind.
   */
  private SettingActivity target;

  private View viewChangePassword;

  private View viewHelp;

  private View viewAbout;

  private View viewLogout;

  /**
   * The cache row has no field in the activity, so this reference exists only for unbind to remove
   * its listener.
   */
  private View viewClearImgCache;

  /**
   * Uses the window's decor view as the root for all lookups.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.gxaTitle = Utils.findRequiredViewAsType(source, R.id.gxa_title, "field 'gxaTitle'", GXActionBar.class);
    view = Utils.findRequiredView(source, R.id.ll_change_password, "field 'llChangePassword' and method 'onViewClicked'");
    target.llChangePassword = Utils.castView(view, R.id.ll_change_password, "field 'llChangePassword'", LinearLayout.class);
    viewChangePassword = view;
    // The change-password, notification, about and logout rows all call onViewClicked, which tells
    // them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help, "field 'llHelp' and method 'onViewClicked'");
    target.llHelp = Utils.castView(view, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClicked'");
    target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llWeb is bound as a field only; no listener is attached to it here.
    target.llWeb = Utils.findRequiredViewAsType(source, R.id.ll_web, "field 'llWeb'", LinearLayout.class);
    // Looked up for its listener only, since onClickClearImgCache is bound by method with no
    // matching field.
    view = Utils.findRequiredView(source, R.id.ll_clear_img_cache, "method 'onClickClearImgCache'");
    viewClearImgCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClearImgCache(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gxaTitle = null;
    target.llChangePassword = null;
    target.llHelp = null;
    target.llAbout = null;
    target.tvLogout = null;
    target.llWeb = null;

    // Removing the listeners drops the views' references back to the activity.
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewClearImgCache.setOnClickListener(null);
    viewClearImgCache = null;
  }
}
