/*
 * Drives a logged-in app into a mini-program page under Robolectric and checks what the page's JS
 * bridge calls produce. setUp logs in, taps the grid entry, checks the launch intent, and opens
 * MicroProgramActivity from that intent; each test then sends bridge messages through callPage.
 * Most tests read the answer as the last JavaScript evaluated in the page's WebView. The two
 * Bluetooth tests bond one device on the shadow adapter, ask for a barcode, and compare what the
 * device's socket received with a label built here from the same PPLB calls. tearDown stops the
 * driver, and setUp creates a new one with a fresh login for each test.
 */
package com.zalderix.gangxin.common.microprogram;

import static com.zalderix.gangxin.AppDriver.callPage;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static com.zalderix.gangxin.AppDriver.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLB;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBMediaType;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBPrintMode;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.qrcode.CaptureFragment2;
import com.zalderix.gangxin.agx.qrcode.QRStyleActivity;
import com.zalderix.gangxin.common.h5.H5JobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/**
 * A mini-program opened from the desktop's grid: its page gets the user's token and the colleagues
 * the user picks through the JS bridge, and its "barCode" action prints a Code128 label on the
 * paired Bluetooth printer.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramJobsTest {
    /**
     * Created anew for every test; its server field gives the backend URL and the shared state the
     * token test reads.
     */
    private AppDriver app;
    private MainNativeActivity main;
    /**
     * Opened in setUp from the intent the grid tap started; every test talks to it only through
     * callPage.
     */
    private MicroProgramActivity page;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        main = app.login("13800000001");
        // The tap is held back until the grid lists the entry's text, because tapText on a grid
        // without that item would find nothing to tap.
        waitFor("the mini-program grid", () -> AppDriver.texts(main.findViewById(R.id.rv_item)).contains("工作日志"));
        AppDriver.tapText(main.findViewById(R.id.rv_item), "工作日志");
        // Robolectric only records the started intent, so the test checks its target and its
        // AGAR_1 URL and then opens the activity itself.
        Intent intent = nextStarted();
        assertEquals(MicroProgramActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("AGAR_1").startsWith(app.server.url() + "/mini/worklog/index.html?"));
        page = app.open(MicroProgramActivity.class, intent);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void thePageGetsTheUsersToken() throws Exception {
        callPage(page, "{\"func\":\"getToken\",\"callback\":\"onToken\"}");
        AppDriver.idle(100);
        String token = null;
        // The state object is held as a lock while its session map is read; the key mapped to user
        // id 1001 is the token the page is expected to receive.
        synchronized (app.server.state()) {
            for (java.util.Map.Entry<String, String> e : app.server.state().sessions.entrySet()) {
                if (e.getValue().equals("1001")) token = e.getKey();
            }
        }
        // The bridge answers by evaluating a javascript: URL that calls the named callback with
        // the JSON in single quotes.
        assertEquals("javascript:onToken('{\"token\":\"" + token + "\"}')", shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void selectUsersAnswersThePageWithTheColleaguesPicked() throws Exception {
        // the colleagues come from the org directory the organization tab syncs
        ViewPager tabs = main.findViewById(R.id.view_pager);
        // The wait polls the local database until the sync has stored at least one user, since the
        // picker would otherwise show no rows.
        tabs.setCurrentItem(2, false);
        waitFor("the org directory", () -> !DBUtils.queryDistinctAllUsers().isEmpty());

        // With nothing preselected and a maxcount of 2, picking one colleague is allowed; the
        // bridge answers by starting ContactSelectActivity for a result rather than calling back
        // at once.
        callPage(page, "{\"func\":\"selectUsers\",\"callback\":\"onUsers\",\"params\":{\"selectedUserIds\":[],\"maxcount\":2}}");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ContactSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        ContactSelectActivity picker = app.open(ContactSelectActivity.class, pick.intent);
        ListView rows = picker.findViewById(R.id.contact_list_view);
        // Walks every adapter row and clicks the one whose contact has the wanted display name,
        // using its position as both position and id.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("李娜".equals(((ContactItem) rows.getAdapter().getItem(i)).getContact().getDisplayName())) {
                rows.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.btnSelect).performClick();
        assertTrue(picker.isFinishing());

        // The picker's result intent is not passed back by Robolectric, so the test hands it to
        // the page by hand with RESULT_OK.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppDriver.idle(100);
        assertEquals("javascript:onUsers('[{\"userId\":\"1002\",\"username\":\"李娜\"}]')",
                shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void thePageGetsThePhonesLocation() throws Exception {
        // The location call needs the fine-location permission and an enabled GPS provider;
        // simulateLocation gives the shadow LocationManager this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.908);
        here.setLongitude(116.397);
        here.setTime(1765900800000L);
        shadowOf(lm).simulateLocation(here);

        callPage(page, "{\"func\":\"getLocation\",\"callback\":\"onPlace\"}");
        // The answer can come back after a location callback, so the test polls for the onPlace
        // call instead of idling for a fixed time.
        waitFor("the location", () -> shadowOf(webView(page)).getLastEvaluatedJavascript() != null
                && shadowOf(webView(page)).getLastEvaluatedJavascript().startsWith("javascript:onPlace("));
        // Both coordinates come back as strings matching the doubles set above.
        assertEquals("javascript:onPlace('{\"res\":{\"latitue\":\"39.908\",\"longitude\":\"116.397\"}}')",
                shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void aScannedCodeIsHandedToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        callPage(page, "{\"func\":\"qrCodeScan\",\"callback\":\"onScan\"}");
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        // The page's scan result must come back with this same request code, so it is pinned here.
        assertEquals(4444, scan.requestCode);
        // No camera is used: an image that H5JobsTest.qrImage builds for the code is passed
        // straight to the capture fragment's preview callback.
        QRStyleActivity camera = app.open(QRStyleActivity.class, scan.intent);
        ((CaptureFragment2) camera.getSupportFragmentManager().findFragmentById(R.id.fl_my_container))
                .onPreviewFrame(H5JobsTest.qrImage("GX-2026-001"));
        // Decoding the frame finishes the scanner with the code in its result intent.
        assertTrue(camera.isFinishing());

        // The scanner's result code and intent are copied to the page, as the platform would
        // deliver them.
        shadowOf(page).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals("javascript:onScan('{\"ScanCode\":\"GX-2026-001\"}')", shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void theBarcodeActionPrintsACode128LabelOnThePairedPrinter() throws Exception {
        // One bonded device is set before the call; the barCode message carries no callback, so
        // the only check is the bytes on the printer's socket.
        BluetoothAdapter adapter = bluetoothOn();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        callPage(page, "{\"func\":\"barCode\",\"params\":{\"barCode\":\"GX-2026-001\"}}");
        // Idling 200 ms lets the print start before assertPrinted reads, and that read then waits
        // up to about 10 s for the rest.
        AppDriver.idle(200);

        assertPrinted(printer, "GX-2026-001");
    }

    @Test
    public void aBarcodeAskedForOnceThePrinterIsPairedPrintsThatCode() throws Exception {
        BluetoothAdapter adapter = bluetoothOn();
        // no printer paired yet: this label can't print
        callPage(page, "{\"func\":\"barCode\",\"params\":{\"barCode\":\"GX-2026-001\"}}");
        // The first request runs to its end before any printer is bonded, so the second call
        // starts from the state that failed attempt left.
        AppDriver.idle(200);

        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        callPage(page, "{\"func\":\"barCode\",\"params\":{\"barCode\":\"GX-2026-002\"}}");
        AppDriver.idle(200);

        // Only the second code is expected, and the compare covers the first bytes on the socket,
        // so any bytes of the first label arriving ahead of it would fail.
        assertPrinted(printer, "GX-2026-002");
    }

    private BluetoothAdapter bluetoothOn() {
        // BLUETOOTH_CONNECT is granted before the adapter is used, and the adapter is taken from
        // the page's own context so the test and the app share it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = page.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** The printer received the label of the code. */
    private void assertPrinted(BluetoothDevice printer, String code) throws Exception {
        // Robolectric's Bluetooth hands out one socket: the printer's end of the link.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Exactly the label's length is read; bytes that arrive after it are not checked, while
        // bytes ahead of it make the compare fail.
        byte[] label = label(code);
        assertArrayEquals(label, readFully(shadowOf(socket).getOutputStreamSink(), label.length));
        // Closing the feeder ends the input side of the socket, so a reader on the app's side gets
        // end of stream instead of waiting.
        shadowOf(socket).getInputStreamFeeder().close();
    }

    @Test
    public void theMenuReloadsThePageAndSharesOnlyThroughAnInstalledWeChat() throws Exception {
        // The more button opens a dialog; tapping refresh must reload the WebView exactly once and
        // dismiss the menu.
        page.findViewById(R.id.iv_more).performClick();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(menu.getWindow().getDecorView()).containsAll(Arrays.asList("刷新", "分享给微信好友", "分享到朋友圈")));
        AppDriver.tapText(menu.getWindow().getDecorView(), "刷新");
        assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
        assertFalse(menu.isShowing());

        page.findViewById(R.id.iv_more).performClick();
        // With that messaging app absent from the emulated phone, the share item shows this toast
        // instead of sharing.
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给微信好友");
        AppDriver.idle(100);
        assertEquals("你未安装微信客户端，无法进行分享!", ShadowToast.getTextOfLatestToast());
    }

    /** The PPLB commands of the label: the set-up PPLB_SetUtil builds, the Code128 barcode, print one. */
    private static byte[] label(String text) throws Exception {
        // Every call appends to one PPLB buffer in order, so changing or reordering any step
        // changes the expected bytes.
        PPLB pplb = new PPLB();
        pplb.getSetUtil().setHardwareOption(PPLBMediaType.Direct_Thermal_Media, PPLBPrintMode.Tear_Off, 0);
        pplb.getSetUtil().setOrientation(false);
        pplb.getSetUtil().setClearImageBuffer();
        pplb.getSetUtil().setPrintWidth(480);
        // The barcode command is appended as raw text with the code in double quotes and a CRLF
        // ending; its fields must match what the app sends.
        pplb.getIOUtil().appendData("B111,80,0,1A,1,3,50,B,\"" + text + "\"\r\n");
        pplb.getSetUtil().setPrintOut(1, 1);
        return pplb.getIOUtil().toArray(true);
    }

    /** The bytes the printer received, waiting for them up to 10 s. */
    private static byte[] readFully(InputStream in, int count) throws Exception {
        // Polls at most 100 times, reading what is available up to what is still missing and
        // idling 100 ms when nothing is there, so the wait is about 10 s at most; for a count of
        // 50 with 30 bytes ready, the first read takes 30 and the next takes at most 20.
        byte[] bytes = new byte[count];
        int at = 0;
        for (int i = 0; i < 100 && at < count; i++) {
            if (in.available() > 0) at += in.read(bytes, at, Math.min(in.available(), count - at));
            else AppDriver.idle(100);
        }
        // If fewer bytes came in time, the failure reports how many arrived.
        assertEquals("bytes received", count, at);
        return bytes;
    }
}
