package com.zalderix.gangxin.common.h5;

import static com.zalderix.gangxin.AppDriver.callPage;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static com.zalderix.gangxin.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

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
import com.zalderix.gangxin.agx.qrcode.QRStyleActivity;
import com.zalderix.gangxin.agx.setting.LoginConfirmActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.stub.server.H5Handlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * H5 pages in WebViewActivity with the "JSBridge" the app registers (the page's part played through
 * it), and a PC login confirmed by scanning its QR code.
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
        callPage(market, "{\"action\":\"navigateTo\",\"params\":{\"url\":\"workflow\"}}");
        Intent next = nextStarted();
        assertEquals(WorkflowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("AGAR_1", -1));

        callPage(market, "{\"action\":\"navigateTo\",\"params\":{\"url\":\"no-such-page\"}}");
        AppDriver.idle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void getApiTokenAnswersTheLoggedInTokenToThePage() throws Exception {
        WebViewActivity market = appMarket();
        callPage(market, "{\"action\":\"getApiToken\",\"callbackFunction\":\"onToken\"}");
        AppDriver.idle(100);
        String token = DataManager.getNativeLogin().getApiToken();
        assertEquals("1001", app.server.state().sessions.get(token));
        assertEquals("javascript:onToken('\"" + token + "\"')", shadowOf(webView(market)).getLastEvaluatedJavascript());
    }

    @Test
    public void aScannedPcLoginCodeEndsInTheServerRecordingTheAuthorization() throws Exception {
        ActivityUtil.toQrcode(main);
        QRStyleActivity scan = Robolectric.buildActivity(QRStyleActivity.class, nextStarted()).setup().get();
        CaptureFragment2 camera = (CaptureFragment2) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        camera.onPreviewFrame(qrImage("login://win10/pc-client-7"));
        assertTrue(scan.isFinishing());

        Intent confirm = nextStarted();
        assertEquals(LoginConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        LoginConfirmActivity page = Robolectric.buildActivity(LoginConfirmActivity.class, confirm).setup().get();
        page.findViewById(R.id.tv_commit).performClick();
        waitFor("the authorization", () -> !H5Handlers.authorizations(app.server.state()).isEmpty());

        List<H5Handlers.Authorization> given = H5Handlers.authorizations(app.server.state());
        assertEquals(1, given.size());
        assertEquals("1001", given.get(0).userId);
        assertEquals("client", given.get(0).kind);
        assertEquals("pc-client-7", given.get(0).target);
        waitFor("the screen to close", page::isFinishing);
    }

    /** The app market page, as the desktop's market entry opens it. */
    private WebViewActivity appMarket() throws Exception {
        main.findViewById(R.id.tv_market).performClick();
        Intent intent = nextStarted();
        assertEquals(GXServers.H5_APP_MARKET, intent.getStringExtra("ext_url"));
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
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
