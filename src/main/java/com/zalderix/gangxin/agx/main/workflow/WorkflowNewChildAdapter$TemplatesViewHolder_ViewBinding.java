package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

/**
 * Assigns the template cell holder's icon and name views.
 */
public class WorkflowNewChildAdapter$TemplatesViewHolder_ViewBinding implements Unbinder {
  private WorkflowNewChildAdapter.TemplatesViewHolder target;

  public WorkflowNewChildAdapter$TemplatesViewHolder_ViewBinding(
      WorkflowNewChildAdapter.TemplatesViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the type differs.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    WorkflowNewChildAdapter.TemplatesViewHolder target = this.target;
    // Allowed once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
  }
}
