/*
 * Connects SelectActivity's view fields and its tv_ok click handler to a view hierarchy, and later
 * undoes that. The constructor looks up each id under source, casts the view and stores it in the
 * activity's field, then puts a listener on tv_ok. unbind clears the same fields and removes the
 * listener, and it may run only once per binding.
 */
package com.zalderix.gangxin.agx.group;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.setting.SideBar;

public class SelectActivity_ViewBinding implements Unbinder {
  private SelectActivity target;

  private View tvOkView;

  public SelectActivity_ViewBinding(SelectActivity target) {
    // Looks up views under the window's decor view, so the activity's content view must already be
    // set, or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public SelectActivity_ViewBinding(final SelectActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // has another type.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.llGroupManage = Utils.findRequiredViewAsType(source, R.id.ll_group_manage, "field 'llGroupManage'", LinearLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.sbSort = Utils.findRequiredViewAsType(source, R.id.sb_sort, "field 'sbSort'", SideBar.class);
    target.llMembers = Utils.findRequiredViewAsType(source, R.id.ll_members, "field 'llMembers'", LinearLayout.class);
    // tv_ok is found once as a plain View and then serves both the field and the click listener;
    // it is kept in tvOkView so that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    // DebouncingOnClickListener drops further clicks until its debounce resets on the next frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectActivity target = this.target;
    // A second unbind throws; target is nulled first, so the binding itself no longer points at
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.llGroupManage = null;
    target.rvList = null;
    target.sbSort = null;
    target.llMembers = null;
    target.tvOk = null;

    // Removing the listener stops the view from holding the activity through the anonymous
    // listener.
    tvOkView.setOnClickListener(null);
    tvOkView = null;
  }
}
