package com.zalderix.gangxin.agx.main.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity;
import com.google.gson.Gson;
import com.zalderix.common.ResOrgOrMember;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResNativeLogin;
import com.zalderix.gangxin.agx.entity.ResUserCenter;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.select.SelectOrgWithMembersActivity;
import com.zalderix.stub.server.StubServer;
import com.zalderix.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Notices against the backend stand-in: 张伟 (13800000001, may publish) and his colleague 李娜
 * (13800000002). A user is signed in with a session of the server (the session the login pages
 * leave), and the screens open with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    private static final String ZHANG = "13800000001";
    private static final String LI = "13800000002";
    private StubServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // ButterKnife lets one click through until its re-enable runs on the view that took it; a
        // view of an earlier test's screen never runs it.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // the SDKs the app's start sets up (logging out clears them), not left to an earlier test class
        com.zalderix.gangxin.GXApplication.getInstance().initAppConfig();
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        // the next test is a new process: no login kept in memory
        DataManager.loginOut();
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void aNoticePublishedToAColleagueReachesHerReceivedList() throws Exception {
        signIn(ZHANG);
        ActivityUtil.toPublishNotice(caller, "");
        Intent postIntent = nextStarted();
        PostNoticeActivity post = Robolectric.buildActivity(PostNoticeActivity.class, postIntent).setup().get();
        ((EditText) post.findViewById(R.id.ed_notice_title)).setText("周五例会");
        ((EditText) post.findViewById(R.id.et_notice_content)).setText("周五下午三点开会");

        post.findViewById(R.id.vg_selects).performClick();
        Intent pick = nextStarted();
        assertEquals(SelectOrgWithMembersActivity.class.getName(), pick.getComponent().getClassName());
        // The selector's answer for the colleague 李娜, as its confirm builds it.
        ResOrgOrMember li = new ResOrgOrMember();
        li.setId("1002");
        li.setName("李娜");
        ArrayList<ResOrgOrMember> members = new ArrayList<>();
        members.add(li);
        Intent picked = new Intent().putExtra("AGAR_1", true).putParcelableArrayListExtra("AGAR_2", members)
                .putParcelableArrayListExtra("AGAR_3", new ArrayList<ResOrgOrMember>());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("李娜", ((TextView) post.findViewById(R.id.tv_selects)).getText().toString());

        post.findViewById(R.id.tv_notice_submit).performClick();
        waitFor("the publish", post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        String received = post(LI, "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}");
        assertTrue(received, received.contains("周五例会") && received.contains("\"status\":0"));
        assertFalse(post("13800000003", "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}").contains("周五例会"));
    }

    @Test
    public void openingAReceivedNoticeMarksItReadForTheSender() throws Exception {
        String id = publishToLi("元旦安排");
        signIn(LI);
        View list = openReceivedNotices();
        waitFor("the notice", () -> texts(list).contains("元旦安排"));
        assertTrue(list.findViewById(R.id.notice_unread).isShown());

        tapText(list, "元旦安排");
        Intent detailIntent = nextStarted();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, detailIntent).setup().get();
        waitFor("the content", () -> texts(detail.getWindow().getDecorView()).contains("元旦放假三天"));
        waitFor("the read mark", () -> readBy(id, "1002"));
        assertFalse(list.findViewById(R.id.notice_unread).isShown());
    }

    @Test
    public void theSenderSeesWhoReadItAndRecallsIt() throws Exception {
        String id = publishToLi("消防演练");
        post(LI, "notice/updateReadStatus", "{\"id\":\"" + id + "\"}");
        signIn(ZHANG);
        View received = openReceivedNotices();
        tapText(received, "发布通知");
        Intent sentIntent = nextStarted();
        CommonFragmentActivity sent = Robolectric.buildActivity(CommonFragmentActivity.class, sentIntent).setup().get();
        View list = sent.getWindow().getDecorView();
        waitFor("the published notice", () -> texts(list).contains("已读1人，未读0人"));

        tapText(list, "消防演练");
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, nextStarted()).setup().get();
        TextView counts = detail.findViewById(R.id.nd_read_count);
        waitFor("the counts", () -> "已读1人，未读0人".equals(counts.getText().toString()));
        counts.performClick();
        ReceiveListActivity readers = Robolectric.buildActivity(ReceiveListActivity.class, nextStarted()).setup().get();
        waitFor("the readers", () -> texts(readers.getWindow().getDecorView()).contains("李娜"));

        detail.findViewById(R.id.nd_recall_content).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tapText(confirm.getWindow().getDecorView(), detail.getString(R.string.confirm));
        waitFor("the recall", () -> detail.getString(R.string.reset_edit)
                .equals(((TextView) detail.findViewById(R.id.nd_recall_content)).getText().toString()));
        assertFalse(post(LI, "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}").contains("消防演练"));
        waitFor("the recalled row", () -> texts(list).contains("已撤回"));
    }

    @Test
    public void publishingNeedsATitleAndTheRightToPublish() throws Exception {
        signIn(LI);
        View received = openReceivedNotices();
        tapText(received, "发布通知");
        waitFor("the refusal", () -> "暂无发布通知权限".equals(ShadowToast.getTextOfLatestToast()));

        ActivityUtil.toPublishNotice(caller, "");
        PostNoticeActivity post = Robolectric.buildActivity(PostNoticeActivity.class, nextStarted()).setup().get();
        ((EditText) post.findViewById(R.id.et_notice_content)).setText("内容");
        post.findViewById(R.id.tv_notice_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        synchronized (server.state()) {
            assertTrue(server.state().notices.isEmpty());
        }
    }

    /** 张伟 publishes a notice to 李娜 through the backend; answers its id. */
    private String publishToLi(String title) throws Exception {
        String body = "{\"title\":\"" + title + "\",\"content\":\"元旦放假三天\",\"orgScope\":\"\",\"userScope\":\"1002\"}";
        assertTrue(post(ZHANG, "notice/v2/publishApp", body).contains("\"code\":0"));
        synchronized (server.state()) {
            List<StubState.Notice> notices = server.state().notices;
            return notices.get(notices.size() - 1).id;
        }
    }

    private boolean readBy(String id, String userId) {
        synchronized (server.state()) {
            for (StubState.Notice n : server.state().notices) {
                if (n.id.equals(id)) return n.receivers.get(userId);
            }
        }
        return false;
    }

    /** The user's session, as the login leaves it, and a screen of the app to start others from. */
    private void signIn(String phone) {
        StubState.User user = server.state().userByPhone(phone);
        String token;
        synchronized (server.state()) {
            token = server.state().newSession(user);
        }
        GXApplication.privacy = true;
        DataManager.updateNativeLogin(new ResNativeLogin(user.accid, user.imToken, token));
        DataManager.updateUserCenter(new Gson().fromJson("{\"id\":" + user.id + "}", ResUserCenter.class));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The received notices, as the desktop's 通知公告 mini program (1008) opens them. */
    private View openReceivedNotices() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("AGAR_1", NoticeFragment.RECEIVE);
        ActivityUtil.toCommonFragmentActivity(caller, NoticeFragment.class.getName(), bundle);
        Intent intent = nextStarted();
        CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        return page.getWindow().getDecorView();
    }

    /** Posts to the backend stand-in as the user, the way other clients of the backend do. */
    private String post(String phone, String path, String json) throws IOException {
        StubState.User user = server.state().userByPhone(phone);
        String token;
        synchronized (server.state()) {
            token = server.state().newSession(user);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + StubServer.API_PREFIX + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", token);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v.isShown()) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static void tapText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown in " + texts(root));
    }

    private static void collect(View v, List<View> into) {
        if (v instanceof TextView) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    private static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return;
            idle();
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
