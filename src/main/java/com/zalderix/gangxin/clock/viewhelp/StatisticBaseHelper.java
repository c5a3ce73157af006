/*
 * Base helper for the attendance statistics header. It binds the header views, switches the
 * day/week/month tabs, and builds one counter row for each attendance category. Tab clicks are
 * passed to a Callback, which starts as the owning StatisticFragment. The rule picker is a wheel
 * dialog listing a catch-all entry followed by the fragment's report rules. A chosen rule reaches
 * update, while arrows, the button and circle clicks go to empty protected hooks that subclasses
 * fill in.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.clock.LoopView;
import com.zalderix.gangxin.clock.StatisticFragment;
import com.zalderix.gangxin.clock.bean.ReportRule;
import com.zalderix.gangxin.common.util.WheelCallback;
import com.zalderix.gangxin.common.util.WheelHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jsc.kit.wheel.base.IWheel;
import jsc.kit.wheel.dialog.ColumnWheelDialog;

/**
 * 考勤统计
 */

public class StatisticBaseHelper implements WheelCallback {

  private static final String TAG = StatisticBaseHelper.class.getName();
  View absenteeismView;
  @BindView(R.id.circle_bottom)
  TextView circleBottom;
  @BindView(R.id.circle_middle)
  TextView circleMiddle;
  @BindView(R.id.circle_top)
  TextView circleTop;
  @BindView(R.id.img_left)
  ImageView dataLeftImg;
  @BindView(R.id.img_right)
  ImageView dataRightImg;
  @BindView(R.id.ll_vacation)
  LinearLayout llVaction;
  @BindView(R.id.kind_list)
  LinearLayout llKind;
  View lateView;
  View leaveEarlyView;
  View locationErrorView;
  View missClockView;
  @BindView(R.id.loopView)
  LoopView loopView;
  View noClockView;
  View outworkView;
  View overtimeView;
  TextView tvAbsenteeism;
  TextView tvAbsenteeismNum;
  @BindView(R.id.tv_button)
  TextView tvButton;
  @BindView(R.id.tv_date)
  TextView tvDate;
  @BindView(R.id.tv_day)
  TextView tvDay;
  TextView tvLate;
  TextView tvLateNum;
  TextView tvLeaveEarly;
  TextView tvLeaveEarlyNum;
  TextView tvLocationError;
  TextView tvLocationErrorNum;
  TextView tvMissClock;
  TextView tvMissClockNum;
  @BindView(R.id.tv_month)
  TextView tvMonth;
  TextView tvNoClock;
  TextView tvNoClockNum;
  TextView tvOutwork;
  TextView tvOutworkNum;
  TextView tvOvertimeClock;
  TextView tvOvertimeClockNum;
  @BindView(R.id.tv_reset)
  TextView tvRest;
  @BindView(R.id.tv_reset_num)
  TextView tvRestNum;
  @BindView(R.id.tv_rule)
  TextView tvRule;
  @BindView(R.id.tv_tip)
  TextView tvTip;
  @BindView(R.id.tv_total)
  TextView tvTotal;
  @BindView(R.id.tv_total_num)
  TextView tvTotalNum;
  @BindView(R.id.tv_week)
  TextView tvWeek;
  /**
   * Owning fragment; it supplies the context, the report rules and the starting callback.
   */
  StatisticFragment fragment;
  Context context;
  LayoutInflater layoutInflater;
  /**
   * Rules read once in the constructor; showRule builds the picker from them.
   */
  ReportRule[] reportRules;
  ReportRule currentRule;
  /**
   * Built on the first showRule call and then reused.
   */
  private ColumnWheelDialog columnWheelDialog;
  private Callback callback;

