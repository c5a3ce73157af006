/*
 * Binds the fragment's notice_list RecyclerView into noticeListView, throwing if the view is
 * missing or of another class; unbind clears the field and throws if called twice.
 */
package com.zalderix.gangxin.agx.main.notice;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class ReceiveFragment_ViewBinding implements Unbinder {
  private ReceiveFragment target;

  public ReceiveFragment_ViewBinding(ReceiveFragment target, View source) {
    this.target = target;

    target.noticeListView = Utils.findRequiredViewAsType(source, R.id.notice_list, "field 'noticeListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReceiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeListView = null;
  }
}
