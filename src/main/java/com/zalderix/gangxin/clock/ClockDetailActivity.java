/*
 * Shows per-user attendance records for one day, split into a clocked-in group with six status
 * labels and a not-clocked-in group with three. initDataBeforeView reads the summary, rule id,
 * starting status, group and date from the intent, and initView builds the label rows, wires their
 * listeners and fires the first request. Each label press either posts to
 * listRealTimeUserStatistic with the current type and a status code, or, when its loaded flag is
 * already set, redisplays the cached list. Results land in one list and one ClockDetailAdpter per
 * label, and updateRecycle attaches that adapter to the shared RecyclerView or shows the empty
 * text instead.
 */
package com.zalderix.gangxin.clock;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.clock.bean.RealTimeStatistic;
import com.zalderix.gangxin.clock.bean.TimeUserStatistic;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

/**
 * 打卡详情
 */
public class ClockDetailActivity extends BaseActivity {

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar styledTitleBar;
    @BindView(R.id.clock_kind)
    LinearLayout clockll;
    @BindView(R.id.no_clock_kind)
    LinearLayout noClockll;
    @BindView(R.id.clock_in_done)
    TextView clockDone;
    @BindView(R.id.clock_in_not)
    TextView clockNot;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;
    /**
     * Shown in place of the list when the chosen label's data is null or empty.
     */
    @BindView(R.id.empty_view)
    TextView emptyView;
    /**
     * Covers the screen when there is no connection at start; its reload button requests the
     * current clockStatus.
     */
    @BindView(R.id.ev_empty)
    EmptyView netWorkView;
    /**
     * Hidden while offline at start and made visible again by the first successful response.
     */
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    //已打卡分类tab当前的状态值
    private int clockStatus = 0;
    //状态类型， 1 是打卡， 2是未打卡
    private int type = 1;
    //未打卡状态，默认是全部
    private int noClockStatus = 0;
    //实时统计数据
    private RealTimeStatistic statistic;
    /**
     * Optional rule id from the intent; when non-empty it is sent as a one-element ruleUuids array
     * on every request.
     */
    private String ruleUuids;
    //已打卡的分类标签
    private List<TextView> clockAllView;
    /**
     * Clocked-in labels, tagged 0 all, 2 late, 4 missing card, 3 leave early, 1 location error and
     * 6 field work; the tag is the status code sent to the server.
     */
    private TextView allKind, lateKind, noClockKind, leaveEarlyKind, localErrorKind, outClockKind;
    private LayoutInflater layoutInflater;
    /**
     * Not-clocked-in labels for status 0 all, 4 missing card and 5 absenteeism; they carry no tag
     * and their listeners switch selection directly.
     */
    private TextView noClockAllKind, noClock, noAbsenteeism;
    /**
     * Shared by every label: wrap content with an 8dp end margin between neighbours.
     */
    private LinearLayout.LayoutParams params;

    //已打卡的数据
    private List<TimeUserStatistic> clockAllStatistic;
    /**
     * One cached list per label, null until that label's request succeeds; resetUnloadedFlags
     * relies on that null.
     */
    private List<TimeUserStatistic> clockLaterStatistic;
    private List<TimeUserStatistic> clockNoStatistic;
    private List<TimeUserStatistic> clockLeaveEarlyStatistic;
    private List<TimeUserStatistic> clockLocationStatistic;
    private List<TimeUserStatistic> clockOutStatistic;

    //未打卡数据
    private List<TimeUserStatistic> noClockStatistic;
    /**
     * Same caching rule as the clocked-in lists, for the three not-clocked-in labels.
     */
    private List<TimeUserStatistic> noAllClockStatistic;
    private List<TimeUserStatistic> noAbsenteeismStatistic;


