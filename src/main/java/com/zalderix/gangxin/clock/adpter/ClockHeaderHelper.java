/*
 * Drives the header of a clock-in history list: a month calendar with per-day status marks, three
 * monthly totals, the clocking rule, and the selected day's rows. The constructor inflates and
 * binds the layout, setArguments may preset the selected time and user, and initialize must run
 * after both to set up the calendar, load the month marks and load the report. Selecting a day
 * loads that day's info through getData, which fills the list owned by the Callback; a month
 * change reloads marks and report. selectTime is the state all requests read. onDestroy disposes
 * both requests and the API helper.
 */
package com.zalderix.gangxin.clock.adpter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.ClockInConstant;
import com.zalderix.gangxin.clock.api.ClockApiHelper;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.bean.EmptyItem;
import com.zalderix.gangxin.clock.bean.StringItem;
import com.zalderix.gangxin.clock.bean.TimestampItem;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.ClockMonthView;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.FireVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the calendar's select, month and year listener in initCalendarView, so those
 * callbacks move selectTime and start the matching requests.
 */
public class ClockHeaderHelper implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener {

    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.vg_month_report_item1)
    ViewGroup mVg_month_item1;
    @BindView(R.id.vg_month_report_item2)
    ViewGroup mVg_month_item2;
    @BindView(R.id.vg_month_report_item3)
    ViewGroup mVg_month_item3;

    @BindView(R.id.clock_in_rule)
    TextView mRule;

    @BindView(R.id.clock_in_time)
    TextView mRuleTime;

    @BindView(R.id.v_cal_bottom_line)
    View mV_cal_bottom_line;

    @BindView(R.id.calendar_content)
    TextView mTv_select_date;

    /**
     * Used for the month report and destroyed in onDestroy.
     */
    private final ClockApiHelper mApiHelper;
    private final BaseActivity activity;

    /**
     * At most one marks request and one day request run at a time, because each new request first
     * disposes the previous one. A late reply for an old month or day therefore cannot overwrite
     * newer data.
     */
    private Disposable mMonthTask;
    private Disposable mClockTask;

    /**
     * Milliseconds of the selected day. 0 means unset, and initialize replaces it with now.
     */
    private long selectTime = 0L;
    private int[] mWorkDay;
    private MonthItemHelper mItemHelper1;
    private MonthItemHelper mItemHelper2;
    private MonthItemHelper mItemHelper3;
    private View mRoot;
    private String userId;
    private String userName;
    private final Callback callback;
    /**
     * Keeps each marked day's status for the month view; it reaches this helper only through a
     * weak reference.
     */
    private final Holder mCalandarHelper = new Holder(this);


    /**
     * Inflated with attachToRoot false, so the caller must add getView() to a parent itself. The
     * bound views are usable as soon as this returns.
     */
    public ClockHeaderHelper(BaseActivity activity, ViewGroup parent, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        mApiHelper = new ClockApiHelper(activity, activity);

        mRoot = LayoutInflater.from(activity).inflate(getLayoutResId(), parent, false);
        ButterKnife.bind(this, mRoot);
    }

    public void setArguments(Bundle arguments) {
        // Must run before initialize, which reads selectTime. A missing time gives 0, meaning
        // today; an empty userId makes the requests omit the userId field.
        selectTime = arguments.getLong("AGAR_1", 0);
        userId = arguments.getString("AGAR_2");
        userName = arguments.getString("AGAR_3");
    }

    public void initialize() {
        // The title starts from the calendar's current year and month; onMonthChange rewrites it
        // when the shown month changes.
        mTv_select_date.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");

        //选择时间
        selectTime = selectTime == 0 ? Calendar.getInstance().getTimeInMillis() : selectTime;

        // Runs after selectTime is defaulted, because getMonthData reads it; with 0 it would ask
        // for marks of the epoch month.
        initCalendarView();

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(selectTime);

        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(time.get(Calendar.YEAR));
        // java.util.Calendar months are 0-based and the calendar view's are 1-based, hence the +1.
        calendar.setMonth(time.get(Calendar.MONTH) + 1);
        calendar.setDay(time.get(Calendar.DAY_OF_MONTH));

        mCalendarView.scrollToCalendar(calendar.getYear(), calendar.getMonth(), calendar.getDay());

        // The three totals show 0 until the report reply replaces them.
        mItemHelper1 = new MonthItemHelper(mVg_month_item1);
        mItemHelper2 = new MonthItemHelper(mVg_month_item2);
        mItemHelper3 = new MonthItemHelper(mVg_month_item3);

        mItemHelper1.setStr("出勤总天数");
        mItemHelper1.setVar(0);
        mItemHelper2.setStr("迟到天数");
        mItemHelper2.setVar(0);
        mItemHelper3.setStr("早退天数");
        mItemHelper3.setVar(0);

        getMonthReport();
    }

    public void onDestroy() {
        cancelClockTask();
        cancelMonthTask();
        mApiHelper.destroy();
    }

    private void initCalendarView() {
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnYearChangeListener(this);
        // The Holder is handed to the month views through the pager's tag under key_callback; the
        // views ask it per day via isNormal.
        mCalendarView.getMonthViewPager().setTag(R.id.key_callback, mCalandarHelper);
        getMonthData();
    }

    /**
     * Asks for marks over the whole month of selectTime, from its first to its last day. For
     * example, a time in a 30-day month gives days 1 and 30, with the month passed 0-based as
     * Calendar returns it.
     */
    private void getMonthData() {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(selectTime);
        getMouthData(
                TimeUtil.getFormatDatetime(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.getActualMinimum(Calendar.DAY_OF_MONTH)),
                TimeUtil.getFormatDatetime(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.getActualMaximum(Calendar.DAY_OF_MONTH))
        );
    }

    /**
     * Writes attendance, late and early-leave values into the three items. If no reply arrives,
     * the previous values stay.
     */
    private void getMonthReport() {
        mApiHelper.getMonthReport(userId, selectTime, (s) -> {
            mItemHelper1.setVar(TimeUtil.formateTime(s.getAttendanceDay()));
            mItemHelper2.setVar(TimeUtil.formateTime(s.getBeLate()));
            mItemHelper3.setVar(TimeUtil.formateTime(s.getLeaveEarly()));
        });
    }

    private void cancelMonthTask() {
        // Disposing drops a pending reply, and nulling makes a second cancel a no-op.
        if (mMonthTask != null) {
            mMonthTask.dispose();
            mMonthTask = null;
        }
    }

    private void cancelClockTask() {
        if (mClockTask != null) {
            mClockTask.dispose();
            mClockTask = null;
        }
    }

    @OnClick(R.id.clock_in_report)
    public void onClickMonthReport() {
        // Opens the report screen for the selected time and the same user.
        ActivityUtil.toClockInReport(activity, 1, 0, selectTime, userId, userName);
    }

    @OnClick({R.id.vg_month_report_item1})
    public void onClickMonthItem1() {
    }

    @OnClick({R.id.vg_month_report_item2})
    public void onClickMonthItem2() {
    }

    @OnClick({R.id.vg_month_report_item3})
    public void onClickMonthItem3() {
    }

    @OnClick({R.id.arrow_left, R.id.arrow_right})
    public void onClick(View view) {
        // The arrows move the calendar one page back or forward.
        switch (view.getId()) {
            case R.id.arrow_left:
                mCalendarView.scrollToPre();
                break;
            case R.id.arrow_right:
                mCalendarView.scrollToNext();
                break;
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Every selection, clicked or not, moves selectTime and shows loading. Both consumers in
        // getData hide it again.
        selectTime = calendar.getTimeInMillis();
        activity.showLoading();
        getData(TimeUtil.getStringDatetime(selectTime));
    }

    @Override
    public void onMonthChange(int year, int month) {
        // The month arrives 1-based and is made 0-based for java.util.Calendar and TimeUtil. This
        // calendar keeps today's day (capped at the month's last day) and time of day, so the
        // selectTime set below carries them too.
        Calendar time = Calendar.getInstance();
        // The day is read before any field changes. Setting day 1 before the month keeps a large
        // day from rolling into the next month: today the 31st with month 2 would otherwise become
        // March, and the min below then caps it at 28 or 29.
        int day = time.get(Calendar.DAY_OF_MONTH);
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);
        time.set(Calendar.DAY_OF_MONTH, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Marks are requested for the whole newly shown month, using year and month directly
        // rather than selectTime.
        getMouthData(TimeUtil.getFormatDatetime(year, month - 1, time.getActualMinimum(Calendar.DAY_OF_MONTH)),
                TimeUtil.getFormatDatetime(year, month - 1, time.getActualMaximum(Calendar.DAY_OF_MONTH)));

        mTv_select_date.setText(year + "年" + month + "月");


        // selectTime moves into the shown month so getMonthReport here and any later updateData
        // use it.
        selectTime = time.getTimeInMillis();
        getMonthReport();
    }

    @Override
    public void onYearChange(int year) {

    }

    private void getMouthData(String beginTime, String endTime) {
        // The body holds begin and end, plus userId only when one is set.
        MapUtil.CustomerHashMap customerHashMap = MapUtil.getInstance().append("begin", beginTime).append("end", endTime);
        if (!TextUtils.isEmpty(userId))
            customerHashMap.append("userId", userId);
        cancelMonthTask();
        mMonthTask = HttpMethods.getInstance().mApi.postBody("attendance/clock/listClockDate", HttpMethods.mGson.toJson(customerHashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ArrayList<TimestampItem>>(new TypeToken<HttpResult<ArrayList<TimestampItem>>>() {
                }.getType(), "attendance/clock/listClockDate"))
                .subscribe(new Consumer<ArrayList<TimestampItem>>() {
                    @Override
                    public void accept(ArrayList<TimestampItem> s) throws Exception {
                        // The status map is rebuilt from scratch on each reply, so days missing
                        // from the reply count as normal in isNormal.
                        mCalandarHelper.clearRecordDate();
                        if (s != null) {
                            VisitServices.from(s).fire(new FireVisitor<TimestampItem>() {
                                @Override
                                public Boolean visit(TimestampItem item, Object param) {
                                    long time = item.getRecordDate();
                                    Calendar ce = Calendar.getInstance();
                                    ce.setTimeInMillis(time);

                                    com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
                                    calendar.setYear(ce.get(Calendar.YEAR));
                                    // Months are 1-based for the calendar view, as in initialize.
                                    calendar.setMonth(ce.get(Calendar.MONTH) + 1);
                                    calendar.setDay(ce.get(Calendar.DAY_OF_MONTH));
                                    // Same key that Holder.isNormal computes: the hash of the
                                    // day's yyyy-MM-dd text. A record and a later lookup for the
                                    // same day therefore meet.
                                    int key = mCalandarHelper.mSDF.format(new Date(time)).hashCode();
                                    // The day's status is stored under that key, and the day is
                                    // added as a scheme date so the view can mark it.
                                    mCalandarHelper.putRecordDate(key, item.getStatus());
                                    mCalendarView.addSchemeDate(calendar);
                                    return null;
                                }
                            });
                            // A single redraw after all days are added, and only when the reply
                            // had a list.
                            mCalendarView.update();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the previous marks and statuses stay as they were.
                        throwable.printStackTrace();
                    }
                });
    }

    private void getData(String time) {
        // Any pending day request is dropped, and the list is emptied and redrawn first. Rows of
        // the previous day never stay visible while the new date loads.
        cancelClockTask();
        callback.getList().clear();
        callback.notifyDataSetChanged();

        // The date is selectTime formatted by TimeUtil; userId is added only when set.
        MapUtil.CustomerHashMap par = MapUtil.getInstance().append("date", time);
        if (!TextUtils.isEmpty(userId))
            par.append("userId", userId);
        mClockTask = HttpMethods.getInstance().mApi.postBody("attendance/clock/getClockInfo", HttpMethods.mGson.toJson(par))
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ClockInItem>(new TypeToken<HttpResult<ClockInItem>>() {
                }.getType(), "attendance/clock/getClockInfo"))
                .subscribe(new Consumer<ClockInItem>() {
                    @Override
                    public void accept(ClockInItem s) throws Exception {
                        activity.hideLoading();
                        if (s != null) {
                            s.castTypes();
                            {
                                ClockInItem.ClockRule rule = s.getClockRule();
                                if (rule != null) {
                                    // clock type 2: no clocking needed
                                    if (rule.getClockType() == 2) {
                                        mRule.setText("打卡规则");
                                        mRuleTime.setText("不必打卡");
                                    } else {
                                        mWorkDay = rule.getWorkdays();
                                        String workTime = (mWorkDay != null ? TimeUtil.getMergeData(mWorkDay, 3, "、") : "");
                                        workTime += " " + rule.getSignInTime() + "-" + rule.getSignOutTime();
                                        mRuleTime.setText(workTime);
                                        mRule.setText("打卡规则(" + TimeUtil.getStringDateTexttime(rule.getUpdateTime()) + "更新)");
                                    }
                                }
                            }

                            // A rule alone does not count as content; the list is empty only when
                            // both approvals and records are empty.
                            if (Predicates.isEmpty(s.getApproveInfoList()) && Predicates.isEmpty(s.getClockRecords())) {
                                showEmpty();
                            } else {
                                initData(s);
                            }
                        } else {
                            // A null reply shows the empty state, and the rule texts keep their
                            // earlier values.
                            showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        activity.hideLoading();
                        throwable.printStackTrace();
                    }
                });
    }

    private void showEmpty() {
        // A single EmptyItem with valid count 0 hides the divider under the calendar.
        mV_cal_bottom_line.setVisibility(View.GONE);

        callback.getList().clear();
        callback.getList().add(new EmptyItem());
        callback.notifyValidItemCount(0);
        callback.notifyDataSetChanged();
    }

    private void initData(ClockInItem clockInItem) {
        // The list is built in order: a summary line when records exist, then every approval, then
        // either the records or one EmptyItem.
        List list = callback.getList();
        list.clear();

        boolean display = true;
        int validItemCount = 0;
        if (!Predicates.isEmpty(clockInItem.getClockRecords())) {
            // Standard times are attached only when display times exist. Records with an empty
            // display list are still added, just without a standard-time text.
            display = !Predicates.isEmpty(clockInItem.getClockDisplayTimes());
        }
        if (!Predicates.isEmpty(clockInItem.getClockRecords())) {
            StringItem item = new StringItem();
            // The summary shows the clock count and work hours, using "0" when hours are null.
            String str = String.format(Locale.getDefault(), "打卡%d次，共计工时%s小时", clockInItem.getClockTimes(), clockInItem.getWorkHours() != null ? clockInItem.getWorkHours() : "0");
            item.setText(str);
            list.add(item);
        }

        if (clockInItem.getApproveInfoList() != null) {
            list.addAll(clockInItem.getApproveInfoList());
        }

        if (!Predicates.isEmpty(clockInItem.getClockRecords())) {
            // item gives the first shift's standard times. item2 gives the second shift's, falling
            // back to the first entry, so with one display entry both shifts show the same times.
            ClockInItem.DisplayTimeItem item = display ? clockInItem.getClockDisplayTimes().get(0) : null;
            //默认
            ClockInItem.DisplayTimeItem item2 = display ? (clockInItem.getClockDisplayTimes().size() >= 2 ? clockInItem.getClockDisplayTimes().get(1) : clockInItem.getClockDisplayTimes().get(0)) : null;

            for (ClockInItem.ClockRecords record : clockInItem.getClockRecords()) {
                if (display) {
                    // Record types other than the four shift constants keep whatever text they
                    // had.
                    switch (record.getType()) {
                        case ClockInConstant.CLOCK_1_ON:
                            record.setStdTimeStr("上班时间" + item.getClockInDisplayTime());
                            break;

                        case ClockInConstant.CLOCK_1_OFF:
                            record.setStdTimeStr("下班时间" + item.getClockOutDisplayTime());
                            break;

                        case ClockInConstant.CLOCK_2_ON:
                            record.setStdTimeStr("上班时间" + item2.getClockInDisplayTime());
                            break;

                        case ClockInConstant.CLOCK_2_OFF:
                            record.setStdTimeStr("下班时间" + item2.getClockOutDisplayTime());
                            break;
                    }
                }
                list.add(record);
            }
        } else {
            // When there are approvals but no records, the list still ends with an EmptyItem.
            list.add(new EmptyItem());
        }

        // validItemCount is a 0 or 1 flag, not a count. It is 1 as soon as the list holds anything
        // beyond a lone EmptyItem, so a summary plus 3 records also gives 1.
        if (list.size() != 0 && !(list.size() == 1 && list.get(0) instanceof EmptyItem)) {
            validItemCount = 1;
        }

        // The divider under the calendar follows the same flag.
        mV_cal_bottom_line.setVisibility(validItemCount == 0 ? View.GONE : View.VISIBLE);

        callback.notifyValidItemCount(validItemCount);
        callback.notifyDataSetChanged();
    }

    public View getView() {
        return mRoot;
    }

    /**
     * Reloads the day rows, the report and the month marks for the current selectTime without
     * moving it.
     */
    public void updateData() {
        activity.showLoading();
        getData(TimeUtil.getStringDatetime(selectTime));
        getMonthReport();
        getMonthData();
    }

    public int getLayoutResId() {
        return R.layout.item_header_clock_history;
    }

    /**
     * Expects the group's first child to be the value text and the second the label. Both casts
     * assume TextViews.
     */
    private static class MonthItemHelper {
        TextView mTv_var;
        TextView mTv_str;


        public MonthItemHelper(ViewGroup parent) {
            mTv_var = (TextView) parent.getChildAt(0);
            mTv_str = (TextView) parent.getChildAt(1);
        }

        public void setVar(int var) {
            mTv_var.setText("" + var);
        }

        public void setVar(String var) {
            mTv_var.setText(var);
        }

        public void setStr(String str) {
            mTv_str.setText(str);
        }
    }

    /**
     * Answers the month view's per-day question. A day with no stored status counts as normal;
     * otherwise TimestampItem.isNormal decides from the stored status.
     */
    private static class Holder implements ClockMonthView.Callback {
        final SparseIntArray mMap = new SparseIntArray();
        final SimpleDateFormat mSDF = new SimpleDateFormat("yyyy-MM-dd");
        final WeakReference<ClockHeaderHelper> ref;

        public Holder(ClockHeaderHelper helper) {
            ref = new WeakReference<>(helper);
        }

        public void clearRecordDate() {
            mMap.clear();
        }

        public void putRecordDate(int key, int value) {
            mMap.put(key, value);
        }

        @Override
        public boolean isNormal(long timestamp) {
            int key = mSDF.format(new Date(timestamp)).hashCode();
            // -1 marks a day with no record in the current month's reply.
            int value = mMap.get(key, -1);
            if (value == -1) {
                return true;
            }
            return TimestampItem.isNormal(value);
        }
    }

    /**
     * Implemented by the list's owner. getList must return the mutable list this helper clears and
     * fills. notifyValidItemCount receives 0 or 1, and notifyDataSetChanged redraws after each
     * change.
     */
    public interface Callback {
        void notifyValidItemCount(int count);

        List getList();

        void notifyDataSetChanged();
    }

}
