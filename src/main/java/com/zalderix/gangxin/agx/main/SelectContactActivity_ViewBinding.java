/*
 * Wires SelectContactActivity's title bar, contract list, number field and confirm button from a
 * root view, defaulting to the window's decor view. Clicks on the confirm button reach the
 * activity's one-argument onClick(View); the two-argument row callback is not bound here. unbind
 * nulls the four fields and detaches the listener, and it may run only once.
 */
package com.zalderix.gangxin.agx.main;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

/**
 * Binds SelectContactActivity's views. The imported R here is the avchatkit one, so app ids are
 * written with the full com.zalderix.gangxin.R prefix.
 */
public class SelectContactActivity_ViewBinding implements Unbinder {
  private SelectContactActivity target;

  /**
   * Kept separately so unbind can remove its listener after target.tvConfirm is nulled.
   */
  private View confirmButtonView;

  public SelectContactActivity_ViewBinding(SelectContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectContactActivity_ViewBinding(final SelectContactActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.etNo = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.et_no, "field 'etNo'", AppCompatEditText.class);
    // One lookup serves both the field and the click binding, and the description names both so a
    // missing id reports each.
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_confirm_no, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, com.zalderix.gangxin.R.id.tv_confirm_no, "field 'tvConfirm'", AppCompatTextView.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectContactActivity target = this.target;
    // this.target is cleared right after the check, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.recyclerView = null;
    target.etNo = null;
    target.tvConfirm = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
