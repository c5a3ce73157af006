/*
 * Shows the weekly attendance summary for one selected week, identified by its first day. The
 * helper fills the views inherited from StatisticBaseHelper with counts from the weekly summary
 * endpoint. It keeps the first day of the current week as a fixed upper bound: the arrow handlers
 * move the selected week, enable the right arrow only for earlier weeks, and reload. Each
 * successful load stores the RealTimeStatistic in statistic, which the row listeners read before
 * opening the detail screen for one category. The export button shows a notice and posts the
 * week's parameters to the export endpoint.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.text.TextUtils;
import android.view.View;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.ClockInConstant;
import com.zalderix.gangxin.clock.StatisticFragment;
import com.zalderix.gangxin.clock.bean.RealTimeStatistic;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import org.json.JSONObject;

public class StatisticWeekHelper extends StatisticBaseHelper{
    /**
     * First day of the selected week. It is the value sent as "date" to both endpoints and passed
     * to the detail screen.
     */
    private long selectBeginTime;
    /**
     * Last day of the selected week. It is used only to build the date-range label.
     */
    private long selectEndTime;
    //本周第一天
    private long currentBeginTime;
    /**
     * Last successful summary, or null before the first load and after a failed one. The tap
     * listeners ignore taps while it is null.
     */
    private RealTimeStatistic statistic;
    private EasyAlertDialog alertDialog;

    public StatisticWeekHelper(StatisticFragment fragment, View view) {
        super(fragment, view);
        initDate();
        initView();
    }

    /**
     * Today is normalised to a day value and then to its week's first day, which is recorded as
     * currentBeginTime. The range label runs from that first day to getWeekEndDay of it.
     */
    private void initDate() {
        long currentDate = TimeUtil.getLongDaytime(Calendar.getInstance().getTimeInMillis());
        selectBeginTime = TimeUtil.getWeekFirstDay(currentDate);
        currentBeginTime = selectBeginTime;
        selectEndTime = TimeUtil.getWeekEndDay(selectBeginTime);
        tvDate.setText(TimeUtil.getRangeTime(selectBeginTime, selectEndTime));
        // The selected week starts as the current week, and compare returns false for it, so the
        // right arrow starts disabled.
        dataRightImg.setEnabled(false);
    }

    private void initView() {
        tvTotal.setText("总人数");
        llVaction.setVisibility(View.GONE);
        circleTop.setText("异常率");
        tvButton.setText("导出周统计");
        tvTip.setVisibility(View.VISIBLE);
        circleMiddle.setTextColor(context.getResources().getColor(R.color.color_ffb549));
        circleBottom.setVisibility(View.GONE);
        // The rows are cleared first so that only these seven are shown, and their add order is
        // the on-screen order.
        llKind.removeAllViews();
        llKind.addView(lateView);
        llKind.addView(leaveEarlyView);
        llKind.addView(locationErrorView);
        llKind.addView(missClockView);
        llKind.addView(absenteeismView);
        llKind.addView(overtimeView);
        // outworkView is added last, so its divider line is hidden.
        outworkView.findViewById(R.id.line).setVisibility(View.GONE);
        llKind.addView(outworkView);

        lateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic == null)
                {
                    return;
                }
                // An empty uuid is passed when no rule is selected. The selection is sent as the
                // week's first day, with 0 as the last argument where the month helper passes 1.
                ActivityUtil.toClockKindDetail(context, currentRule ==null?"": currentRule.getRuleUuid(), ClockInConstant.LATE, statistic.getBeLate(), selectBeginTime, 0);

            }
        });
        leaveEarlyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic == null)
                {
                    return;
                }
                ActivityUtil.toClockKindDetail(context, currentRule ==null?"": currentRule.getRuleUuid(), ClockInConstant.EARLY, statistic.getLeaveEarly(), selectBeginTime, 0);

            }
        });
        locationErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic == null)
                {
                    return;
                }
                ActivityUtil.toClockKindDetail(context, currentRule ==null?"": currentRule.getRuleUuid(), ClockInConstant.LOCATION_EEROR, statistic.getLocationError(), selectBeginTime, 0);
            }
        });
        missClockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic == null)
                {
                    return;
                }
                ActivityUtil.toClockKindDetail(context, currentRule ==null?"": currentRule.getRuleUuid(), ClockInConstant.NOCLOCK, statistic.getNoClock(), selectBeginTime, 0);
            }
        });
        absenteeismView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic == null)
                {
                    return;
                }
                ActivityUtil.toClockKindDetail(context, currentRule ==null?"": currentRule.getRuleUuid(), ClockInConstant.ABSENTEEISM, statistic.getAbsenteeism(), selectBeginTime, 0);
            }
        });
        overtimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic == null)
                {
                    return;
                }            //到加班
                ActivityUtil.toClockKindDetail(context, currentRule ==null?"": currentRule.getRuleUuid(), ClockInConstant.OVERTIME, statistic.getWorkOvertime(), selectBeginTime, 0);

            }
        });
        outworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic == null)
                {
                    return;
                }            //外勤
                ActivityUtil.toClockKindDetail(context, currentRule ==null?"": currentRule.getRuleUuid(), ClockInConstant.OUTWORK, statistic.getOutwork(), selectBeginTime, 0);
            }
        });
    }

    /**
     * Shows loading and requests the summary for the selected week. On success it stores and
     * renders the result; on failure it clears the counts and statistic.
     */
    public void updateData() {
        fragment.showLoading();
        String ruleUuuid=currentRule==null?"":currentRule.getRuleUuid();
        // Only the week's first day is sent. selectEndTime does not reach the request.
        MapUtil.CustomerHashMap params=MapUtil.getInstance().append("date",TimeUtil.getStringDatetime(selectBeginTime));
        if(!TextUtils.isEmpty(ruleUuuid)) {
            // ruleUuids is added only for a selected rule with a non-empty uuid. Otherwise the
            // body holds just the date.
            params.append("ruleUuids", new String[]{ruleUuuid});
        }
        // The request runs on the io scheduler. Because observeOn comes before map, the HttpFunc
        // mapping and both consumers run on the Android main thread, where touching the views is
        // allowed.
        HttpMethods.getInstance().mApi.postBody("attendance/report/getWeeklySummaryStatistic",HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<RealTimeStatistic>(new TypeToken<HttpResult<RealTimeStatistic>>(){}.getType(), "attendance/report/getWeeklySummaryStatistic"))
                .subscribe(new Consumer<RealTimeStatistic>() {
                    @Override
                    public void accept(RealTimeStatistic realTimeStatistic) throws Exception {
                        // Set before the view refresh, so row taps use the new counts. On failure
                        // the statistic and the shown counts are cleared, so rows ignore taps.
                        statistic=realTimeStatistic;
                        fragment.hideLoading();
                        updateView(realTimeStatistic);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        fragment.hideLoading();
                        throwable.printStackTrace();
                        statistic = null;
                        clearCounts();
                    }
                });
    }

    /**
     * True until a successful load, and again after a failed load clears statistic.
     */
    public boolean reFreshData() {
        return statistic==null;
    }

    /**
     * The category counts are shown with the "人" suffix, and the headcount is shown without it.
     */
    private void updateView(RealTimeStatistic realTimeStatistic)
    {
        tvTotalNum.setText(String.valueOf(realTimeStatistic.getHeadcount()));
        tvLateNum.setText((realTimeStatistic.getBeLate()) + "人");
        tvLeaveEarlyNum.setText(realTimeStatistic.getLeaveEarly() + "人");
        tvLocationErrorNum.setText(realTimeStatistic.getLocationError() + "人");
        tvMissClockNum.setText(realTimeStatistic.getNoClock() + "人");
        tvAbsenteeismNum.setText(realTimeStatistic.getAbsenteeism() + "人");
        tvOvertimeClockNum.setText(realTimeStatistic.getWorkOvertime() + "人");
        tvOutworkNum.setText(realTimeStatistic.getOutwork() + "人");
        circleMiddle.setText((int) realTimeStatistic.getExceptionRate() + "%");
        // The percentage maps onto a 360-degree ring. For a floating rate such as 12.5, the label
        // reads "12%" and the arc gets (int)(0.125 × 360) = 45 degrees.
        int degrees = (int) (realTimeStatistic.getExceptionRate() / 100 * 360);
        loopView.setArcColor(context.getResources().getColor(R.color.color_ffb549));
        loopView.setDegree(degrees);

        // The tip tells the user whether the week's figures are final or only provisional.
        if (realTimeStatistic.isStatisticOver()) {
            tvTip.setText("该周员工周统计已生成");
        } else {
            tvTip.setText("本周考勤尚未结束，数据仅供参考");

        }

    }

    /**
     * The ruleUuid argument is not read; updateData uses currentRule instead.
     */
    @Override
    protected void update(String ruleUuid) {
        updateData();
    }

    /**
     * Moves one week back and recomputes the end day from the new start, so the label and the
     * request stay on the same week.
     */
    @Override
    protected void handleLeftArrow() {

        selectBeginTime = TimeUtil.getWeekLastFirstDay(this.selectBeginTime);
        this.selectEndTime = TimeUtil.getWeekEndDay(selectBeginTime);
        tvDate.setText(TimeUtil.getRangeTime(selectBeginTime, selectEndTime));
        // A week before the current one makes compare true, so the right arrow becomes usable
        // after any step back.
        if (compare(selectBeginTime)) {
            dataRightImg.setEnabled(true);
        } else {
            dataRightImg.setEnabled(false);
        }
        updateData();

    }

    /**
     * Moves one week forward. When selectBeginTime reaches currentBeginTime, compare returns false
     * and the arrow is disabled, so the view stops at the current week.
     */
    @Override
    protected void handleRightArrow() {
        selectBeginTime = TimeUtil.getWeekNextFirstDay(this.selectBeginTime);
        this.selectEndTime = TimeUtil.getWeekEndDay(selectBeginTime);
        tvDate.setText(TimeUtil.getRangeTime(selectBeginTime, selectEndTime));
        if (compare(selectBeginTime)) {
            dataRightImg.setEnabled(true);
        } else {
            dataRightImg.setEnabled(false);
        }
        updateData();

    }

    @Override
    protected void handleButton() {
        showExportDalog();
    }

    /**
     * True only for weeks whose first day is strictly before the current week's first day. For
     * example, one step back gives true, and returning to the current week gives false because the
     * values are equal.
     */
    public boolean compare(long date) {
        return currentBeginTime > date;
    }

    /**
     * The notice dialog and the export request start together. The dialog text does not depend on
     * the response.
     */
    private void showExportDalog() {
        alertDialog = EasyAlertDialogHelper.showOneButtonDiolag(context, "导出到云文件", context.getResources().getString(R.string.current_export), "我知道了", true, null);
        // Touching outside the dialog does not close it, so the user has to press its button.
        alertDialog.setCanceledOnTouchOutside(false);
        exportData();
    }

    /**
     * This builds the same date and ruleUuids parameters as updateData, for the selected week.
     */
    private void exportData() {
        String ruleUuuid=currentRule==null?"":currentRule.getRuleUuid();
        MapUtil.CustomerHashMap params=MapUtil.getInstance().append("date",TimeUtil.getStringDatetime(selectBeginTime));
        if(!TextUtils.isEmpty(ruleUuuid)) {
            params.append("ruleUuids", new String[]{ruleUuuid});
        }

        // No loading indicator is shown for the export. Failures are only printed by the error
        // consumer.
        HttpMethods.getInstance().mApi.postBody("attendance/report/exportWeeklyUserStatistic",HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A null body is skipped. A body that is not JSON, or has no integer
                        // "code", makes accept throw, which RxJava hands to the error consumer.
                        if (s != null) {
                            JSONObject json = new JSONObject(s);
                            json.getInt("code");

                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }


}
