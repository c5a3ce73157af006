/*
 * Hosts the attendance screens as bottom tabs: clock-in, an optional statistics tab, and settings.
 * initView builds the full tab list, shows only its first and last entries, and fetches the user's
 * report rules. An EventBus clock-setting event switches between two and three tabs. Each tab
 * change recolors the indicators and calls updateData, which either refreshes the clock fragment
 * or hands the cached rules to the statistics fragment. Tab ids are list positions written as
 * strings, so a tab's id, its index in mUsedItems and its index in the host's tab list all match.
 */
package com.zalderix.gangxin.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.EventBusHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.base.TabFragmentHost;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.clock.bean.ReportRule;
import com.zalderix.gangxin.clock.event.ClockEvent;
import com.zalderix.gangxin.common.bean.TabItem;
import com.google.gson.reflect.TypeToken;
import com.heaven7.android.ldext.livedata.AbsoluteLiveData;
import com.heaven7.android.ldext.manager.CrossDomainLiveDataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockActivity extends BaseActivity {
    @BindView(android.R.id.tabhost)
    TabFragmentHost tabHost;
    @BindView(android.R.id.tabcontent)
    FrameLayout tabContent;

    private Intent intent;
    private LayoutInflater layoutInflater;
    //底部按钮
    private final List<TabItem> mTabItems = new ArrayList<>();
    /**
     * The tabs currently shown, in display order. onTabChanged looks up indicators here by
     * position, and the size of this list tells onSubscribe and updateData whether the statistics
     * tab is present.
     */
    private final List<TabItem> mUsedItems = new ArrayList<>();

    /**
     * The positions updateData switches on. They line up with tabs only when all three tabs are
     * shown; with two tabs, settings sits at position 1.
     */
    public static final int TAB_CLOCK = 0;
    public static final int TAB_STATICS = 1;
    public static final int TAB_SETTING = 2;

    @BindView(R.id.ll_widget)
    LinearLayout llWidget;
    //汇报规则列表
    private ReportRule[] reportRule;
    /**
     * Starts as true and turns false after the first successful report-rule load.
     * isRefreshReportData exposes it.
     */
    private boolean refreshReportData = true;

    private final CrossDomainLiveDataManager mCDLM = new CrossDomainLiveDataManager();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        layoutInflater = LayoutInflater.from(this);
        mCDLM.start(this);
        getClockEvent().setValue(false);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabItems.clear();
        mTabItems.add(TabItem.of("打卡", R.drawable.clock_icon, ClockMainFragment.class));
        // Statistics is added only if DataManager.isShowStatistic is true at creation, so
        // mTabItems holds either three items or two. The first item is always clock and the last
        // is always settings.
        if (DataManager.isShowStatistic()) {
            mTabItems.add(TabItem.of("统计", R.drawable.statistics_icon, StatisticFragment.class));
        }
        mTabItems.add(TabItem.of("设置", R.drawable.set_icons, ClockSettingsFragment.class));
        //默认显示 2个
        initTab(Arrays.asList(mTabItems.get(0), mTabItems.get(mTabItems.size() - 1)));
        addListenter();
        getReportRule(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks ClockEvent subscribers to refresh the server time each time the activity comes to
        // the front.
        EventBus.getDefault().post(new ClockEvent(ClockEvent.REFRESH_SERVER_TIME));
    }

    public boolean isRefreshReportData() {
        return refreshReportData;
    }

    public AbsoluteLiveData<Boolean> getClockEvent() {
        return mCDLM.getLiveData(this);
    }

    private void initTab(List<TabItem> items) {
        mUsedItems.clear();
        mUsedItems.addAll(items);
        for (TabItem tabItem : items) {
            // Each indicator gets a fresh view, inflated without a parent and stored on its
            // TabItem. onTabChanged reads it later to recolor the label.
            View root = layoutInflater.inflate(R.layout.item_clock_tab, null);
            tabItem.setRoot(root);
            ImageView imageView = (ImageView) root.findViewById(R.id.statistic_img);
            TextView textView = (TextView) root.findViewById(R.id.statistic_text);
            imageView.setImageResource(tabItem.getIcon());
            textView.setText(tabItem.getText());
        }

        // Empties the host's own fragment record list as well as the tab widgets before the list
        // is added again.
        tabHost.getmTabs().clear();
        tabHost.clearAllTabs();
        try {
            for (int i = 0; i < items.size(); ++i) {
                TabItem tabItem = items.get(i);
                Bundle bundle = new Bundle();
                // Only the first tab, the clock tab, receives the AGAR_1 string extra from the
                // launching intent. A missing extra is stored as null.
                if (i == 0) {
                    bundle.putSerializable("AGAR_1", getIntent() == null ? null : getIntent().getStringExtra("AGAR_1"));
                }
                // Class.forName turns the TabItem's fragment name into a class. Any exception is
                // printed, and the tabs after it in the list are not added.
                tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(tabItem.getRoot()),
                        Class.forName(tabItem.getFragName()), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribe(EventBusHelper.Event e) {
        if (e.getType() == EventBusHelper.TYPE_CLOCK_SETTING) {
            boolean showStatics = (e.getArg1() == 1);
            // The reduced list holds the clock and settings tabs. initTab copies it into mUsedItems before using it.
            List<TabItem> items = showStatics ? mTabItems : Arrays.asList(mTabItems.get(0), mTabItems.get(mTabItems.size() - 1));
            // The tabs are rebuilt only when the tab count changes. If statistics was left out at
            // creation, mTabItems already holds two items, so a request to show statistics leaves
            // the tabs as they are.
            if (items.size() != mUsedItems.size()) {
                initTab(items);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the clock fragment at position 0. If that fragment has not been created
        // yet, the result is dropped.
        ClockMainFragment fragment = (ClockMainFragment) tabHost.getmTabs().get(0).fragment;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addListenter() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Turns the id back into a position, as initTab wrote it, and highlights only the
                // label at that position.
                int currentTab = Integer.parseInt(tabId);
                for (int i = 0; i < mUsedItems.size(); i++) {
                    View tabIndicator = mUsedItems.get(i).getRoot();
                    if (tabIndicator == null) {
                        continue;
                    }
                    if (i == currentTab) {
                        ((TextView) tabIndicator.findViewById(R.id.statistic_text))
                                .setTextColor(getResources().getColor(R.color.color_2d8fff));
                    } else {
                        ((TextView) tabIndicator.findViewById(R.id.statistic_text))
                                .setTextColor(getResources().getColor(R.color.color_111111));
                    }
                }
                //刷新视图
                updateData(false);
            }
        });
    }

    /**
     * Fetches the report rules on the io scheduler and handles the result on the main thread;
     * HttpFunc unwraps the HttpResult into a ReportRule array. A failure is only printed, and
     * reportRule and refreshReportData stay as they were.
     */
    public void getReportRule(boolean isShowProgress) {
        HttpMethods.getInstance().mApi.postBody("attendance/report/listUserReportRules")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ReportRule[]>(new TypeToken<HttpResult<ReportRule[]>>() {
                }.getType(), "attendance/report/listUserReportRules"))
                .subscribe(new Consumer<ReportRule[]>() {
                    @Override
                    public void accept(ReportRule[] reportRules) throws Exception {
                        refreshReportData = false;
                        reportRule = reportRules;
                        // When isShowProgress is true the current tab is refreshed at once, so a
                        // visible statistics tab picks up the new rules.
                        if (isShowProgress) {
                            updateData(isShowProgress);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                    }
                });
    }

    /**
     * 切换当前窗口刷新数据
     */
    private void updateData(boolean isShowProgress) {
        // Example with two tabs: settings is at position 1, so it falls into TAB_STATICS. The size
        // check below is then false, and the case only stops location. With three tabs, position 1
        // is statistics, and that fragment receives the rules.
        int currentTab = tabHost.getCurrentTab();
        ClockMainFragment firstFragment = (ClockMainFragment) tabHost.getmTabs().get(0).fragment;
        switch (currentTab) {
            case TAB_CLOCK:
                if (firstFragment != null) {
                    firstFragment.refreshClockData(isShowProgress, true);
                }
                break;
            case TAB_STATICS:
                if (firstFragment != null) {
                    firstFragment.stopLocation();
                }
                if (mUsedItems.size() > TAB_SETTING) {
                    StatisticFragment statisticFragment = (StatisticFragment) tabHost.getmTabs().get(1).fragment;
                    if (statisticFragment != null) {
                        Bundle bundle = new Bundle();
                        // Passes the cached rules as arguments before asking the fragment to
                        // redraw. These are null until the first fetch succeeds.
                        bundle.putSerializable("AGAR_1", reportRule);
                        statisticFragment.setArguments(bundle);
                        statisticFragment.updateData();
                    }
                }

                break;
            case TAB_SETTING:
                if (firstFragment != null) {
                    firstFragment.stopLocation();
                }
                break;
        }
    }
}
