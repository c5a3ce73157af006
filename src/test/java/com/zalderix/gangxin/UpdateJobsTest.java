/*
 * Checks the version update path against a StubServer whose version record each test may edit.
 * setUp starts the server, mounts external storage with free space, clears the FileProvider's
 * cached roots, and marks privacy as agreed so the welcome screen goes on without the privacy
 * dialog. One test serves a package from the server's file store, accepts the dialog, runs
 * ApkDownloadService by hand and checks both the install intent and the written bytes. A second
 * has the download fail and expects a view intent for the URL. A third keeps the current version
 * and expects the login page with no dialog and no service.
 */
package com.zalderix.gangxin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.main.activity.WelcomeActivity;
import com.zalderix.gangxin.version.ApkDownloadService;
import com.zalderix.gangxin.version.DownLoadFileUtil;
import com.zalderix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The version update from the start page: the server's version record, UpdateDialog, the package
 * download by ApkDownloadService from the backend stand-in's file store, and the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private StubServer server;
    /**
     * Only tests that build WelcomeActivity set this field, and tearDown destroys the activity
     * only when it is set.
     */
    private ActivityController<WelcomeActivity> welcome;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        // The device: a mounted card with room for the package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the total, free and available block counts for the path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // A new process: the file provider's roots are those of this test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; clearing it drops roots resolved for an
        // earlier test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        SharedPrefsUtil.setBooleanPreference(RuntimeEnvironment.getApplication(), "agreePrivacy", true);
        GXApplication.privacy = true;
        GXApplication.getInstance().initAppConfig();
    }

    @After
    public void tearDown() {
        if (welcome != null) welcome.pause().stop().destroy();
        DataManager.loginOut();
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void newerVersionShowsDialogAndDownloadsThePackage() throws Exception {
        byte[] apk = new byte[20000];
        // Each byte is i * 31 truncated to a byte, for example i = 9 gives 279, stored as 23, so a
        // short or shifted download fails the array comparison.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        String url;
        // storeFile returns the id used in the /files/<id>/<name> path; the version record is
        // edited under the state's lock because the server's threads read it.
        synchronized (server.state()) {
            url = server.url() + "/files/" + server.state().storeFile("gangxin-3.5.0.apk",
                    "application/vnd.android.package-archive", apk) + "/gangxin-3.5.0.apk";
            server.state().appVersion.addProperty("needUpgrade", 1);
            server.state().appVersion.addProperty("latestVersion", "3.5.0");
            server.state().appVersion.addProperty("upgradeContent", "新版本 3.5.0");
            server.state().appVersion.addProperty("upgradeUrl", url);
        }
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = null;
        // The test waits up to 5 s of looper time for the version request to answer and the dialog
        // to appear.
        for (int i = 0; i < 50 && dialog == null; i++) {
            idle(100);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("update dialog", dialog);
        assertEquals("新版本 3.5.0", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        TextView ok = dialog.findViewById(R.id.tv_ok);
        // Robolectric only records the service start that accepting the dialog asks for, so the
        // next lines build the service and deliver onStartCommand.
        ok.performClick();

        // The host starts the service the app asked for.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) delivers no flags and start id 1.
        Robolectric.buildService(ApkDownloadService.class, start).create().startCommand(0, 1);

        Intent install = null;
        // The test allows up to 10 s of looper time for the download to finish and the install
        // activity to be requested.
        for (int i = 0; i < 100 && install == null; i++) {
            idle(100);
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is exposed through the app's FileProvider authority, which is why setUp
        // clears the provider's cached roots.
        assertEquals("com.zalderix.gangxin.fileprovider", install.getData().getAuthority());
        assertEquals("点击安装", ok.getText().toString());
        // The expected path is computed from the URL by DownLoadFileUtil, and the file must hold
        // exactly the stored bytes.
        File file = new File(DownLoadFileUtil.INSTANCE.getApkFileName(RuntimeEnvironment.getApplication(), url));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aPackageTheServerCannotSendIsOfferedInTheBrowser() throws Exception {
        // The test stores no file here, so this URL has nothing to serve.
        String url = server.url() + "/files/missing/gangxin-3.5.0.apk";
        // The service is started through its own startService helper without the dialog, and the
        // recorded start is then run by hand.
        ApkDownloadService.startService(RuntimeEnvironment.getApplication(), url);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ApkDownloadService.class, start).create().startCommand(0, 1);

        // StartJobsTest.nextStarted waits for the start and keeps a later start that follows
        // within a second.
        Intent browser = StartJobsTest.nextStarted();
        assertNotNull("browser intent", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    @Test
    public void sameVersionGoesOnToLoginWithoutDialog() throws Exception {
        // The test relies on the stored latestVersion equalling the build's version name, and this
        // assertion fails early if it does not.
        assertEquals(BuildConfig.VERSION_NAME, server.state().appVersion.get("latestVersion").getAsString());
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = StartJobsTest.nextStarted();
        assertNotNull("login page", next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        // No service start may be recorded, so no download began.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null);
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
