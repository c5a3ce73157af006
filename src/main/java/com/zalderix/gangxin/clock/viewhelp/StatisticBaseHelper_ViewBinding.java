/*
 * Binds the statistic screen's widgets to a StatisticBaseHelper and routes their taps to it, using
 * ButterKnife's lookup and cast helpers. The constructor looks up each view in source, assigns it
 * to the helper's field, and gives each clickable one a debounced listener. Day, week and month
 * taps go to onClickDayWeekMonthView, and every other clickable view calls onClickView. unbind
 * reverses all of this once: it clears the helper's fields, detaches the listeners and drops the
 * stored views, so it must follow the constructor and cannot be called twice.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.clock.LoopView;

public class StatisticBaseHelper_ViewBinding implements Unbinder {
  /**
   * The helper being bound; set by the constructor and set to null by unbind, so null here means
   * the bindings are already gone.
   */
  private StatisticBaseHelper target;

  /**
   * These eleven view fields keep only the clickable views, so that unbind can remove their
   * listeners; views without listeners are not stored here.
   */
  private View viewTvRule;

  private View viewImgLeft;

  private View viewImgRight;

  private View viewLoopView;

  private View viewTvButton;

  private View viewCircleTop;

  private View viewCircleMiddle;

  private View viewCircleBottom;

  private View viewTvDay;

  private View viewTvWeek;

  private View viewTvMonth;

  /**
   * Any required id missing from source, or bound to a view of the wrong class, fails here with a
   * message that includes the quoted field and method description, so the helper never gets a
   * partly bound state silently.
   */
  public StatisticBaseHelper_ViewBinding(final StatisticBaseHelper target, View source) {
    this.target = target;

    View view;
    // findRequiredView returns a plain View; the cast follows as a separate step because the same
    // reference is also stored and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_rule, "field 'tvRule' and method 'onClickView'");
    target.tvRule = Utils.castView(view, R.id.tv_rule, "field 'tvRule'", TextView.class);
    viewTvRule = view;
    // The listener captures the final target, so it keeps a reference to the helper until unbind
    // removes it. DebouncingOnClickListener drops a repeat tap that arrives before its posted
    // re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_left, "field 'dataLeftImg' and method 'onClickView'");
    target.dataLeftImg = Utils.castView(view, R.id.img_left, "field 'dataLeftImg'", ImageView.class);
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // tvDate has no listener at this point, so it is looked up and cast in one call and is not
    // stored here; the day helper sets its own click handler on it later.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_right, "field 'dataRightImg' and method 'onClickView'");
    target.dataRightImg = Utils.castView(view, R.id.img_right, "field 'dataRightImg'", ImageView.class);
    viewImgRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.loopView, "field 'loopView' and method 'onClickView'");
    target.loopView = Utils.castView(view, R.id.loopView, "field 'loopView'", LoopView.class);
    viewLoopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tvTotalNum'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvRestNum = Utils.findRequiredViewAsType(source, R.id.tv_reset_num, "field 'tvRestNum'", TextView.class);
    target.tvRest = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tvRest'", TextView.class);
    target.llKind = Utils.findRequiredViewAsType(source, R.id.kind_list, "field 'llKind'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onClickView'");
    target.tvButton = Utils.castView(view, R.id.tv_button, "field 'tvButton'", TextView.class);
    viewTvButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_top, "field 'circleTop' and method 'onClickView'");
    target.circleTop = Utils.castView(view, R.id.circle_top, "field 'circleTop'", TextView.class);
    viewCircleTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_middle, "field 'circleMiddle' and method 'onClickView'");
    target.circleMiddle = Utils.castView(view, R.id.circle_middle, "field 'circleMiddle'", TextView.class);
    viewCircleMiddle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.circle_bottom, "field 'circleBottom' and method 'onClickView'");
    target.circleBottom = Utils.castView(view, R.id.circle_bottom, "field 'circleBottom'", TextView.class);
    viewCircleBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.llVaction = Utils.findRequiredViewAsType(source, R.id.ll_vacation, "field 'llVaction'", LinearLayout.class);
    // The day, week and month tabs share a second handler, separate from onClickView.
    view = Utils.findRequiredView(source, R.id.tv_day, "field 'tvDay' and method 'onClickDayWeekMonthView'");
    target.tvDay = Utils.castView(view, R.id.tv_day, "field 'tvDay'", TextView.class);
    viewTvDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDayWeekMonthView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week, "field 'tvWeek' and method 'onClickDayWeekMonthView'");
    target.tvWeek = Utils.castView(view, R.id.tv_week, "field 'tvWeek'", TextView.class);
    viewTvWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDayWeekMonthView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_month, "field 'tvMonth' and method 'onClickDayWeekMonthView'");
    target.tvMonth = Utils.castView(view, R.id.tv_month, "field 'tvMonth'", TextView.class);
    viewTvMonth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDayWeekMonthView(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so a second unbind sees null
    // and throws instead of clearing twice.
    StatisticBaseHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the helper's view fields to null means any later use of them there fails with a
    // NullPointerException rather than touching a detached layout.
    target.tvRule = null;
    target.dataLeftImg = null;
    target.tvDate = null;
    target.dataRightImg = null;
    target.loopView = null;
    target.tvTotalNum = null;
    target.tvTotal = null;
    target.tvRestNum = null;
    target.tvRest = null;
    target.llKind = null;
    target.tvButton = null;
    target.circleTop = null;
    target.circleMiddle = null;
    target.circleBottom = null;
    target.tvTip = null;
    target.llVaction = null;
    target.tvDay = null;
    target.tvWeek = null;
    target.tvMonth = null;

    // Removing each listener drops the captured helper reference from the view; the stored field
    // is then nulled as well.
    viewTvRule.setOnClickListener(null);
    viewTvRule = null;
    viewImgLeft.setOnClickListener(null);
    viewImgLeft = null;
    viewImgRight.setOnClickListener(null);
    viewImgRight = null;
    viewLoopView.setOnClickListener(null);
    viewLoopView = null;
    viewTvButton.setOnClickListener(null);
    viewTvButton = null;
    viewCircleTop.setOnClickListener(null);
    viewCircleTop = null;
    viewCircleMiddle.setOnClickListener(null);
    viewCircleMiddle = null;
    viewCircleBottom.setOnClickListener(null);
    viewCircleBottom = null;
    viewTvDay.setOnClickListener(null);
    viewTvDay = null;
    viewTvWeek.setOnClickListener(null);
    viewTvWeek = null;
    viewTvMonth.setOnClickListener(null);
    viewTvMonth = null;
  }
}
