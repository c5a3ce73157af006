/*
 * Lists the users who had one attendance status in a week or a month. Intent extras give the rule
 * uuid, status, a head count, the start time and the period type. initData picks the weekly or
 * monthly endpoint and writes the title. A head count of zero shows the empty text and sends no
 * request. Otherwise the adapter is attached and getData posts the query. Each non-empty response
 * replaces the shared list and refreshes the adapter. Every getData call checks connectivity first
 * and swaps the container for the error view when offline. The error view's reload button runs
 * getData again.
 */
package com.zalderix.gangxin.clock;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.clock.bean.UserStatistic;
import com.zalderix.gangxin.clock.holder.ClockKindDetailHolder;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class ClockKindDetailActivity extends BaseActivity {
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar styledTitleBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private StyledTitleBarHelper mHelper;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.empty_view)
    TextView emptyView;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.ev_empty)
    EmptyView netWorkError;
    /**
     * Optional rule uuid. When set, it is sent as a one-element array.
     */
    private String ruleUuids;
    private int status;
    /**
     * The head count comes from the intent, not the server. It decides whether a request is made
     * at all.
     */
    private int num;
    private long selectTime;
    /**
     * 0 selects the weekly report; any other value selects the monthly report.
     */
    private int type;
    private String apiService;
    /**
     * Created only when num is non-zero. The adapter holds the same list, which getData clears and
     * refills.
     */
    private List<UserStatistic> list;
    private ClockKindDetailAdpter mAdpter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_kind_detail;
    }


    @Override
    protected void initDataBeforeView() {
        ruleUuids = getIntent().getStringExtra("AGAR_1");
        status = getIntent().getIntExtra("AGAR_2", 0);
        num = getIntent().getIntExtra("AGAR_3", 0);
        selectTime = getIntent().getLongExtra("AGAR_4", 0L);
        type = getIntent().getIntExtra("AGAR_5", 0);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mHelper = new StyledTitleBarHelper(this, styledTitleBar);
        mHelper.setupForBack();

        // Runs before the num check, so the title and headline are set even when the list stays
        // empty.
        initData();

        if (num == 0) {
            emptyView.setVisibility(View.VISIBLE);
            llRoot.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            llRoot.setVisibility(View.VISIBLE);
            list = new ArrayList<>();
            // The adapter wraps the same list instance that getData refills.
            mAdpter = new ClockKindDetailAdpter(list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(mAdpter);
            getData();
        }

        if (num != 0) {
            handleNetWork();
        }
        netWorkError.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
            @Override
            public void onReloadClicked(View view) {
                // A reload repeats the network check, the loading indicator and the request.
                getData();
            }
        });

    }

    private void handleNetWork() {
        // 0: no network connection
        if (NetworkUtil.getConnectivityStatus(ClockKindDetailActivity.this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            // When offline, the whole container is hidden behind the error view until a later
            // check finds a connection.
            netWorkError.showEmptyError("网络竟然崩溃了");
            netWorkError.setVisibility(View.VISIBLE);
            llContainer.setVisibility(View.GONE);
        } else {
            netWorkError.setVisibility(View.GONE);
            llContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        String time = "";
        if (type == 0) {
            // The week ends six days after selectTime, so the range covers seven days counted
            // inclusively. The trailing space separates the range from the status word.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectTime);
            calendar.add(Calendar.DATE, 6);
            long end = calendar.getTimeInMillis();
            apiService = "attendance/report/listWeeklyUserStatistic";
            time = TimeUtil.getRangeTime(selectTime, end) + " ";
        } else {
            apiService = "attendance/report/listMonthlyUserStatistic";
            // The month is shown with the yyyy.MM pattern, followed by a space.
            time = TimeUtil.getDateTimeString(selectTime, "yyyy.MM") + " ";
        }

        String content = "";
        // Status 2 gives "迟到". A status with no case leaves content empty, so the title bar is
        // blank.
        switch (status) {
            case ClockInConstant.ABSENTEEISM:
                content = "旷工";
                break;
            case ClockInConstant.EARLY:
                content = "早退";
                break;
            case ClockInConstant.LATE:
                content = "迟到";
                break;
            case ClockInConstant.NOCLOCK:
                content = "缺卡";
                break;
            case ClockInConstant.OUTWORK:
                content = "外勤";
                break;
            case ClockInConstant.LOCATION_EEROR:
                content = "位置异常";
                break;
            case ClockInConstant.OVERTIME:
                content = "加班";
                break;
        }
        mHelper.setTitle(content);
        // With num 3 and status 2, the headline reads the time text, then "迟到3人".
        time = time + content + num + "人";
        tvTitle.setText(time);
    }

    /**
     * Each row object is its own type key, and createItem ignores the key. Every row therefore
     * gets a holder built from the activity's time, status and period type.
     */
    public class ClockKindDetailAdpter extends CommonRcvAdapter<UserStatistic> {

        public ClockKindDetailAdpter(List<UserStatistic> data) {
            super(data);
        }

        @Override
        public AdapterItem createItem(Object type) {
            // The parameter named type shadows the field, so the field is reached through the
            // outer instance.
            return new ClockKindDetailHolder(selectTime,status,ClockKindDetailActivity.this.type);
        }

        @Override
        public Object getItemType(UserStatistic object) {
            return object;
        }
    }

    private void getData() {
        handleNetWork();
        showLoading();
        // The request body carries the date string and the status; ruleUuids is added only when
        // present.
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("date", TimeUtil.getStringDatetime(selectTime))
                .append("status", status);
        if (!TextUtils.isEmpty(ruleUuids)) {
            map.append("ruleUuids", new String[]{ruleUuids});
        }
        // The request runs on the io scheduler and results arrive on the main thread. HttpFunc
        // unwraps the HttpResult into a UserStatistic array for the chosen endpoint.
        HttpMethods.getInstance().mApi.postBody(apiService, HttpMethods.mGson.toJson(map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<UserStatistic[]>(new TypeToken<HttpResult<UserStatistic[]>>() {
                }.getType(), apiService))
                .subscribe(new Consumer<UserStatistic[]>() {
                    @Override
                    public void accept(UserStatistic[] statistics) throws Exception {
                        hideLoading();
                        // A null or empty response leaves the current rows unchanged and does not
                        // clear them.
                        if (statistics != null && statistics.length != 0) {
                            list.clear();
                            list.addAll(Arrays.asList(statistics));
                            mAdpter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure, only the loading indicator is hidden; the list and the
                        // network view are left as they were.
                        throwable.printStackTrace();
                        hideLoading();
                    }
                });
    }
}
