/*
 * Connects TeamManagerActivity's title bar, count label, manager list, add row and approval switch
 * to their views. It also routes clicks on the add row to onViewClicked. The one-argument
 * constructor searches the activity's window decor view. unbind clears every field, detaches the
 * click listener and may run only once.
 */
package com.zalderix.gangxin.agx.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class TeamManagerActivity_ViewBinding implements Unbinder {
  private TeamManagerActivity target;

  /**
   * Kept apart from the field so unbind can still detach the click listener after clearing
   * target.llAdd.
   */
  private View llAddView;

  public TeamManagerActivity_ViewBinding(TeamManagerActivity target) {
    // Searches the whole window, so the activity's layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public TeamManagerActivity_ViewBinding(final TeamManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.tvDes = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.tv_des, "field 'tvDes'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.rv_list, "field 'rvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.ll_add, "field 'llAdd' and method 'onViewClicked'");
    target.llAdd = Utils.castView(view, com.zalderix.gangxin.R.id.ll_add, "field 'llAdd'", LinearLayout.class);
    llAddView = view;
    // DebouncingOnClickListener drops quick repeat taps, so a double tap does not open the contact
    // selector twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.groupInviteConfirm = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.group_invite_confirm, "field 'groupInviteConfirm'", Switch.class);
    target.inviteSwitch = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.group_confirm_switch, "field 'inviteSwitch'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TeamManagerActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.tvDes = null;
    target.rvList = null;
    target.llAdd = null;
    target.groupInviteConfirm = null;
    target.inviteSwitch = null;

    // Detaching the listener stops the add row from calling into an activity whose fields are
    // cleared.
    llAddView.setOnClickListener(null);
    llAddView = null;
  }
}
