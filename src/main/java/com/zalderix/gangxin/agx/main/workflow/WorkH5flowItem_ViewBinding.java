/*
 * Connects a workflow row's nine view fields to the views in its layout and later disconnects
 * them. The constructor looks up each view by id and type, so a layout missing any of them, or
 * holding one of another type, fails at binding time rather than when the row is first drawn.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class WorkH5flowItem_ViewBinding implements Unbinder {
  private WorkH5flowItem target;

  public WorkH5flowItem_ViewBinding(WorkH5flowItem target, View source) {
    this.target = target;

    target.hivAvatar = Utils.findRequiredViewAsType(source, R.id.hiv_avatar, "field 'hivAvatar'", HeadImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.cvRoot = Utils.findRequiredViewAsType(source, R.id.cv_root, "field 'cvRoot'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.tvUnReadImage = Utils.findRequiredViewAsType(source, R.id.tv_unread_image, "field 'tvUnReadImage'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", AppCompatCheckBox.class);
    target.fieldRoot = Utils.findRequiredViewAsType(source, R.id.field_root, "field 'fieldRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WorkH5flowItem target = this.target;
    // The target is dropped before the fields are nulled, so unbinding is one-shot and a repeated
    // call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hivAvatar = null;
    target.tvName = null;
    target.tvDateTime = null;
    target.cvRoot = null;
    target.llRoot = null;
    target.tvUnReadImage = null;
    target.tvStatus = null;
    target.cbCheck = null;
    target.fieldRoot = null;
  }
}
