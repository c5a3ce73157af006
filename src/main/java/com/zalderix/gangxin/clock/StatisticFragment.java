/*
 * Runs the attendance statistics screen, which has a personal page and a team view with day, week
 * and month panels. Each panel gets its own inflated item_statistic layout, driven by a matching
 * helper. initView binds the views, then initRootView builds the panels and helpers, selects the
 * day tab and starts in personal mode. switchTab is the one path that shows a team panel: it
 * checks connectivity, toggles the roots and the empty view, reloads the matching helper, and
 * tells every helper which tab is active. The helpers report tab picks through
 * onClickDayMonthWeek, which stores selectTab so that reloads, team clicks and updateData return
 * to the same tab.
 */
package com.zalderix.gangxin.clock;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.BaseFragment;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.clock.bean.ReportRule;
import com.zalderix.gangxin.clock.viewhelp.PersonalPageHelper;
import com.zalderix.gangxin.clock.viewhelp.StatisticBaseHelper;
import com.zalderix.gangxin.clock.viewhelp.StatisticDayHelper;
import com.zalderix.gangxin.clock.viewhelp.StatisticMonthHelper;
import com.zalderix.gangxin.clock.viewhelp.StatisticWeekHelper;
import com.heaven7.java.base.util.Predicates;

public class StatisticFragment extends BaseFragment implements StatisticBaseHelper.Callback {

    /**
     * Tab codes passed to switchTab and to each helper's onTabSelect; any other value reaches the
     * default branch, which only logs.
     */
    public static final int TAB_DAY = 0;
    public static final int TAB_WEEK = 1;
    public static final int TAB_MONTH = 2;

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar titleBar;
    @BindView(R.id.tv_personal)
    TextView tv_personal;
    @BindView(R.id.tv_team)
    TextView tv_team;
    @BindView(R.id.ev_empty)
    EmptyView emptyView;
    @BindView(R.id.ll_root_day)
    LinearLayout llRootDay;
    @BindView(R.id.ll_root_week)
    LinearLayout llRootWeekly;
    @BindView(R.id.ll_root_month)
    LinearLayout llRootMonthly;

    @BindView(R.id.vg_personal)
    ViewGroup vg_personal;
    @BindView(R.id.ll_tab)
    ViewGroup mVg_tab;

    private View dayView;
    private View weekView;
    private View monthView;

    private StyledTitleBarHelper mHelper;
    /**
     * Last tab picked through onClickDayMonthWeek; it starts at day and is reused by the reload
     * button, the team click and updateData.
     */
    private int selectTab = TAB_DAY;

    private LayoutInflater layoutInflater;
    private StatisticDayHelper dayHelper;
    private StatisticWeekHelper weekHelper;
    private StatisticMonthHelper monthHelper;

