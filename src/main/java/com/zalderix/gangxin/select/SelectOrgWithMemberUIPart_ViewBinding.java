/*
 * Looks up the title bar and list views of a SelectOrgWithMemberUIPart from its root view and
 * writes them into the part's fields; unbind sets those fields back to null and drops the target.
 */
package com.zalderix.gangxin.select;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.R;

public final class SelectOrgWithMemberUIPart_ViewBinding implements Unbinder {
  private SelectOrgWithMemberUIPart target;

  public SelectOrgWithMemberUIPart_ViewBinding(SelectOrgWithMemberUIPart target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.std, "field 'mTitleBar'", StyledTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectOrgWithMemberUIPart target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRv = null;
  }
}
