/*
 * Exercises the messages tab and the chat screens it opens. Other accounts act through
 * StandInServer's static methods, and the app's backend is reached through app.post and
 * app.server.state(). setUp clears StandInServer and registers three accounts before building
 * AppDriver, so no test sees sessions, teams or messages from an earlier one. Most tests sign in
 * as ME through openMessagesTab, send from LI or WANG, poll with waitFor until the tab's list
 * shows the change, then check both the UI and what StandInServer stored. The view helpers force a
 * measure and layout of a list before reading its children, because rows exist only after layout.
 */
package com.zalderix.gangxin.agx.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nim.uikit.business.notification.CustomInviteNotificationProfile;
import com.netease.nim.uikit.business.system.SystemMessageActivity;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The messages tab as the user reaches it after signing in: sessions from the IM stand-in (other
 * accounts played by its server side), their unread counts and the tab's badge, opening a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    /**
     * Account ids on StandInServer. ME is the account of the user who signs in with 13800000001,
     * since messages sent to ME show up in that user's tab.
     */
    private static final String ME = "gx_u1001";
    private static final String LI = "gx_u1002";
    private static final String WANG = "gx_u1003";

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // The reset runs first so that the registrations and the new AppDriver start from empty
        // static state.
        StandInServer.reset();
        StandInServer.registerUser(ME, "张伟");
        StandInServer.registerUser(LI, "李娜");
        StandInServer.registerUser(WANG, "王强");
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Signs in as 张伟 and goes to the messages tab of the main screen. */
    private MainNativeActivity openMessagesTab() throws Exception {
        MainNativeActivity main = app.login("13800000001");
        // The tab is found by its text rather than by id, because that text changes with the
        // unread count; see messagesTab.
        AppDriver.tapText(main.getWindow().getDecorView(), messagesTab(main));
        idle(200);
        return main;
    }

    private static void idle(long ms) throws InterruptedException {
        // Sleeping half the span lets work on other threads progress in real time; the main looper
        // is then advanced by the full span so posted and delayed main-thread tasks run.
        Thread.sleep(ms / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Fifty rounds of idle(100) give the condition 5 s of looper time and 2.5 s of real time
        // before it fails with the description.
        for (int i = 0; i < 50; i++) {
            if (condition.getAsBoolean()) return;
            idle(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void texts(View v, List<String> into) {
        // Only shown TextViews are collected, so hidden labels and badges never appear in the
        // list.
        if (v instanceof TextView && v.isShown()) into.add(((TextView) v).getText().toString());
        // Children are visited depth first in order, so the list follows the view tree;
        // messagesTab relies on that order.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), into);
        }
    }

    private static RecyclerView sessions(MainNativeActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // A RecyclerView creates child rows only during layout. Measuring it 1080 px wide and at
        // most 6000 px tall, then laying it out, makes every row that fits a child the helpers can
        // read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The shown row whose name is the text, or null. */
    private static View row(MainNativeActivity main, String name) {
        RecyclerView list = sessions(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.tv_nickname);
            // Rows without tv_nickname are skipped rather than failing.
            if (nick != null && name.equals(nick.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        TextView v = row.findViewById(id);
        // A view that is not VISIBLE reads as the empty string, so a hidden unread tip compares
        // equal to "".
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private static String messagesTab(MainNativeActivity main) {
        List<String> all = new java.util.ArrayList<>();
        texts(main.getWindow().getDecorView(), all);
        // Stays null when no shown text starts with the tab label.
        String tab = null;
        for (String t : all) if (t.startsWith("消息")) tab = t; // the tab bar comes after the pages
        return tab;
    }

    /** The count on the messages tab (0 when it shows none). */
    private static int badge(MainNativeActivity main) {
        String tab = messagesTab(main);
        // A tab with a count reads as the label, an opening bracket, the count and a closing
        // bracket. substring(3, length - 1) keeps the digits: a text of length 6 with count 12
        // gives substring(3, 5), which is 12.
        return tab.equals("消息") ? 0 : Integer.parseInt(tab.substring(3, tab.length() - 1));
    }

    @Test
    public void aMessageFromAColleagueRaisesTheUnreadCountAndMyAnswerBecomesTheLastMessage() throws Exception {
        MainNativeActivity main = openMessagesTab();
        idle(500);
        int before = badge(main); // the app notices' unread rows
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "明天开会");
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "九点");
        waitFor("李娜's session", () -> row(main, "李娜") != null);
        View li = row(main, "李娜");
        assertEquals("九点", text(li, R.id.tv_message));
        assertEquals("2", text(li, R.id.unread_number_tip));
        // The badge is compared with its value before the two messages rather than with a fixed
        // number, because the app notice rows already add to it.
        assertEquals(before + 2, badge(main));

        li.performClick();
        // Robolectric records a started activity without launching it, so AppDriver.started
        // returns the captured intent and app.open creates the chat from it.
        P2PMessageActivity chat = app.open(P2PMessageActivity.class, AppDriver.started(P2PMessageActivity.class));
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("好的");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        idle(200);
        List<IMMessage> lis = StandInServer.messages(LI);
        // The reply is checked on LI's stored messages, which shows that it reached the other
        // account.
        assertEquals("好的", lis.get(lis.size() - 1).getContent());

        // Opening the chat marks the session read, so the unread tip is hidden and the badge
        // returns to its earlier value.
        waitFor("the answer as the last message", () -> "好的".equals(text(row(main, "李娜"), R.id.tv_message)));
        assertEquals("", text(row(main, "李娜"), R.id.unread_number_tip));
        assertEquals(before, badge(main));
    }

    @Test
    public void theSearchRowShowsOnlyTheSessionsThatMatch() throws Exception {
        MainNativeActivity main = openMessagesTab();
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "报表");
        StandInServer.sendText(WANG, ME, SessionTypeEnum.P2P, "午饭");
        waitFor("both sessions", () -> row(main, "李娜") != null && row(main, "王强") != null);
        // Row 0 of the session list holds the search field.
        EditText search = sessions(main).getChildAt(0).findViewById(R.id.et_search);
        // The query is the text WANG sent, not a name, and only his session stays, so filtering
        // matches message content.
        search.setText("午饭");
        idle(100);
        assertTrue(row(main, "王强") != null);
        assertFalse(row(main, "李娜") != null);
        // Clearing the query brings back every session.
        search.setText("");
        idle(100);
        assertTrue(row(main, "李娜") != null && row(main, "王强") != null);
    }

    @Test
    public void aTeamInviteArrivesAsASystemMessageAndAgreeingAddsTheInvitee() throws Exception {
        // ME creates the team with LI as its only other member; WANG is outside it until the
        // invite is agreed.
        Team team = StandInServer.createTeam(ME, "项目组", new java.util.ArrayList<>(java.util.Arrays.asList(LI)));
        MainNativeActivity main = openMessagesTab();
        // 李娜, a member, invites 王强 as the team settings do: the backend records the invite, and
        // the owner is told with a custom notification
        app.post("13800000002", "im/team/insert", "{\"actionId\":\"inv-1\",\"type\":6}");
        // The arguments are the invitees, the action id, the inviter, the team id, the type and
        // the reason; the system message later shows the reason after its label.
        String content = CustomInviteNotificationProfile.sharedInstance().buildInviteContent(
                new java.util.ArrayList<>(java.util.Arrays.asList(WANG)), "inv-1", LI, team.getId(), 6, "一起做项目");
        StandInServer.sendCustomNotification(LI, ME, SessionTypeEnum.P2P, content);
        waitFor("the system row", () -> systemRow(main) != null);

        systemRow(main).performClick();
        SystemMessageActivity system = app.open(SystemMessageActivity.class, AppDriver.started(SystemMessageActivity.class));
        idle(200);
        // shownRow lays the list out and returns its first row; the invite is the only system
        // message in this test.
        View item = shownRow(system.findViewById(R.id.system_message_List));
        assertEquals("邀请理由：一起做项目", text(item, R.id.invite_reason));
        item.findViewById(R.id.system_message_agree_btn).performClick();
        // Agreeing must reach StandInServer, so the test polls until WANG is among the team's
        // members.
        waitFor("王强 in the team", () -> {
            for (TeamMember m : StandInServer.members(team.getId())) if (m.getAccount().equals(WANG)) return true;
            return false;
        });
        waitFor("the handled label", () -> "已同意".equals(text(shownRow(system.findViewById(R.id.system_message_List)), R.id.system_message_handle_btn)));
        assertEquals(View.GONE, shownRow(system.findViewById(R.id.system_message_List)).findViewById(R.id.system_message_btn).getVisibility());
        // After agreeing, the backend record for inv-1 holds type 8, so the app updates the
        // backend as well as the IM team.
        assertTrue(app.post("13800000001", "im/team/getByActionId", "{\"actionId\":\"inv-1\"}").contains("\"type\":8"));
    }

    private static View systemRow(MainNativeActivity main) {
        RecyclerView list = sessions(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The system messages row has its own view type, SYSTEM_TAG, and no nickname, so it is
            // found by view type.
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == com.netease.nim.uikit.business.recent.LocalRecentContact.SYSTEM_TAG) return list.getChildAt(i);
        }
        return null;
    }

    private static View shownRow(RecyclerView list) {
        // The same forced layout as sessions, for any list; getChildAt(0) returns null when the
        // list has no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        return list.getChildAt(0);
    }

    /** From the messages tab: 李娜's session (she wrote first), opened with a tap. */
    private P2PMessageActivity openChatWithLi(MainNativeActivity main) throws Exception {
        // The session must exist before it can be tapped, so every caller has LI send first.
        waitFor("李娜's session", () -> row(main, "李娜") != null);
        row(main, "李娜").performClick();
        P2PMessageActivity chat = app.open(P2PMessageActivity.class, AppDriver.started(P2PMessageActivity.class));
        idle(200);
        return chat;
    }

    /** The chat's message row whose bubble shows the text, or null. */
    private static View message(android.app.Activity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // The 10000 px bound is taller than the session list's, so even a long chat has all its
        // rows laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the bubble's texts are searched, so a name or time elsewhere in the row never
            // matches.
            if (AppDriver.texts(list.getChildAt(i).findViewById(R.id.message_item_content)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Long-presses the message and taps the menu's row. */
    private static void menu(P2PMessageActivity chat, String text, String row) throws Exception {
        // A long press on the bubble opens the message menu as a PopupWindow; the application
        // shadow returns the latest one, which must be showing before its entry is tapped.
        message(chat, text).findViewById(R.id.message_item_content).performLongClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        AppDriver.tapText(popup.getContentView(), row);
        idle(200);
    }

    @Test
    public void revokingASentMessageReplacesItWithTheRevokeTip() throws Exception {
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "在吗");
        P2PMessageActivity chat = openChatWithLi(openMessagesTab());
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("发错了");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        idle(200);

        // Revoking swaps the bubble for a tip on the sender's side and removes the message from
        // LI's side; both are checked below.
        menu(chat, "发错了", "撤回");
        waitFor("the tip", () -> message(chat, "你撤回了一条消息") != null);
        assertTrue(message(chat, "发错了") == null && message(chat, "在吗") != null);
        // Every message stored for LI is checked, so the revoked text must be gone from the other
        // account, not just hidden locally.
        for (IMMessage m : StandInServer.messages(LI)) assertFalse("发错了".equals(m.getContent()));
    }

    @Test
    public void forwardingAMessageToAColleagueStoresItInTheirSession() throws Exception {
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "九点开会");
        P2PMessageActivity chat = openChatWithLi(openMessagesTab());
        menu(chat, "九点开会", "转发");
        // The forward opens ContactSelectActivity for a result; the test skips that screen and
        // delivers its result to the chat, with the account list under RESULT_DATA.
        Intent pick = AppDriver.started(com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity.class);
        // the selector's answer for 王强, as its single pick returns it
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("RESULT_DATA", new java.util.ArrayList<>(java.util.Arrays.asList(WANG))));
        // A confirmation dialog follows the pick, and its confirm button sends the forward.
        AppDriver.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        idle(200);
        List<IMMessage> wangs = StandInServer.messages(WANG);
        IMMessage last = wangs.get(wangs.size() - 1);
        assertEquals("九点开会", last.getContent());
        // The forwarded copy is sent from ME, not from LI who wrote it.
        assertEquals(ME, last.getFromAccount());
    }

    @Test
    public void anUrgeFromTheIMPostsANotificationThatOpensTheApprovalDetail() throws Exception {
        openMessagesTab();
        // 李娜 urges her leave request, as its detail page sends it: to 张伟's pending task 101
        StandInServer.sendCustomNotification(LI, ME, SessionTypeEnum.P2P,
                com.zalderix.gangxin.agx.notification.CustomNotificationProfile.sharedInstance().buildContentUrged("101"));
        // Robolectric's NotificationManager shadow records posted notifications, so the test polls
        // until one appears.
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您收到新的催办审批单，点击立即处理", shadowOf(shown).getContentText().toString());

        // Sending contentIntent acts as the user's tap, and its target is read from the started
        // intents.
        shown.contentIntent.send();
        Intent detail = AppDriver.started(com.zalderix.gangxin.agx.main.TodoDetailActivity.class);
        // The task id travels in the AGAR_1 extra.
        assertEquals("101", detail.getStringExtra("AGAR_1"));
        android.app.Activity page = app.open(com.zalderix.gangxin.agx.main.TodoDetailActivity.class, detail);
        AppDriver.waitFor("the task's reason", () -> AppDriver.texts(page.getWindow().getDecorView()).contains("家中有事"));
    }

    @Test
    public void aTeamMemberReadingMyMessageShowsThemInItsReadState() throws Exception {
        // The config changes before openMessagesTab, so it is in place from the logged-in app's
        // first request.
        app.server.state().imAppConfig.addProperty("recordSelectInterval", 1);
        Team team = StandInServer.createTeam(LI, "项目组", new java.util.ArrayList<>(java.util.Arrays.asList(ME, WANG)));
        StandInServer.sendText(LI, team.getId(), SessionTypeEnum.Team, "周会改到三点");
        MainNativeActivity main = openMessagesTab();
        waitFor("the team's session", () -> row(main, "项目组") != null);
        row(main, "项目组").performClick();
        TeamMessageActivity chat = app.open(TeamMessageActivity.class, AppDriver.started(TeamMessageActivity.class));
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("收到");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        // With LI and WANG as the other members, the new message starts with 2 unread.
        AppDriver.waitFor("the read state", () -> "2人未读".equals(readState(chat, "收到")));

        // 李娜's client tells the backend she has read it
        String mid = null;
        // The message id is taken from LI's stored copy; if the text repeats, the last match wins.
        for (IMMessage m : StandInServer.messages(LI)) if ("收到".equals(m.getContent())) mid = m.getUuid();
        // The receipt is posted as LI's backend call with the message id in mid, and the chat's
        // count then drops to 1.
        app.post("13800000002", "messageRecord/insert/v2", "{\"userId\":\"1002\",\"msgRecords\":[{\"mid\":\"" + mid + "\",\"time\":\"1\"}]}");
        AppDriver.waitFor("the new count", () -> "1人未读".equals(readState(chat, "收到")));

        message(chat, "收到").findViewById(R.id.message_item_read_state).performClick();
        android.app.Activity state = app.open(com.zalderix.gangxin.team.TeamMessageReadStateActivity.class,
                AppDriver.started(com.zalderix.gangxin.team.TeamMessageReadStateActivity.class));
        // On its opening tab the screen lists WANG, who has not read the message; vg_read then
        // switches to the tab that lists LI.
        AppDriver.waitFor("the counts", () -> AppDriver.texts(state.getWindow().getDecorView()).contains("已读(1)"));
        assertTrue(readers(state).contains("王强"));
        state.findViewById(R.id.vg_read).performClick();
        idle(100);
        List<String> shown = readers(state);
        assertTrue(shown.toString(), shown.contains("李娜") && !shown.contains("王强"));
    }

    /** The names the read state screen lists on its chosen tab. */
    private static List<String> readers(android.app.Activity state) {
        // shownRow is called only for its layout, so the rows exist before their texts are read.
        shownRow(state.findViewById(R.id.rv));
        return AppDriver.texts(state.findViewById(R.id.rv));
    }

    private static String readState(android.app.Activity chat, String text) {
        View row = message(chat, text);
        // Returns null while the message row is missing, so waitFor keeps polling instead of
        // failing.
        return row == null ? null : text(row, R.id.message_item_read_state);
    }

    @Test
    public void tappingAVoiceMessagePlaysItAndMarksItRead() throws Exception {
        java.io.File voice = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.aac");
        // Three bytes are enough, because the media info provider below reports 3000 ms for any
        // source; the message is built with a matching 3000 ms duration.
        java.nio.file.Files.write(voice.toPath(), new byte[]{1, 2, 3});
        StandInServer.sendMessage(LI, com.netease.nimlib.sdk.msg.MessageBuilder.createAudioMessage(ME, SessionTypeEnum.P2P, voice, 3000));
        // the device's storage is there, and its player (Robolectric's) takes any file as 3 s of sound
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Every MediaPlayer is recorded as it is created, so the test can follow the one the chat
        // uses.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The chat opens only after the player hooks are set, so the player it creates is
        // recorded.
        P2PMessageActivity chat = openChatWithLi(openMessagesTab());
        // The audio bubble shows its length in seconds followed by a double quote, so 3000 ms
        // reads 3".
        message(chat, "3\"").findViewById(R.id.message_item_content).performClick();
        AppDriver.waitFor("the whole message played", () -> !players.isEmpty()
                && shadowOf(players.get(0)).getState() == org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        List<IMMessage> mine = StandInServer.messages(ME);
        // The last message stored for ME is the audio LI sent; its status after playback is read
        // from StandInServer.
        IMMessage voiceMessage = mine.get(mine.size() - 1);
        // The player's source must be the attachment's save path, so the two are compared as
        // DataSource values.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(((com.netease.nimlib.sdk.msg.attachment.AudioAttachment) voiceMessage.getAttachment()).getPathForSave()),
                shadowOf(players.get(0)).getDataSource());
        assertEquals(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.read, voiceMessage.getStatus());
        assertEquals(View.GONE, message(chat, "3\"").findViewById(R.id.message_item_audio_unread_indicator).getVisibility());
    }

    /** The names of the shown rows, in order. */
    private static List<String> names(MainNativeActivity main) {
        RecyclerView list = sessions(main);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.tv_nickname);
            // Rows without a nickname, like the search row, are left out of the order.
            if (nick != null) names.add(nick.getText().toString());
        }
        return names;
    }

    /** Long-presses the row and taps the menu's entry. */
    private static void rowMenu(MainNativeActivity main, String name, String entry) throws Exception {
        // A long press on a session opens a dialog, and its entry is tapped by text.
        row(main, name).performLongClick();
        AppDriver.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
        idle(100);
    }

    @Test
    public void aPinnedSessionStaysFirstAndADeletedOneLeavesTheIM() throws Exception {
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "报表");
        MainNativeActivity main = openMessagesTab();
        waitFor("李娜's session", () -> row(main, "李娜") != null);
        // LI is pinned before WANG's newer message arrives, so only the pin keeps LI first.
        rowMenu(main, "李娜", "置顶");
        StandInServer.sendText(WANG, ME, SessionTypeEnum.P2P, "午饭");
        waitFor("王强's session", () -> row(main, "王强") != null);
        assertEquals("李娜", names(main).get(0));
        assertEquals("王强", names(main).get(1));

        rowMenu(main, "王强", "删除该聊天");
        // Deleting the row also removes the recent contact from StandInServer; every remaining
        // entry is checked.
        assertTrue(row(main, "王强") == null);
        for (com.netease.nimlib.sdk.msg.model.RecentContact r : StandInServer.recentContacts(ME)) assertFalse(WANG.equals(r.getContactId()));
    }

    /** From the messages tab: the team's session, its chat, and the settings the chat's menu opens. */
    private com.zalderix.gangxin.agx.group.TeamSettingActivity teamSettings(MainNativeActivity main, String team) throws Exception {
        waitFor("the team's session", () -> row(main, team) != null);
        row(main, team).performClick();
        TeamMessageActivity chat = app.open(TeamMessageActivity.class, AppDriver.started(TeamMessageActivity.class));
        // The setting button in the team chat starts TeamSettingActivity, which is captured and
        // opened the same way as the chat.
        chat.findViewById(R.id.message_team_setting).performClick();
        com.zalderix.gangxin.agx.group.TeamSettingActivity settings = app.open(com.zalderix.gangxin.agx.group.TeamSettingActivity.class,
                AppDriver.started(com.zalderix.gangxin.agx.group.TeamSettingActivity.class));
        idle(200);
        return settings;
    }

    @Test
    public void aTeamPinnedInItsSettingsIsFirstOnReturnUntilUnpinned() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目组", new java.util.ArrayList<>(java.util.Arrays.asList(ME, WANG)));
        StandInServer.sendText(LI, team.getId(), SessionTypeEnum.Team, "周会");
        // The 5 ms pause gives WANG's message a later time than the team's, so WANG sorts first
        // before any pin.
        Thread.sleep(5);
        StandInServer.sendText(WANG, ME, SessionTypeEnum.P2P, "午饭");
        MainNativeActivity main = openMessagesTab();
        waitFor("王强's session first", () -> row(main, "王强") != null && names(main).get(0).equals("王强"));

        teamSettings(main, "项目组").findViewById(R.id.sw_top).performClick();
        // Leaving and returning reloads the session list, and only then does the pin from settings
        // show.
        app.leaveAndReturn(main);
        assertEquals("项目组", names(main).get(0));

        // The same switch turns the pin off, so time order returns with WANG first.
        teamSettings(main, "项目组").findViewById(R.id.sw_top).performClick();
        app.leaveAndReturn(main);
        assertEquals("王强", names(main).get(0));
    }

    @Test
    public void aTeamRenamedInItsSettingsShowsItsNewNameOnTheTab() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目组", new java.util.ArrayList<>(java.util.Arrays.asList(LI)));
        StandInServer.sendText(LI, team.getId(), SessionTypeEnum.Team, "周会");
        MainNativeActivity main = openMessagesTab();
        teamSettings(main, "项目组").findViewById(R.id.ll_group_name).performClick();
        com.netease.nim.uikit.business.team.activity.TeamPropertySettingActivity page = app.open(
                com.netease.nim.uikit.business.team.activity.TeamPropertySettingActivity.class,
                AppDriver.started(com.netease.nim.uikit.business.team.activity.TeamPropertySettingActivity.class));
        ((EditText) page.findViewById(R.id.team_edit_text)).setText("新项目组");
        // Saving the name is expected to rename the team; the test waits only for a row with the
        // new name.
        page.findViewById(R.id.team_edit_save).performClick();
        waitFor("the new name", () -> row(main, "新项目组") != null);
    }

    @Test
    public void appNoticeRowsOpenTheirAppAndADeletedOneStaysAwayWhenTheNoticesReload() throws Exception {
        MainNativeActivity main = openMessagesTab();
        // The app's notices show as session rows named after their app, alongside IM sessions.
        waitFor("the notice rows", () -> row(main, "通知公告") != null && row(main, "日志") != null);
        assertEquals("元旦放假安排", text(row(main, "通知公告"), R.id.tv_message));
        assertEquals("2", text(row(main, "通知公告"), R.id.unread_number_tip));
        row(main, "通知公告").performClick();
        Intent list = AppDriver.started(com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity.class);
        // The notice row starts CommonFragmentActivity, and the extras' string form is searched
        // for the NoticeFragment class name.
        assertTrue(list.getExtras().toString(), list.getExtras().toString().contains(com.zalderix.gangxin.agx.main.notice.NoticeFragment.class.getName()));

        // The log row is deleted here, and the last check shows that reloading the notices does
        // not bring it back.
        rowMenu(main, "日志", "删除该聊天");
        assertTrue(row(main, "日志") == null);
        // a new approval notice, and the IM notification that makes the app reload its notices
        com.zalderix.stub.server.StubState.AppNotice n = new com.zalderix.stub.server.StubState.AppNotice();
        // The notice targets userId 1001 in company c1, which the test expects the logged-in
        // session to load.
        n.id = "n5"; n.companyId = "c1"; n.userId = "1001"; n.appId = "1007"; n.appName = "审批";
        n.content = "王强的报销申请待你审批"; n.pushTime = 1766000000000L;
        synchronized (app.server.state()) {
            app.server.state().appNotices.add(n);
        }
        // A custom notification with type 100 makes the app reload its notices from the backend.
        StandInServer.sendCustomNotification(LI, ME, SessionTypeEnum.P2P, "{\"type\":100}");
        waitFor("the new approval notice", () -> "王强的报销申请待你审批".equals(text(row(main, "审批"), R.id.tv_message)));
        assertTrue(row(main, "日志") == null);
    }

    private static android.app.Notification notification(int index) throws InterruptedException {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Polls until more than index notifications exist, so index 0 waits for the first one.
        waitFor("the notification", () -> shadowOf(manager).getAllNotifications().size() > index);
        return shadowOf(manager).getAllNotifications().get(index);
    }

    /** The IM's status-bar notifications whose title is the sender's name. */
    private static List<android.app.Notification> notificationsFrom(String sender) {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> from = new java.util.ArrayList<>();
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            // Notifications are told apart by title, and an IM message notification carries the
            // sender's display name.
            if (sender.equals(String.valueOf(shadowOf(n).getContentTitle()))) from.add(n);
        }
        return from;
    }

    @Test
    public void aMessageOnTheDesktopPostsANotificationThatOpensTheChatUnlessSwitchedOff() throws Exception {
        app.login("13800000001");
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "明天开会");
        waitFor("the notification", () -> notificationsFrom("李娜").size() == 1);
        android.app.Notification shown = notificationsFrom("李娜").get(0);
        assertEquals("明天开会", shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        // The tap goes through WelcomeActivity, then MainNativeActivity, which starts the chat
        // with LI's account in EXTRA_ACCOUNT; each step is opened by hand from its captured
        // intent.
        app.open(com.zalderix.gangxin.main.activity.WelcomeActivity.class,
                AppDriver.started(com.zalderix.gangxin.main.activity.WelcomeActivity.class));
        app.open(MainNativeActivity.class, AppDriver.started(MainNativeActivity.class));
        Intent chat = AppDriver.started(P2PMessageActivity.class);
        assertEquals(LI, chat.getStringExtra(com.netease.nim.uikit.impl.NimUIKitImpl.EXTRA_ACCOUNT));

        // 设置 → 新消息通知 off: none in this login, nor after a new one; on again, the next message posts one
        notifySwitch().performClick();
        ((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancelAll();
        // Earlier notifications are cleared first, so an empty result means the switch suppressed
        // the new one.
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "九点");
        idle(500);
        assertTrue(notificationsFrom("李娜").isEmpty());
        // Logging out and in again checks that the switched-off setting survives a new login.
        com.zalderix.gangxin.agx.common.DataManager.loginOut();
        app.login("13800000001");
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "十点");
        idle(500);
        assertTrue(notificationsFrom("李娜").isEmpty());
        // The second click turns notifications back on, and the next message must post exactly
        // one.
        notifySwitch().performClick();
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "十一点");
        waitFor("the notification", () -> notificationsFrom("李娜").size() == 1);
    }

    private View notifySwitch() {
        // Each call opens a new SystemSettingActivity and returns its notification switch.
        return app.open(com.zalderix.gangxin.agx.setting.SystemSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.zalderix.gangxin.agx.setting.SystemSettingActivity.class)).findViewById(R.id.sw_notify);
    }

    @Test
    public void aNewTaskFromTheIMPostsTheTodoNotificationThatOpensTheApprovals() throws Exception {
        openMessagesTab();
        // The expected count comes from the server state, read under its lock: tasks of kind 1
        // with readFlag 0 for user 1001.
        int unread = 0;
        synchronized (app.server.state()) {
            for (com.zalderix.stub.server.StubState.WorkflowTask t : app.server.state().workflowTasks) {
                if (t.kind == 1 && t.readFlag == 0 && t.userId.equals("1001")) unread++;
            }
        }
        StandInServer.sendCustomNotification(LI, ME, SessionTypeEnum.P2P, "{\"type\":106}");
        android.app.Notification shown = notification(0);
        assertEquals("你有" + unread + "条待办审批", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        idle(100);
        AppDriver.started(com.zalderix.gangxin.agx.main.workflow.WorkflowActivity.class);
    }

    @Test
    public void aWindowsLoginFromTheIMOpensTheConfirmationAndPostsItsNotification() throws Exception {
        openMessagesTab();
        StandInServer.sendCustomNotification(LI, ME, SessionTypeEnum.P2P, "{\"type\":108}");
        // Type 108 starts LoginConfirmActivity at once with WINDOWS in ext_data, and also posts a
        // notification whose intent starts it again.
        Intent confirm = AppDriver.started(com.zalderix.gangxin.agx.setting.LoginConfirmActivity.class);
        assertEquals(com.zalderix.gangxin.agx.setting.LoginConfirmActivity.LoginPlatform.WINDOWS, confirm.getSerializableExtra("ext_data"));
        android.app.Notification shown = notification(0);
        assertEquals("钢信登录确认", shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        Intent again = AppDriver.started(com.zalderix.gangxin.agx.setting.LoginConfirmActivity.class);
        assertEquals(com.zalderix.gangxin.agx.setting.LoginConfirmActivity.LoginPlatform.WINDOWS, again.getSerializableExtra("ext_data"));
    }

    @Test
    public void tappingAPictureOpensItWhole() throws Exception {
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.png");
        // ImageIO writes a real 40×30 PNG so the picture screen can decode a bitmap; its width is
        // checked at the end.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        StandInServer.sendMessage(LI, com.netease.nimlib.sdk.msg.MessageBuilder.createImageMessage(ME, SessionTypeEnum.P2P, png, "plan.png"));
        // The local file is deleted after sending, yet the picture screen is still expected to
        // show a 40 px wide bitmap.
        png.delete();
        P2PMessageActivity chat = openChatWithLi(openMessagesTab());
        RecyclerView list = chat.findViewById(R.id.messageListView);
        shownRow(list).findViewById(R.id.message_item_content).performClick();
        android.app.Activity picture = app.open(com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity.class,
                AppDriver.started(com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity.class));
        assertEquals("plan.png", ((TextView) picture.findViewById(R.id.watch_image_label)).getText().toString());
        android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) picture.findViewById(R.id.watch_image_view)).getDrawable();
        assertEquals(40, shown.getBitmap().getWidth());
    }

    @Test
    public void scrollingToTheTopLoadsTheOlderMessages() throws Exception {
        // Of the 25 messages, the chat opens with the newest 20, so the 6th through the 25th show
        // and the 5th does not.
        for (int i = 1; i <= 25; i++) StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "第" + i + "条");
        P2PMessageActivity chat = openChatWithLi(openMessagesTab());
        assertTrue(message(chat, "第25条") != null && message(chat, "第6条") != null);
        assertTrue(message(chat, "第5条") == null);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // An exact 600 px height makes the list shorter than its rows, so it can scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // the chat as it opens, at its newest message; the user scrolls up to the top
        list.scrollToPosition(19);
        list.layout(0, 0, 1080, 600);
        // A very large upward scroll reaches the top, which loads the older messages; afterwards
        // the first and the 25th are both present.
        list.scrollBy(0, -100000);
        idle(100);
        assertTrue(message(chat, "第1条") != null && message(chat, "第25条") != null);
    }

    /** Picks the colleague in the contact selector the chat opened, and confirms the forward. */
    private static void forwardTo(P2PMessageActivity chat, String account) throws Exception {
        Intent pick = AppDriver.started(com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity.class);
        // The chosen account goes back under RESULT_DATA, as in the forward test above.
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("RESULT_DATA", new java.util.ArrayList<>(java.util.Arrays.asList(account))));
        AppDriver.tapText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        idle(200);
    }

    private static void check(P2PMessageActivity chat, String... texts) {
        // In multi-select mode a click on a bubble toggles its check; the record keeps chat order
        // whatever the order of the clicks.
        for (String t : texts) message(chat, t).findViewById(R.id.message_item_content).performClick();
    }

    @Test
    public void checkedMessagesGoOneByOneOrMergedIntoAChatRecord() throws Exception {
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "方案一");
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "方案二");
        StandInServer.sendText(LI, ME, SessionTypeEnum.P2P, "方案三");
        P2PMessageActivity chat = openChatWithLi(openMessagesTab());
        menu(chat, "方案一", "多选");
        check(chat, "方案三", "方案一");
        // Forward-whole merges the checked messages into one message whose attachment lists them
        // in chat order, as sender and text.
        chat.findViewById(R.id.message_forward_whole).performClick();
        forwardTo(chat, WANG);
        List<IMMessage> wangs = StandInServer.messages(WANG);
        List<String> record = new java.util.ArrayList<>();
        for (com.netease.nim.uikit.business.recent.attachment.MultiForwardAttachment.Item i
                : ((com.netease.nim.uikit.business.recent.attachment.MultiForwardAttachment) wangs.get(wangs.size() - 1).getAttachment()).getMessages()) {
            record.add(i.getFrom() + ": " + i.getText());
        }
        assertEquals(java.util.Arrays.asList("李娜: 方案一", "李娜: 方案三"), record);
        // After forwarding, the multi-select bar hides and the chat still holds its three
        // messages.
        assertEquals(View.GONE, chat.findViewById(R.id.message_multi_select_bar).getVisibility());
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.messageListView)).getAdapter().getItemCount());

        menu(chat, "方案二", "多选");
        check(chat, "方案二", "方案三");
        // Forward-each sends every checked message on its own, in chat order, with ME as the
        // sender.
        chat.findViewById(R.id.message_forward_each).performClick();
        forwardTo(chat, WANG);
        wangs = StandInServer.messages(WANG);
        assertEquals("方案二", wangs.get(wangs.size() - 2).getContent());
        assertEquals("方案三", wangs.get(wangs.size() - 1).getContent());
        assertEquals(ME, wangs.get(wangs.size() - 1).getFromAccount());
    }
}