    private PersonalPageHelper mPersonalHelper;
    /**
     * Rules read from the serializable argument AGAR_1; they may be null or empty, in which case
     * the tab bar is hidden.
     */
    private ReportRule[] reportRule;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_statistic;
    }

    @Override
    protected void initDataBeforeView() {
        // The fragment must have been given an arguments bundle before this runs, since
        // getArguments() is dereferenced directly.
        reportRule = (ReportRule[]) getArguments().getSerializable("AGAR_1");
    }

    @Override
    protected void initView() {
        // Binds against the fragment's root view, so getView() must already exist when initView
        // runs.
        ButterKnife.bind(this, getView());
        // the tab bar is only shown when there are report rules
        mVg_tab.setVisibility(Predicates.isEmpty(reportRule) ? View.GONE : View.VISIBLE);

        mHelper = new StyledTitleBarHelper(getActivity(), titleBar);
        mHelper.setupForBack();

        initRootView();
    }

    public ReportRule[] getReportRule() {
        return reportRule;
    }
    /**
     * Removing old children first means a repeated call replaces each panel rather than stacking a
     * second item_statistic into the same root.
     */
    private void initRootView() {
        layoutInflater = LayoutInflater.from(getContext());
        llRootDay.removeAllViews();
        llRootWeekly.removeAllViews();
        llRootMonthly.removeAllViews();
        // inflate with a non-null parent attaches the layout and returns the parent, so dayView,
        // weekView and monthView are the root LinearLayouts themselves.
        dayView = layoutInflater.inflate(R.layout.item_statistic, llRootDay);
        weekView = layoutInflater.inflate(R.layout.item_statistic, llRootWeekly);
        monthView = layoutInflater.inflate(R.layout.item_statistic, llRootMonthly);

        dayHelper = new StatisticDayHelper(this, dayView);
        weekHelper = new StatisticWeekHelper(this, weekView);
        monthHelper = new StatisticMonthHelper(this, monthView);

        // switchTab runs first, making the day root visible and loading it; showMode(false) then
        // hides every team root, so the screen opens on the personal page.
        switchTab(TAB_DAY);
        showMode(false);

        emptyView.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
            @Override
            public void onReloadClicked(View v) {
                // Retry repeats the current tab, which re-runs the connectivity check.
                switchTab(selectTab);
            }
        });
        // 个人信息
        mPersonalHelper = new PersonalPageHelper(((BaseActivity) getActivity()), vg_personal);
        // The personal helper receives the same arguments bundle that the fragment read its rules
        // from.
        mPersonalHelper.setArguments(getArguments());
        mPersonalHelper.initView();
    }
    @Override
    public void onDestroy() {
        // Relies on initView having run, because mPersonalHelper is only assigned in initRootView.
        mPersonalHelper.onDestroy();
        super.onDestroy();
    }

    @OnClick({R.id.tv_personal})
    public void onClickPersonal() {
        showMode(false);
    }

    @OnClick({R.id.tv_team})
    public void onClickTeam() {
        // Team mode only restyles the labels and hides the personal page; the switchTab call that
        // follows is what shows a statistics root and reloads it.
        showMode(true);
        switchTab(selectTab);
    }

    /**
     * Personal mode hides all three roots and the empty view and shows vg_personal, while team
     * mode only hides vg_personal and leaves the roots to switchTab. The selected label gets dark
     * grey bold text and the underline drawable; the other label goes black and plain, with no
     * drawables.
     */
    private void showMode(boolean team) {
        Drawable drawable = getResources().getDrawable(R.drawable.btn_statistic_line);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        if (team) {
            tv_personal.getPaint().setFakeBoldText(false);
            tv_personal.setTextColor(Color.BLACK);
            tv_personal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            tv_team.setTextColor(getResources().getColor(R.color.color_333333));
            tv_team.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            tv_team.getPaint().setFakeBoldText(true);

            vg_personal.setVisibility(View.GONE);
        } else {
            llRootDay.setVisibility(View.GONE);
            llRootWeekly.setVisibility(View.GONE);
            llRootMonthly.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            vg_personal.setVisibility(View.VISIBLE);

            tv_team.getPaint().setFakeBoldText(false);
            tv_team.setTextColor(Color.BLACK);
            tv_team.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            tv_personal.setTextColor(getResources().getColor(R.color.color_333333));
            tv_personal.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            tv_personal.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Only re-reads the rules until initRootView has created all three helpers, because switchTab
     * dereferences each of them.
     */
    public void updateData() {
        // the activity hands the latest rules in as arguments before each refresh
        reportRule = (ReportRule[]) getArguments().getSerializable("AGAR_1");
        if (dayHelper != null && weekHelper != null && monthHelper != null) {
            switchTab(selectTab);
            // switchTab shows a statistics root, which the personal page must keep hidden.
            if (vg_personal.getVisibility() == View.VISIBLE) {
                showMode(false);
            }
        }
    }

    public void switchTab(int type) {
        // Any status other than TYPE_NOT_CONNECTED counts as online.
        boolean isConnected = NetworkUtil.getConnectivityStatus(getContext()) != NetworkUtil.TYPE_NOT_CONNECTED;
        // Offline shows the error text in the empty view and hides every root without calling the
        // helpers; the reload button tries again.
        if (!isConnected) {
            emptyView.showEmptyError("网络竟然崩溃了");
            emptyView.setVisibility(View.VISIBLE);
            llRootDay.setVisibility(View.GONE);
            llRootWeekly.setVisibility(View.GONE);
            llRootMonthly.setVisibility(View.GONE);
            return;
        }
        emptyView.setVisibility(View.GONE);

        switch (type) {
            case TAB_DAY:
                llRootDay.setVisibility(View.VISIBLE);
                llRootWeekly.setVisibility(View.GONE);
                llRootMonthly.setVisibility(View.GONE);
                dayHelper.updateData();
                break;

            case TAB_WEEK:
                llRootDay.setVisibility(View.GONE);
                llRootWeekly.setVisibility(View.VISIBLE);
                llRootMonthly.setVisibility(View.GONE);
                weekHelper.updateData();
                break;

            case TAB_MONTH:
                llRootDay.setVisibility(View.GONE);
                llRootWeekly.setVisibility(View.GONE);
                llRootMonthly.setVisibility(View.VISIBLE);
                monthHelper.updateData();
                break;

            // An unknown code still reaches the onTabSelect calls below with that same value.
            default:
                System.err.println("wrong tab = " + type);
                break;
        }
        // Every helper is told the active tab, not only the one whose root is visible.
        dayHelper.onTabSelect(type);
        monthHelper.onTabSelect(type);
        weekHelper.onTabSelect(type);
        // This is null during the first switchTab call from initRootView, because the personal
        // helper is created after that call.
        if (mPersonalHelper != null) {
          mPersonalHelper.updateData();
        }
    }

    @Override
    public void onClickDayMonthWeek(int type) {
        selectTab = type;
        switchTab(selectTab);
    }
}