  public StatisticBaseHelper(StatisticFragment fragment, View view) {
    this.fragment = fragment;
    // The fragment is the default Callback; setCallback can replace it, or clear it so tab clicks
    // are ignored.
    this.callback = fragment;
    this.context = fragment.getContext();
    ButterKnife.bind(this, view);
    layoutInflater = LayoutInflater.from(fragment.getContext());
    reportRules = fragment.getReportRule();
    // The right arrow starts disabled. The rule picker is disabled when there are no rules, so
    // showRule is only reached when rules exist.
    dataRightImg.setEnabled(false);
    if (reportRules == null || reportRules.length == 0) {
      tvRule.setEnabled(false);
    }
    init();
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  @OnClick({R.id.tv_day, R.id.tv_month, R.id.tv_week})
  public void onClickDayWeekMonthView(View view) {
    if (callback == null) {
      return;
    }
    switch (view.getId()) {
      case R.id.tv_day:
        callback.onClickDayMonthWeek(StatisticFragment.TAB_DAY);
        break;

      case R.id.tv_week:
        callback.onClickDayMonthWeek(StatisticFragment.TAB_WEEK);
        break;

      case R.id.tv_month:
        callback.onClickDayMonthWeek(StatisticFragment.TAB_MONTH);
        break;
    }
  }

  /**
   * Highlights the matching tab and clears the other two; any position other than TAB_DAY or
   * TAB_WEEK highlights the month tab.
   */
  public void onTabSelect(int position) {
    if (position == StatisticFragment.TAB_DAY) {
      setDayMonthWeekTV(true, tvDay);
      setDayMonthWeekTV(false, tvWeek);
      setDayMonthWeekTV(false, tvMonth);
    } else if (position == StatisticFragment.TAB_WEEK) {
      setDayMonthWeekTV(false, tvDay);
      setDayMonthWeekTV(true, tvWeek);
      setDayMonthWeekTV(false, tvMonth);
    } else {
      setDayMonthWeekTV(false, tvDay);
      setDayMonthWeekTV(false, tvWeek);
      setDayMonthWeekTV(true, tvMonth);
    }
  }

  /**
   * Inflates one item_statistic_kind row per category, gives each a fixed label, and keeps its
   * count TextView. The rows are inflated with no parent, so they are not in the view tree yet.
   */
  private void init() {
    lateView = layoutInflater.inflate(R.layout.item_statistic_kind, null);
    tvLate = (TextView) lateView.findViewById(R.id.tv_kind);
    tvLate.setText("迟到");
    tvLateNum = (TextView) lateView.findViewById(R.id.tv_person_kind);

    leaveEarlyView = layoutInflater.inflate(R.layout.item_statistic_kind, null);
    tvLeaveEarly = (TextView) leaveEarlyView.findViewById(R.id.tv_kind);
    tvLeaveEarly.setText("早退");
    tvLeaveEarlyNum = (TextView) leaveEarlyView.findViewById(R.id.tv_person_kind);

    locationErrorView = layoutInflater.inflate(R.layout.item_statistic_kind, null);
    tvLocationError = (TextView) locationErrorView.findViewById(R.id.tv_kind);
    tvLocationError.setText("位置异常");
    tvLocationErrorNum = (TextView) locationErrorView.findViewById(R.id.tv_person_kind);

    missClockView = layoutInflater.inflate(R.layout.item_statistic_kind, null);
    tvMissClock = (TextView) missClockView.findViewById(R.id.tv_kind);
    tvMissClock.setText("缺卡");
    tvMissClockNum = (TextView) missClockView.findViewById(R.id.tv_person_kind);

    absenteeismView = layoutInflater.inflate(R.layout.item_statistic_kind, null);
    tvAbsenteeism = (TextView) absenteeismView.findViewById(R.id.tv_kind);
    tvAbsenteeism.setText("旷工");
    tvAbsenteeismNum = (TextView) absenteeismView.findViewById(R.id.tv_person_kind);


    overtimeView = layoutInflater.inflate(R.layout.item_statistic_kind, null);
    tvOvertimeClock = (TextView) overtimeView.findViewById(R.id.tv_kind);
    tvOvertimeClock.setText("加班");
    tvOvertimeClockNum = (TextView) overtimeView.findViewById(R.id.tv_person_kind);
    outworkView = layoutInflater.inflate(R.layout.item_statistic_kind, null);
    tvOutwork = (TextView) outworkView.findViewById(R.id.tv_kind);
    tvOutwork.setText("外勤");
    tvOutworkNum = (TextView) outworkView.findViewById(R.id.tv_person_kind);
    noClockView = layoutInflater.inflate(R.layout.item_statistic_kind, null);
    tvNoClock = (TextView) noClockView.findViewById(R.id.tv_kind);
    // Only the no-clock row hides its line view; every other row keeps it.
    noClockView.findViewById(R.id.line).setVisibility(View.GONE);
    tvNoClock.setText("未打卡");
    tvNoClockNum = (TextView) noClockView.findViewById(R.id.tv_person_kind);
  }

  @OnClick({R.id.loopView, R.id.circle_top, R.id.circle_middle, R.id.circle_bottom, R.id.tv_button, R.id.img_left, R.id.img_right, R.id.tv_rule})
  public void onClickView(View view) {
    switch (view.getId()) {
      case R.id.loopView:
      case R.id.circle_top:
      case R.id.circle_middle:
      case R.id.circle_bottom:
        hanleCirleClick();
        break;
      case R.id.tv_button:
        handleButton();
        break;
      case R.id.img_left:
        handleLeftArrow();
        break;
      case R.id.img_right:
        handleRightArrow();
        break;
      case R.id.tv_rule:
        showRule();
        break;
    }
  }

  private void showRule() {
    // The list is read on the first call only; later calls show the same dialog, so changes to
    // reportRules made afterwards do not show up in it.
    if (columnWheelDialog == null) {
      List list1 = new ArrayList();
      List list2 = Arrays.asList(reportRules);
      // A leading catch-all entry with an empty uuid comes before the real rules, so the wheel has
      // one more row than reportRules.
      list1.add(new ReportRule("", "全部打卡规则", 0));
      for (int i = 0; i < list2.size(); i++) {
        list1.add(list2.get(i));
      }
      // The cast needs the fragment's context to be an Activity.
      columnWheelDialog = new WheelHelper.Builder().setActivity((Activity) context)
          .setList1(list1)
          .setWheelCallback(this)
          .build().show();
    } else {
      columnWheelDialog.show();
    }
  }

  @Override
  public void onClickOk(Activity activity, IWheel iWheel, IWheel iWheel1, IWheel iWheel2, IWheel iWheel3, IWheel iWheel4, Object o) {
    // The first wheel holds the items of list1, so the chosen value is always a ReportRule; the
    // label shows it, and its uuid is passed to update.
    currentRule = (ReportRule) iWheel;
    tvRule.setText(currentRule.getShowText());
    String ruleUuid = currentRule.getRuleUuid();
    update(ruleUuid);
  }

  /**
   * Selected tabs get white text on color_2d8fff; the others get c_63686e text on a white
   * background.
   */
  private void setDayMonthWeekTV(boolean selected, TextView tv) {
    Resources resources = tv.getResources();
    int white = resources.getColor(R.color.white);
    int black = resources.getColor(R.color.c_63686e);
    tv.setTextColor(selected ? white : black);
    int color1 = resources.getColor(R.color.color_2d8fff);
    tv.setBackgroundColor(selected ? color1 : Color.WHITE);
  }

  /**
   * Blanks the counts, the circle and the tip after a failed load, so no old figures stay shown.
   */
  protected void clearCounts() {
    tvTotalNum.setText("");
    tvLateNum.setText("");
    tvLeaveEarlyNum.setText("");
    tvLocationErrorNum.setText("");
    tvMissClockNum.setText("");
    tvAbsenteeismNum.setText("");
    tvOvertimeClockNum.setText("");
    tvOutworkNum.setText("");
    circleMiddle.setText("");
    loopView.setDegree(0);
    tvTip.setText("");
  }

  /**
   * This and the hooks below do nothing here, so those clicks and rule changes have no effect
   * unless a subclass overrides them.
   */
  protected void handleRightArrow() {
  }

  protected void handleLeftArrow() {
  }

  protected void handleButton() {
  }

  protected void update(String ruleUuid) {
  }

  protected void hanleCirleClick() {
  }

  /**
   * Receives the tapped tab as a StatisticFragment TAB_ constant.
   */
  public interface Callback {
    void onClickDayMonthWeek(int whichTab);
  }
}
