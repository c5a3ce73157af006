/*
 * Connects a CancelAccountDialog's tip text and its two button texts to its fields. Clicks on the
 * left and right texts go to onClickLeft and onClickRight through debounced listeners. If an id is
 * not found, or is found with the wrong type, the constructor throws. unbind clears the fields and
 * both listeners, and throws if run twice.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

public class CancelAccountDialog_ViewBinding implements Unbinder {
  private CancelAccountDialog target;

  private View tvLeftView;
  private View tvRightView;

  /**
   * Takes only an explicit root, which is the view CancelAccountDialog hands to ButterKnife.bind
   * in onBindData.
   */
  public CancelAccountDialog_ViewBinding(CancelAccountDialog target, View source) {
    this.target = target;

    View view;
    target.mTv_content = Utils.findRequiredViewAsType(source, R.id.tv_cancel_tip, "field 'mTv_content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'mTv_left' and method 'onClickLeft'");
    target.mTv_left = Utils.castView(view, R.id.tv_left, "field 'mTv_left'", TextView.class);
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTv_right' and method 'onClickRight'");
    target.mTv_right = Utils.castView(view, R.id.tv_right, "field 'mTv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRight();
      }
    });
  }

  @Override
  public void unbind() {
    CancelAccountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv_content = null;
    target.mTv_left = null;
    target.mTv_right = null;

    // The button views are held apart from the target's fields, so their listeners can still be
    // removed after target has been nulled.
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
