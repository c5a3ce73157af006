/*
 * Exercises the attendance screens under Robolectric against the StubServer's clock handlers,
 * checking each clock both in ClockHandlers.records and on screen. Every test goes through
 * loginAt, which sets the server's time and the phone's GPS fix before logging the seed user in.
 * Most tests then open ClockActivity through the mini-program jump and drive its slot list,
 * statistics and settings tabs. Clocks by other phones or users are posted straight to doClock
 * with a matching digest. Started screens are opened from their recorded intents through the
 * AppDriver, activity results are handed back by hand, and the TabHost shadows are replaced so the
 * widget's own code runs.
 */
package com.zalderix.gangxin.clock;

import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TabHost;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.zalderix.gangxin.agx.qrcode.TodoWebViewActivity;
import com.zalderix.gangxin.agx.setting.ActSecurityActivity;
import com.zalderix.gangxin.agx.setting.ModifyDeviceActivity;
import com.zalderix.common.utils.DeviceUtil;
import com.zalderix.stub.server.StubState;
import java.nio.charset.StandardCharsets;
import com.zalderix.common.utils.MD5Util;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Attendance as user 1001 reaches it from the desktop's 考勤打卡 app (1006): the rule of the seed starts at
 * 09:00 at the office (39.908, 116.397, 300 m); the phone's position comes from the location
 * provider, the time from the server's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ClockJobsTest.TabHostAsIs.class, ClockJobsTest.TabSpecAsIs.class})
public class ClockJobsTest {
    /**
     * Robolectric's own TabHost shadow keeps a tab list apart from the widget's and clearAllTabs
     * leaves it, so the clock screen's rebuilt tabs would be counted twice; TabHost's code runs as is.
     */
    @Implements(TabHost.class)
    public static class TabHostAsIs extends ShadowViewGroup {
    }

    // TabSpec's shadow is replaced as well, so the specs the clock screen builds run TabSpec's own
    // code alongside the real TabHost.
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecAsIs {
    }

    private AppDriver app;
    // Set by openClockAt, or in the automatic clock-in test from the notification's started
    // intent. screen, slots and selectTab all read it, so they need it set first.
    private ClockActivity clock;

    @Before
    public void setUp() throws Exception {
        // A new driver for each test, owning the server whose state the tests set and read.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // the next test is a new process: no login kept in memory
        DataManager.loginOut();
        app.stop();
    }

    // For example, today(9, 20) gives today's 09:20:00.000 in the default time zone, twenty
    // minutes after the rule's 09:00 start.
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
        MainNativeActivity main = loginAt(serverTime, lat, lon);
        // the desktop grid's 考勤打卡 item (app id 1006)
        new MiniProgramHelper(main).jumpByAppId("1006", "");
        Intent intent = nextStarted();
        assertEquals(ClockActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, since the jump only records the start.
        clock = Robolectric.buildActivity(ClockActivity.class, intent).setup().get();
    }

    private MainNativeActivity loginAt(long serverTime, double lat, double lon) throws Exception {
        // The server's clock is set before login, so every request the app makes afterwards sees
        // this time.
        ClockHandlers.setNow(app.server.state(), serverTime);
        // Grants fine location, enables GPS and feeds a fix stamped with the wall clock, so the
        // clock screen finds a current position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        // Logs in as the first seed user, user 1001.
        MainNativeActivity main = app.login("13800000001");
        // their sleeps move the clock on, which the day-leave list's expanded group doesn't survive
        AppDriver.stopTeamHeadWorkers();
        return main;
    }


    /** The user clocks (raw type) at the office from another phone of theirs, at the server's time. */
    private void clockedElsewhere(String phone, int type, long time) throws Exception {
        ClockHandlers.setNow(app.server.state(), time);
        // The digest is the MD5 of "CLOCK", the user id, the raw type and the day's date string
        // joined together. For user 1001 clocking type 1, the string starts "CLOCK10011" and ends
        // with the date.
        String digest = MD5Util.md5("CLOCK" + app.user(phone).id + type + TimeUtil.getDateString(time));
        // The posted point is about 20 m from the office's 39.908, 116.397, well inside the 300 m
        // radius.
        app.post(phone, "attendance/clock/doClock", "{\"type\":" + type + ",\"digest\":\"" + digest
                + "\",\"clockLat\":39.9081,\"clockLon\":116.3972,\"locationMethod\":1}");
    }

