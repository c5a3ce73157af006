/*
 * Runs file flows end to end in a logged-in app: setUp resets StandInServer, registers both IM
 * accounts, and logs in, and each test then drives real activities through AppDriver. Received
 * files come into the chat through StandInServer.sendMessage, and openChatWithLi finds the chat
 * from the messages tab, laying the session list out by hand so its rows exist to be searched.
 * Cloud-file tests store a file in the server state and go through the preview page and
 * DownloadFileActivity. Results are checked on the server (stored files, sent messages) and on the
 * device (saved paths, VIEW intents whose data is read back through the content resolver).
 */
package com.zalderix.gangxin.session.activity;

import static com.zalderix.gangxin.AppDriver.idle;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.tapText;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.FileConfig;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.qrcode.CloudFilePreviewActivity;
import com.zalderix.gangxin.agx.qrcode.DownloadFileActivity;
import com.zalderix.gangxin.agx.qrcode.PreviewActivity;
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

import dallavex.FileManagerActivity;
import dallavex.util.FileScaner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files from the app's start: a file a colleague ("gx_u1002", played by the IM stand-in's server
 * side) sends in a P2P chat, opened from its row in the chat the messages tab leads to; a file
 * picked in that chat and sent; a file of the cloud files page (the main shell's "+" panel),
 * previewed and downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadJobsTest {
    /**
     * Account of the logged-in user; received files and their saved paths are looked up under it.
     */
    private static final String ME = "gx_u1001";
    /**
     * Account of the colleague who sends and receives files; its messages show the last file sent
     * from the chat.
     */
    private static final String LI = "gx_u1002";

    private AppDriver app;
    private MainNativeActivity main;

    @Before
    public void setUp() throws Exception {
        // Resetting before registering keeps users and messages from an earlier test out of this
        // one.
        StandInServer.reset();
        StandInServer.registerUser(ME, "张伟");
        StandInServer.registerUser(LI, "李娜");
        app = new AppDriver();
        main = app.login("13800000001");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aReceivedFileDownloadsToTheAppAndOpensWithAViewIntent() throws Exception {
        byte[] bytes = "PK-archive".getBytes("UTF-8");
        RecyclerView list = receiveAndOpenChat("data.zip", bytes);

        tapText(list, "data.zip");
        // Tapping the file row starts FileDownloadActivity, whose button reads download before the
        // file is saved and open once it is.
        FileDownloadActivity download = app.open(FileDownloadActivity.class, nextStarted());
        TextView button = download.findViewById(R.id.file_download_button);
        assertEquals(download.getString(R.string.file_download_im), button.getText().toString());
        button.performClick();
        idle(100);

        // The saved path comes from the attachment of the message as this account received it, and
        // must lie under the app's data directory, the parent of getFilesDir.
        FileAttachment attachment = (FileAttachment) StandInServer.messages(ME).get(0).getAttachment();
        File saved = new File(attachment.getPathForSave());
        assertTrue(saved.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getParent()));
        assertEquals(download.getString(R.string.file_open_im), button.getText().toString());
        button.performClick();
        // Open goes through a chooser: the actual VIEW intent is its EXTRA_INTENT, which must
        // carry application/zip and a URI that reads back the sent bytes.
        Intent chooser = shadowOf(download).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/zip", view.getType());
        assertArrayEquals(bytes, read(view.getData()));
    }

    @Test
    public void aReceivedDocumentShowsItsPreviewFromTheServer() throws Exception {
        byte[] bytes = "%PDF-1.4 plan".getBytes(StandardCharsets.UTF_8);
        RecyclerView list = receiveAndOpenChat("plan.pdf", bytes);

        tapText(list, "plan.pdf");
        OfficeViewActivity office = app.open(OfficeViewActivity.class, nextStarted());
        WebView page = office.findViewById(R.id.webView);
        // The page's URL is loaded only after the document is on the server, so waiting for it
        // keeps the state check below from running too early.
        waitFor("the preview page", () -> shadowOf(page).getLastLoadedUrl() != null);

        StubState.StoredFile kept;
        // The state is read under its lock, and exactly one stored file is expected, holding the
        // document's name and bytes.
        synchronized (app.server.state()) {
            assertEquals(1, app.server.state().files.size());
            kept = app.server.state().files.values().iterator().next();
        }
        assertEquals("plan.pdf", kept.name);
        assertArrayEquals(bytes, kept.bytes);
        String url = shadowOf(page).getLastLoadedUrl();
        // The preview URL has the form server URL, /files/, the stored id, then /plan.pdf.
        assertTrue(url, url.startsWith(app.server.url() + "/files/") && url.endsWith("/plan.pdf"));
    }

    @Test
    public void aCloudFileShowsItsPreviewAndDownloadsIntoTheApp() throws Exception {
        byte[] bytes = "budget 2026".getBytes(StandardCharsets.UTF_8);
        String id = storeBudget(bytes);
        // The add tab opens a panel whose file item starts PreviewActivity, the cloud files page.
        tapText(main.findViewById(R.id.tabbar), main.getString(R.string.start_tab_add));
        main.findViewById(R.id.tv_add_file).performClick();
        PreviewActivity files = app.open(PreviewActivity.class, nextStarted());
        // Instead of a tap inside the web page, the test sends the page's navigateTo bridge
        // message for quicklook with the file's name, id, size and md5; size 11 is the byte length
        // of the stored content.
        AppDriver.callPage(files, "{\"module\":\"common\",\"action\":\"navigateTo\",\"params\":{\"url\":\"quicklook\","
                + "\"pageParams\":{\"name\":\"budget.xlsx\",\"id\":\"" + id + "\",\"size\":11,\"md5\":\"b1\"}}}");
        CloudFilePreviewActivity preview = app.open(CloudFilePreviewActivity.class, nextStarted());
        WebView page = preview.findViewById(R.id.wv_preview);
        waitFor("the preview page", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The preview page loads the stored file by id and name from the server.
        assertEquals(app.server.url() + "/files/" + id + "/budget.xlsx", shadowOf(page).getLastLoadedUrl());

        ((StyledTitleBar) preview.findViewById(com.netease.nim.avchatkit.R.id.stb)).getItemByType(9).getView().performClick();
        // The title-bar item of type 9 opens a menu whose download entry starts
        // DownloadFileActivity.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载");
        DownloadFileActivity download = app.open(DownloadFileActivity.class, nextStarted());
        downloadOnAMountedPhone(download);
        // The download is expected at FileConfig.getCloudDownloadFile for the name, holding
        // exactly the stored bytes.
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(FileConfig.getCloudDownloadFile("budget.xlsx").toPath()));

        download.findViewById(R.id.ll_download).performClick();
        Intent view = shadowOf(download).getNextStartedActivity();
        // A chooser, if one was started, is unwrapped, so the check holds whether or not opening
        // asks for an app.
        if (Intent.ACTION_CHOOSER.equals(view.getAction())) view = view.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertArrayEquals(bytes, read(view.getData()));
    }

    @Test
    public void aCloudFileDownloadedOverAnOlderLongerCopyKeepsOnlyItsOwnBytes() throws Exception {
        // An older, longer file already sits at the target path; if the download kept any of it,
        // its tail would remain after the 11 new bytes and the compare would fail.
        byte[] bytes = "budget 2026".getBytes(StandardCharsets.UTF_8);
        String id = storeBudget(bytes);
        // an earlier, longer budget.xlsx downloaded before
        File saved = FileConfig.getCloudDownloadFile("budget.xlsx");
        saved.getParentFile().mkdirs();
        java.nio.file.Files.write(saved.toPath(), "budget 2025, first draft".getBytes(StandardCharsets.UTF_8));
        // Opened directly with AGAR_1 to AGAR_4 holding the name, id, size and md5, the same
        // values the quicklook message passes.
        DownloadFileActivity download = app.open(DownloadFileActivity.class, new Intent(main, DownloadFileActivity.class)
                .putExtra("AGAR_1", "budget.xlsx").putExtra("AGAR_2", id).putExtra("AGAR_3", 11L).putExtra("AGAR_4", "b2"));
        downloadOnAMountedPhone(download);
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(saved.toPath()));
    }

    /** Keeps budget.xlsx with these bytes on the server's cloud disk; returns its id. */
    private String storeBudget(byte[] bytes) {
        // Stored under the state's lock; the returned id builds the preview URL and goes into the
        // download extras.
        synchronized (app.server.state()) {
            return app.server.state().storeFile("budget.xlsx", "application/octet-stream", bytes);
        }
    }

    /** Taps download on a phone with its storage mounted and room on it, and waits until it is done. */
    private static void downloadOnAMountedPhone(DownloadFileActivity download) throws Exception {
        // A download needs the storage and internet permissions, mounted external storage, and
        // free space as reported through StatFs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage directory gets 1000 blocks, all free and available, so a space
        // check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        download.findViewById(R.id.ll_download).performClick();
        TextView state = download.findViewById(R.id.tv_download);
        // The download is done when the text of tv_download changes to the open label.
        waitFor("the download", () -> "打开".equals(state.getText().toString()));
    }

    @Test
    public void aFilePickedInTheChatIsSentToTheColleague() throws Exception {
        // The file is written under FileScaner.dir3 so the picker opened below lists it.
        File report = new File(FileScaner.dir3, "report.pdf");
        report.getParentFile().mkdirs();
        byte[] bytes = "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write(bytes);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // An incoming text first gives the colleague's session a row in the messages tab, which
        // openChatWithLi has to find.
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "报告发我");
        P2PMessageActivity chat = openChatWithLi();

        // The file item of the input panel starts FileManagerActivity for a result.
        tapText(chat.findViewById(R.id.actionsLayout), chat.getString(R.string.input_panel_file));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        FileManagerActivity picker = app.open(FileManagerActivity.class, pick.intent);
        View root = picker.getWindow().getDecorView();
        waitFor("the file in the picker", () -> AppDriver.texts(root).contains("report.pdf"));
        tapText(root, "report.pdf");
        // The send button's label includes the pick count, so the tap by text only matches once
        // exactly one file is selected.
        idle(100);
        tapText(root, "发送(1/9)");
        // The picker's result is handed to the chat by hand, which then sends the file.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);

        // The last message in the colleague's store must come from this account and carry the
        // picked file's name and bytes, read back through its URL.
        IMMessage sent = StandInServer.messages(LI).get(StandInServer.messages(LI).size() - 1);
        assertEquals(ME, sent.getFromAccount());
        FileAttachment file = (FileAttachment) sent.getAttachment();
        assertEquals("report.pdf", file.getDisplayName());
        assertArrayEquals(bytes, read(Uri.parse(file.getUrl())));
    }

    /** Li sends the file to me; returns the message list of my chat with Li, opened from the messages tab. */
    private RecyclerView receiveAndOpenChat(String name, byte[] bytes) throws Exception {
        // The bytes are written to the cache dir and wrapped in a file message addressed to this
        // account, sent from the colleague's account.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        StandInServer.sendMessage(LI, MessageBuilder.createFileMessage(ME, SessionTypeEnum.P2P, file, name));
        RecyclerView list = openChatWithLi().findViewById(R.id.messageListView);
        // Measuring and laying out at 1080 wide and up to 10000 high makes the list bind its rows,
        // so tapText can find the file's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        idle(100);
        return list;
    }

    /** My chat with Li, opened from its row in the messages tab. */
    private P2PMessageActivity openChatWithLi() throws Exception {
        String tab = null; // the tab bar comes after the pages
        for (String t : AppDriver.texts(main.getWindow().getDecorView())) {
            // The tab label can carry more text after the tab string, so it is matched by prefix,
            // and the last match is kept.
            if (t.startsWith(main.getString(R.string.start_tab_messages))) tab = t;
        }
        tapText(main.findViewById(R.id.tabbar), tab);
        // Waits for the colleague's session row to appear, then clicks it, which starts the chat.
        waitFor("Li's session", () -> sessionOf("李娜") != null);
        sessionOf("李娜").performClick();
        P2PMessageActivity chat = app.open(P2PMessageActivity.class, nextStarted());
        idle(100);
        return chat;
    }

    /** The row of the messages tab whose name is the text, or null. */
    private View sessionOf(String name) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The session list is laid out by hand on every call so its children exist; only bound
        // rows are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.tv_nickname);
            // The first row whose nickname equals the name is returned; rows without a nickname
            // view are skipped.
            if (nick != null && name.equals(nick.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies through a 4 KB buffer until a read returns zero or end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
