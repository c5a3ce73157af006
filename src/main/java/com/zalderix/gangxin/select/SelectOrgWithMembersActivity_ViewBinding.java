/*
 * Finds the chip list, confirm button and page container of a SelectOrgWithMembersActivity by id
 * and stores them in its fields, and routes confirm clicks to onClickConfirm. unbind nulls those
 * fields and detaches the click listener.
 */
package com.zalderix.gangxin.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class SelectOrgWithMembersActivity_ViewBinding implements Unbinder {
  private SelectOrgWithMembersActivity target;

  private View view7f09059c;

  public SelectOrgWithMembersActivity_ViewBinding(SelectOrgWithMembersActivity target) {
    // Uses the window's decor view as the root that every view is looked up from.
    this(target, target.getWindow().getDecorView());
  }

  public SelectOrgWithMembersActivity_ViewBinding(final SelectOrgWithMembersActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRv_selects = Utils.findRequiredViewAsType(source, R.id.rv_selects, "field 'mRv_selects'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTv_confirm' and method 'onClickConfirm'");
    target.mTv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'mTv_confirm'", TextView.class);
    // Kept so unbind can detach the listener from this same view.
    view7f09059c = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // onClickConfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm(p0);
      }
    });
    target.mVg_container = Utils.findRequiredViewAsType(source, R.id.vg_container, "field 'mVg_container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SelectOrgWithMembersActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv_selects = null;
    target.mTv_confirm = null;
    target.mVg_container = null;

    view7f09059c.setOnClickListener(null);
    view7f09059c = null;
  }
}
