/*
 * Looks up the title bar and the list by id in the given root and assigns them to the part's
 * fields. unbind nulls both fields and throws if it is called a second time.
 */
package com.zalderix.gangxin.select;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.R;

@SuppressWarnings("all")
public final class SelectOrgUIPart_ViewBinding implements Unbinder {
  private SelectOrgUIPart target;

  public SelectOrgUIPart_ViewBinding(SelectOrgUIPart target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.std, "field 'mTitleBar'", StyledTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectOrgUIPart target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRv = null;
  }
}
