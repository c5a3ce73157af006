/*
 * Drives the app's H5 pages end to end under Robolectric against a stub server. Each test logs in
 * through AppDriver, opens a web page screen, and feeds it a JSON bridge message with callPage. It
 * then follows the screen the app starts, or reads the JavaScript the app evaluates back into the
 * WebView. Screens started for a result are opened from the recorded intent, and their result is
 * handed back with receiveResult, which is what fires the page's callback. Server-side effects are
 * checked on app.server.state(), and several reads and writes of its collections hold that
 * object's lock.
 */
package com.zalderix.gangxin.common.h5;

import static com.zalderix.gangxin.AppDriver.callPage;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static com.zalderix.gangxin.AppDriver.webView;
import static org.junit.Assert.assertArrayEquals;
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
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.common.realm.DownloadInfoRealmModel;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.FileConfig;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.agx.main.fragment.OrganizationFragment;
import com.zalderix.gangxin.agx.main.fragment.RecentContactsFragmentNative;
import com.zalderix.gangxin.agx.main.user.UserInfoActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowActivity;
import com.zalderix.gangxin.agx.qrcode.CaptureFragment2;
import com.zalderix.gangxin.agx.qrcode.CloudFilePreviewActivity;
import com.zalderix.gangxin.agx.qrcode.DownloadFileActivity;
import com.zalderix.gangxin.agx.qrcode.PreviewActivity;
import com.zalderix.gangxin.agx.qrcode.QRStyleActivity;
import com.zalderix.gangxin.agx.qrcode.TodoWebViewActivity;
import com.zalderix.gangxin.agx.qrcode.UploadActivity;
import com.zalderix.gangxin.agx.setting.LoginConfirmActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.qrcode.QRCodeResultActivity;
import com.zalderix.stub.server.H5Handlers;
import com.zalderix.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * H5 pages (WebViewActivity, the cloud files page in PreviewActivity, the approval form in
 * TodoWebViewActivity) with the "JSBridge" the app registers, the page's part played through it;
 * a cloud file previewed and downloaded; and a PC login confirmed by scanning its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JobsTest {
    /**
     * Phone-style login handle most tests sign in with; the stub server knows it as user id 1001,
     * as the token and authorization checks show.
     */
    private static final String ME = "13800000001";
    /**
     * Built anew in setUp; gives access to the stub server through app.server and opens screens
     * with app.open.
     */
    private AppDriver app;
    /**
     * The main shell returned by login; appMarket and scan read its views, so a test must log in
     * before calling them.
     */
    private MainNativeActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; tearDown stops this driver afterwards.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        // JUnit runs @After methods even when the test failed, so the driver is stopped either
        // way.
        app.stop();
    }

    @Test
    public void aNavigateToMessageOpensTheScreenItNames() throws Exception {
        // A known target must open its screen with its extra, and an unknown target must start
        // nothing.
        main = app.login(ME);
        WebViewActivity market = appMarket();
        // The url workflow is expected to open WorkflowActivity. The extra check reads -1 as its
        // default, so a 0 proves the extra was set.
        callPage(market, "{\"module\":\"common\",\"action\":\"navigateTo\",\"params\":{\"url\":\"workflow\"}}");
        Intent next = nextStarted();
        assertEquals(WorkflowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("AGAR_1", -1));

        // Idling before the null check lets any posted work run, so a late start would still be
        // caught.
        callPage(market, "{\"module\":\"common\",\"action\":\"navigateTo\",\"params\":{\"url\":\"no-such-page\"}}");
        AppDriver.idle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void getApiTokenAnswersTheLoggedInTokenToThePage() throws Exception {
        main = app.login(ME);
        WebViewActivity market = appMarket();
        // callbackFunction names the JavaScript function the app calls with its answer.
        callPage(market, "{\"module\":\"common\",\"action\":\"getApiToken\",\"callbackFunction\":\"onToken\"}");
        AppDriver.idle(100);
        // The token the app holds after login; the stub server must map it to user 1001, so the
        // page receives the live session's token.
        String token = DataManager.getNativeLogin().getApiToken();
        assertEquals("1001", app.server.state().sessions.get(token));
        // The answer comes as a javascript: URL that calls onToken with the token JSON-quoted
        // inside single quotes. For example, a token abc gives javascript:onToken('"abc"').
        assertEquals("javascript:onToken('\"" + token + "\"')", shadowOf(webView(market)).getLastEvaluatedJavascript());
    }

    @Test
    public void selectUsersAnswersThePageWithTheUsersPicked() throws Exception {
        main = app.login(ME);
        // the colleagues come from the org directory the organization tab syncs
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // Waits until the org sync has put users in the local database, since the picker's
        // colleagues come from there.
        waitFor("the org directory", () -> !DBUtils.queryDistinctAllUsers().isEmpty());
        WebViewActivity market = appMarket();
        // selectUsers starts the picker for a result, so its choice can come back to this page.
        callPage(market, "{\"module\":\"common\",\"action\":\"selectUsers\",\"callbackFunction\":\"onUsers\","
                + "\"params\":{\"selectedUserIds\":[],\"maxcount\":0}}");
        // Keeps the request intent, which receiveResult needs later to route the picker's answer
        // back to the market screen.
        ShadowActivity.IntentForResult pick = shadowOf(market).getNextStartedActivityForResult();
        ContactSelectActivity picker = app.open(ContactSelectActivity.class, pick.intent);
        ListView rows = picker.findViewById(R.id.contact_list_view);
        // Scans every adapter row, so a duplicate display name would be clicked twice.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("李娜".equals(((ContactItem) rows.getAdapter().getItem(i)).getContact().getDisplayName())) {
                rows.performItemClick(null, i, i);
            }
        }
        // Confirming sets the picker's result code and intent, which are read back below.
        picker.findViewById(R.id.btnSelect).performClick();

        // receiveResult hands the picker's code and intent to the market screen's result handling,
        // and that triggers the onUsers callback.
        shadowOf(market).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The answer is a JSON array of userId and username objects in single quotes, here holding
        // the one picked colleague, user 1002.
        assertEquals("javascript:onUsers('[{\"userId\":\"1002\",\"username\":\"李娜\"}]')",
                shadowOf(webView(market)).getLastEvaluatedJavascript());
    }

    @Test
    public void theApprovalFormOfATemplateGetsTheDepartmentsPicked() throws Exception {
        main = app.login(ME);
        // Granted before any screen asks, so the flow below does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // Waits for the org tree root rather than for users, since the department picker below
        // reads the tree.
        waitFor("the org directory", () -> DBUtils.queryOrganizationRoot() != null);
        // the shell's "+" panel: a new approval, then the template
        AppDriver.tapText(main.getWindow().getDecorView(), main.getString(R.string.start_tab_add));
        // The approval entry of the "+" panel starts the template list screen, which nextStarted
        // picks up next.
        main.findViewById(R.id.tv_add_approve).performClick();
        CommonFragmentActivity templates = app.open(CommonFragmentActivity.class, nextStarted());
        View list = templates.getWindow().getDecorView();
        // The groups load asynchronously, so the wait polls the screen's texts until the group
        // heading appears.
        waitFor("the template groups", () -> AppDriver.texts(list).contains("人事"));
        // The templates appear only after the group is expanded.
        AppDriver.tapText(list, "展开");
        waitFor("the templates", () -> AppDriver.texts(list).contains("请假申请"));
        // Gathers every TextView to find the template's label. The click goes to the icon under
        // the same parent, not to the label.
        List<View> names = new ArrayList<>();
        AppDriver.collect(list, TextView.class, names);
        for (View name : names) {
            if ("请假申请".equals(((TextView) name).getText().toString())) {
                ((View) name.getParent()).findViewById(R.id.iv_icon).performClick();
            }
        }
        Intent form = nextStarted();
        assertEquals(TodoWebViewActivity.class.getName(), form.getComponent().getClassName());
        TodoWebViewActivity page = app.open(TodoWebViewActivity.class, form);
        // The form loads a URL ending in /apply/11, the path the stub data gives this template.
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().endsWith("/apply/11"));

        // Works like selectUsers but picks departments, again through a screen started for a
        // result.
        callPage(page, "{\"module\":\"common\",\"action\":\"selectOrgs\",\"callbackFunction\":\"onOrgs\","
                + "\"params\":{\"selectedOrgIds\":[],\"maxcount\":0}}");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        CommonFragmentActivity tree = app.open(CommonFragmentActivity.class, pick.intent);
        RecyclerView rows = tree.findViewById(R.id.rv_list);
        waitFor("the org tree", () -> rows.getAdapter().getItemCount() > 0);
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // calls the loop finds no rows, and only rows that fit in the 1080 by 1920 box are
        // created.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Ticks the select icon of each row labelled with the wanted department.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("行政部".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_label)).getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.imgSelect).performClick();
            }
        }
        tree.findViewById(R.id.tv_ok).performClick();

        // Passes the tree screen's result back, so the form evaluates onOrgs.
        shadowOf(page).receiveResult(pick.intent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        // Unlike onUsers, this answer is a double-quoted string with escaped inner quotes, holding
        // department 103 and its name.
        assertEquals("javascript:onOrgs(\"[{\\\"id\\\":\\\"103\\\",\\\"orgName\\\":\\\"行政部\\\"}]\")",
                shadowOf(webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void aScannedPcLoginCodeEndsInTheServerRecordingTheAuthorization() throws Exception {
        main = app.login(ME);
        // toQrcode starts QRStyleActivity, which AppDriver.started finds among the started intents
        // by its class.
        ActivityUtil.toQrcode(main);
        QRStyleActivity scan = app.open(QRStyleActivity.class, AppDriver.started(QRStyleActivity.class));
        CaptureFragment2 camera = (CaptureFragment2) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        // The generated frame goes straight to the capture fragment, with no camera involved. The
        // scan screen finishing shows the code was decoded.
        camera.onPreviewFrame(qrImage("login://win10/pc-client-7"));
        assertTrue(scan.isFinishing());

        // The login scheme leads to LoginConfirmActivity rather than to the generic result screen.
        Intent confirm = AppDriver.started(LoginConfirmActivity.class);
        assertEquals(LoginConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        LoginConfirmActivity page = app.open(LoginConfirmActivity.class, confirm);
        // Confirming sends the request; the authorization is waited for, not checked at once,
        // since it reaches the stub server after the click.
        page.findViewById(R.id.tv_commit).performClick();
        waitFor("the authorization", () -> !H5Handlers.authorizations(app.server.state()).isEmpty());

        List<H5Handlers.Authorization> given = H5Handlers.authorizations(app.server.state());
        assertEquals(1, given.size());
        assertEquals("1001", given.get(0).userId);
        assertEquals("client", given.get(0).kind);
        assertEquals("pc-client-7", given.get(0).target);
        // Finishing may follow the server call, so it is waited for too.
        waitFor("the screen to close", page::isFinishing);
    }

    @Test
    public void anUploadFromThePageStoresTheFileAndAnswersItsUrl() throws Exception {
        main = app.login(ME);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // the cloud files page, as the main shell's and the Mine tab's entries open it
        ActivityUtil.toPreviewActivity(main, "cloud/files", true, false);
        // PreviewActivity hosts the cloud files page, and its bridge takes the same navigateTo
        // message shape as the market page.
        PreviewActivity files = app.open(PreviewActivity.class, nextStarted());
        // url upload with pageParams id dir-1 opens UploadActivity for a result; onUploaded
        // receives the answer once that result returns.
        callPage(files, "{\"module\":\"common\",\"action\":\"navigateTo\",\"callbackFunction\":\"onUploaded\","
                + "\"params\":{\"url\":\"upload\",\"pageParams\":{\"id\":\"dir-1\"}}}");
        ShadowActivity.IntentForResult up = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(UploadActivity.class.getName(), up.intent.getComponent().getClassName());
        UploadActivity upload = app.open(UploadActivity.class, up.intent);

        // Written into the app's files directory first, so the Uri returned from the chooser
        // points at real bytes.
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.txt");
        Files.write(report.toPath(), "quarterly report".getBytes(StandardCharsets.UTF_8));
        // The upload screen has started a chooser for a result. Answering it with RESULT_OK and a
        // file Uri picks report.txt.
        ShadowActivity.IntentForResult chooser = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        // On this screen ll_download is the send button, and the screen finishes after the upload,
        // which the wait relies on.
        upload.findViewById(R.id.ll_download).performClick();
        waitFor("the upload", upload::isFinishing);

        StubState.StoredFile stored;
        // Read under the state's lock, the same lock the other tests take around its collections.
        synchronized (app.server.state()) {
            // Exactly one stored file is expected, so taking the map's first value is unambiguous.
            assertEquals(1, app.server.state().files.size());
            stored = app.server.state().files.values().iterator().next();
        }
        assertEquals("report.txt", stored.name);
        assertEquals("quarterly report", new String(stored.bytes, StandardCharsets.UTF_8));

        // Delivering the upload screen's result makes the files page evaluate onUploaded.
        shadowOf(files).receiveResult(up.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        String js = shadowOf(webView(files)).getLastEvaluatedJavascript();
        // The answer is a JSON array in single quotes whose entry carries a URL under the stub
        // server's /files/ path.
        assertTrue(js, js.startsWith("javascript:onUploaded('[{"));
        assertTrue(js, js.contains(app.server.url() + "/files/"));
    }

    @Test
    public void aCloudFileOpenedFromThePageDownloadsOnFromWhereItStopped() throws Exception {
        main = app.login(ME);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // External storage is reported mounted, with 100000 blocks of which 50000 are free and
        // 50000 available. This way the storage state and free space look usable to the download
        // screens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // 10000 bytes cycling through the lowercase letters: index 0 is a, 25 is z and 26 is a
        // again. A chunk written at the wrong offset would therefore fail the final comparison.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) ('a' + i % 26);
        String id;
        synchronized (app.server.state()) {
            // storeFile returns the id that the page passes in pageParams and that appears in the
            // file's URL.
            id = app.server.state().storeFile("plan.txt", "text/plain", bytes);
        }
        ActivityUtil.toPreviewActivity(main, "cloud/files", true, false);
        PreviewActivity files = app.open(PreviewActivity.class, nextStarted());
        // quicklook, given the id, name, size and md5, opens CloudFilePreviewActivity.
        callPage(files, "{\"module\":\"common\",\"action\":\"navigateTo\",\"params\":{\"url\":\"quicklook\","
                + "\"pageParams\":{\"id\":\"" + id + "\",\"name\":\"plan.txt\",\"size\":10000,\"md5\":\"md5-plan\"}}}");
        CloudFilePreviewActivity preview = app.open(CloudFilePreviewActivity.class, nextStarted());
        // Server URL, /files/, id and name; the preview must load exactly this URL, and the
        // download record below is built with it.
        String url = app.server.url() + "/files/" + id + "/plan.txt";
        // The preview loads asynchronously, so the WebView's last loaded URL is polled.
        waitFor("the preview", () -> url.equals(shadowOf((WebView) preview.findViewById(R.id.wv_preview)).getLastLoadedUrl()));

        // an earlier download of the file stopped after 4096 bytes
        File partial = FileConfig.getCloudDownloadFile("plan.txt");
        // Holds the first 4096 bytes of the real content, so the resume must add bytes 4096 to
        // 9999, 5904 in all.
        Files.write(partial.toPath(), Arrays.copyOf(bytes, 4096));
        // A record of 4096 downloaded bytes for this URL, with the md5, path and a total of 10000
        // set below; the last assertion finds it again by md5.
        DownloadInfoRealmModel record = new DownloadInfoRealmModel(url, 4096);
        record.setFileMD5("md5-plan");
        record.setPath(partial.getPath());
        record.setTotal(10000);
        // copyToRealmOrUpdate writes the record, or replaces one already stored, inside a single
        // Realm transaction.
        DBUtils.getRealm().executeTransaction(realm -> realm.copyToRealmOrUpdate(record));

        ((StyledTitleBar) preview.findViewById(com.netease.nim.avchatkit.R.id.stb)).getItemByType(9).getView().performClick();
        // The title bar item opens a dialog, and its download entry starts DownloadFileActivity.
        AppDriver.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载");
        DownloadFileActivity download = app.open(DownloadFileActivity.class, nextStarted());
        // Here ll_download starts the download; the state label switching to the open text marks
        // that it is done.
        download.findViewById(R.id.ll_download).performClick();
        TextView state = download.findViewById(R.id.tv_download);
        waitFor("the download", () -> "打开".equals(state.getText().toString()));
        // The partial file must now hold all 10000 bytes in order, and the record for md5-plan
        // must report 10000 downloaded.
        assertArrayEquals(bytes, Files.readAllBytes(partial.toPath()));
        assertEquals(10000, DBUtils.getRealm().where(DownloadInfoRealmModel.class)
                .equalTo("fileMD5", "md5-plan").findFirst().getDownloaded());
    }

    @Test
    public void thePagesNavigationMessagesCloseOrReplaceItOrSwitchTheTab() throws Exception {
        main = app.login(ME);
        WebViewActivity market = appMarket();
        // navigateBack finishes the page screen without starting another.
        callPage(market, "{\"module\":\"common\",\"action\":\"navigateBack\"}");
        assertTrue(market.isFinishing());

        // A fresh market page for each message, since the previous one has finished.
        market = appMarket();
        // redirectTo p2pchat finishes this screen and starts the chat screen named by
        // NimUIKitImpl's constant, with accid passed on as the account extra.
        callPage(market, "{\"module\":\"common\",\"action\":\"redirectTo\",\"params\":{\"url\":\"p2pchat\","
                + "\"pageParams\":{\"accid\":\"gx_u1002\"}}}");
        assertTrue(market.isFinishing());
        Intent chat = nextStarted();
        assertEquals(NimUIKitImpl.P2P_SESSION_ACTIVITY, chat.getComponent().getClassName());
        assertEquals("gx_u1002", chat.getStringExtra(NimUIKitImpl.EXTRA_ACCOUNT));

        market = appMarket();
        // switchTab with index 3 finishes the page and starts the main shell again.
        callPage(market, "{\"module\":\"common\",\"action\":\"switchTab\",\"params\":{\"index\":3}}");
        assertTrue(market.isFinishing());
        Intent shell = nextStarted();
        assertEquals(MainNativeActivity.class.getName(), shell.getComponent().getClassName());
        // the main shell runs as a single task: the start reaches the running one
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shell);
        // The shell's new-intent handling must move its ViewPager to the index the page sent.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void checkPermissionAnswersWhetherThePermissionsAreGranted() throws Exception {
        main = app.login(ME);
        WebViewActivity market = appMarket();
        String ask = "{\"module\":\"common\",\"action\":\"checkPermission\",\"callbackFunction\":\"onAllowed\","
                + "\"params\":{\"permissionType\":\"chooseImage\"}}";
        // With nothing granted the answer is 'false', and the app asks for the missing
        // permissions, CAMERA among them for chooseImage.
        callPage(market, ask);
        AppDriver.idle(100);
        assertEquals("javascript:onAllowed('false')", shadowOf(webView(market)).getLastEvaluatedJavascript());
        // the missing ones are asked for
        assertTrue(Arrays.asList(shadowOf(market).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));

        // Once storage and camera are granted, the same message must get 'true'.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        callPage(market, ask);
        AppDriver.idle(100);
        assertEquals("javascript:onAllowed('true')", shadowOf(webView(market)).getLastEvaluatedJavascript());
    }

    @Test
    public void aUserWithoutACompanyJoinsOneOrCreatesOneFromTheOrganizationTab() throws Exception {
        // User 13800000004 loses all companies under the state lock before login, so the app meets
        // a user without a company.
        StubState state = app.server.state();
        StubState.User user = app.user("13800000004");
        synchronized (state) {
            user.companyIds.clear();
            user.activeCompanyId = null;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main = app.login("13800000004");
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // Finds the OrganizationFragment among the shell's fragments to read its view; if several
        // matched, the last one would win.
        View screen = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrganizationFragment) screen = f.getView();
        }
        // Copied to an effectively final local, since the lambdas below cannot capture screen,
        // which is reassigned in the loop.
        View tab = screen;
        waitFor("the join page", () -> AppDriver.texts(tab).contains("加入企业"));

        // the join page sends an application that waits for the company's approval
        AppDriver.tapText(screen, "加入企业");
        WebViewActivity join = app.open(WebViewActivity.class, nextStarted());
        // joinCompany with success closes the page, but the company list stays empty, since the
        // application still waits for approval.
        callPage(join, "{\"module\":\"common\",\"action\":\"joinCompany\",\"params\":{\"success\":true}}");
        waitFor("the join page to close", join::isFinishing);
        assertTrue(DataManager.getCompanyList().isEmpty());
        app.closeFinished();
        // With the join pending, the tab now offers the create entry.
        assertTrue(AppDriver.texts(screen).contains("创建企业"));

        // the create page makes the company with its root department on the server
        AppDriver.tapText(screen, "创建企业");
        WebViewActivity create = app.open(WebViewActivity.class, nextStarted());
        // Company c9, its root org 901 and founding member 1004 go onto the stub server before the
        // page reports success. Whatever the app fetches after createCompany therefore already
        // includes them.
        synchronized (state) {
            StubState.Company company = new StubState.Company();
            company.id = "c9";
            company.companyName = "新创科技有限公司";
            state.companies.add(company);
            StubState.Org root = new StubState.Org();
            root.id = "901";
            root.companyId = "c9";
            root.name = "新创科技有限公司";
            state.orgs.add(root);
            StubState.Member founder = new StubState.Member();
            founder.userId = "1004";
            founder.orgId = "901";
            founder.postName = "总经理";
            founder.mainJob = 1;
            state.members.add(founder);
            // Linking the user to c9 and making it active completes the server side of the new
            // company.
            user.companyIds.add("c9");
            user.activeCompanyId = "c9";
        }
        callPage(create, "{\"module\":\"common\",\"action\":\"createCompany\",\"params\":{\"success\":true}}");
        waitFor("the create page to close", create::isFinishing);
        // The app's company list must now begin with the new company, and the tab then shows its
        // directory.
        assertEquals("新创科技有限公司", DataManager.getCompanyList().get(0).getCompanyName());
        waitFor("the company's directory on the tab", () -> AppDriver.texts(tab).contains("新创科技有限公司"));
    }

    @Test
    public void aScannedCodeOpensTheProfileTheLinkOrTheText() throws Exception {
        main = app.login(ME);
        // Page 1 is selected before scanning, as scan takes the title bar from the
        // RecentContactsFragmentNative view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);

        scan("user://1002");
        // (the scan screen's permission request passes by)
        UserInfoActivity info = app.open(UserInfoActivity.class, AppDriver.started(UserInfoActivity.class));
        waitFor("the profile", () -> AppDriver.texts(info.getWindow().getDecorView()).contains("13800000002"));

        // A link on the stub server must open WebViewActivity loading that exact URL.
        String link = app.server.url() + "/news/7";
        scan(link);
        WebViewActivity web = app.open(WebViewActivity.class, AppDriver.started(WebViewActivity.class));
        assertEquals(link, shadowOf(webView(web)).getLastLoadedUrl());

        // Text that is neither a user code nor a link ends on QRCodeResultActivity showing the
        // text.
        scan("GX-2026-001");
        QRCodeResultActivity result = app.open(QRCodeResultActivity.class, AppDriver.started(QRCodeResultActivity.class));
        assertTrue(AppDriver.texts(result.getWindow().getDecorView()).contains("GX-2026-001"));
    }

    /** The messages tab's "+" popup: scan, and the camera sees the code. */
    private void scan(String code) throws Exception {
        // Collects title bars only from the messages fragment; bars.get(0) throws
        // IndexOutOfBoundsException if none was found.
        List<View> bars = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentContactsFragmentNative) AppDriver.collect(f.getView(), StyledTitleBar.class, bars);
        }
        ((StyledTitleBar) bars.get(0)).getViewByType(2).performClick();
        // The title bar item opens a popup, and its scan entry starts QRStyleActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_scan).performClick();
        QRStyleActivity scan = app.open(QRStyleActivity.class, AppDriver.started(QRStyleActivity.class));
        ((CaptureFragment2) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).onPreviewFrame(qrImage(code));
        // The scan screen finishing shows the frame was decoded and handed on.
        assertTrue(scan.isFinishing());
    }

    /** The app market page, as the desktop's market entry opens it. */
    private WebViewActivity appMarket() throws Exception {
        // The desktop's market entry; its intent must carry GXServers.H5_APP_MARKET in ext_url for
        // WebViewActivity to open.
        main.findViewById(R.id.tv_market).performClick();
        Intent intent = nextStarted();
        assertEquals(GXServers.H5_APP_MARKET, intent.getStringExtra("ext_url"));
        return app.open(WebViewActivity.class, intent);
    }

    /** A camera frame showing the QR code of the text. */
    public static Bitmap qrImage(String text) throws Exception {
        // Renders the text into a BitMatrix requested at 200 by 200; the loops below read its
        // width and height back instead of assuming them.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        // Each set bit becomes a black pixel and each clear bit a white one, so a 200 by 200
        // matrix takes 40000 setPixel calls.
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return b;
    }
}
