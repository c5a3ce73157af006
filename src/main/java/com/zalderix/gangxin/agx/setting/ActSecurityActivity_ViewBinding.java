/*
 * Binds ActSecurityActivity's views under a root view and wires five clickable ids to its handlers
 * through debouncing listeners. References to the clickable views are kept so unbind can remove
 * their listeners after clearing the activity's fields. tv_modify_device is both a field and a
 * click target, so it is looked up once, cast, and given its listener.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class ActSecurityActivity_ViewBinding implements Unbinder {
  private ActSecurityActivity target;

  /**
   * Held only so unbind can detach the listeners; tv_mdy_pwd, tv_unbind_wechat, tv_unbind_qq and
   * tv_modify_phone are not fields of the activity.
   */
  private View viewModifyPwd;
  private View viewUnbindQq;
  private View viewUnbindWechat;
  private View viewModifyPhone;
  private View viewModifyDevice;

  public ActSecurityActivity_ViewBinding(ActSecurityActivity target) {
    // The default root is the window's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ActSecurityActivity_ViewBinding(final ActSecurityActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.unBindWechat = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_wechat, "field 'unBindWechat'", LinearLayout.class);
    target.unBindQQ = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_qq, "field 'unBindQQ'", LinearLayout.class);
    target.v_modify_device = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.v_modify_device, "field 'v_modify_device'");
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_modify_device, "field 'tv_modify_device' and method 'onClickModifyDevice'");
    target.tv_modify_device = Utils.castView(view, com.zalderix.gangxin.R.id.tv_modify_device, "field 'tv_modify_device'", TextView.class);
    viewModifyDevice = view;
    // Debouncing listeners drop a repeated click arriving before the previous one has been
    // handled, so one tap opens the device screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickModifyDevice();
      }
    });
    // These three ids all call onViewClicked with the clicked view, whose id the activity switches
    // on.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_mdy_pwd, "method 'onViewClicked'");
    viewModifyPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_unbind_wechat, "method 'onViewClicked'");
    viewUnbindWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_unbind_qq, "method 'onViewClicked'");
    viewUnbindQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_modify_phone, "method 'onClickModifyPhone'");
    viewModifyPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickModifyPhone(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ActSecurityActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.unBindWechat = null;
    target.unBindQQ = null;
    target.v_modify_device = null;
    target.tv_modify_device = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    viewModifyDevice.setOnClickListener(null);
    viewModifyDevice = null;
    viewModifyPwd.setOnClickListener(null);
    viewModifyPwd = null;
    viewUnbindWechat.setOnClickListener(null);
    viewUnbindWechat = null;
    viewUnbindQq.setOnClickListener(null);
    viewUnbindQq = null;
    viewModifyPhone.setOnClickListener(null);
    viewModifyPhone = null;
  }
}