    private ClockHandlers.Record onlyRecord() throws Exception {
        // Waits until the server holds exactly one record, then returns it.
        waitFor("the record", () -> ClockHandlers.records(app.server.state()).size() == 1);
        return ClockHandlers.records(app.server.state()).get(0);
    }

    private View screen() {
        return clock.getWindow().getDecorView();
    }

    /** Taps the bottom tab's indicator. */
    private void selectTab(int index) throws Exception {
        // Both tab labels must be on screen before the indicator is tapped, so the tab widget has
        // been built.
        waitShown(this::screen, "统计", "设置");
        clock.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
    }

    private void waitShown(Supplier<View> root, String... shown) throws Exception {
        try {
            waitFor(Arrays.toString(shown), () -> root.get() != null && texts(root.get()).containsAll(Arrays.asList(shown)));
        } catch (AssertionError e) {
            // Rethrows with the texts on screen when the wait ended, or null if the root was
            // missing, so a failure shows what was displayed instead.
            throw new AssertionError(e.getMessage() + " in " + (root.get() == null ? null : texts(root.get())));
        }
    }

    /** A finger's tap: the view is pressed while it clicks. */
    private static void press(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    private View slots() {
        return clock.findViewById(R.id.go_recycler_view);
    }

    private void confirm(String question) throws Exception {
        // Waits for the latest dialog to show, checks it asks the expected question, then taps its
        // confirm label.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(question));
        AppDriver.tapText(dialog.getWindow().getDecorView(), "确定");
    }

    private List<Integer> statusOfOnlyRecord() throws Exception {
        waitFor("the record", () -> ClockHandlers.records(app.server.state()).size() == 1);
        ClockHandlers.Record record = ClockHandlers.records(app.server.state()).get(0);
        // The record must be user 1001's clock-in, type 1, the same raw type clockedElsewhere
        // posts for clocking in.
        assertEquals("1001", record.userId);
        assertEquals(1, record.type);
        return record.statusList;
    }

    @Test
    public void clockingInAtTheOfficeBeforeTheStartIsNormalAndTheSlotShowsIt() throws Exception {
        // 08:50 is ten minutes before the start, and the point is about 20 m from the office, so
        // the clock is normal with no question asked.
        openClockAt(today(8, 50), 39.9081, 116.3972);
        waitFor("the sign-in button", () -> slots() != null && texts(slots()).contains("上班打卡"));

        AppDriver.tapText(slots(), "上班打卡");

        assertEquals(Collections.singletonList(ClockHandlers.NORMAL), statusOfOnlyRecord());
        waitFor("the clocked slot", () -> texts(slots()).contains("正常"));
        // The slot shows the position to six decimals, so 39.9081 appears as 39.908100.
        assertTrue(texts(slots()).contains("39.908100,116.397200"));
    }

    @Test
    public void clockingInAfterTheStartAsksAndStoresALateRecord() throws Exception {
        // 09:20 is past the 09:00 start, so the button reads as a late clock and a confirmation is
        // asked first.
        openClockAt(today(9, 20), 39.9081, 116.3972);
        waitFor("the late sign-in button", () -> slots() != null && texts(slots()).contains("迟到打卡"));

        AppDriver.tapText(slots(), "迟到打卡");
        confirm("你今日考勤为迟到，是否继续打卡");

        assertEquals(Collections.singletonList(ClockHandlers.LATE), statusOfOnlyRecord());
        waitFor("the late slot", () -> texts(slots()).contains("迟到"));
    }

    @Test
    public void outsideTheRadiusTheClockAsksAndTheRecordIsOutOfPlace() throws Exception {
        // 39.95, 116.45 lies about 4.7 km north and 4.5 km east of the office, some 6.5 km away
        // and far outside 300 m.
        openClockAt(today(8, 40), 39.95, 116.45);
        waitFor("the sign-in button", () -> slots() != null && texts(slots()).contains("上班打卡"));

        AppDriver.tapText(slots(), "上班打卡");
        confirm("你偏离打卡位置，是否继续打卡");

        assertEquals(Collections.singletonList(ClockHandlers.LOCATION_ERROR), statusOfOnlyRecord());
        waitFor("the slot", () -> texts(slots()).contains("位置异常"));
    }

    @Test
    public void aRemarkIsStoredWithTheRecordAndShownUnderIt() throws Exception {
        // A clock-in at 08:45 from another phone means the slot is already clocked and offers to
        // add a remark.
        clockedElsewhere("13800000001", 1, today(8, 45));
        openClockAt(today(8, 50), 39.9081, 116.3972);
        waitFor("the clocked slot", () -> slots() != null && texts(slots()).contains("添加备注"));

        AppDriver.tapText(slots(), "添加备注");
        waitFor("the remark dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> edits = new ArrayList<>();
        // Gathers the dialog's EditTexts and types into the first one.
        AppDriver.collect(dialog.getWindow().getDecorView(), EditText.class, edits);
        ((EditText) edits.get(0)).setText("路上堵车");
        AppDriver.tapText(dialog.getWindow().getDecorView(), "确认");

        // Polls the server's record until its remark is the typed text, then waits for the slot to
        // show it.
        waitFor("the stored remark", () -> "路上堵车".equals(onlyRecordNow().remark));
        waitFor("the remark under the slot", () -> texts(slots()).contains("路上堵车"));
    }

    private ClockHandlers.Record onlyRecordNow() {
        List<ClockHandlers.Record> records = ClockHandlers.records(app.server.state());
        // When there is not exactly one record, it returns a blank Record, so the waitFor check
        // reads false instead of failing on the index.
        return records.size() == 1 ? records.get(0) : new ClockHandlers.Record();
    }

    @Test
    public void clockingOutAgainAfterAnEarlyClockOutMakesItNormal() throws Exception {
        // In at 08:45 and out at 17:30, before the 18:00 end, so the clock-out is early.
        clockedElsewhere("13800000001", 1, today(8, 45));
        clockedElsewhere("13800000001", 2, today(17, 30));
        openClockAt(today(18, 10), 39.9081, 116.3972);
        waitShown(this::slots, "正常");
        ((RecyclerView) slots()).scrollToPosition(1);
        waitShown(this::slots, "早退", "重新打卡");

        AppDriver.tapText(slots(), "重新打卡");
        confirm("确定重新打卡吗？");

        // The re-clock updates the second record: there are still two records, and the second now
        // carries 18:10 and a normal status.
        waitFor("the updated record", () -> {
            List<ClockHandlers.Record> records = ClockHandlers.records(app.server.state());
            return records.size() == 2 && records.get(1).clockDateTime == today(18, 10);
        });
        assertEquals(Collections.singletonList(ClockHandlers.NORMAL), ClockHandlers.records(app.server.state()).get(1).statusList);
    }

    @Test
    public void aMissedClockInOpensTheReissueRequestOfTheRule() throws Exception {
        // At 18:10 with no record at all, the day's clock-in is missed and the slot offers a
        // reissue request.
        openClockAt(today(18, 10), 39.9081, 116.3972);
        waitFor("the missed slot", () -> slots() != null && texts(slots()).contains("申请补卡"));

        AppDriver.tapText(slots(), "申请补卡");

        Intent request = AppDriver.started(TodoWebViewActivity.class);
        // The started request's extras must mention the reissue-clock form.
        assertTrue(String.valueOf(request.getExtras()), String.valueOf(request.getExtras()).contains("reissue-clock"));
    }

    @Test
    public void theDayStatisticsOfTheTeamCountWhatWasClocked() throws Exception {
        // The second seed user clocks in late at 09:20, and the other users have nothing by 09:30.
        clockedElsewhere("13800000002", 1, today(9, 20));
        openClockAt(today(9, 30), 39.9081, 116.3972);
        selectTab(ClockActivity.TAB_STATICS);
        waitFor("the team toggle", () -> texts(screen()).contains("团队"));

        AppDriver.tapText(screen(), "团队");

        // "1/3" shows one clock out of three users due. Each count is the text right after its
        // label in the screen's text order: one late, two not clocked in.
        waitFor("the day's counts", () -> texts(screen()).contains("1/3"));
        List<String> shown = texts(screen());
        assertEquals("1人", shown.get(shown.indexOf("迟到") + 1));
        assertEquals("2人", shown.get(shown.indexOf("未打卡") + 1));
    }

    @Test
    public void theMonthReportListsTheLateDay() throws Exception {
        // The signed-in user's own late clock-in at 09:20 is the day the monthly report must list.
        clockedElsewhere("13800000001", 1, today(9, 20));
        openClockAt(today(9, 30), 39.9081, 116.3972);
        selectTab(ClockActivity.TAB_STATICS);
        waitShown(this::screen, "个人");
        AppDriver.tapText(screen(), "个人");
        waitShown(this::screen, "月报");

        AppDriver.tapText(screen(), "月报");
        ReportClockActivity report = app.open(ReportClockActivity.class, AppDriver.started(ReportClockActivity.class));
        View page = report.getWindow().getDecorView();
        waitShown(() -> page, "迟到天数");
        assertEquals("1天", texts(page).get(texts(page).indexOf("迟到天数") + 1));
        ExpandableListView list = report.findViewById(R.id.listview);
        int late = -1;
        // Finds the child row holding the late-days label, clicks it to expand the group, and
        // selects the row after it so the day rows come into view.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains("迟到天数")) late = i;
        list.performItemClick(list.getChildAt(late), late, list.getItemIdAtPosition(late));
        list.setSelection(late + 1);

        // The late day appears as today's date in the format getSpecialTime produces.
        waitFor("the late day", () -> texts(page).contains(TimeUtil.getSpecialTime(today(0, 0))));
    }

    @Test
    public void thePersonalPageShowsNoTeamStatistics() throws Exception {
        openClockAt(today(9, 30), 39.9081, 116.3972);
        selectTab(ClockActivity.TAB_STATICS);
        waitShown(this::screen, "个人", "月报");

        // The team ratio label must be absent when only the personal page is shown.
        assertTrue(texts(screen()).toString(), !texts(screen()).contains("已出勤/应出勤"));
    }

    private void openSettings() throws Exception {
        selectTab(ClockActivity.TAB_SETTING);
        // The settings tab has loaded once its automatic clock-in label appears.
        waitFor("the settings", () -> texts(screen()).contains("上班自动打卡"));
    }

    @Test
    public void switchingOnTheAutomaticClockInSavesTheSetting() throws Exception {
        openClockAt(today(8, 50), 39.9081, 116.3972);
        openSettings();
        Switch am = clock.findViewById(R.id.clock_toggle_am);

        press(am);

        // Polls the saved setting through the API. The lambda cannot throw a checked exception, so
        // a failing call is wrapped in an AssertionError.
        waitFor("the saved setting", () -> {
            try {
                return app.post("13800000001", "attendance/clock/getClockSetting", "{}").contains("\"autoClockIn\":\"1\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theRuleScreenShowsTheUsersRule() throws Exception {
        openClockAt(today(8, 50), 39.9081, 116.3972);
        openSettings();

        AppDriver.tapText(screen(), "打卡规则");

        ClockRuleActivity rule = app.open(ClockRuleActivity.class, AppDriver.started(ClockRuleActivity.class));
        View page = rule.getWindow().getDecorView();
        waitFor("the rule", () -> texts(page).contains("总部考勤"));
        // The rule screen lists the seeded rule's days, hours, address, 300 m range, Wi-Fi name
        // and reissue item.
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("工作日：周一、周二、周三、周四、周五、周六、周日",
                "工作时间：09:00-18:00  ", "北京市东城区示例科技大厦", "范围：300米", "GX-Office", "缺卡补卡")));
    }

    @Test
    public void clockingOutOfOfficeTakesAPhotoAndStoresItWithTheRecord() throws Exception {
        // At 10:00 and about 6.5 km from the office, the screen offers an out-of-office clock.
        openClockAt(today(10, 0), 39.95, 116.45);
        // the day's slots have come
        waitShown(this::screen, "外勤打卡", "上班时间09:00");
        AppDriver.tapText(screen(), "外勤打卡");
        waitShown(this::screen, "第1次打卡");

        AppDriver.tapText(screen(), "第1次打卡");

        // the picker opens the camera, which writes the photo to the file it was given
        Intent pick = AppDriver.started(PickImageActivity.class);
        PickImageActivity picker = app.open(PickImageActivity.class, pick);
        // The picker starts the camera at once, and nextStarted returns that recorded start.
        Intent camera = nextStarted();
        // The file path the picker was given comes from the pick intent's extra, and a 40×30 PNG
        // is written there.
        File photo = new File(pick.getStringExtra(PickImageActivity.INTENT_FILE_PATH));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera answers OK with no data, then the picker's own result goes to the clock
        // screen as the answer to the pick intent.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(clock).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ClockHandlers.Record record = onlyRecord();
        assertEquals(ClockHandlers.OUT, record.type);
        // The record's photo URL points at the server, so the picture was uploaded. The next
        // out-of-office slot becomes the second one.
        assertTrue(record.photo, record.photo.startsWith(app.server.url()));
        waitFor("the out-of-office record", () -> texts(screen()).contains("第2次打卡"));
    }

    @Test
    public void withAutomaticClockInOnTheAppClocksInAtTheOfficeWhenItStarts() throws Exception {
        // Automatic clock-in is switched on through the API before the app starts.
        app.post("13800000001", "attendance/clock/saveClockSetting", "{\"initPage\":\"0\",\"autoClockIn\":\"1\",\"autoClockOut\":\"0\"}");

        // No clock screen is opened: the record has to come from the app's start alone.
        loginAt(today(8, 50), 39.9081, 116.3972);

        ClockHandlers.Record record = onlyRecord();
        // A type-1 clock-in with sourceType 1 and a normal status, since 08:50 is before the start
        // and the phone is at the office.
        assertEquals(1, record.type);
        assertEquals(1, record.sourceType);
        assertEquals(Collections.singletonList(ClockHandlers.NORMAL), record.statusList);

        // the notification tells of it, and its tap opens the clock tab, which shows the slot
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(shown).getContentText().toString().startsWith("上班自动打卡成功，时间:08:50"));
        // Sending the notification's content intent records a start of the clock screen, which the
        // test then opens.
        shown.contentIntent.send();
        clock = app.open(ClockActivity.class, AppDriver.started(ClockActivity.class));
        waitFor("the clocked slot", () -> slots() != null && texts(slots()).contains("正常"));
    }

    /** The team's day statistics of the statistics tab, the server's clock at the time. */
    private void openTeamStatistics(long serverTime) throws Exception {
        openClockAt(serverTime, 39.9081, 116.3972);
        selectTab(ClockActivity.TAB_STATICS);
        waitShown(this::screen, "团队");
        tapBound(screen(), "团队");
        // "1/3" appearing means the team's day counts have arrived.
        waitShown(this::screen, "1/3");
    }

    /** Taps a view bound by ButterKnife, whose debounce an earlier tap of this test may have left off. */
    private static void tapBound(View root, String text) throws Exception {
        AppDriver.enableButterKnifeClicks();
        AppDriver.tapText(root, text);
    }

    @Test
    public void theTeamWeekCountsTheLateUserWhoseRowLeadsToTheirWeekReport() throws Exception {
        // Only the second seed user clocks in, late at 09:20.
        clockedElsewhere("13800000002", 1, today(9, 20));
        // after the day's end every user's day of the week is off: absent, late or not clocked in
        openTeamStatistics(today(18, 10));

        tapBound(screen(), "周");

        // With every one of the three users off on the day, the anomaly rate is 100%. The late
        // count is the text after its label.
        waitShown(this::screen, "异常率", "100%");
        List<String> shown = texts(screen());
        assertEquals("1人", shown.get(shown.indexOf("迟到") + 1));
        AppDriver.tapText(screen(), "迟到");
        ClockKindDetailActivity kind = app.open(ClockKindDetailActivity.class, AppDriver.started(ClockKindDetailActivity.class));
        View users = kind.findViewById(R.id.recycler_view);
        // The late user's row shows the job title and one late day.
        waitShown(() -> users, "李娜", "工程师", "1天");
        AppDriver.tapText(users, "李娜");
        ReportClockActivity report = app.open(ReportClockActivity.class, AppDriver.started(ReportClockActivity.class));
        View page = report.getWindow().getDecorView();
        // The week report's title range runs from this week's first day, computed from today, to
        // that week's last day.
        long monday = TimeUtil.getWeekFirstDay(today(0, 0));
        waitShown(() -> page, "李娜的统计", TimeUtil.getRangeTime(monday, TimeUtil.getWeekEndDay(monday)), "迟到天数");
        // The late-days figure is polled, as it can arrive after the label.
        waitFor("the late days", () -> "1天".equals(texts(page).get(texts(page).indexOf("迟到天数") + 1)));
    }

    @Test
    public void theDaysLateRowListsTheLateUserWhoseHistoryShowsTheLateRecord() throws Exception {
        clockedElsewhere("13800000002", 1, today(9, 20));
        openTeamStatistics(today(9, 30));

        AppDriver.tapText(screen(), "迟到");

        ClockDetailActivity detail = app.open(ClockDetailActivity.class, AppDriver.started(ClockDetailActivity.class));
        View users = detail.findViewById(R.id.recyclerView);
        waitShown(() -> users, "李娜", "迟到");
        // Only the one late user is listed under the late row.
        assertEquals(1, ((RecyclerView) users).getAdapter().getItemCount());
        AppDriver.tapText(users, "李娜");
        ClockInHistoryActivity history = app.open(ClockInHistoryActivity.class, AppDriver.started(ClockInHistoryActivity.class));
        View page = history.getWindow().getDecorView();
        waitShown(() -> page, "李娜的打卡记录", "迟到天数");
        // In the history, the late-days count comes before its label, hence the index minus one.
        waitFor("the late days", () -> "1".equals(texts(page).get(texts(page).indexOf("迟到天数") - 1)));
        // the day's records under the month
        RecyclerView days = history.findViewById(R.id.recyclerView);
        // Waits for more than two items, then scrolls to the last one so its slot texts are bound
        // before the check.
        waitFor("the day's record", () -> days.getAdapter().getItemCount() > 2);
        days.scrollToPosition(days.getAdapter().getItemCount() - 1);
        waitShown(() -> days, "打卡时间09:20", "迟到");
    }

    @Test
    public void theDaysWholeDayLeaveRowListsTheColleagueOnLeave() throws Exception {
        // A whole-day leave for user 1003 today, added before the app loads the day's statistics.
        ClockHandlers.addLeave(app.server.state(), "1003", TimeUtil.getStringDatetime(today(0, 0)));
        clockedElsewhere("13800000002", 1, today(9, 20));
        openClockAt(today(9, 30), 39.9081, 116.3972);
        // the report rules have come when the user turns to the statistics
        waitFor("the report rules", () -> !clock.isRefreshReportData());
        selectTab(ClockActivity.TAB_STATICS);
        AppDriver.tapText(screen(), "团队");
        // the colleague on leave is neither due nor missing
        waitShown(this::screen, "1/2");
        List<String> shown = texts(screen());
        // One user is still not clocked in, and the whole-day leave total is 1.
        assertEquals("1人", shown.get(shown.indexOf("未打卡") + 1));
        assertEquals("1", shown.get(shown.indexOf("全天休假总数") + 1));
        AppDriver.tapText(screen(), "未打卡");
        // The not-clocked-in list holds a single user, the signed-in one.
        View missing = app.open(ClockDetailActivity.class, AppDriver.started(ClockDetailActivity.class)).findViewById(R.id.recyclerView);
        waitShown(() -> missing, "张伟");
        assertEquals(1, ((RecyclerView) missing).getAdapter().getItemCount());

        // Back on the clock screen, the leave total opens the leave list.
        AppDriver.tapText(screen(), "全天休假总数");

        VacationActivity leave = app.open(VacationActivity.class, AppDriver.started(VacationActivity.class));
        ExpandableListView list = leave.findViewById(R.id.listview);
        waitShown(() -> list, "总部考勤", "1人", "王强", "行政主管");
        // The first group, the rule's, holds one colleague on leave.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    private List<String> exported() {
        List<String> csv = new ArrayList<>();
        // Holds the state's monitor while copying every stored file's bytes, decoding each as
        // UTF-8.
        synchronized (app.server.state()) {
            for (StubState.StoredFile f : app.server.state().files.values()) csv.add(new String(f.bytes, StandardCharsets.UTF_8));
        }
        return csv;
    }

    @Test
    public void eachExportStoresTheClockRecordsInTheCloudFiles() throws Exception {
        clockedElsewhere("13800000002", 1, today(9, 20));
        openTeamStatistics(today(9, 30));

        // the records of a range (this month up to today), the week's and the month's statistics
        tapBound(screen(), "导出打卡记录");
        ExportClockActivity export = app.open(ExportClockActivity.class, AppDriver.started(ExportClockActivity.class));
        // The export page's button stores the range's records as the first file.
        tapBound(export.getWindow().getDecorView(), "导出");
        waitFor("the records' file", () -> exported().size() == 1);
        tapBound(screen(), "周");
        waitShown(this::screen, "导出周统计");
        // The week's statistics export adds the second file.
        tapBound(screen(), "导出周统计");
        waitFor("the week's file", () -> exported().size() == 2);
        tapBound(screen(), "月");
        waitShown(this::screen, "导出月统计");
        tapBound(screen(), "导出月统计");

        // The month's export adds the third file, and every CSV must contain the late user's row:
        // name, today's date, 09:20, count 1 and the late label.
        waitFor("the month's file", () -> exported().size() == 3);
        for (String csv : exported()) assertTrue(csv, csv.contains("李娜," + TimeUtil.getStringDatetime(today(0, 0)) + ",09:20,1,迟到"));
        List<String> notices = new ArrayList<>();
        // Gathers the texts of every dialog still showing. One of them must carry the
        // current-export notice.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) notices.addAll(texts(d.getWindow().getDecorView()));
        assertTrue(notices.toString(), notices.contains(clock.getString(R.string.current_export)));
    }

    @Test
    public void accountSecurityShowsTheBoundPhoneAndAChangeStartsTheDeviceApproval() throws Exception {
        // the user's first clock, from another phone, bound that phone
        ClockHandlers.setNow(app.server.state(), today(8, 45));
        // The same digest clockedElsewhere builds, written out for user 1001 and type 1, with a
        // device code and name in the body.
        String digest = MD5Util.md5("CLOCK1001" + 1 + TimeUtil.getDateString(today(8, 45)));
        app.post("13800000001", "attendance/clock/doClock", "{\"type\":1,\"digest\":\"" + digest
                + "\",\"clockLat\":39.9081,\"clockLon\":116.3972,\"locationMethod\":1,\"deviceCode\":\"old-phone-7\",\"deviceName\":\"HUAWEI\"}");
        MainNativeActivity main = loginAt(today(9, 30), 39.9081, 116.3972);
        // Opens the Mine tab by tapping its label in the tab bar.
        AppDriver.tapText(main.findViewById(R.id.tabbar), main.getString(R.string.start_tab_mine));
        main.findViewById(R.id.ll_account_sec).performClick();
        ActSecurityActivity security = app.open(ActSecurityActivity.class, AppDriver.started(ActSecurityActivity.class));
        View row = security.findViewById(R.id.tv_modify_device);

        // The device row appears only once the account's bound device has loaded.
        waitFor("the device row", () -> row.getVisibility() == View.VISIBLE);
        row.performClick();

        ModifyDeviceActivity device = app.open(ModifyDeviceActivity.class, AppDriver.started(ModifyDeviceActivity.class));
        View page = device.getWindow().getDecorView();
        // The page lists the bound device, this phone's name and id, and the prompt to change the
        // usual phone.
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("HUAWEI old-phone-7",
                DeviceUtil.getDeviceName() + " " + DeviceUtil.getDeviceId(), "请更改常用手机")));
        AppDriver.tapText(page, "发起审批");
        TodoWebViewActivity form = app.open(TodoWebViewActivity.class, AppDriver.started(TodoWebViewActivity.class));
        String url = shadowOf(AppDriver.webView(form)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/v2.0/apply/device-change"));
    }
}
