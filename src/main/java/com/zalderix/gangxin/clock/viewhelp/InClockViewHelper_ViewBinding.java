/*
 * Binds InClockViewHelper's fields to views found in a source view and hooks the date text's click
 * to onClickDate. unbind() clears those fields and the click listener; a second unbind() throws.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

public class InClockViewHelper_ViewBinding implements Unbinder {
  private InClockViewHelper target;

  private View dateView;

  public InClockViewHelper_ViewBinding(final InClockViewHelper target, View source) {
    this.target = target;

    // A missing id or wrong view type fails here with the quoted field name in the message.
    target.mLocationAddress = Utils.findRequiredViewAsType(source, R.id.current_location, "field 'mLocationAddress'", TextView.class);
    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'mHeadImageView'", HeadImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.go_recycler_view, "field 'mRv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'mTv_date' and method 'onClickDate'");
    target.mTv_date = Utils.castView(view, R.id.tv_date, "field 'mTv_date'", TextView.class);
    // Kept so unbind() can remove the listener, since target.mTv_date is nulled there.
    dateView = view;
    // Butter Knife's debouncing listener ignores repeat clicks that arrive before the current one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDate();
      }
    });
  }

  @Override
  public void unbind() {
    InClockViewHelper target = this.target;
    // Clearing target first marks the binding as released, so a second call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationAddress = null;
    target.mHeadImageView = null;
    target.mRv = null;
    target.mTv_date = null;

    dateView.setOnClickListener(null);
    dateView = null;
  }
}
