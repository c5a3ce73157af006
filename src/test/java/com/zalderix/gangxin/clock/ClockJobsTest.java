package com.zalderix.gangxin.clock;

import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.utils.MiniProgramHelper;
import com.zalderix.stub.server.ClockHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Attendance as user 1001 reaches it from the desktop's 考勤打卡 app (1006): the rule of the seed starts at
 * 09:00 at the office (39.908, 116.397, 300 m); the phone's position comes from the location
 * provider, the time from the server's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest {
    private AppDriver app;
    private ClockActivity clock;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // the next test is a new process: no login kept in memory
        DataManager.loginOut();
        app.stop();
    }

    private static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The phone is at the position (GPS on, location allowed); the server's clock shows the time. */
    private void openClockAt(long serverTime, double lat, double lon) throws Exception {
        ClockHandlers.setNow(app.server.state(), serverTime);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        MainNativeActivity main = app.login("13800000001");
        // the desktop grid's 考勤打卡 item (app id 1006)
        new MiniProgramHelper(main).jumpByAppId("1006", "");
        Intent intent = nextStarted();
        assertEquals(ClockActivity.class.getName(), intent.getComponent().getClassName());
        clock = Robolectric.buildActivity(ClockActivity.class, intent).setup().get();
    }

    private View slots() {
        return clock.findViewById(R.id.go_recycler_view);
    }

    private void confirm(String question) throws Exception {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(question));
        AppDriver.tapText(dialog.getWindow().getDecorView(), "确定");
    }

    private List<Integer> statusOfOnlyRecord() throws Exception {
        waitFor("the record", () -> ClockHandlers.records(app.server.state()).size() == 1);
        ClockHandlers.Record record = ClockHandlers.records(app.server.state()).get(0);
        assertEquals("1001", record.userId);
        assertEquals(1, record.type);
        return record.statusList;
    }

    @Test
    public void clockingInAtTheOfficeBeforeTheStartIsNormalAndTheSlotShowsIt() throws Exception {
        openClockAt(today(8, 50), 39.9081, 116.3972);
        waitFor("the sign-in button", () -> slots() != null && texts(slots()).contains("上班打卡"));

        AppDriver.tapText(slots(), "上班打卡");

        assertEquals(Collections.singletonList(ClockHandlers.NORMAL), statusOfOnlyRecord());
        waitFor("the clocked slot", () -> texts(slots()).contains("正常"));
        assertTrue(texts(slots()).contains("39.908100,116.397200"));
    }

    @Test
    public void clockingInAfterTheStartAsksAndStoresALateRecord() throws Exception {
        openClockAt(today(9, 20), 39.9081, 116.3972);
        waitFor("the late sign-in button", () -> slots() != null && texts(slots()).contains("迟到打卡"));

        AppDriver.tapText(slots(), "迟到打卡");
        confirm("你今日考勤为迟到，是否继续打卡");

        assertEquals(Collections.singletonList(ClockHandlers.LATE), statusOfOnlyRecord());
        waitFor("the late slot", () -> texts(slots()).contains("迟到"));
    }

    @Test
    public void outsideTheRadiusTheClockAsksAndTheRecordIsOutOfPlace() throws Exception {
        openClockAt(today(8, 40), 39.95, 116.45);
        waitFor("the sign-in button", () -> slots() != null && texts(slots()).contains("上班打卡"));

        AppDriver.tapText(slots(), "上班打卡");
        confirm("你偏离打卡位置，是否继续打卡");

        assertEquals(Collections.singletonList(ClockHandlers.LOCATION_ERROR), statusOfOnlyRecord());
        waitFor("the slot", () -> texts(slots()).contains("位置异常"));
    }
}
