/*
 * Binds ModifyDeviceActivity's title bar, device image, three text views and the action text to
 * views under a root view, and sends debounced clicks on the action text to the activity's
 * no-argument onClick. unbind undoes all of it, and only once.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class ModifyDeviceActivity_ViewBinding implements Unbinder {
  private ModifyDeviceActivity target;

  /**
   * Kept so that unbind can detach the click listener after the field itself has been cleared.
   */
  private View mTvActView;

  public ModifyDeviceActivity_ViewBinding(ModifyDeviceActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyDeviceActivity_ViewBinding(final ModifyDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mStb = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mStb'", StyledTitleBar.class);
    target.mIv_device = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.iv_device, "field 'mIv_device'", ImageView.class);
    target.mTv_device_state = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_device_state, "field 'mTv_device_state'", TextView.class);
    target.mTv_common_device = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_common_device, "field 'mTv_common_device'", TextView.class);
    target.mTv_current_device = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_current_device, "field 'mTv_current_device'", TextView.class);
    // Looked up as a plain View first because the same view serves both the field and the click
    // binding.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_act, "field 'mTv_act' and method 'onClick'");
    target.mTv_act = Utils.castView(view, com.zalderix.gangxin.R.id.tv_act, "field 'mTv_act'", TextView.class);
    mTvActView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyDeviceActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStb = null;
    target.mIv_device = null;
    target.mTv_device_state = null;
    target.mTv_common_device = null;
    target.mTv_current_device = null;
    target.mTv_act = null;

    // Removing the listener drops the reference it holds back to the activity.
    mTvActView.setOnClickListener(null);
    mTvActView = null;
  }
}
