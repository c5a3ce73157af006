package com.zalderix.gangxin.clock.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

/**
 * Finds the empty-state text view inside source and stores it in the holder's field. unbind clears
 * that field and may be called only once; a second call throws IllegalStateException because
 * target is already null.
 */
public class EmptyHolder_ViewBinding implements Unbinder {
  private EmptyHolder target;

  public EmptyHolder_ViewBinding(EmptyHolder target, View source) {
    this.target = target;

    target.mTv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTv_empty'", TextView.class);
  }

  @Override
  public void unbind() {
    EmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv_empty = null;
  }
}
