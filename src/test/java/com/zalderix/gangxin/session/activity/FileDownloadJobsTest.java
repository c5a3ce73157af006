package com.zalderix.gangxin.session.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.session.SessionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A file that "bob" (the IM stand-in's server side) sends in a P2P chat, downloaded and opened from the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloadJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots per authority for the process; each test has new app folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        StandInServer.reset();
        StandInServer.registerUser("me", "我");
        StandInServer.registerUser("bob", "Bob");
        NIMClient.init(app, new LoginInfo("me", "token"), null);
        NimUIKit.init(app);
        NimUIKit.setAccount("me");
        SessionHelper.init();
    }

    @Test
    public void aReceivedFileDownloadsToTheAppAndOpensWithAViewIntent() throws Exception {
        byte[] bytes = "PK-archive".getBytes("UTF-8");
        File file = new File(app.getCacheDir(), "data.zip");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        StandInServer.sendMessage("bob", MessageBuilder.createFileMessage("me", SessionTypeEnum.P2P, file, "data.zip"));
        NimUIKit.startP2PSession(app, "bob");
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = chat.findViewById(R.id.messageListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        idle();

        tap(list, "data.zip");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), intent.getComponent().getClassName());
        FileDownloadActivity download = Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();
        TextView button = download.findViewById(R.id.file_download_button);
        assertEquals(download.getString(R.string.file_download_im), button.getText().toString());
        button.performClick();
        idle();

        FileAttachment attachment = (FileAttachment) StandInServer.messages("me").get(0).getAttachment();
        File saved = new File(attachment.getPathForSave());
        assertTrue(saved.getPath().startsWith(app.getFilesDir().getParent()) || saved.getPath().contains(app.getPackageName()));
        assertEquals(download.getString(R.string.file_open_im), button.getText().toString());
        button.performClick();
        Intent chooser = shadowOf(download).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("application/zip", view.getType());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] read = new byte[bytes.length];
            assertEquals(bytes.length, in.read(read));
            assertArrayEquals(bytes, read);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            if (text.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                idle();
                return;
            }
        }
        List<String> shown = new ArrayList<>();
        for (View v : views) shown.add(((TextView) v).getText().toString());
        throw new AssertionError("no \"" + text + "\" shown in " + shown);
    }

    private static void collect(View v, List<View> into) {
        if (v instanceof TextView) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
