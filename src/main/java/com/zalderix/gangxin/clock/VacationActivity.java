/*
 * Shows real-time attendance records for a chosen date, grouped by report rule in an expandable
 * list. The rules and the selected time arrive as the intent extras AGAR_1 and AGAR_2. initView
 * collects the rule ids, and getData posts one request for records of type 3 and status 0.
 * hanleData then splits the returned records by rule uuid into two parallel lists that the adapter
 * reads: parent holds a ReportRule header per rule, and child holds that rule's records. Groups
 * with no children ignore clicks.
 */
package com.zalderix.gangxin.clock;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.clock.adpter.VactionAdapter;
import com.zalderix.gangxin.clock.bean.ReportRule;
import com.zalderix.gangxin.clock.bean.TimeUserStatistic;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VacationActivity extends BaseActivity {

    @BindView(R.id.listview)
    ExpandableListView listView;
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar styledTitleBar;
    @BindView(R.id.empty_view)
    TextView emptyView;

    /**
     * parent and child are index-aligned: parent.get(i) is the header for the records in
     * child.get(i).
     */
    private List<ReportRule> parent;
    private List<TimeUserStatistic[]> child;
    private ReportRule[] reportRules;

    private VactionAdapter mAdpter;
    private long selectTime;
    private StyledTitleBarHelper mHelper;
    /**
     * Number of rules to group by; it is set only when reportRules is non-empty.
     */
    private int ruleSize;

    @Override
    protected int getLayoutId() {
        return R.layout.act_vacation;
    }
    @Override
    protected void initDataBeforeView() {
        reportRules = (ReportRule[]) getIntent().getSerializableExtra("AGAR_1");
        // Defaults to 0 when the extra is absent; it is formatted through
        // TimeUtil.getStringDatetime as the query date.
        selectTime = getIntent().getLongExtra("AGAR_2", 0);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mHelper = new StyledTitleBarHelper(VacationActivity.this, styledTitleBar);
        mHelper.setupForBack();


        parent = new ArrayList<>();
        child = new ArrayList<>();
        mAdpter = new VactionAdapter(VacationActivity.this, parent, child);
        listView.setAdapter(mAdpter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group without records neither expands
                // nor collapses.
                if (child.size() == 0 || child.get(groupPosition) == null || child.get(groupPosition).length == 0) {
                    return true;
                }
                return false;
            }
        });

        // Without rules no request is made and the list stays empty.
        if (reportRules == null || reportRules.length == 0) return;
        ruleSize = reportRules.length;
        String[] ruleIds = new String[reportRules.length];
        for (int i = 0; i < ruleSize; i++) {
            ReportRule reportRule = reportRules[i];

            // A rule with an empty uuid leaves its slot in ruleIds null.
            if (!TextUtils.isEmpty(reportRule.getRuleUuid())) {
                ruleIds[i] = reportRule.getRuleUuid();
            }
        }
        getData(ruleIds);
    }

    private void getData(String[] ruleIds) {
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("date", TimeUtil.getStringDatetime(selectTime))
                .append("type", 3)
                .append("status", 0);
        // ruleUuids is added to the request only when the array is non-empty.
        if (ruleIds != null && ruleIds.length != 0) {
            map.append("ruleUuids", ruleIds);
        }

        HttpMethods.getInstance().mApi.postBody("attendance/report/listRealTimeUserStatistic",
                HttpMethods.mGson.toJson(map))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<TimeUserStatistic[]>(new TypeToken<HttpResult<TimeUserStatistic[]>>() {}.getType()
                        , "attendance/report/listRealTimeUserStatistic"))
                .subscribe(new Consumer<TimeUserStatistic[]>() {

                    @Override
                    public void accept(TimeUserStatistic[] timeUserStatistics) throws Exception {
                        hanleData(timeUserStatistics);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the screen keeps whatever it already
                        // shows.
                        throwable.printStackTrace();
                    }
                });
    }

    private void hanleData(TimeUserStatistic[] timeUserStatistics) {
        // A null or empty response shows the empty text instead of the list.
        if (timeUserStatistics == null || timeUserStatistics.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // Example: rules A and B with records a1, b1 and a2 give parent [A(2), B(1)] and child
        // [[a1, a2], [b1]]; a rule with no matching record gets no group.
        for (int i = 0; i < ruleSize; i++) {
            String ruleId = reportRules[i].getRuleUuid();
            List<TimeUserStatistic> temp = new ArrayList<>();
            for (int j = 0; j < timeUserStatistics.length; j++) {
                TimeUserStatistic timeUserStatistic = timeUserStatistics[j];
                if (timeUserStatistic.getRuleUuid().equals(ruleId)) {
                    temp.add(timeUserStatistic);
                }
            }

            TimeUserStatistic[] timeUserStatistic = new TimeUserStatistic[temp.size()];
            if (temp.isEmpty()) continue;

            // The header is built from the uuid, the name and this rule's record count.
            ReportRule reportRule = new ReportRule(reportRules[i].getRuleUuid(), reportRules[i].getRuleName(), temp.size());
            parent.add(reportRule);
            child.add(temp.toArray(timeUserStatistic));
        }
        if (!parent.isEmpty()) {
            // The first group opens as soon as the data loads.
            listView.expandGroup(0);
        }
        mAdpter.notifyDataSetChanged();
    }
}
