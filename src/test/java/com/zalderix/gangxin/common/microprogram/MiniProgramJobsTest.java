package com.zalderix.gangxin.common.microprogram;

import static com.zalderix.gangxin.AppDriver.callPage;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static com.zalderix.gangxin.AppDriver.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLB;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBMediaType;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBPrintMode;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

/**
 * A mini-program opened from the desktop's grid: its page gets the user's token through the JS
 * bridge, and its "barCode" action prints a Code128 label on the paired Bluetooth printer.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramJobsTest {
    private AppDriver app;
    private MicroProgramActivity page;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        MainNativeActivity main = app.login("13800000001");
        waitFor("the mini-program grid", () -> AppDriver.texts(main.findViewById(R.id.rv_item)).contains("工作日志"));
        AppDriver.tapText(main.findViewById(R.id.rv_item), "工作日志");
        Intent intent = nextStarted();
        assertEquals(MicroProgramActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("AGAR_1").startsWith(app.server.url() + "/mini/worklog/index.html?"));
        page = Robolectric.buildActivity(MicroProgramActivity.class, intent).setup().get();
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
        synchronized (app.server.state()) {
            for (java.util.Map.Entry<String, String> e : app.server.state().sessions.entrySet()) {
                if (e.getValue().equals("1001")) token = e.getKey();
            }
        }
        assertEquals("javascript:onToken('{\"token\":\"" + token + "\"}')", shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void theBarcodeActionPrintsACode128LabelOnThePairedPrinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = page.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        callPage(page, "{\"func\":\"barCode\",\"params\":{\"barCode\":\"GX-2026-001\"}}");
        AppDriver.idle(200);

        // Robolectric's Bluetooth hands out one socket: the printer's end of the link.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        byte[] label = label("GX-2026-001");
        assertArrayEquals(label, readFully(shadowOf(socket).getOutputStreamSink(), label.length));
        shadowOf(socket).getInputStreamFeeder().close();
    }

    /** The PPLB commands of the label: the set-up PPLB_SetUtil builds, the Code128 barcode, print one. */
    private static byte[] label(String text) throws Exception {
        PPLB pplb = new PPLB();
        pplb.getSetUtil().setHardwareOption(PPLBMediaType.Direct_Thermal_Media, PPLBPrintMode.Tear_Off, 0);
        pplb.getSetUtil().setOrientation(false);
        pplb.getSetUtil().setClearImageBuffer();
        pplb.getSetUtil().setPrintWidth(480);
        pplb.getIOUtil().appendData("B111,80,0,1A,1,3,50,B,\"" + text + "\"\r\n");
        pplb.getSetUtil().setPrintOut(1, 1);
        return pplb.getIOUtil().toArray(true);
    }

    /** The bytes the printer received, waiting for them up to 10 s. */
    private static byte[] readFully(InputStream in, int count) throws Exception {
        byte[] bytes = new byte[count];
        int at = 0;
        for (int i = 0; i < 100 && at < count; i++) {
            if (in.available() > 0) at += in.read(bytes, at, Math.min(in.available(), count - at));
            else AppDriver.idle(100);
        }
        assertEquals("bytes received", count, at);
        return bytes;
    }
}
