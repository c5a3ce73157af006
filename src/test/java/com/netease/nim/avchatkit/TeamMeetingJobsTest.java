/*
 * Drives the whole app under Robolectric through AppDriver. StandInServer holds the IM users,
 * teams, custom notifications and engine rooms, and AVChatHandlers keeps the backend's rooms in
 * the app server's state. Each test signs in as ME and reaches a team meeting either by starting
 * it from the team chat (openChat, then startMeetingFromChat) or by being invited (ringingFrom).
 * It then checks what the screen shows, which custom notifications went out and what the engine or
 * backend recorded. setUp registers the three users and grants the permissions before the driver
 * exists. tearDown stops the app and resets the IM side.
 */
package com.netease.nim.avchatkit;

import static com.zalderix.gangxin.AppDriver.idle;
import static com.zalderix.gangxin.AppDriver.started;
import static com.zalderix.gangxin.AppDriver.tapText;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.avchatkit.receiver.AVChatReceiver;
import com.netease.nim.avchatkit.service.AudioWindowService;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatAudioActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatVideoActivity;
import com.netease.nim.avchatkit.teamavchat.simplelist.ContactsSimpleActivity;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.contact.selector.activity.MyTeamsActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.notification.UikitCustomNotificationProfile;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.stub.server.AVChatHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The team meeting jobs as a user reaches them after signing in: start from the team chat's call
 * button, the host muting members, the host ending the meeting, and a member's incoming call (the
 * invite's notification, answering, leaving, no answer); other accounts are played by the IM
 * stand-in's server side, the meeting rooms are kept by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamMeetingJobsTest {
    /**
     * Account ids of the three IM users; ME is the one signed in. The phone numbers are what
     * AppDriver logs in with and posts as, for ME and for LI.
     */
    private static final String ME = "gx_u1001";
    private static final String LI = "gx_u1002";
    private static final String WANG = "gx_u1003";
    private static final String MY_PHONE = "13800000001";
    private static final String LI_PHONE = "13800000002";

    private AppDriver app;

    /** The IM stand-in starts empty; reset after each test, so the observers the next app registers stay. */
    @BeforeClass
    public static void resetIm() {
        StandInServer.reset();
    }

    @Before
    public void setUp() throws Exception {
        // TeamAVChatProfile is a shared singleton, so the meeting flag is cleared before each test
        // and no earlier test's meeting carries over.
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(false);
        StandInServer.registerUser(ME, "张伟");
        StandInServer.registerUser(LI, "李娜");
        StandInServer.registerUser(WANG, "王强");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The driver is built after the users and permissions exist, so the app it runs sees them
        // from the start.
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
        // Resetting here, after the app has stopped, keeps the observers the next test's app
        // registers.
        StandInServer.reset();
    }

    @Test
    public void startingAMeetingFromTheTeamChatRegistersTheRoomAndShowsWhoJoined() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat();

        // the members were called
        List<String> invited = new ArrayList<>();
        // Invites are the custom notifications whose content type is 3; other notifications sent
        // while starting are skipped. Each invite's data has to carry this team's id.
        for (CustomNotification n : StandInServer.customNotifications()) {
            JSONObject content = JSONObject.parseObject(n.getContent());
            if (content.getIntValue("type") == 3) {
                invited.add(n.getSessionId());
                assertEquals(team.getId(), content.getJSONObject("data").getString("teamId"));
            }
        }
        // Compared as a list, so the invites must go out in the order the team's members were
        // given: LI, then WANG.
        assertEquals(Arrays.asList(LI, WANG), invited);
        // The room reaches the backend asynchronously, so the test waits before reading it.
        waitFor("the room registered", () -> serverRoom(team.getId()) != null);
        AVChatHandlers.Room onServer = serverRoom(team.getId());
        assertEquals(ME, onServer.host);
        assertEquals(AVChatType.VIDEO.getValue(), onServer.type);
        // containsAll rather than equality, so the room may list users beyond these three.
        assertTrue(onServer.users.keySet().containsAll(Arrays.asList(ME, LI, WANG)));

        // a tile for each called member
        List<String> shown = texts(layout(meeting.findViewById(R.id.recycler_view)));
        // The shown texts form the failure message, so a missing tile shows what was actually
        // drawn.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李娜", "王强")));
        // the team's chat now sees the meeting going on
        assertTrue(app.post(MY_PHONE, "im/rooms", "{\"teamId\":\"" + team.getId() + "\"}").contains("\"stats\":2"));
    }

    @Test
    public void aVoiceMeetingRegistersAnAudioRoomAndShowsTheMembersWithoutACamera() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatAudioActivity meeting = startMeetingFromChat("语音会议", TeamAVChatAudioActivity.class);

        waitFor("the room registered", () -> serverRoom(team.getId()) != null);
        assertEquals(AVChatType.AUDIO.getValue(), serverRoom(team.getId()).type);
        List<String> shown = texts(layout(meeting.findViewById(R.id.recycler_view)));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李娜", "王强")));
        // A voice meeting must leave video off in the engine and show no camera switch.
        assertFalse(AVChatManager.getInstance().isVideoEnabled());
        assertFalse(texts(meeting.getWindow().getDecorView()).contains("切换摄像头"));

        meeting.findViewById(R.id.avchat_hang_up).performClick();
        // Hang-up asks for confirmation first, and the dialog's title names the voice meeting.
        assertEquals("确认结束语音会议？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_title_text_view)).getText().toString());
    }

    @Test
    public void aTeamWithAMeetingGoingOnGetsNoSecondOne() throws Exception {
        // LI owns this team. LI's syncTeamInfo post tells the backend about a meeting for it
        // before ME opens the chat.
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        app.post(LI_PHONE, "im/syncTeamInfo", "{\"cid\":7,\"teamId\":\"" + team.getId() + "\",\"type\":2}");
        TeamMessageActivity chat = openChat();
        // The latest dialog is kept so the test can show that no meeting menu opened afterwards.
        Dialog before = ShadowDialog.getLatestDialog();

        tapText(chat.getWindow().getDecorView(), "视频通话");
        waitFor("the answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已经有一个会议正在进行中"));

        // No new dialog and no started screen: the toast is the only answer.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theHostMutingEveryoneSendsEachMemberTheMuteNotification() throws Exception {
        StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat();
        // chatId is read from the meeting screen by reflection; every mute notice must carry it as
        // callId.
        long chatId = chatIdOf(meeting);

        meeting.findViewById(R.id.avchat_all_member).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(meeting).getNextStartedActivityForResult();
        assertEquals(ContactsSimpleActivity.class.getName(), started.intent.getComponent().getClassName());
        ContactsSimpleActivity members = app.open(ContactsSimpleActivity.class, started.intent);
        // Only notifications sent after this point are checked, which leaves out the invites from
        // starting the meeting.
        int before = StandInServer.customNotifications().size();
        tapText(members.getWindow().getDecorView(), "全员静音");
        // idle(100) lets the sends posted by the tap run.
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
    public void aMemberSilencesTheVoiceOfAnotherInTheCall() throws Exception {
        StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat();
        // Only LI joins the engine's room; WANG stays invited but absent, so LI is the only choice
        // offered.
        StandInServer.joinRoom(AVChatManager.getInstance().getRoom(), LI);
        idle(100);

        tapText(meeting.getWindow().getDecorView(), "禁麦");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // only who is in the call now: 王强 has not answered
        assertEquals(Arrays.asList("李娜"), Arrays.asList(shadowOf(choose).getItems()));
        // Picks the first item, then confirms; the mute reaches the engine only after the positive
        // button.
        shadowOf(choose).clickOnItem(0);
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(AVChatManager.getInstance().isRemoteAudioMuted(LI));
    }

    @Test
    public void theHostEndingTheMeetingDeletesTheRoomOnTheServer() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat();
        waitFor("room registered", () -> serverRoom(team.getId()) != null);

        meeting.findViewById(R.id.avchat_hang_up).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.easy_dialog_positive_btn).performClick();
        // Deleting the room on the backend is asynchronous too, so the test waits for it.
        waitFor("room deleted", () -> serverRoom(team.getId()) == null);

        assertNull(AVChatManager.getInstance().getRoom());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void aMemberAddedDuringTheMeetingIsCalledWithTheTeamsName() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI));
        TeamAVChatVideoActivity meeting = startMeetingFromChat();
        // actAs runs the add as ME, the team's host.
        StandInServer.actAs(ME, () -> NIMClient.getService(TeamService.class).addMembers(team.getId(), Arrays.asList(WANG)));

        meeting.findViewById(R.id.avchat_all_member).performClick();
        // parceled gives the members screen its own copy of the extras, as a real start would.
        ContactsSimpleActivity members = app.open(ContactsSimpleActivity.class, parceled(shadowOf(meeting).getNextStartedActivityForResult().intent));
        RecyclerView list = (RecyclerView) layout(members.findViewById(R.id.rv_contact));
        // The first row's add button opens the contact selector, which the next line expects to be
        // started.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add).performClick();
        Intent pick = started(ContactSelectActivity.class);
        // the selector's answer for 王强, as its pick returns it
        shadowOf(members).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList(WANG))));
        // Counting from here isolates the single invite the meeting sends for the new member.
        int before = StandInServer.customNotifications().size();
        // back on the meeting screen, which is on top
        ReflectionHelpers.callInstanceMethod(meeting, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, started(TeamAVChatVideoActivity.class)));

        List<CustomNotification> sent = StandInServer.customNotifications();
        // Exactly one new notification, addressed to WANG alone.
        assertEquals(before + 1, sent.size());
        assertEquals(WANG, sent.get(before).getSessionId());
        JSONObject data = JSONObject.parseObject(sent.get(before).getContent()).getJSONObject("data");
        assertEquals(team.getId(), data.getString("teamId"));
        assertEquals("项目群", data.getString("teamName"));
        assertTrue(data.getJSONArray("members").contains(WANG));
    }

    @Test
    public void anInvitedMemberAnswersFromTheNotificationJoinsAndLeavesTheRoom() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        TeamAVChatVideoActivity meeting = ringingFrom(team);
        View call = meeting.findViewById(R.id.team_avchat_call_layout);
        assertEquals("李娜", ((TextView) call.findViewById(R.id.received_call_tip)).getText().toString());
        // The participant count covers all three accounts in the invite: LI, ME and WANG.
        assertEquals("会议参与者（3人）", ((TextView) call.findViewById(R.id.tv_accounts)).getText().toString());

        call.findViewById(R.id.receive).performClick();
        // Joining the engine room and reporting to the backend happen separately, so each is
        // awaited.
        waitFor("in the room", () -> AVChatManager.getInstance().getRoomUsers("room-1").contains(ME));
        waitFor("reported to the server", () -> serverRoom(team.getId()).users.containsKey(ME));
        List<String> shown = texts(layout(meeting.findViewById(R.id.recycler_view)));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("李娜", "王强")));

        meeting.findViewById(R.id.avchat_hang_up).performClick();
        // Checked straight after the click: a member's hang-up leaves at once, with no
        // confirmation step.
        assertFalse(AVChatManager.getInstance().getRoomUsers("room-1").contains(ME));
        assertNull(AVChatManager.getInstance().getRoom());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void anUnansweredCallStopsRingingAfter45Seconds() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        TeamAVChatVideoActivity meeting = ringingFrom(team);

        // The ring timeout is measured on main looper time: at 44 seconds the screen is still
        // open, and one more second finishes it and leaves no room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertFalse(meeting.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(meeting.isFinishing());
        assertNull(AVChatManager.getInstance().getRoom());
    }

    @Test
    public void anUnansweredSecondInviteLeavesTheAnsweredMeetingOpen() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        Team other = StandInServer.createTeam(WANG, "其他群", Arrays.asList(ME));
        TeamAVChatVideoActivity meeting = ringingFrom(team);
        meeting.findViewById(R.id.team_avchat_call_layout).findViewById(R.id.receive).performClick();
        waitFor("in the room", () -> AVChatManager.getInstance().getRoomUsers("room-1").contains(ME));

        // A second invite, from WANG for another team, arrives while ME is already in room-1.
        StandInServer.sendCustomNotification(WANG, ME, SessionTypeEnum.P2P, TeamAVChatProfile.sharedInstance().buildContent(
                "room-2", other.getId(), new ArrayList<>(Arrays.asList(WANG, ME)), "其他群", WANG, AVChatType.VIDEO.getValue()));
        waitFor("the invite's prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Running out the second invite's 45 seconds must close only its prompt, not the meeting
        // already answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));

        assertFalse(meeting.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCameraAndSpeakerSwitchesReachTheEngine() throws Exception {
        StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat();
        AVChatManager engine = AVChatManager.getInstance();
        // The starting camera side is kept so the switch can be checked as a flip.
        boolean front = engine.getCapturer().isFront();
        View screen = meeting.getWindow().getDecorView();

        tapText(screen, "摄像头");
        assertTrue(engine.isLocalVideoMuted());
        List<Byte> sent = engine.getSentCommands();
        // After the camera is muted, the engine's most recently sent command must be the byte 4.
        assertEquals(4, (byte) sent.get(sent.size() - 1));
        tapText(screen, "切换摄像头");
        assertEquals(!front, engine.getCapturer().isFront());
        // The speaker starts on, and each tap toggles it.
        assertTrue(engine.isSpeaker());
        tapText(screen, "扬声器");
        assertFalse(engine.isSpeaker());
        tapText(screen, "扬声器");
        assertTrue(engine.isSpeaker());
    }

    @Test
    public void theMeetingShrinksToAFloatingWindowWhoseTapBringsItBack() throws Exception {
        StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamAVChatVideoActivity meeting = startMeetingFromChat();
        // Overlay drawing is allowed before the tap that shrinks the meeting.
        ShadowSettings.setCanDrawOverlays(true);

        tapText(meeting.getWindow().getDecorView(), "小窗");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioWindowService.class.getName(), start.getComponent().getClassName());
        assertEquals(AudioWindowService.TYPE_TEAM_VIDEO, start.getIntExtra(AudioWindowService.INTENT_EXTRA_TYPE, -1));
        // Robolectric records started services without running them, so the service is built here
        // from the captured intent.
        ServiceController<AudioWindowService> service = Robolectric.buildService(AudioWindowService.class, start).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // The window added last is taken as the floating one.
        View window = windows.get(windows.size() - 1);
        // the call's time goes on in the window, a second a tick
        long base = start.getLongExtra(AudioWindowService.INTENT_EXTRA_DATA, -1);
        // One tick has already run when the service starts, so the window shows base plus one
        // second, and base plus two after idle(1000). With base 61000 ms, clock gives 00:01:02,
        // then 00:01:03.
        assertEquals(clock(base + 1000), ((TextView) window.findViewById(R.id.tv_audio)).getText().toString());
        idle(1000);
        assertEquals(clock(base + 2000), ((TextView) window.findViewById(R.id.tv_audio)).getText().toString());

        // A down and an up at the same point, 10 ms apart, with no move in between.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 20, 0));
        Intent back = started(TeamAVChatVideoActivity.class);
        // The meeting screen is started from the service, which is not an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // the meeting screen that comes back is still in its room
        assertFalse(meeting.isFinishing());
        assertTrue(AVChatManager.getInstance().getRoomUsers(AVChatManager.getInstance().getRoom()).contains(ME));
    }

    // ---- the ways in ----

    /** The signed-in app with the org directory synced (the call screens name users from it). */
    private MainNativeActivity signedIn() throws Exception {
        // Signs in with ME's phone number.
        MainNativeActivity main = app.login(MY_PHONE);
        // the welcome screen finished: gone, the app no longer counts as starting
        app.closeFinished();
        // the call screens' timers run on the test's clock alone
        AppDriver.stopTeamHeadWorkers();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        waitFor("the workmates tab", () -> texts(main.getWindow().getDecorView()).contains("行政部"));
        return main;
    }

    /** The host starts the team's meeting and calls me: its notification, tapped, rings the meeting screen. */
    private TeamAVChatVideoActivity ringingFrom(Team team) throws Exception {
        signedIn();
        // The same post as in the busy-team test, made as LI for the team that is about to call.
        app.post(LI_PHONE, "im/syncTeamInfo", "{\"cid\":7,\"teamId\":\"" + team.getId() + "\",\"type\":2}");
        // LI is in room-1 before the invite is sent, so ME answers into an occupied room.
        StandInServer.joinRoom("room-1", LI);
        StandInServer.sendCustomNotification(LI, ME, SessionTypeEnum.P2P, TeamAVChatProfile.sharedInstance().buildContent(
                "room-1", team.getId(), new ArrayList<>(Arrays.asList(LI, ME, WANG)), "项目群", LI, AVChatType.VIDEO.getValue()));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The invite's notification is posted under the REQ_INVITED id once the receiver has
        // handled it.
        waitFor("the call's notification", () -> shadowOf(nm).getNotification(AVChatReceiver.REQ_INVITED) != null);
        Notification n = shadowOf(nm).getNotification(AVChatReceiver.REQ_INVITED);
        assertEquals("李娜：发起了视频会议请求", shadowOf(n).getContentText().toString());

        // Sending the content intent is what a tap on the notification does; the screen it starts
        // is then opened through the driver.
        n.contentIntent.send();
        TeamAVChatVideoActivity meeting = app.open(TeamAVChatVideoActivity.class, started(TeamAVChatVideoActivity.class));
        // Before answering, the incoming call layout is visible.
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.team_avchat_call_layout).getVisibility());
        return meeting;
    }

    /** My teams from the workmates tab's title bar, and the chat of its only team. */
    private TeamMessageActivity openChat() throws Exception {
        MainNativeActivity main = signedIn();
        List<View> bars = new ArrayList<>();
        AppDriver.collect(main.getWindow().getDecorView(), StyledTitleBar.class, bars);
        for (View bar : bars) {
            // Only a shown title bar's type-4 view is tapped, so bars on hidden tabs are skipped.
            View teams = bar.isShown() ? ((StyledTitleBar) bar).getViewByType(4) : null;
            if (teams != null && teams.isShown()) teams.performClick();
        }
        MyTeamsActivity myTeams = app.open(MyTeamsActivity.class, started(MyTeamsActivity.class));
        RecyclerView list = (RecyclerView) layout(myTeams.findViewById(R.id.rv_list));
        // getChildAt needs laid-out children, which layout provides.
        list.getChildAt(0).findViewById(R.id.ll_root).performClick();
        return app.open(TeamMessageActivity.class, started(TeamMessageActivity.class));
    }

    /** The host opens the team chat, taps the call button and picks 视频会议. */
    private TeamAVChatVideoActivity startMeetingFromChat() throws Exception {
        return startMeetingFromChat("视频会议", TeamAVChatVideoActivity.class);
    }

    private <T extends TeamAVChatVideoActivity> T startMeetingFromChat(String kind, Class<T> screen) throws Exception {
        TeamMessageActivity chat = openChat();
        tapText(chat.getWindow().getDecorView(), "视频通话");
        waitFor("the meeting menu", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), kind);
        T meeting = app.open(screen, started(screen));
        // Laid out so the tiles exist as views; idle(200) lets the screen's posted work run.
        layout(meeting.findViewById(R.id.recycler_view));
        idle(200);
        return meeting;
    }

    // ---- helpers ----

    private AVChatHandlers.Room serverRoom(String tid) {
        // Reads the backend's rooms map while holding the lock on AVChatHandlers.class, so the
        // read does not interleave with code synchronized on that class.
        synchronized (AVChatHandlers.class) {
            return AVChatHandlers.rooms(app.server.state()).get(tid);
        }
    }

    private static String clock(long ms) {
        // Formats milliseconds as two-digit hours, minutes and seconds, with Locale.ROOT keeping
        // ASCII digits. For 3725000 ms: 1 hour, 62 % 60 = 2 minutes, 3725 % 60 = 5 seconds, giving
        // 01:02:05.
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60);
    }

    private static long chatIdOf(Activity meeting) throws Exception {
        // getDeclaredField looks only at the runtime class, so a subclass that does not declare
        // chatId itself makes this throw NoSuchFieldException.
        java.lang.reflect.Field f = meeting.getClass().getDeclaredField("chatId");
        f.setAccessible(true);
        return f.getLong(meeting);
    }

    /** The intent as the system hands it to the started screen: its extras copied, not shared. */
    private static Intent parceled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds the parcel before reading; otherwise createFromParcel would start at the end of
        // the written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /**
     * Measures and lays out at a fixed 1080 by 1920, so lists create their child views without a
     * real window.
     */
    private static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }
}
