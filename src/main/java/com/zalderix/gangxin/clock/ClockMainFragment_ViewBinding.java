/*
 * Fills ClockMainFragment's seven bound view fields from the inflated layout, then clears them
 * again. The constructor looks up each id under source with findRequiredViewAsType, which fails if
 * a view is missing or has the wrong type. mTitleBar uses the imported library R class, while the
 * others use the app's R. unbind nulls every field and works only once; a second call throws
 * IllegalStateException.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.netease.nim.avchatkit.R;

public class ClockMainFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private ClockMainFragment target;

  public ClockMainFragment_ViewBinding(ClockMainFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
    target.mClockIn = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_in, "field 'mClockIn'", TextView.class);
    target.mClockOut = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_out, "field 'mClockOut'", TextView.class);
    target.llTab = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_tab, "field 'llTab'", LinearLayout.class);
    target.llRootIn = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_root_in, "field 'llRootIn'", LinearLayout.class);
    target.llRootOut = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_root_out, "field 'llRootOut'", LinearLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ev_empty, "field 'emptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    ClockMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mClockIn = null;
    target.mClockOut = null;
    target.llTab = null;
    target.llRootIn = null;
    target.llRootOut = null;
    target.emptyView = null;
  }
}
