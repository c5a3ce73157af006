package com.zalderix.gangxin.common.h5;

import static com.zalderix.gangxin.AppDriver.callPage;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static com.zalderix.gangxin.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowActivity;
import com.zalderix.gangxin.agx.qrcode.CaptureFragment2;
import com.zalderix.gangxin.agx.qrcode.PreviewActivity;
import com.zalderix.gangxin.agx.qrcode.QRStyleActivity;
import com.zalderix.gangxin.agx.qrcode.UploadActivity;
import com.zalderix.gangxin.agx.setting.LoginConfirmActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.stub.server.H5Handlers;
import com.zalderix.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * H5 pages (WebViewActivity, the cloud files page in PreviewActivity) with the "JSBridge" the app
 * registers, the page's part played through it; and a PC login confirmed by scanning its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {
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
    public void aNavigateToMessageOpensTheScreenItNames() throws Exception {
        WebViewActivity market = appMarket();
        callPage(market, "{\"module\":\"common\",\"action\":\"navigateTo\",\"params\":{\"url\":\"workflow\"}}");
        Intent next = nextStarted();
        assertEquals(WorkflowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("AGAR_1", -1));

        callPage(market, "{\"module\":\"common\",\"action\":\"navigateTo\",\"params\":{\"url\":\"no-such-page\"}}");
        AppDriver.idle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void getApiTokenAnswersTheLoggedInTokenToThePage() throws Exception {
        WebViewActivity market = appMarket();
        callPage(market, "{\"module\":\"common\",\"action\":\"getApiToken\",\"callbackFunction\":\"onToken\"}");
        AppDriver.idle(100);
        String token = DataManager.getNativeLogin().getApiToken();
        assertEquals("1001", app.server.state().sessions.get(token));
        assertEquals("javascript:onToken('\"" + token + "\"')", shadowOf(webView(market)).getLastEvaluatedJavascript());
    }

    @Test
    public void aScannedPcLoginCodeEndsInTheServerRecordingTheAuthorization() throws Exception {
        ActivityUtil.toQrcode(main);
        QRStyleActivity scan = app.open(QRStyleActivity.class, nextStarted());
        CaptureFragment2 camera = (CaptureFragment2) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        camera.onPreviewFrame(qrImage("login://win10/pc-client-7"));
        assertTrue(scan.isFinishing());

        Intent confirm = AppDriver.started(LoginConfirmActivity.class);
        assertEquals(LoginConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        LoginConfirmActivity page = app.open(LoginConfirmActivity.class, confirm);
        page.findViewById(R.id.tv_commit).performClick();
        waitFor("the authorization", () -> !H5Handlers.authorizations(app.server.state()).isEmpty());

        List<H5Handlers.Authorization> given = H5Handlers.authorizations(app.server.state());
        assertEquals(1, given.size());
        assertEquals("1001", given.get(0).userId);
        assertEquals("client", given.get(0).kind);
        assertEquals("pc-client-7", given.get(0).target);
        waitFor("the screen to close", page::isFinishing);
    }

    @Test
    public void anUploadFromThePageStoresTheFileAndAnswersItsUrl() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // the cloud files page, as the main shell's and the Mine tab's entries open it
        ActivityUtil.toPreviewActivity(main, "cloud/files", true, false);
        PreviewActivity files = app.open(PreviewActivity.class, nextStarted());
        callPage(files, "{\"module\":\"common\",\"action\":\"navigateTo\",\"callbackFunction\":\"onUploaded\","
                + "\"params\":{\"url\":\"upload\",\"pageParams\":{\"id\":\"dir-1\"}}}");
        ShadowActivity.IntentForResult up = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(UploadActivity.class.getName(), up.intent.getComponent().getClassName());
        UploadActivity upload = app.open(UploadActivity.class, up.intent);

        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.txt");
        Files.write(report.toPath(), "quarterly report".getBytes(StandardCharsets.UTF_8));
        ShadowActivity.IntentForResult chooser = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        upload.findViewById(R.id.ll_download).performClick();
        waitFor("the upload", upload::isFinishing);

        StubState.StoredFile stored;
        synchronized (app.server.state()) {
            assertEquals(1, app.server.state().files.size());
            stored = app.server.state().files.values().iterator().next();
        }
        assertEquals("report.txt", stored.name);
        assertEquals("quarterly report", new String(stored.bytes, StandardCharsets.UTF_8));

        shadowOf(files).receiveResult(up.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        String js = shadowOf(webView(files)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onUploaded('[{"));
        assertTrue(js, js.contains(app.server.url() + "/files/"));
    }

    /** The app market page, as the desktop's market entry opens it. */
    private WebViewActivity appMarket() throws Exception {
        main.findViewById(R.id.tv_market).performClick();
        Intent intent = nextStarted();
        assertEquals(GXServers.H5_APP_MARKET, intent.getStringExtra("ext_url"));
        return app.open(WebViewActivity.class, intent);
    }

    /** A camera frame showing the QR code of the text. */
    private static Bitmap qrImage(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return b;
    }
}
