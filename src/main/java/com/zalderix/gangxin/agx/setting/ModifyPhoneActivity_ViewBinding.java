/*
 * Connects ModifyPhoneActivity's annotated fields and click handlers to views in its layout. The
 * constructor looks up each required view under a root and casts it to the field's type. For the
 * two code buttons and the submit button it also installs a debouncing listener that calls the
 * matching handler. unbind reverses this by clearing the fields and removing those three
 * listeners. A missing or mistyped required view makes construction throw.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.view.ClearableEditText;
import com.netease.nim.avchatkit.R;

public class ModifyPhoneActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null to mark the bindings as cleared.
   */
  private ModifyPhoneActivity target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View viewOldCode;

  private View viewNewCode;

  private View viewReset;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public ModifyPhoneActivity_ViewBinding(ModifyPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPhoneActivity_ViewBinding(final ModifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    // stb resolves through the imported R class, while the other ids use the app's own R class,
    // matching the @BindView annotations in the activity.
    target.stb = Utils.findRequiredViewAsType(source, R.id.stb, "field 'stb'", StyledTitleBar.class);
    target.etOldPhone = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.et_old_phone, "field 'etOldPhone'", ClearableEditText.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_old_code, "field 'tvOldCode' and method 'onClickGetOldCode'");
    target.tvOldCode = Utils.castView(view, com.zalderix.gangxin.R.id.tv_old_code, "field 'tvOldCode'", TextView.class);
    viewOldCode = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGetOldCode(v);
      }
    });
    target.etOldCode = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.et_old_code, "field 'etOldCode'", ClearableEditText.class);
    target.etNewPhone = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.et_new_phone, "field 'etNewPhone'", ClearableEditText.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_new_code, "field 'tvNewCode' and method 'onClickGetNewCode'");
    target.tvNewCode = Utils.castView(view, com.zalderix.gangxin.R.id.tv_new_code, "field 'tvNewCode'", TextView.class);
    viewNewCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGetNewCode(v);
      }
    });
    target.etNewCode = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.et_new_code, "field 'etNewCode'", ClearableEditText.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.bt_reset, "field 'btReset' and method 'onClickReset'");
    target.btReset = Utils.castView(view, com.zalderix.gangxin.R.id.bt_reset, "field 'btReset'", Button.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReset(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPhoneActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stb = null;
    target.etOldPhone = null;
    target.tvOldCode = null;
    target.etOldCode = null;
    target.etNewPhone = null;
    target.tvNewCode = null;
    target.etNewCode = null;
    target.btReset = null;

    // Listeners are removed so the views no longer reference the activity.
    viewOldCode.setOnClickListener(null);
    viewOldCode = null;
    viewNewCode.setOnClickListener(null);
    viewNewCode = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
