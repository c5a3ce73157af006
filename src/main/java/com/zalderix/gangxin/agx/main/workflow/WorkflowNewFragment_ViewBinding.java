/*
 * Binds the fragment's list and title bar fields by looking up required views in its root, where a
 * missing view or wrong type fails at bind time; unbind nulls both fields and throws if it is
 * called a second time.
 */
package com.zalderix.gangxin.agx.main.workflow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.R;

public class WorkflowNewFragment_ViewBinding implements Unbinder {
  private WorkflowNewFragment target;

  public WorkflowNewFragment_ViewBinding(WorkflowNewFragment target, View source) {
    this.target = target;

    target.rlList = Utils.findRequiredViewAsType(source, R.id.rl_list, "field 'rlList'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, com.netease.nim.avchatkit.R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
  }

  @Override
  public void unbind() {
    WorkflowNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlList = null;
    target.mTitleBar = null;
  }
}
