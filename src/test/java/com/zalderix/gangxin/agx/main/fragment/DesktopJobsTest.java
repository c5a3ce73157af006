/*
 * Drives the main screen's desktop tab through AppDriver. Each test logs in by phone number, then
 * polls until views filled from the server's replies show the expected text, and asserts on texts,
 * started intents or what DataManager keeps. Some tests first change app.server.state() inside a
 * block synchronized on it, then trigger a pull-to-refresh, a return to the app or a company
 * switch, and wait for the tab to reflect the change. The helpers text, badge and switchCompany
 * all read the activity stored in main, so they work only after a login has set it.
 */
package com.zalderix.gangxin.agx.main.fragment;

import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.banner.ImageBanner;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.ResLastInfo;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowActivity;
import com.zalderix.gangxin.clock.ClockActivity;
import com.zalderix.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jsc.kit.wheel.base.WheelView;

/** The desktop tab of the main shell, for a user of two companies, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DesktopJobsTest {
    /**
     * A fresh driver per test, built in setUp and stopped in tearDown, so no server or app state
     * carries over between tests.
     */
    private AppDriver app;
    /**
     * The activity returned by the latest login; every helper below reads views from it.
     */
    private MainNativeActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void showsTheCompanyBannerAndTheCountersTheServerComputes() throws Exception {
        main = app.login("13800000001");
        // The counters are filled after login returns, so one of them is polled before the others
        // are read directly.
        waitFor("counters", () -> "2".equals(text(R.id.tv_upcoming)));
        assertEquals("示例科技有限公司", text(R.id.tv_company));
        assertEquals("1", text(R.id.tv_initiate));
        assertEquals("3", text(R.id.tv_done));
        assertEquals("1", text(R.id.tv_copy));
        ImageBanner banner = main.findViewById(R.id.img_banner);
        // The banner adapter fills independently of the counters, so its item count is awaited on
        // its own.
        waitFor("banner", () -> banner.getViewPager().getAdapter().getCount() == 2);
        assertEquals("欢迎使用移动办公", banner.getItem(0).getTitle());
        // the latest info is kept for the next start: the approvals the user has to do
        waitFor("the latest info", () -> DataManager.getLastInfo() != null);
        List<String> approvals = new ArrayList<>();
        // User name and approval name are joined with no separator, so each expected string checks
        // both fields at once.
        for (ResLastInfo.LatestApproveBean a : DataManager.getLastInfo().getLatestApprove()) approvals.add(a.getUserName() + a.getName());
        assertEquals(Arrays.asList("李娜请假申请", "王强报销申请"), approvals);
        assertEquals("公司获评年度优秀企业", DataManager.getLastInfo().getLatestNews().get(0).getTitle());
    }

    @Test
    public void pullingTheTabDownShowsWhatChangedOnTheServer() throws Exception {
        main = app.login("13800000001");
        waitFor("counters", () -> "2".equals(text(R.id.tv_upcoming)));
        // Both edits happen while holding the state's monitor, so code that also synchronizes on
        // the state sees them together.
        synchronized (app.server.state()) {
            app.server.state().company("c1").companyName = "示例科技集团";
            for (StubState.WorkflowTask t : app.server.state().workflowTasks) {
                // kind 2 moves task 102 from upcoming to done, which is why the wait below expects
                // upcoming to go from 2 to 1 and done from 3 to 4.
                if ("102".equals(t.id)) t.kind = 2; // done on another device
            }
        }
        // the user pulls the tab down: the gesture's end calls the layout's listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.srl_refresh_home))).onRefresh();

        waitFor("the new name", () -> "示例科技集团".equals(text(R.id.tv_company)));
        waitFor("the new counters", () -> "1".equals(text(R.id.tv_upcoming)) && "4".equals(text(R.id.tv_done)));
    }

    @Test
    public void aTapOnTheBannerOpensItsLink() throws Exception {
        main = app.login("13800000001");
        ImageBanner banner = main.findViewById(R.id.img_banner);
        ViewPager pager = banner.getViewPager();
        waitFor("banner", () -> pager.getAdapter().getCount() == 2);
        // Jumping to page 0 without animation and idling lets the pager lay out, so its scroll
        // offset matches the current page.
        pager.setCurrentItem(0, false);
        AppDriver.idle(50);
        // The pager's children are not kept in page order, so the child whose left edge equals the
        // scroll offset is the one on screen and the one clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/welcome", link.getDataString());
    }

    @Test
    public void theGridShowsEachMiniProgramsUnreadCount() throws Exception {
        main = app.login("13800000001");
        // two unread notices, one approval notice and one work log
        waitFor("the badges", () -> "2".equals(badge("通知公告")) && "1".equals(badge("审批")) && "1".equals(badge("工作日志")));
        // badge returns null for a hidden badge, so this checks that the attendance item shows no
        // badge at all, not a zero.
        assertEquals(null, badge("考勤打卡"));
    }

    @Test
    public void comingBackToTheAppReadsTheSystemConfig() throws Exception {
        main = app.login("13800000001");
        waitFor("counters", () -> "2".equals(text(R.id.tv_upcoming)));
        synchronized (app.server.state()) {
            // The new setting reaches the app only when it reads the system config again, which
            // the leave-and-return below triggers.
            app.server.state().systemConfig.getAsJsonObject("appSystemConfig").addProperty("clockStatsTab", false);
        }
        app.leaveAndReturn(main);
        // The idle gives the re-read config time to arrive before the attendance item is tapped.
        AppDriver.idle(500);
        AppDriver.tapText(main.findViewById(R.id.rv_item), "考勤打卡");
        Intent intent = nextStarted();
        assertEquals(ClockActivity.class.getName(), intent.getComponent().getClassName());
        ClockActivity clock = app.open(ClockActivity.class, intent);
        List<View> labels = new ArrayList<>();
        AppDriver.collect(clock.getWindow().getDecorView(), TextView.class, labels);
        List<String> tabs = new ArrayList<>();
        // Only TextViews with the statistic_text id are tab titles; other labels in the clock
        // window are ignored.
        for (View v : labels) if (v.getId() == R.id.statistic_text) tabs.add(((TextView) v).getText().toString());
        assertTrue(tabs.toString(), tabs.contains("打卡") && !tabs.contains("统计"));
    }

    @Test
    public void theAppMarketOpensItsPage() throws Exception {
        main = app.login("13800000001");
        AppDriver.tapText(main.findViewById(R.id.ll_scroll), "应用广场");
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page address travels in the ext_url extra and must equal the GXServers constant.
        assertEquals(GXServers.H5_APP_MARKET, page.getStringExtra("ext_url"));
    }

    @Test
    public void switchingCompanyChangesWhatTheTabShows() throws Exception {
        main = app.login("13800000001");
        // With two companies the arrow beside the name is visible; the single-company test expects
        // GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_arrow).getVisibility());
        waitFor("counters", () -> "2".equals(text(R.id.tv_upcoming)));
        ImageBanner banner = main.findViewById(R.id.img_banner);
        waitFor("banner", () -> banner.getViewPager().getAdapter().getCount() == 2);
        // Index 1 selects the second entry of the company wheel; the checks below expect it to be
        // the company with id c2.
        switchCompany(1);

        waitFor("the other company", () -> "示例物流有限公司".equals(text(R.id.tv_company)));
        waitFor("its counters", () -> "0".equals(text(R.id.tv_upcoming)) && "1".equals(text(R.id.tv_initiate)));
        // The switch is also recorded server-side as the user's active company.
        assertEquals("c2", app.user("13800000001").activeCompanyId);
        // as many banners as the first company's, with other images
        waitFor("its banners", () -> "物流旺季通知".equals(banner.getItem(0).getTitle()));
        assertEquals("http://127.0.0.1/banner/season.png", banner.getItem(0).getImage());
        // Switching back checks that the banner is refilled rather than left on the second
        // company's items.
        switchCompany(0);
        waitFor("the first company's banners", () -> "欢迎使用移动办公".equals(banner.getItem(0).getTitle()));
    }

    /** Picks the company at the index in the tab's company wheel. */
    private void switchCompany(int index) {
        // Tapping the company name opens a dialog; ShadowDialog.getLatestDialog returns it so the
        // wheel inside can be found by walking its views.
        main.findViewById(R.id.tv_company).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        AppDriver.collect(wheel.getWindow().getDecorView(), WheelView.class, wheels);
        ((WheelView) wheels.get(0)).setSelectedIndex(index);
        // setSelectedIndex only moves the wheel, and the first WheelView found is taken as the
        // company list; the OK button applies the choice.
        wheel.findViewById(R.id.wheel_ok).performClick();
    }

    @Test
    public void aTapOnACounterOpensTheListOfThatKind() throws Exception {
        main = app.login("13800000001");
        waitFor("counters", () -> "3".equals(text(R.id.tv_done)));
        // The click starts WorkflowActivity, and the test opens it by hand from the captured
        // intent.
        main.findViewById(R.id.ll_done).performClick();
        Intent list = nextStarted();
        assertEquals(WorkflowActivity.class.getName(), list.getComponent().getClassName());
        WorkflowActivity workflows = app.open(WorkflowActivity.class, list);

        assertTrue(workflows.findViewById(R.id.tv_workflow_tab2).isSelected());
        ViewPager pager = workflows.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the fragment at position 2, the done list.
        View page = workflows.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView();
        // The done list loads after opening, so one item is polled for; the others are then plain
        // checks, including an item that must be absent.
        waitFor("the done list", () -> texts(page).contains("王强的加班申请"));
        assertTrue(texts(page).contains("李娜的用车申请"));
        assertTrue(!texts(page).contains("王强的报销申请"));
    }

    @Test
    public void aUserOfOneCompanyHasNothingToSwitchTo() throws Exception {
        main = app.login("13800000002");
        waitFor("the company", () -> "示例科技有限公司".equals(text(R.id.tv_company)));
        // With one company the arrow is gone and the name is disabled, so no wheel can be opened.
        assertEquals(View.GONE, main.findViewById(R.id.img_arrow).getVisibility());
        assertFalse(main.findViewById(R.id.tv_company).isEnabled());
        // 李娜 started four approvals and has one to decide
        waitFor("her counters", () -> "1".equals(text(R.id.tv_upcoming)));
        assertEquals("4", text(R.id.tv_initiate));
    }

    /** The badge of the grid's mini program, or null when it shows none. */
    private String badge(String label) {
        // Only rows the RecyclerView has laid out are children, so an item off screen reads as
        // having no badge.
        RecyclerView grid = main.findViewById(R.id.rv_item);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (texts(row).contains(label)) {
                TextView badge = row.findViewById(R.id.view_badge);
                // isShown also checks every ancestor's visibility, so a badge inside a hidden
                // parent counts as none.
                return badge.isShown() ? badge.getText().toString() : null;
            }
        }
        return null;
    }

    private String text(int id) {
        // Reads whatever the view shows now, with no waiting; a view that is not a TextView throws
        // ClassCastException.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
