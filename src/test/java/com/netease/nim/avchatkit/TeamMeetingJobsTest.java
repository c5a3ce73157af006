package com.netease.nim.avchatkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.avchatkit.receiver.AVChatReceiver;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatVideoActivity;
import com.netease.nim.avchatkit.teamavchat.simplelist.ContactsSimpleActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.netease.nim.uikit.notification.UikitCustomNotificationProfile;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nimlib.sdk.team.model.Team;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.config.preference.Preferences;
import com.zalderix.stub.server.AVChatHandlers;
import com.zalderix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The team meeting jobs as the app joins them: start from the team chat's call button, the host
 * muting members, the host ending the meeting; other accounts are played by the IM stand-in's
 * server side, the meeting rooms are kept by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamMeetingJobsTest {
    private static final String ME = "gx_u1001";
    private static final String LI = "gx_u1002";
    private static final String WANG = "gx_u1003";

    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        StandInServer.reset();
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(false);
        StandInServer.registerUser(ME, "张伟");
        StandInServer.registerUser(LI, "李娜");
        StandInServer.registerUser(WANG, "王强");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the account saved by an earlier sign-in: the app signs in again with it on start
        Preferences.saveUserAccount(ME);
        Preferences.saveUserToken("im-token-u1001");
        SharedPrefsUtil.setBooleanPreference(app, "agreePrivacy", true);
        GXApplication.privacy = true;
        GXApplication.getInstance().initAppConfig();
        NimUIKit.login(new LoginInfo(ME, "im-token-u1001"), null);
        JsonObject token = post("userinfo/loginWithIm", MapUtil.getInstance().append("username", "13800000001").append("password", "gx123456"));
        NetworkConfig.setToken(token.get("authorizationToken").getAsString());
        idle(100);
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        NetworkConfig.setToken(null);
        server.stop();
    }

    @Test
    public void startingAMeetingFromTheTeamChatRegistersTheRoomAndShowsWhoJoined() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat(team.getId());

        // the members were called
        List<String> invited = new ArrayList<>();
        for (CustomNotification n : StandInServer.customNotifications()) {
            JSONObject content = JSONObject.parseObject(n.getContent());
            if (content.getIntValue("type") == 3) {
                invited.add(n.getSessionId());
                assertEquals(team.getId(), content.getJSONObject("data").getString("teamId"));
            }
        }
        assertEquals(Arrays.asList(LI, WANG), invited);
        waitFor("the room registered", () -> serverRoom(team.getId()) != null);
        AVChatHandlers.Room onServer = serverRoom(team.getId());
        assertEquals(ME, onServer.host);
        assertEquals(AVChatType.VIDEO.getValue(), onServer.type);
        assertTrue(onServer.users.keySet().containsAll(Arrays.asList(ME, LI, WANG)));

        // a tile for each called member
        List<String> shown = texts(layout(meeting.findViewById(R.id.recycler_view)));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李娜", "王强")));
        // the team's chat now sees the meeting going on
        assertEquals(2, post("im/rooms", MapUtil.getInstance().append("teamId", team.getId())).get("stats").getAsInt());
    }

    @Test
    public void aTeamWithAMeetingGoingOnGetsNoSecondOne() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        HttpMethods.getInstance().mApi.postBody("im/syncTeamInfo", HttpMethods.mGson.toJson(MapUtil.getInstance()
                .append("cid", 7).append("teamId", team.getId()).append("type", 2))).blockingFirst();
        TeamMessageActivity chat = openChat(team.getId());

        tapText(chat.getWindow().getDecorView(), "视频通话");
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("已经有一个会议正在进行中"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theHostMutingEveryoneSendsEachMemberTheMuteNotification() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat(team.getId());
        long chatId = chatIdOf(meeting);

        meeting.findViewById(R.id.avchat_all_member).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(ContactsSimpleActivity.class.getName(), started.intent.getComponent().getClassName());
        ContactsSimpleActivity members = Robolectric.buildActivity(ContactsSimpleActivity.class, started.intent).setup().get();
        int before = StandInServer.customNotifications().size();
        tapText(members.getWindow().getDecorView(), "全员静音");
        idle(100);

        List<CustomNotification> sent = StandInServer.customNotifications();
        List<String> muted = new ArrayList<>();
        for (CustomNotification n : sent.subList(before, sent.size())) {
            JSONObject content = JSONObject.parseObject(n.getContent());
            assertEquals(UikitCustomNotificationProfile.MUTE, content.getIntValue("type"));
            assertTrue(content.getJSONObject("data").getBooleanValue("mute"));
            assertEquals(chatId, content.getJSONObject("data").getLongValue("callId"));
            muted.add(n.getSessionId());
        }
        assertEquals(Arrays.asList(LI, WANG), muted);
    }

    @Test
    public void theHostEndingTheMeetingDeletesTheRoomOnTheServer() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat(team.getId());
        waitFor("room registered", () -> serverRoom(team.getId()) != null);

        meeting.findViewById(R.id.avchat_hang_up).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitFor("room deleted", () -> serverRoom(team.getId()) == null);

        assertNull(AVChatManager.getInstance().getRoom());
        assertTrue(meeting.isFinishing());
    }

    // ---- the ways in ----

    /** The host opens the team chat, taps the call button and picks 视频会议. */
    private TeamAVChatVideoActivity startMeetingFromChat(String tid) throws Exception {
        TeamMessageActivity chat = openChat(tid);
        tapText(chat.getWindow().getDecorView(), "视频通话");
        waitFor("the meeting menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "视频会议");
        Intent intent = nextStarted();
        assertEquals(TeamAVChatVideoActivity.class.getName(), intent.getComponent().getClassName());
        TeamAVChatVideoActivity meeting = Robolectric.buildActivity(TeamAVChatVideoActivity.class, intent).setup().get();
        layout(meeting.findViewById(R.id.recycler_view));
        idle(200);
        return meeting;
    }

    private TeamMessageActivity openChat(String tid) {
        NimUIKit.startTeamSession(app, tid);
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TeamMessageActivity.class, chatIntent).setup().get();
    }

    // ---- helpers ----

    private AVChatHandlers.Room serverRoom(String tid) {
        synchronized (AVChatHandlers.class) {
            return AVChatHandlers.rooms(server.state()).get(tid);
        }
    }

    private static long chatIdOf(Activity meeting) throws Exception {
        java.lang.reflect.Field f = meeting.getClass().getDeclaredField("chatId");
        f.setAccessible(true);
        return f.getLong(meeting);
    }

    private static <T> T last(List<T> l) {
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static int count(List<String> l, String s) {
        int c = 0;
        for (String x : l) if (s.equals(x)) c++;
        return c;
    }

    private static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v.getVisibility() == View.VISIBLE) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static void tapText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (View v : views) {
            if (text.equals(((TextView) v).getText().toString())) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" shown");
    }

    private static void collect(View v, Class<?> type, List<View> into) {
        if (type.isInstance(v)) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, into);
        }
    }

    private static JsonObject post(String path, Object body) {
        return HttpMethods.getInstance().mApi.postBody(path, HttpMethods.mGson.toJson(body))
                .map(new HttpFunc<JsonObject>(new TypeToken<HttpResult<JsonObject>>() {
                }.getType()))
                .blockingFirst(new JsonObject());
    }

    private static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }

    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) return;
            idle(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
