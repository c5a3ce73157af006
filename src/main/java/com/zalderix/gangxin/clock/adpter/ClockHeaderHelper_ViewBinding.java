/*
 * Wires a ClockHeaderHelper to its layout: the constructor finds the calendar, the rule texts, the
 * selected-date text, three month-report item groups and the bottom line inside source, and stores
 * each one in the target's fields. It then attaches debouncing click listeners that forward taps
 * to the target's handlers. Each clickable view is also kept in a private field so that unbind can
 * later detach its listener. Call unbind at most once after construction: it clears the target's
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.zalderix.gangxin.clock.adpter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.haibin.calendarview.CalendarView;

public class ClockHeaderHelper_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here means the bindings were already
   * cleared.
   */
  private ClockHeaderHelper target;

  /**
   * Holds the view only so unbind can remove its click listener; the other View fields below serve
   * the same purpose.
   */
  private View view2131296818;

  private View view2131296819;

  private View view2131296820;

  private View view2131297254;

  private View view2131296335;

  private View view2131296343;

  /**
   * Each required lookup throws if source lacks the id or the view has the wrong type, so
   * construction fails instead of leaving a field null.
   */
  public ClockHeaderHelper_ViewBinding(final ClockHeaderHelper target, View source) {
    this.target = target;

    View view;
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    target.mRule = Utils.findRequiredViewAsType(source, R.id.clock_in_rule, "field 'mRule'", TextView.class);
    target.mRuleTime = Utils.findRequiredViewAsType(source, R.id.clock_in_time, "field 'mRuleTime'", TextView.class);
    target.mTv_select_date = Utils.findRequiredViewAsType(source, R.id.calendar_content, "field 'mTv_select_date'", TextView.class);
    // One lookup fills the field and also receives the click listener; the description string
    // names both so a failure message says which binding broke.
    view = Utils.findRequiredView(source, R.id.vg_month_report_item1, "field 'mVg_month_item1' and method 'onClickMonthItem1'");
    target.mVg_month_item1 = Utils.castView(view, R.id.vg_month_report_item1, "field 'mVg_month_item1'", ViewGroup.class);
    view2131296818 = view;
    // A DebouncingOnClickListener ignores a click that comes too soon after another, so a quick
    // double tap calls onClickMonthItem1 only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMonthItem1();
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_month_report_item2, "field 'mVg_month_item2' and method 'onClickMonthItem2'");
    target.mVg_month_item2 = Utils.castView(view, R.id.vg_month_report_item2, "field 'mVg_month_item2'", ViewGroup.class);
    view2131296819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMonthItem2();
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_month_report_item3, "field 'mVg_month_item3' and method 'onClickMonthItem3'");
    target.mVg_month_item3 = Utils.castView(view, R.id.vg_month_report_item3, "field 'mVg_month_item3'", ViewGroup.class);
    view2131296820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMonthItem3();
      }
    });
    target.mV_cal_bottom_line = Utils.findRequiredView(source, R.id.v_cal_bottom_line, "field 'mV_cal_bottom_line'");
    // Only a listener is bound here; the target has no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_clock_month_report, "method 'onClickMonthReport'");
    view2131297254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMonthReport();
      }
    });
    // Both arrows call the same onClick and pass the clicked view, so the target must tell left
    // from right by the view's id.
    view = Utils.findRequiredView(source, R.id.arrow_left, "method 'onClick'");
    view2131296335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_right, "method 'onClick'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ClockHeaderHelper target = this.target;
    // A second unbind finds target null and throws here instead of working on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarView = null;
    target.mRule = null;
    target.mRuleTime = null;
    target.mTv_select_date = null;
    target.mVg_month_item1 = null;
    target.mVg_month_item2 = null;
    target.mVg_month_item3 = null;
    target.mV_cal_bottom_line = null;

    // The listeners are removed before the references are dropped, because each anonymous listener
    // captures the target and would otherwise keep it reachable from the views.
    view2131296818.setOnClickListener(null);
    view2131296818 = null;
    view2131296819.setOnClickListener(null);
    view2131296819 = null;
    view2131296820.setOnClickListener(null);
    view2131296820 = null;
    view2131297254.setOnClickListener(null);
    view2131297254 = null;
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
  }
}
