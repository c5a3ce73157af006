/*
 * Connects the four views of one manager row to a TeamManagerViewHolder. The constructor looks up
 * each id in the row view and stores it in the holder; unbind clears the holder's fields again.
 */
package com.zalderix.gangxin.agx.group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class TeamManagerActivity$TeamManagerViewHolder_ViewBinding implements Unbinder {
  private TeamManagerActivity.TeamManagerViewHolder target;

  public TeamManagerActivity$TeamManagerViewHolder_ViewBinding(TeamManagerActivity.TeamManagerViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the row layout lacks this id or the view has another class.
    // The quoted text names the field in that error.
    target.hivAvatar = Utils.findRequiredViewAsType(source, R.id.hiv_avatar, "field 'hivAvatar'", HeadImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'tvJob'", TextView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'tvRemove'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamManagerActivity.TeamManagerViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hivAvatar = null;
    target.tvName = null;
    target.tvJob = null;
    target.tvRemove = null;
  }
}