    //每一个tab是否有加载过，加载过的只显示
    private boolean loadClockAll, loadClockLater, loadClockNo, loadClockLeaveEarly, loadClockLocation, loadClockOut;
    /**
     * Set true when a label's request starts, so repeated taps do not refetch, and again when its
     * data arrives; a failed request reverts them through resetUnloadedFlags.
     */
    private boolean loadNoAllClock, loadNoClock, loadNoAbsenteeism;
    /**
     * Window width in pixels, used to centre the selected label when the row scrolls.
     */
    private int screenWidth;
    /**
     * Each label keeps its own adapter, so switching labels only swaps which adapter is attached.
     */
    private ClockDetailAdpter clockAllAdpter, clockLaterAdpter, clockNoAdpter, clockLeaveEarlyAdpter, clockLocationAdpter, clockOutAdpter;
    private ClockDetailAdpter noAllClockAdpter, noClockAdpter, noAbsenteeismAdpter;
    /**
     * Day to show, sent as the request date and passed to every row holder; 0 when the intent has
     * none.
     */
    private long selectTime;

    @Override
    protected int getLayoutId() {
        return R.layout.act_clock_detail;
    }

    @Override
    protected void initDataBeforeView() {
        // Extras AGAR_1 to AGAR_5 carry summary, rule id, starting status, group and date; status
        // defaults to 0 (all) and group to 1 (clocked in).
        statistic = (RealTimeStatistic) getIntent().getSerializableExtra("AGAR_1");
        ruleUuids = getIntent().getStringExtra("AGAR_2");
        clockStatus = getIntent().getIntExtra("AGAR_3", 0);
        // The starting status seeds both groups, so an incoming 4 also starts the not-clocked-in
        // side on missing card.
        noClockStatus = clockStatus;
        type = getIntent().getIntExtra("AGAR_4", 1);
        selectTime = getIntent().getLongExtra("AGAR_5", 0);
    }

    /**
     * 已打卡记录、未打卡
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        new StyledTitleBarHelper(this, styledTitleBar).setupForBack();
        clockAllView = new ArrayList<>();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(DimenUtil.dip2px(mContext, 8.0F));
        // Without a summary the header tabs keep their layout text and no counts are shown.
        if (statistic != null) {
            // Header counts come from the summary: haveAttendance for clocked in, allNoClock for
            // not clocked in.
            clockDone.setText("已打卡(" + statistic.getHaveAttendance() + ")");
            clockNot.setText("未打卡(" + statistic.getAllNoClock() + ")");
        }
        layoutInflater = LayoutInflater.from(this);
        // Cleared first so each row holds only the labels inflated below.
        clockll.removeAllViews();
        noClockll.removeAllViews();
        // Order matters: adapters and labels must exist before initListener and updateView use
        // them, and updateLabel needs the tags set in initClockKind.
        initList();
        initClockKind();
        initNoClockKind();
        initListener();
        updateView();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //空白页重新加载数据
        netWorkView.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
            @Override
            public void onReloadClicked(View view) {
                getData(clockStatus);
            }
        });
        // Offline at start: show the error view and hide the content instead of requesting; the
        // reload button retries.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            netWorkView.showEmptyError("网络竟然崩溃了");
            netWorkView.setVisibility(View.VISIBLE);
            llRoot.setVisibility(View.GONE);
        } else {
            // The first load sets no loaded flag beforehand; updateView sets it when the data
            // arrives.
            getData(clockStatus);
        }
    }

    /**
     * Adapters start with no data; updateRecycle fills each one when it is attached.
     */
    private void initList() {
        clockAllAdpter = new ClockDetailAdpter(null);
        clockLaterAdpter = new ClockDetailAdpter(null);
        clockNoAdpter = new ClockDetailAdpter(null);
        clockLeaveEarlyAdpter = new ClockDetailAdpter(null);
        clockLocationAdpter = new ClockDetailAdpter(null);
        clockOutAdpter = new ClockDetailAdpter(null);
        noAllClockAdpter = new ClockDetailAdpter(null);
        noClockAdpter = new ClockDetailAdpter(null);
        noAbsenteeismAdpter = new ClockDetailAdpter(null);
    }

