/*
 * Connects the category title, expand toggle and nested grid fields of
 * WorkflowNewAdapter.ItemViewHolder to views under the given root. unbind nulls those three fields
 * and throws IllegalStateException if the bindings were already cleared.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class WorkflowNewAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private WorkflowNewAdapter.ItemViewHolder target;

  public WorkflowNewAdapter$ItemViewHolder_ViewBinding(WorkflowNewAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing under source or has a different view type.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
    target.rvChild = Utils.findRequiredViewAsType(source, R.id.rv_child, "field 'rvChild'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WorkflowNewAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvOpen = null;
    target.rvChild = null;
  }
}
