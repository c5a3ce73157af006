/*
 * Shows one day's attendance summary for the selected rule: total headcount, late, early leave,
 * location error, outwork, no clock, whole-day leave, and attended/required counts on a ring.
 * initView sets up labels and list rows and wires the date picker. The arrows, the picker and
 * update all change or reuse selectTime and then call updateData, which posts the date and an
 * optional rule uuid and fills or blanks the views. The last successful response is kept in
 * statistic and passed on when a detail row is tapped. compare decides whether the right arrow
 * stays enabled.
 */
package com.zalderix.gangxin.clock.viewhelp;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.CalendarDialog;
import com.zalderix.gangxin.clock.StatisticFragment;
import com.zalderix.gangxin.clock.bean.RealTimeStatistic;
import com.zalderix.gangxin.clock.bean.ReportRule;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class StatisticDayHelper extends StatisticBaseHelper {
    /**
     * The picker opens at the selectTime in force at construction; later arrow moves do not change
     * its initial date.
     */
    private CalendarDialog calendarDialog;
    private RealTimeStatistic statistic;
    /**
     * Millisecond time of the day being shown; it is sent with each request and with each detail
     * and vacation navigation.
     */
    private long selectTime;
    public StatisticDayHelper(StatisticFragment fragment,View view) {
        super(fragment,view);
        initView();
    }

    private void initView() {
        // Starts on the current moment, so the first request asks for today.
        selectTime=Calendar.getInstance().getTimeInMillis();
        tvTotal.setText("总人数");
        tvRest.setText("全天休假总数");
        circleTop.setText("已出勤/应出勤");
        tvTip.setVisibility(View.GONE);
        circleBottom.setVisibility(View.VISIBLE);
        circleMiddle.setTextColor(context.getResources().getColor(R.color.color_2d8fff));
        tvDate.setText(TimeUtil.getDatePointString(Calendar.getInstance().getTimeInMillis()));
        // Clears the kind list first, so the five rows below appear once and in this order: late,
        // early leave, location error, outwork, no clock.
        llKind.removeAllViews();
        lateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // statistic is null until a successful response and after a failed one, so taps
                // then do nothing.
                if (statistic==null){
                    return;
                }
                // Each row passes statistic, the day and the rule uuid (or "" when no rule is
                // set), followed by its own fixed pair of codes.
                ActivityUtil.toClockDetail(context,statistic,selectTime,currentRule==null?"":currentRule.getRuleUuid(),2,1);
            }
        });
        llKind.addView(lateView);
        leaveEarlyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic==null){
                    return;
                }
                ActivityUtil.toClockDetail(context,statistic,selectTime,currentRule==null?"":currentRule.getRuleUuid(),3,1);
            }
        });
        llKind.addView(leaveEarlyView);
        locationErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic==null){
                    return;
                }
                ActivityUtil.toClockDetail(context,statistic,selectTime,currentRule==null?"":currentRule.getRuleUuid(),1,1);
            }
        });
        llKind.addView(locationErrorView);
        outworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic==null){
                    return;
                }
                ActivityUtil.toClockDetail(context,statistic,selectTime,currentRule==null?"":currentRule.getRuleUuid(),6,1);
            }
        });
        llKind.addView(outworkView);
        // The no-clock row is added last, and its R.id.line child is hidden.
        noClockView.findViewById(R.id.line).setVisibility(View.GONE);
        noClockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statistic==null){
                    return;
                }
                ActivityUtil.toClockDetail(context,statistic,selectTime,currentRule==null?"":currentRule.getRuleUuid(),0,2);
            }
        });
        llKind.addView(noClockView);
        llVaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the current rule when it has a non-empty uuid, otherwise every rule
                // the fragment holds now (the rules may arrive after this helper was made).
                ActivityUtil.toVacation(context,currentRule!=null&& !TextUtils.isEmpty(currentRule.getRuleUuid())?new ReportRule[]{currentRule}:fragment.getReportRule(),selectTime);
            }
        });
        tvButton.setText("导出打卡记录");
        calendarDialog = new CalendarDialog(context, selectTime, new CalendarDialog.CalendarOnClick() {
            @Override
            public void calendarClick(long time) {
                // A picked time above the TimeUtil.getLongDaytime value for now is rejected with a
                // toast, and neither selectTime nor the data changes.
                if (TimeUtil.getLongDaytime(Calendar.getInstance().getTimeInMillis())<time){
                    Toast.makeText(context, "不能选择未来日期 ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // selectTime must be set before updateData, because the request builds its date
                // from this field and not from the label.
                selectTime=time;
                if(compare(selectTime)){
                    dataRightImg.setEnabled(true);
                }else{
                    dataRightImg.setEnabled(false);
                }
                updateData();
                tvDate.setText(TimeUtil.getDatePointString(selectTime));
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarDialog.show();
            }
        });
    }

    /**
     * hideLoading runs on both success and error, so the loading state always ends. On error,
     * statistic is cleared and the counts are blanked.
     */
    public void updateData() {
        // The counts stay as they were until a response or an error replaces them.
        fragment.showLoading();
        // With no rule the request carries only the date. A null or empty uuid also omits
        // ruleUuids, since TextUtils.isEmpty covers both.
        String ruleUuid = currentRule==null?"":currentRule.getRuleUuid();
        MapUtil.CustomerHashMap hashMap = MapUtil.getInstance().append("date", TimeUtil.getStringDatetime(selectTime));
        if(!TextUtils.isEmpty(ruleUuid)){
            hashMap.append("ruleUuids",new String[] {ruleUuid});
        }
        // The network call runs on the io scheduler, and the result is mapped and delivered on the
        // main thread, so both consumers may touch views directly.
        HttpMethods.getInstance().mApi.postBody("attendance/report/getRealTimeSummaryStatistic",HttpMethods.mGson.toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<RealTimeStatistic>(new TypeToken<HttpResult<RealTimeStatistic>>() {
                }.getType(),"attendance/report/getRealTimeSummaryStatistic"))
                .subscribe(new Consumer<RealTimeStatistic>() {
                    @Override
                    public void accept(RealTimeStatistic realTimeStatistic) throws Exception {
                        // statistic is stored before the views are updated, so detail taps after
                        // this point send the same object that is shown.
                        statistic = realTimeStatistic;
                        fragment.hideLoading();
                        updateView(realTimeStatistic);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        statistic = null;
                        fragment.hideLoading();
                        clearView();
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * True while no successful response is held, meaning data has not yet been loaded.
     */
    public boolean reFreshData() {
        return statistic==null;
    }

    /**
     * Shows "-" in every count and empties the ring; the circleMiddle colour set in initView is
     * left as it is.
     */
    private void clearView() {
        tvTotalNum.setText("-");
        tvLateNum.setText("-");
        tvLeaveEarlyNum.setText("-");
        tvLocationErrorNum.setText("-");
        tvOutworkNum.setText("-");
        tvNoClockNum.setText("-");
        tvRestNum.setText("-");
        circleMiddle.setText("-");
        loopView.setDegree(0);
    }

    /**
     * Fills each count from the response, adding "人" to the five kind rows but not to the total or
     * the leave count.
     */
    private void updateView(RealTimeStatistic realTimeStatistic) {
        tvTotalNum.setText(String.valueOf(realTimeStatistic.getHeadcount()));
        tvLateNum.setText(realTimeStatistic.getBeLate()+"人");
        tvLeaveEarlyNum.setText(realTimeStatistic.getLeaveEarly()+"人");
        tvLocationErrorNum.setText(realTimeStatistic.getLocationError()+"人");
        tvOutworkNum.setText(realTimeStatistic.getOutwork()+"人");
        tvNoClockNum.setText(realTimeStatistic.getAllNoClock()+"人");
        tvRestNum.setText(String.valueOf(realTimeStatistic.getAskForLeaveWholeDay()));
        int haveAttendance = realTimeStatistic.getHaveAttendance();
        int shouldAttendance = realTimeStatistic.getShouldAttendance();
        circleMiddle.setText(haveAttendance+"/"+shouldAttendance);
        loopView.setArcColor(context.getResources().getColor(R.color.color_2d8fff));
        // The ring angle is the share of required attendance that was met: for 30 of 40, 30/40 =
        // 0.75 and 0.75 × 360 = 270 degrees.
        loopView.setDegree((int)((float)haveAttendance/shouldAttendance*360.0F));
    }

    @Override
    protected void update(String uuid) {
        updateData();
    }

    @Override
    protected void handleLeftArrow() {
        // The step starts from the date shown in tvDate, not from selectTime, and selectTime is
        // then recomputed by parsing the new label, so the label and the field stay in step.
        String before =TimeUtil.getSpecificBeforeTime(TimeUtil.getPointtime(tvDate.getText().toString()));
        selectTime=TimeUtil.getPointtime(before);
        if(compare(selectTime)){
            dataRightImg.setEnabled(true);
        }else{
            dataRightImg.setEnabled(false);
        }
        tvDate.setText(before);
        updateData();
    }

    @Override
    protected void hanleCirleClick() {
        // statistic is passed as it stands, and this method does not check it for null first.
        ActivityUtil.toClockDetail(context,statistic,selectTime,currentRule==null?"":currentRule.getRuleUuid(),0,1);
    }

    @Override
    protected void handleButton() {
        // Only the rule uuid is sent, or "" when no rule is set; the selected day is not passed.
        ActivityUtil.toExportClock(context,currentRule==null?"":currentRule.getRuleUuid());
    }

    @Override
    protected void handleRightArrow() {
        // Mirrors handleLeftArrow in the other direction; the right arrow is enabled again only if
        // the new time is still below today's value.
        String after =TimeUtil.getSpecificAfterTime(TimeUtil.getPointtime(tvDate.getText().toString()));
        selectTime=TimeUtil.getPointtime(after);
        if(compare(selectTime)){
            dataRightImg.setEnabled(true);
        }else{
            dataRightImg.setEnabled(false);
        }
        tvDate.setText(after);
        updateData();
    }
    /**
     * True when the TimeUtil.getLongDaytime value for now is greater than time. The right arrow is
     * enabled only then, and a picked time equal to that value is accepted but leaves the arrow
     * disabled.
     */
    public boolean compare(long time){
        if(TimeUtil.getLongDaytime(Calendar.getInstance().getTimeInMillis())>time){
            return true;
        }else{
            return false;
        }
    }
}
