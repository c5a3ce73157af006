/*
 * Shows a user's weekly or monthly attendance report as an expandable list of eight categories,
 * with arrows that step the period back and forward. Intent extras set the period kind, start
 * time, user and the category to open. initView binds the views, sets the title, endpoint and
 * arrow state, fills the eight group headers, then requests data. Each arrow click moves
 * selectTime by one period, relabels the range, re-checks whether the right arrow stays enabled
 * and requests again. A response overwrites the counts in mParent and rebuilds mChild so that
 * child array i belongs to group i, then expands only the group whose status matches the requested
 * one.
 */
package com.zalderix.gangxin.clock;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.clock.adpter.ReportAdapter;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @description 此页面是周月报
 */
public class ReportClockActivity extends BaseActivity {

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;

    /**
     * Group header labels, one per category. Their order fixes the indices 0 to 7 that getData
     * writes and that mChild must follow, so adding or moving a label needs matching changes
     * there.
     */
    private String[] mTitle = {"总出勤天数", "加班时长", "迟到天数", "早退天数", "位置异常天数", "缺卡天数", "旷工天数", "外勤天数"};

    /**
     * 0 selects the weekly report; any other value selects the monthly one for the title,
     * endpoint, label format and arrow handling.
     */
    private int type;

    /**
     * Time in milliseconds of the period being shown. It is sent as the request date and moved by
     * the arrow handlers, and it is 0 when the extra is missing.
     */
    private long selectTime;

    /**
     * When empty, the report uses the weekly or monthly title and sends no userId; otherwise the
     * id is sent and userName names the title.
     */
    private String userId;

    private String userName;

    /**
     * Category status to open on load, matched against each group's status in collapseGroup. It
     * defaults to -1, which is the status given to the first group, so without the extra that
     * group opens when it has entries.
     */
    private int status;

    private StyledTitleBarHelper mTitleHelp;
    @BindView(R.id.arrow_left)
    ImageView mArrowLeft;
    @BindView(R.id.calendar_content)
    TextView mCalendarContent;
    @BindView(R.id.arrow_right)
    ImageView mArrowRight;
    @BindView(R.id.listview)
    ExpandableListView mExpendListView;

    /**
     * Group headers, created once in initDate and updated in place. The adapter holds this same
     * list, so changes show after notifyDataSetChanged.
     */
    private List<ReportClockKindItem> mParent;

    /**
     * Child entries per group, index-aligned with mParent. The list is empty until the first
     * non-null response and holds exactly eight arrays after it, any of which may be null. The
     * overtime slot holds WorkOverTimeList objects and the others hold Long values.
     */
    private List<Object[]> mChild;
    private ReportAdapter mAdpter;

    /**
     * Endpoint path set in initTile; getData relies on it being set first.
     */
    private String apiService;


    @Override
    protected int getLayoutId() {
        return R.layout.act_monthly_clock;
    }

    @Override
    protected void initDataBeforeView() {
        // A missing extra leaves type 0 (weekly), selectTime 0, userId and userName null, and
        // status -1.
        type = getIntent().getIntExtra("AGAR_1", 0);
        selectTime = getIntent().getLongExtra("AGAR_2", 0);
        userId = getIntent().getStringExtra("AGAR_3");
        userName = getIntent().getStringExtra("AGAR_4");
        status = getIntent().getIntExtra("AGAR_5", -1);
    }

