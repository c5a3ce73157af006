package com.zalderix.gangxin.agx.main.fragment;

import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.banner.ImageBanner;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import jsc.kit.wheel.base.WheelView;

/** The desktop tab of the main shell, for a user of two companies, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DesktopJobsTest {
    private AppDriver app;
    private MainNativeActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        main = app.login("13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void showsTheCompanyBannerAndTheCountersTheServerComputes() throws Exception {
        waitFor("counters", () -> "2".equals(text(R.id.tv_upcoming)));
        assertEquals("示例科技有限公司", text(R.id.tv_company));
        assertEquals("1", text(R.id.tv_initiate));
        assertEquals("3", text(R.id.tv_done));
        assertEquals("1", text(R.id.tv_copy));
        ImageBanner banner = main.findViewById(R.id.img_banner);
        waitFor("banner", () -> banner.getViewPager().getAdapter().getCount() == 2);
        assertEquals("欢迎使用移动办公", banner.getItem(0).getTitle());
    }

    @Test
    public void switchingCompanyChangesWhatTheTabShows() throws Exception {
        waitFor("counters", () -> "2".equals(text(R.id.tv_upcoming)));
        main.findViewById(R.id.tv_company).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        AppDriver.collect(wheel.getWindow().getDecorView(), WheelView.class, wheels);
        ((WheelView) wheels.get(0)).setSelectedIndex(1);
        wheel.findViewById(R.id.wheel_ok).performClick();

        waitFor("the other company", () -> "示例物流有限公司".equals(text(R.id.tv_company)));
        waitFor("its counters", () -> "0".equals(text(R.id.tv_upcoming)) && "1".equals(text(R.id.tv_initiate)));
        assertEquals("c2", app.user("13800000001").activeCompanyId);
    }

    @Test
    public void aTapOnACounterOpensTheListOfThatKind() throws Exception {
        waitFor("counters", () -> "3".equals(text(R.id.tv_done)));
        main.findViewById(R.id.ll_done).performClick();
        Intent list = nextStarted();
        assertEquals(WorkflowActivity.class.getName(), list.getComponent().getClassName());
        WorkflowActivity workflows = Robolectric.buildActivity(WorkflowActivity.class, list).setup().get();

        assertTrue(workflows.findViewById(R.id.tv_workflow_tab2).isSelected());
        ViewPager pager = workflows.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        View page = workflows.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView();
        waitFor("the done list", () -> texts(page).contains("王强的加班申请"));
        assertTrue(texts(page).contains("李娜的用车申请"));
        assertTrue(!texts(page).contains("王强的报销申请"));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
