/*
 * Binds ClockDetailActivity's title bar, two clock-state texts, two row containers, list, empty
 * views, scroll view and root layout to fields. Each view is looked up by id under the source
 * view, and the constructor throws if one is missing or of another type. The done and not-done
 * texts both forward debounced clicks to onClickView. Their views are kept here so unbind can
 * remove those listeners after clearing every field. A second unbind throws because target is
 * already null.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.netease.nim.avchatkit.R;

public class ClockDetailActivity_ViewBinding implements Unbinder {
  private ClockDetailActivity target;

  private View clockDoneView;
  private View clockNotView;

  public ClockDetailActivity_ViewBinding(ClockDetailActivity target) {
    // Uses the activity window's decor view as the root, so the content must already be set there
    // for all ten lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  public ClockDetailActivity_ViewBinding(final ClockDetailActivity target, View source) {
    this.target = target;

    View view;
    // stb is resolved through the imported com.netease.nim.avchatkit.R. Every other id here is
    // qualified with com.zalderix.gangxin.R.
    target.styledTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'styledTitleBar'", StyledTitleBar.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.clock_in_done, "field 'clockDone' and method 'onClickView'");
    target.clockDone = Utils.castView(view, com.zalderix.gangxin.R.id.clock_in_done, "field 'clockDone'", TextView.class);
    clockDoneView = view;
    // onClickView receives the clicked view, which is how it tells clockDone from clockNot.
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.clock_in_not, "field 'clockNot' and method 'onClickView'");
    target.clockNot = Utils.castView(view, com.zalderix.gangxin.R.id.clock_in_not, "field 'clockNot'", TextView.class);
    clockNotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.clockll = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.clock_kind, "field 'clockll'", LinearLayout.class);
    target.noClockll = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.no_clock_kind, "field 'noClockll'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // emptyView is bound as a plain TextView and netWorkView as an EmptyView, so these are two
    // separate views with different ids.
    target.emptyView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.empty_view, "field 'emptyView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.scrollView, "field 'scrollView'", HorizontalScrollView.class);
    target.netWorkView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ev_empty, "field 'netWorkView'", EmptyView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClockDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of touching released views.
    this.target = null;

    target.styledTitleBar = null;
    target.clockDone = null;
    target.clockNot = null;
    target.clockll = null;
    target.noClockll = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.scrollView = null;
    target.netWorkView = null;
    target.llRoot = null;

    clockDoneView.setOnClickListener(null);
    clockDoneView = null;
    clockNotView.setOnClickListener(null);
    clockNotView = null;
  }
}