    @Override
    protected void initView() {
        // Views must be bound before initTile, which toggles mArrowRight and sets
        // mCalendarContent.
        ButterKnife.bind(this);
        mTitleHelp = new com.zalderix.common.utils.StyledTitleBarHelper(this, mTitleBar);
        mTitleHelp.setupForBack();
        initTile();

        mParent = new ArrayList<>();
        mChild = new ArrayList<>();
        // The adapter receives the same list objects kept in the fields, which are later changed
        // in place rather than replaced.
        mAdpter = new ReportAdapter(this, mParent, mChild, userId, userName);
        mExpendListView.setAdapter(mAdpter);

        mExpendListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click so the group cannot open. Before any data
                // arrives mChild is empty; after that, a null or empty array for the group means
                // there is nothing to show.
                if (mChild == null || mChild.size() == 0 || mChild.get(groupPosition) == null || mChild.get(groupPosition).length == 0) {
                    return true;
                }
                return false;
            }
        });

        // The headers must exist before getData's callback indexes mParent positions 0 to 7.
        initDate();

        getData();
    }

    private void initTile() {
        if (TextUtils.isEmpty(userId)) {
            mTitleHelp.setTitle(type == 0 ? "打卡周报" : "打卡月报");
        } else {
            mTitleHelp.setTitle(userName + "的统计");
        }

        if (type == 0) {//周报
            // The right arrow stays enabled only while compareWeekly finds the value computed for
            // now greater than selectTime, so forward stepping stops once selectTime reaches it.
            if (compareWeekly(selectTime)) {
                mArrowRight.setEnabled(true);
            } else {
                mArrowRight.setEnabled(false);
            }
            apiService = "attendance/report/getUserWeeklyReport";
            mCalendarContent.setText(TimeUtil.getRangeTime(selectTime, TimeUtil.getWeekEndDay(selectTime)));


        } else {//月报
            if (compareMonthly(selectTime)) {
                mArrowRight.setEnabled(true);
            } else {
                mArrowRight.setEnabled(false);
            }
            apiService = "attendance/report/getUserMonthlyReport";
            mCalendarContent.setText(TimeUtil.getDateTimeString(selectTime, "yyyy.MM"));

        }
    }

    private void initDate() {
        // Adds one header per label in mTitle order; counts and status are filled in later by
        // getData.
        for (String title : mTitle) {
            ReportClockKindItem item = new ReportClockKindItem();
            item.setKind(title);
            mParent.add(item);
        }
    }

    @OnClick({R.id.arrow_left, R.id.arrow_right})
    public void onClick(View v) {
        // Both arrows share this handler, and type picks weekly or monthly stepping.
        switch (v.getId()) {
            case R.id.arrow_left:
                if (type == 0) {
                    handleWeeklyLeft();
                } else {
                    handleMonthlyLeft();
                }
                break;
            case R.id.arrow_right:
                if (type == 0) {
                    handleWeeklyRight();
                } else {
                    handleMonthlyRight();
                }
                break;
        }
    }

    /**
     * Steps back one week. The left arrow is never disabled, so going back has no limit; the right
     * arrow is re-evaluated because the new week is now earlier.
     */
    private void handleWeeklyLeft() {
        selectTime = TimeUtil.getWeekLastFirstDay(selectTime);
        mCalendarContent.setText(TimeUtil.getRangeTime(selectTime, TimeUtil.getWeekEndDay(selectTime)));
        if (compareWeekly(selectTime)) {
            mArrowRight.setEnabled(true);
        } else {
            mArrowRight.setEnabled(false);
        }
        getData();
    }

    /**
     * Steps forward one week. If the new week reaches the current one, compareWeekly returns false
     * and the right arrow is disabled, which stops further forward moves.
     */
    private void handleWeeklyRight() {
        selectTime = TimeUtil.getWeekNextFirstDay(selectTime);
        mCalendarContent.setText(TimeUtil.getRangeTime(selectTime, TimeUtil.getWeekEndDay(selectTime)));
        if (compareWeekly(selectTime)) {
            mArrowRight.setEnabled(true);
        } else {
            mArrowRight.setEnabled(false);
        }
        getData();
    }

    /**
     * Same as the weekly handler, but it moves by month and labels the period as year.month.
     */
    private void handleMonthlyLeft() {
        selectTime = TimeUtil.getLastMonthDay(selectTime);
        mCalendarContent.setText(TimeUtil.getDateTimeString(selectTime, "yyyy.MM"));
        if (compareMonthly(selectTime)) {
            mArrowRight.setEnabled(true);
        } else {
            mArrowRight.setEnabled(false);
        }
        getData();
    }

    private void handleMonthlyRight() {
        selectTime = TimeUtil.getNextMonthDay(selectTime);
        mCalendarContent.setText(TimeUtil.getDateTimeString(selectTime, "yyyy.MM"));
        if (compareMonthly(selectTime)) {
            mArrowRight.setEnabled(true);
        } else {
            mArrowRight.setEnabled(false);
        }
        getData();
    }

    /**
     * 判断是否可以显示下个月请求数据
     *
     * @param time
     * @return
     */
    public boolean compareMonthly(long time) {

        Calendar c = Calendar.getInstance();
        long nowDay = c.getTimeInMillis();

        long nowMonthDay = TimeUtil.getMonthDay(nowDay);


        // The comparison is strict: when time equals the value computed for the current month, the
        // result is false and the right arrow is disabled.
        if (nowMonthDay > time) {
            return true;
        }
        return false;

    }

    /**
     * 判断是否可以显示下周请求数据
     *
     * @param time
     * @return
     */
    public boolean compareWeekly(long time) {

        Calendar c = Calendar.getInstance();
        long nowDay = c.getTimeInMillis();

        // now passes through getLongDaytime and then getWeekFirstDay, giving the value that
        // selectTime must stay below for forward stepping to remain allowed.
        long nowWeekFirstDay = TimeUtil.getWeekFirstDay(TimeUtil.getLongDaytime(nowDay));


        if (nowWeekFirstDay > time) {
            return true;
        }
        return false;

    }


    private void getData() {
        // The request body holds "date", built from selectTime, and adds "userId" only for another
        // user's report; the shared Gson serialises it to JSON.
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("date", TimeUtil.getStringDatetime(selectTime));
        if (!TextUtils.isEmpty(userId)) {
            map.append("userId", userId);
        }
        // The call runs on the io scheduler. Because observeOn comes before map, HttpFunc unwraps
        // the HttpResult<ReportItem> on the main thread and the consumer updates views there.
        com.zalderix.common.network.HttpMethods.getInstance().mApi.postBody(apiService, com.zalderix.common.network.HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ReportItem>(new TypeToken<HttpResult<ReportItem>>() {
                }.getType(), apiService))
                .subscribe(new Consumer<ReportItem>() {
                    @Override
                    public void accept(ReportItem reportItem) throws Exception {

                        // A null item leaves both lists and the expanded groups as they were.
                        if (null != reportItem) {
                            // mChild is cleared and refilled in mParent's order so child array i
                            // matches group i. Each category sets the formatted count with its
                            // unit, the raw count, and the status that collapseGroup matches.
                            mChild.clear();
                            mParent.get(0).setTimes(TimeUtil.formateTime(reportItem.getAttendanceDay()) + "天");
                            mParent.get(0).setCount(reportItem.getAttendanceDay());
                            // Total attendance has no ClockInConstant status and uses -1.
                            mParent.get(0).setStatus(-1);
                            mChild.add(reportItem.getAttendanceDayList());

                            // Overtime is shown in hours; every other category is shown in days.
                            mParent.get(1).setTimes(TimeUtil.formateTime(reportItem.getWorkOvertime()) + "小时");
                            mParent.get(1).setCount(reportItem.getWorkOvertime());
                            mParent.get(1).setStatus(ClockInConstant.OVERTIME);
                            mChild.add(reportItem.getWorkOvertimeList());

                            mParent.get(2).setTimes(TimeUtil.formateTime(reportItem.getBeLate()) + "天");
                            mParent.get(2).setCount(reportItem.getBeLate());
                            mParent.get(2).setStatus(ClockInConstant.LATE);
                            mChild.add(reportItem.getBeLateList());

                            mParent.get(3).setTimes(TimeUtil.formateTime(reportItem.getLeaveEarly()) + "天");
                            mParent.get(3).setCount(reportItem.getLeaveEarly());
                            mParent.get(3).setStatus(ClockInConstant.EARLY);
                            mChild.add(reportItem.getLeaveEarlyList());

                            mParent.get(4).setTimes(TimeUtil.formateTime(reportItem.getLocationError()) + "天");
                            mParent.get(4).setCount(reportItem.getLocationError());
                            mParent.get(4).setStatus(ClockInConstant.LOCATION_EEROR);
                            mChild.add(reportItem.getLocationErrorList());

                            mParent.get(5).setTimes(TimeUtil.formateTime(reportItem.getNoClock()) + "天");
                            mParent.get(5).setCount(reportItem.getNoClock());
                            mParent.get(5).setStatus(ClockInConstant.NOCLOCK);
                            mChild.add(reportItem.getNoClockList());

                            mParent.get(6).setTimes(TimeUtil.formateTime(reportItem.getAbsenteeism()) + "天");
                            mParent.get(6).setCount(reportItem.getAbsenteeism());
                            mParent.get(6).setStatus(ClockInConstant.ABSENTEEISM);
                            mChild.add(reportItem.getAbsenteeismList());

                            mParent.get(7).setTimes(TimeUtil.formateTime(reportItem.getOutworkAttendanceDay()) + "天");
                            mParent.get(7).setCount(reportItem.getOutworkAttendanceDay());
                            mParent.get(7).setStatus(ClockInConstant.OUTWORK);
                            mChild.add(reportItem.getOutworkAttendanceDayList());

                            // This runs on every non-null response, so expansion follows the new
                            // data.
                            collapseGroup();


                        }

                    }
                }, new Consumer<Throwable>() {
                    // On a failed request the list keeps whatever was shown before, and the user is told.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(ReportClockActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void collapseGroup() {
        // 只展开与传入状态一致且有数据的分组
        for (int i = 0; i < mParent.size(); i++) {
            // A group opens only if its status equals the requested one and its child array is
            // non-empty. For example, status LATE with two beLateList entries opens group 2. Every
            // other group is collapsed, which resets any manual expansion.
            if (status == mParent.get(i).getStatus() && mChild.get(i) != null && mChild.get(i).length != 0) {
                mExpendListView.expandGroup(i);
            } else {
                mExpendListView.collapseGroup(i);
            }
        }
        // Refreshes the headers and children that getData changed.
        mAdpter.notifyDataSetChanged();
    }

}
