/*
 * Fills ClockActivity's tab host, tab content frame and widget row from the source view. It throws
 * if an id is absent or the view has the wrong type. No listeners are set, so unbind only clears
 * the three fields, and it throws if called twice.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.base.TabFragmentHost;

public class ClockActivity_ViewBinding implements Unbinder {
  private ClockActivity target;

  public ClockActivity_ViewBinding(ClockActivity target) {
    // Uses the activity window's decor view as the root by default.
    this(target, target.getWindow().getDecorView());
  }

  public ClockActivity_ViewBinding(ClockActivity target, View source) {
    this.target = target;

    target.tabContent = Utils.findRequiredViewAsType(source, android.R.id.tabcontent, "field 'tabContent'", FrameLayout.class);
    target.tabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabHost'", TabFragmentHost.class);
    target.llWidget = Utils.findRequiredViewAsType(source, R.id.ll_widget, "field 'llWidget'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabContent = null;
    target.tabHost = null;
    target.llWidget = null;
  }
}
