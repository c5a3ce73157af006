/*
 * Connects WorkflowItem's view fields to the views inside a row layout and later releases them.
 * The constructor looks up each id under the given root view and assigns it to the matching field
 * of the target. unbind sets all of those fields back to null and can succeed only once.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class WorkflowItem_ViewBinding implements Unbinder {
  private WorkflowItem target;

  public WorkflowItem_ViewBinding(WorkflowItem target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception when the id is missing or has a different view
    // type, and its message uses the field description given here.
    target.hivAvatar = Utils.findRequiredViewAsType(source, R.id.hiv_avatar, "field 'hivAvatar'", HeadImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.cvRoot = Utils.findRequiredViewAsType(source, R.id.cv_root, "field 'cvRoot'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvUnReadImage = Utils.findRequiredViewAsType(source, R.id.tv_unread_image, "field 'tvUnReadImage'", TextView.class);
    target.fieldRoot = Utils.findRequiredViewAsType(source, R.id.field_root, "field 'fieldRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WorkflowItem target = this.target;
    // A second call finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call fails at once.
    this.target = null;

    target.hivAvatar = null;
    target.tvName = null;
    target.tvDateTime = null;
    target.cvRoot = null;
    target.llRoot = null;
    target.tvStatus = null;
    target.tvUnReadImage = null;
    target.fieldRoot = null;
  }
}
