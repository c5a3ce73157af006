/*
 * Binds ModifyPWDActivity's annotated fields to views under a root view and routes clicks on the
 * get-code and commit views to its onClick(View). The clicked view is passed along so onClick can
 * switch on its id. unbind reverses this only once: it clears the fields and both listeners, and a
 * second call throws.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.view.ClearableEditText;
import com.netease.nim.avchatkit.R;

public class ModifyPWDActivity_ViewBinding implements Unbinder {
  private ModifyPWDActivity target;

  private View mModifyGetvcodeView;

  private View mTvCommitView;

  /**
   * Uses the window's decor view as the root, so the activity's content must already be set.
   */
  public ModifyPWDActivity_ViewBinding(ModifyPWDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, and the quoted string
   * names the field in that error. The title bar id comes from the avchatkit R class imported
   * here, the rest from the app's R.
   */
  public ModifyPWDActivity_ViewBinding(final ModifyPWDActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.mModifyPhone = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.modify_phone, "field 'mModifyPhone'", ClearableEditText.class);
    target.mModifyVcode = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.modify_vcode, "field 'mModifyVcode'", ClearableEditText.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.modify_getvcode, "field 'mModifyGetvcode' and method 'onClick'");
    target.mModifyGetvcode = Utils.castView(view, com.zalderix.gangxin.R.id.modify_getvcode, "field 'mModifyGetvcode'", TextView.class);
    // The raw view is kept so that unbind can detach its listener after the field is cleared.
    mModifyGetvcodeView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding, and onClick adds its
    // own fast-click check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mModifyPwd1 = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.modify_pwd1, "field 'mModifyPwd1'", ClearableEditText.class);
    target.mLoginPwdToggle = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.login_pwd_toggle, "field 'mLoginPwdToggle'", CheckBox.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_commit, "field 'mTvCommit' and method 'onClick'");
    target.mTvCommit = Utils.castView(view, com.zalderix.gangxin.R.id.tv_commit, "field 'mTvCommit'", Button.class);
    mTvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPWDActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mModifyPhone = null;
    target.mModifyVcode = null;
    target.mModifyGetvcode = null;
    target.mModifyPwd1 = null;
    target.mLoginPwdToggle = null;
    target.mTvCommit = null;

    // Both listeners are removed so the views stop holding a reference back to the activity.
    mModifyGetvcodeView.setOnClickListener(null);
    mModifyGetvcodeView = null;
    mTvCommitView.setOnClickListener(null);
    mTvCommitView = null;
  }
}