    private void initListener() {
        // Each clocked-in listener sets type 1 and its status, highlights the label, then either
        // fetches once or redisplays the cached list. Setting the flag before getData stops a
        // second tap from sending a duplicate request while the first is pending.
        allKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                clockStatus = 0;
                updateLabel(true);
                if (!loadClockAll) {
                    loadClockAll = true;
                    getData(clockStatus);
                } else {
                    updateRecycle(clockAllAdpter, clockAllStatistic);
                }
            }
        });
        lateKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                clockStatus = 2;
                updateLabel(true);
                if (!loadClockLater) {
                    loadClockLater = true;
                    getData(clockStatus);
                } else {
                    updateRecycle(clockLaterAdpter, clockLaterStatistic);
                }
            }
        });
        noClockKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                clockStatus = 4;
                updateLabel(true);
                if (!loadClockNo) {
                    loadClockNo = true;
                    getData(clockStatus);
                } else {
                    updateRecycle(clockNoAdpter, clockNoStatistic);
                }
            }
        });
        leaveEarlyKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                clockStatus = 3;
                updateLabel(true);
                if (!loadClockLeaveEarly) {
                    loadClockLeaveEarly = true;
                    getData(clockStatus);
                } else {
                    updateRecycle(clockLeaveEarlyAdpter, clockLeaveEarlyStatistic);
                }
            }
        });
        localErrorKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                clockStatus = 1;
                updateLabel(true);
                if (!loadClockLocation) {
                    loadClockLocation = true;
                    getData(clockStatus);
                } else {
                    updateRecycle(clockLocationAdpter, clockLocationStatistic);
                }
            }
        });
        outClockKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                clockStatus = 6;
                updateLabel(true);
                if (!loadClockOut) {
                    loadClockOut = true;
                    getData(clockStatus);
                } else {
                    updateRecycle(clockOutAdpter, clockOutStatistic);
                }
            }
        });

        //未打卡切换
        noClockAllKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not-clocked-in listeners select their label directly, since updateLabel walks
                // only the clocked-in labels, and they store the choice in noClockStatus so
                // clockStatus keeps the other group's selection.
                type = 2;
                noClockStatus = 0;
                noClock.setSelected(false);
                noAbsenteeism.setSelected(false);
                noClockAllKind.setSelected(true);
                if (!loadNoAllClock) {
                    loadNoAllClock = true;
                    getData(noClockStatus);
                } else {
                    updateRecycle(noAllClockAdpter, noAllClockStatistic);
                }
            }
        });
        noClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                noClock.setSelected(true);
                noClockAllKind.setSelected(false);
                noAbsenteeism.setSelected(false);
                noClockStatus = 4;
                if (!loadNoClock) {
                    loadNoClock = true;
                    getData(noClockStatus);
                } else {
                    updateRecycle(noClockAdpter, noClockStatistic);
                }
            }
        });
        noAbsenteeism.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                noClock.setSelected(false);
                noClockAllKind.setSelected(false);
                noAbsenteeism.setSelected(true);
                noClockStatus = 5;
                if (!loadNoAbsenteeism) {
                    loadNoAbsenteeism = true;
                    getData(noClockStatus);
                } else {
                    updateRecycle(noAbsenteeismAdpter, noAbsenteeismStatistic);
                }
            }
        });

    }

    /**
     * Selects the label whose tag equals clockStatus, requests focus on it and deselects the rest.
     * On a tap it scrolls so the label sits in the middle: with screenWidth 1080, left 900 and
     * width 200 the target x is 900 - (540 - 100) = 460. A status with no matching tag leaves
     * every label unselected.
     */
    private void updateLabel(boolean isClick) {
        for (int i = 0; i < clockAllView.size(); i++) {
            TextView tv = clockAllView.get(i);
            // Every label in clockAllView gets an Integer tag in initClockKind, so this unboxing
            // cast has a value to read.
            if ((int) tv.getTag() == clockStatus) {
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                tv.requestFocus();
                tv.setSelected(true);
                if (isClick) {
                    scrollView.smoothScrollTo(tv.getLeft() - (screenWidth / 2 - tv.getWidth() / 2), 0);
                }
            } else {
                tv.setSelected(false);
            }
        }
    }

    /**
     * 这里更新上面的已打卡，未打卡顶部数据
     */
    private void updateView() {
        // Group 2 at start: show the not-clocked-in row, preselect its all label and move the
        // underline to that header tab.
        if (type == 2) {
            allKind.setSelected(true);
            clockll.setVisibility(View.GONE);
            noClockll.setVisibility(View.VISIBLE);
            noClock.setSelected(false);
            noClockAllKind.setSelected(true);
            selectTabColor(false, clockDone);
            selectTabColor(true, clockNot);
        } else {
            clockll.setVisibility(View.VISIBLE);
            noClockll.setVisibility(View.GONE);
            selectTabColor(true, clockDone);
            selectTabColor(false, clockNot);
            // Passes false so the initial highlight does not scroll the row.
            updateLabel(false);
        }
    }

    /**
     * Inflates one item_clock_kind per label, keeps its tv_kind TextView and adds it to clockll in
     * display order. The tags set below link each label to its server status code and are what
     * updateLabel compares with clockStatus.
     */
    private void initClockKind() {
        allKind = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        clockll.addView(allKind, params);
        lateKind = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        clockll.addView(lateKind, params);
        noClockKind = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        clockll.addView(noClockKind, params);
        leaveEarlyKind = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        clockll.addView(leaveEarlyKind, params);
        localErrorKind = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        clockll.addView(localErrorKind, params);
        outClockKind = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        clockll.addView(outClockKind, params);
        if (statistic != null) {
            allKind.setText("全部已打卡(" + statistic.getHaveAttendance() + ")");
            lateKind.setText("迟到(" + statistic.getBeLate() + ")");
            noClockKind.setText("缺卡(" + statistic.getDoNoClock() + ")");
            leaveEarlyKind.setText("早退(" + statistic.getLeaveEarly() + ")");
            localErrorKind.setText("位置异常(" + statistic.getLocationError() + ")");
            outClockKind.setText("外勤(" + statistic.getOutwork() + ")");
        }
        allKind.setTag(0);
        lateKind.setTag(2);
        noClockKind.setTag(4);
        leaveEarlyKind.setTag(3);
        localErrorKind.setTag(1);
        outClockKind.setTag(6);

        // updateLabel matches by tag, so this list's order only sets the order in which labels are
        // visited.
        clockAllView.add(allKind);
        clockAllView.add(lateKind);
        clockAllView.add(noClockKind);
        clockAllView.add(leaveEarlyKind);
        clockAllView.add(localErrorKind);
        clockAllView.add(outClockKind);
    }

    /**
     * Builds the three not-clocked-in labels; their counts appear only when a summary was passed.
     */
    private void initNoClockKind() {
        noClockAllKind = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        noClockll.addView(noClockAllKind, params);
        noClock = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        noClockll.addView(noClock, params);
        noAbsenteeism = (TextView) layoutInflater.inflate(R.layout.item_clock_kind, null).findViewById(R.id.tv_kind);
        noClockll.addView(noAbsenteeism, params);
        if (statistic != null) {
            noClockAllKind.setText("全部未打卡(" + statistic.getAllNoClock() + ")");
            noClock.setText("缺卡(" + statistic.getNodoNoClock() + ")");
            noAbsenteeism.setText("旷工(" + statistic.getAbsenteeism() + ")");
        }
    }

    /**
     * 设置顶部“已打卡，未打卡”tab状态
     */
    private void selectTabColor(boolean b, TextView tvView) {
        // The underline drawable is bounded to its intrinsic size and drawn below the text with
        // 11dp padding when selected; otherwise all compound drawables are removed.
        Drawable drawable = getResources().getDrawable(R.drawable.btn_clock_line_24);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvView.setCompoundDrawablePadding(DimenUtil.dip2px(this, 11.0F));
        if (b) {
            tvView.setSelected(true);
            tvView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        } else {
            tvView.setSelected(false);
            tvView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @OnClick({R.id.clock_in_done, R.id.clock_in_not})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.clock_in_done:
                clockll.setVisibility(View.VISIBLE);
                noClockll.setVisibility(View.GONE);
                selectTabColor(true, clockDone);
                selectTabColor(false, clockNot);
                type = 1;
                // If no clocked-in label has been fetched yet, start from all; otherwise redisplay
                // the label clockStatus last held, from its cache.
                if (!loadClockAll && !loadClockLater && !loadClockLeaveEarly && !loadClockLocation && !loadClockNo && !loadClockOut) {
                    clockStatus = 0;
                    updateLabel(false);
                    getData(0);
                } else {
                    updateDate(type, clockStatus);
                }
                break;
            case R.id.clock_in_not:
                clockll.setVisibility(View.GONE);
                noClockll.setVisibility(View.VISIBLE);
                selectTabColor(false, clockDone);
                selectTabColor(true, clockNot);
                type = 2;
                // Only the all label's flag is checked here; once it is loaded, noClockStatus is
                // redisplayed from cache, and updateRecycle shows the empty text if that list is
                // still null.
                if (!loadNoAllClock) {
                    noClockStatus = 0;
                    noClockAllKind.setSelected(true);
                    noClock.setSelected(false);
                    noAbsenteeism.setSelected(false);
                    // type is already 2 here, so getData(0) requests all not-clocked-in records.
                    getData(0);
                } else {
                    updateDate(type, noClockStatus);
                }
                break;
        }
    }

    /**
     * 获取实时统计的 每个用户明细
     */
    private void getData(int status) {
        // Request body holds the date formatted from selectTime, the current type, the given
        // status, and ruleUuids when present; for example type 1 with status 2 asks for that day's
        // late clock-ins.
        showLoading();
        //添加type 参数， 1: 已打卡 ；2 ：未打卡
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("date", TimeUtil.getStringDatetime(selectTime))
                .append("type", type)
                .append("status", status);
        if (!TextUtils.isEmpty(ruleUuids)) {
            map.append("ruleUuids", new String[]{ruleUuids});
        }
        // type and status are captured now because the fields can change while the request is in
        // flight, and the response must be filed under what was asked.
        final int reqType = type;
        final int reqStatus = status;
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so neither
        // callback runs afterwards; HttpFunc turns the HttpResult reply into the record array.
        HttpMethods.getInstance().mApi.postBody("attendance/report/listRealTimeUserStatistic", HttpMethods.mGson.toJson(map))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<TimeUserStatistic[]>(new TypeToken<HttpResult<TimeUserStatistic[]>>() {
                }.getType(), "attendance/report/listRealTimeUserStatistic"))
                .subscribe(new Consumer<TimeUserStatistic[]>() {
                    @Override
                    public void accept(TimeUserStatistic[] statistics) throws Exception {
                        // Any success clears the offline view, which is how a reload from
                        // netWorkView returns to the content.
                        hideLoading();
                        netWorkView.setVisibility(View.GONE);
                        llRoot.setVisibility(View.VISIBLE);
                        updateView(reqType, reqStatus, statistics);
                        // A tab chosen while the request ran is shown again from its own data.
                        int curStatus = type == 1 ? clockStatus : noClockStatus;
                        // Example: a request for late (1, 2) returns while field work (1, 6) is
                        // selected; late is cached and field work's list is shown again.
                        if (type != reqType || curStatus != reqStatus) {
                            updateDate(type, curStatus);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        hideLoading();
                        // A failed request leaves its list null, so rebuilding the flags from the
                        // lists lets that label be fetched again on its next tap.
                        resetUnloadedFlags();
                        Toast.makeText(ClockDetailActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sets every flag to whether its list is non-null, keeping flags of labels that loaded and
     * clearing those set by a tap whose request failed or is still pending.
     */
    private void resetUnloadedFlags() {
        loadClockAll = clockAllStatistic != null;
        loadClockLater = clockLaterStatistic != null;
        loadClockNo = clockNoStatistic != null;
        loadClockLeaveEarly = clockLeaveEarlyStatistic != null;
        loadClockLocation = clockLocationStatistic != null;
        loadClockOut = clockOutStatistic != null;
        loadNoAllClock = noAllClockStatistic != null;
        loadNoClock = noClockStatistic != null;
        loadNoAbsenteeism = noAbsenteeismStatistic != null;
    }

    /**
     * 已加载过的状态切换
     *
     * @param type      记录是已经打卡还是没有打卡
     * @param sendClock 记录状态值
     */
    private void updateDate(int type, int sendClock) {
        // Shows a cached list for a group and status without requesting. Clocked-in codes other
        // than 0 to 4 and 6 leave the list as it is; in the other group any code besides 0 and 4
        // shows absenteeism.
        if (type == 1) {
            switch (sendClock) {
                case 0:
                    updateRecycle(clockAllAdpter, clockAllStatistic);
                    break;
                case 2:
                    updateRecycle(clockLaterAdpter, clockLaterStatistic);
                    break;
                case 4:
                    updateRecycle(clockNoAdpter, clockNoStatistic);
                    break;
                case 3:
                    updateRecycle(clockLeaveEarlyAdpter, clockLeaveEarlyStatistic);
                    break;
                case 1:
                    updateRecycle(clockLocationAdpter, clockLocationStatistic);
                    break;
                case 6:
                    updateRecycle(clockOutAdpter, clockOutStatistic);
                    break;
            }
        } else {
            if (sendClock == 0) {
                updateRecycle(noAllClockAdpter, noAllClockStatistic);
            } else if (sendClock == 4) {
                updateRecycle(noClockAdpter, noClockStatistic);
            } else {
                updateRecycle(noAbsenteeismAdpter, noAbsenteeismStatistic);
            }
        }

    }


    /**
     * 网络请求回调，添加数据，更新RecyclerView
     */
    private void updateView(int type, int status, TimeUserStatistic[] statistics) {
        // Results are filed under the type and status that the request was sent with.
        if (type == 1) {
            // Wraps the array as a fixed-size list for this label, marks it loaded and displays
            // it; an empty array is cached too, so that label is not requested again.
            switch (status) {
                case 0:
                    loadClockAll = true;
                    clockAllStatistic = Arrays.asList(statistics);
                    updateRecycle(clockAllAdpter, clockAllStatistic);
                    break;
                case 2:
                    loadClockLater = true;
                    clockLaterStatistic = Arrays.asList(statistics);
                    updateRecycle(clockLaterAdpter, clockLaterStatistic);
                    break;
                case 4:
                    loadClockNo = true;
                    clockNoStatistic = Arrays.asList(statistics);
                    updateRecycle(clockNoAdpter, clockNoStatistic);
                    break;
                case 3:
                    loadClockLeaveEarly = true;
                    clockLeaveEarlyStatistic = Arrays.asList(statistics);
                    updateRecycle(clockLeaveEarlyAdpter, clockLeaveEarlyStatistic);
                    break;
                case 1:
                    loadClockLocation = true;
                    clockLocationStatistic = Arrays.asList(statistics);
                    updateRecycle(clockLocationAdpter, clockLocationStatistic);
                    break;
                case 6:
                    loadClockOut = true;
                    clockOutStatistic = Arrays.asList(statistics);
                    updateRecycle(clockOutAdpter, clockOutStatistic);
                    break;
            }
        } else {
            // In the not-clocked-in group, statuses other than 0 and 4 are filed as absenteeism.
            if (status == 0) {
                loadNoAllClock = true;
                noAllClockStatistic = Arrays.asList(statistics);
                updateRecycle(noAllClockAdpter, noAllClockStatistic);
            } else if (status == 4) {
                loadNoClock = true;
                noClockStatistic = Arrays.asList(statistics);
                updateRecycle(noClockAdpter, noClockStatistic);
            } else {
                loadNoAbsenteeism = true;
                noAbsenteeismStatistic = Arrays.asList(statistics);
                updateRecycle(noAbsenteeismAdpter, noAbsenteeismStatistic);
            }
        }
    }

    /**
     * Rows are built by ClockDetailHolder with the selected day; getItemType returns the record
     * itself as its key and createItem ignores the key, so every row gets the same kind of holder.
     */
    public class ClockDetailAdpter extends CommonRcvAdapter<TimeUserStatistic> {

        public ClockDetailAdpter(List<TimeUserStatistic> data) {
            super(data);
        }

        @Override
        public AdapterItem createItem(Object type) {
            return new ClockDetailHolder(selectTime);
        }

        @Override
        public Object getItemType(TimeUserStatistic userStatistic) {
            return userStatistic;
        }
    }

    /**
     * 将获取的List放入RecycleView
     *
     * @param detailAdpter 不同状态的adapter
     * @param detailList   不同状态的数据
     */
    public void updateRecycle(ClockDetailAdpter detailAdpter, List<TimeUserStatistic> detailList) {
        // On null or empty data the adapter is neither attached nor updated, and the empty text is
        // shown instead.
        if (detailList == null || detailList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Attaching this label's adapter replaces whichever one was shown before; setData and
        // notifyDataSetChanged then refresh its rows.
        recyclerView.setAdapter(detailAdpter);
        detailAdpter.setData(detailList);
        detailAdpter.notifyDataSetChanged();
    }

}
