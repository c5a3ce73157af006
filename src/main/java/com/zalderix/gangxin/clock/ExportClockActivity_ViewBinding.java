/*
 * Connects the export screen's fields to views found under a root view and routes clicks on the
 * begin, end and export views to onClickView. The constructor fails through Utils.findRequiredView
 * if a required id is missing. It keeps the three clickable views so that unbind can remove their
 * listeners and clear the activity's fields. unbind may run only once; a second call throws.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class ExportClockActivity_ViewBinding implements Unbinder {
  private ExportClockActivity target;

  private View view7f090586;
  private View view7f0905b8;
  private View view7f0905bb;

  public ExportClockActivity_ViewBinding(ExportClockActivity target) {
    // The one-argument form searches from the window's decor view, so the activity's content must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ExportClockActivity_ViewBinding(final ExportClockActivity target, View source) {
    this.target = target;

    View view;
    target.styledTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'styledTitleBar'", StyledTitleBar.class);
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_begin, "field 'tvBegin' and method 'onClickView'");
    target.tvBegin = Utils.castView(view, com.zalderix.gangxin.R.id.tv_begin, "field 'tvBegin'", TextView.class);
    view7f090586 = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another one, then
    // passes the clicked view to onClickView, which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_end, "field 'tvEnd' and method 'onClickView'");
    target.tvEnd = Utils.castView(view, com.zalderix.gangxin.R.id.tv_end, "field 'tvEnd'", TextView.class);
    view7f0905b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_export, "field 'tvExport' and method 'onClickView'");
    target.tvExport = Utils.castView(view, com.zalderix.gangxin.R.id.tv_export, "field 'tvExport'", TextView.class);
    view7f0905bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExportClockActivity target = this.target;
    // Clearing target first makes any later unbind call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.styledTitleBar = null;
    target.tvBegin = null;
    target.tvEnd = null;
    target.tvExport = null;

    // Each listener is removed so that the views no longer hold a reference to the activity
    // through the click callback.
    view7f090586.setOnClickListener(null);
    view7f090586 = null;
    view7f0905b8.setOnClickListener(null);
    view7f0905b8 = null;
    view7f0905bb.setOnClickListener(null);
    view7f0905bb = null;
  }
}
