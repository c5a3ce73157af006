/*
 * Runs the team features end to end through the app's screens, with AppDriver as the client,
 * StandInServer as the IM side and app.server as the backend. Each test seeds StandInServer with
 * accounts and usually a team. It then walks to the screen under test, mostly team settings via
 * myTeamsFromWorkmatesTab and openSettingsFromChat, acts, and checks both the server's records and
 * the visible views. The chat field is the state shared between openSettingsFromChat and the tests
 * that use the chat afterwards. pick stands in for the contact selector by feeding a result back
 * to whatever screen opened it. StandInServer is static, so it is reset before the class and after
 * every test, and setUp registers the three accounts again each time.
 */
package com.zalderix.gangxin.agx.group;

import static com.zalderix.gangxin.AppDriver.idle;
import static com.zalderix.gangxin.AppDriver.started;
import static com.zalderix.gangxin.AppDriver.tapText;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.contact.selector.activity.MyTeamsActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamNicknameActivity;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.business.team.activity.TeamPropertySettingActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.fragment.RecentContactsFragmentNative;
import com.zalderix.gangxin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The team jobs as a user reaches them after signing in: a team made from colleagues picked through
 * the messages tab's popup, my teams from the workmates tab (quit), and the team settings the team
 * chat's menu opens (rename, remove a member, invite with a reason, dismiss, admins, owner
 * transfer), against the IM stand-in (other accounts played by its server side) and the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    /**
     * The signed-in account. Teams created with ME as first argument give the owner's view in
     * settings, and ME appears among the members of a team the user creates.
     */
    private static final String ME = "gx_u1001";
    private static final String LI = "gx_u1002";
    private static final String WANG = "gx_u1003";

    /**
     * Used both to sign in and to make the backend request that looks up an invite record.
     */
    private static final String MY_PHONE = "13800000001";

    private AppDriver app;
    /** The team chat the settings were opened from. */
    private TeamMessageActivity chat;

    /** The IM stand-in starts empty; reset after each test, so the observers the next app registers stay. */
    @BeforeClass
    public static void resetIm() {
        StandInServer.reset();
    }

    @Before
    public void setUp() throws Exception {
        // Registered per test because tearDown's reset clears these accounts along with everything
        // else.
        StandInServer.registerUser(ME, "张伟");
        StandInServer.registerUser(LI, "李娜");
        StandInServer.registerUser(WANG, "王强");
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
        // Reset after stopping the app, so teams, messages and notifications from one test never
        // reach the next.
        StandInServer.reset();
    }

    @Test
    public void creatingATeamFromTwoPickedColleaguesMakesItAndOpensItsChat() throws Exception {
        MainNativeActivity main = app.login(MY_PHONE);
        // the pickers' names come from the org directory the workmates tab syncs
        waitFor("the synced directory", () -> texts(screen(main)).contains("行政部"));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Lets the tab switch settle before the fragments are searched.
        idle(100);
        // the messages tab's "+" popup: create a team
        View messages = null;
        // Picks the messages tab's fragment view; if several match, the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentContactsFragmentNative) messages = f.getView();
        }
        List<View> bars = new ArrayList<>();
        // Gathers every StyledTitleBar under the messages view; the first one is the tab's own bar
        // with the "+" entry.
        AppDriver.collect(messages, StyledTitleBar.class, bars);
        ((StyledTitleBar) bars.get(0)).getViewByType(2).performClick();
        // The "+" opens a popup window, not an activity, so its create-team entry is reached
        // through the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_create_team).performClick();
        // Answers the selector with two colleagues; the creator is not picked but is added as a
        // member anyway.
        pick(main, LI, WANG);

        started(TeamMessageActivity.class);
        List<Team> teams = StandInServer.teams();
        assertEquals(1, teams.size());
        // The name is built from the picked members' names joined with "、" in the order picked.
        assertEquals("李娜、王强", teams.get(0).getName());
        assertEquals(new HashSet<>(Arrays.asList(ME, LI, WANG)), accounts(teams.get(0).getId()));
    }

    @Test
    public void renamingFromTheTeamChatsSettingsChangesTheTeamsName() throws Exception {
        // ME as creator, so settings show the owner's controls.
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat();

        settings.findViewById(R.id.ll_group_name).performClick();
        TeamPropertySettingActivity page = app.open(TeamPropertySettingActivity.class, started(TeamPropertySettingActivity.class));
        // The edit page opens prefilled with the current name.
        assertEquals("项目群", ((EditText) page.findViewById(R.id.team_edit_text)).getText().toString());
        ((EditText) page.findViewById(R.id.team_edit_text)).setText("新项目群");
        page.findViewById(R.id.team_edit_save).performClick();
        idle(100);

        // Saving closes the page once the rename succeeds.
        assertTrue(page.isFinishing());
        assertEquals("新项目群", StandInServer.team(team.getId()).getName());
        // The settings screen refreshes its name label after the server change.
        assertEquals("新项目群", ((TextView) settings.findViewById(R.id.tv_group)).getText().toString());
    }

    @Test
    public void theOwnerRemovesAMemberThroughTheGridsDeleteTile() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat();
        assertEquals("3人", ((TextView) settings.findViewById(R.id.tv_member_num)).getText().toString());

        // owner: three members, then the add and delete tiles
        GridView grid = settings.findViewById(R.id.tgv_members);
        assertEquals(5, grid.getAdapter().getCount());
        // Position 4 is the last tile, the delete tile; tapping its header opens the selector for
        // whom to remove.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.imageViewHeader).performClick();
        pick(settings, WANG);

        assertEquals(new HashSet<>(Arrays.asList(ME, LI)), accounts(team.getId()));
        assertEquals("2人", ((TextView) settings.findViewById(R.id.tv_member_num)).getText().toString());
        // Two members plus the add and delete tiles: 2 + 2 = 4.
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void aPlainMembersInviteGoesToTheOwnerWithItsReason() throws Exception {
        // LI owns the team and ME is a plain member, so an invite needs the owner's approval.
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME));
        TeamSettingActivity settings = openSettingsFromChat();

        // a plain member sees the add tile only
        GridView grid = settings.findViewById(R.id.tgv_members);
        // Two members plus the add tile only: 2 + 1 = 3.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.imageViewHeader).performClick();
        pick(settings, WANG);
        // For a plain member, picking opens a reason dialog instead of adding at once.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.easy_alert_dialog_edit_text)).setText("一起做项目");
        reason.findViewById(R.id.easy_dialog_positive_btn).performClick();
        // Waits longer here, because sending the invite involves both the backend and the IM
        // notification.
        idle(300);

        // not added: the invite waits for the owner
        assertEquals(new HashSet<>(Arrays.asList(LI, ME)), accounts(team.getId()));
        // Exactly one notification, sent to the owner's account as its session.
        List<CustomNotification> sent = StandInServer.customNotifications();
        assertEquals(1, sent.size());
        assertEquals(LI, sent.get(0).getSessionId());
        // The key's nesting inside the content is not fixed, so the fields are found with
        // findString.
        JsonObject content = HttpMethods.mGson.fromJson(sent.get(0).getContent(), JsonObject.class);
        assertEquals("一起做项目", findString(content, "reason"));
        // The invite's id links the notification to its backend record.
        String inviteId = findString(content, "actionId");
        // the invite record on the server: type 6, asked
        JsonObject record = HttpMethods.mGson.fromJson(app.post(MY_PHONE, "im/team/getByActionId",
                "{\"actionId\":\"" + inviteId + "\"}"), JsonObject.class).getAsJsonObject("data");
        assertEquals(6, record.get("type").getAsInt());
    }

    @Test
    public void quittingFromMyTeamsRemovesTheTeamThere() throws Exception {
        // ME is a plain member here, since quitting is only offered to non-owners.
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        MyTeamsActivity myTeams = myTeamsFromWorkmatesTab();
        // Laid out first, so the row views exist for getChildAt.
        RecyclerView list = shownTeams(myTeams);
        assertEquals(1, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        // A long press on the row opens the item dialog; its first item is the quit.
        row.findViewById(R.id.ll_root).performLongClick();
        clickFirstItem(ShadowDialog.getLatestDialog(), R.id.custom_dialog_items_root);
        idle(200);

        assertEquals(new HashSet<>(Arrays.asList(LI, WANG)), accounts(team.getId()));
        // The list drops the team once the quit succeeds.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theOwnersDismissRemovesTheTeamForAll() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat();
        // The owner gets dismiss but no quit.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_out).getVisibility());

        settings.findViewById(R.id.tv_dismiss).performClick();
        // The first item of the menu dialog confirms the dismiss.
        clickFirstItem(ShadowDialog.getLatestDialog(), R.id.menu_dialog_items_root);
        idle(200);

        // The team is gone from the server for every member, not only for ME.
        assertNull(StandInServer.team(team.getId()));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aPlainMemberCannotDismissButCanQuit() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        TeamSettingActivity settings = openSettingsFromChat();
        // A plain member sees neither dismiss nor the management entry.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_dismiss).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_group_manage).getVisibility());

        settings.findViewById(R.id.tv_out).performClick();
        clickFirstItem(ShadowDialog.getLatestDialog(), R.id.menu_dialog_items_root);
        idle(200);

        assertEquals(new HashSet<>(Arrays.asList(LI, WANG)), accounts(team.getId()));
        // Quitting finishes settings with RESULT_OK, which the screen that opened them receives.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theOwnerMakesAMemberAnAdminFromTheTeamsManagement() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat();
        settings.findViewById(R.id.ll_group_manage).performClick();
        Intent intent = started(TeamManagerActivity.class);
        // the extras as another screen gets them: copied, as the system parcels them
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        TeamManagerActivity managers = app.open(TeamManagerActivity.class, intent);
        idle(200);
        // The counter starts at zero admins out of the limit of ten.
        assertEquals("群管理员(0/10)", ((TextView) managers.findViewById(R.id.tv_des)).getText().toString());

        managers.findViewById(R.id.ll_add).performClick();
        pick(managers, LI);

        assertEquals(TeamMemberType.Manager, memberType(team.getId(), LI));
        // The counter follows the promotion without reopening the screen.
        assertEquals("群管理员(1/10)", ((TextView) managers.findViewById(R.id.tv_des)).getText().toString());
    }

    @Test
    public void theOwnerHandsTheTeamToAPickedMember() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat();

        settings.findViewById(R.id.ll_trans_admin).performClick();
        pick(settings, LI);

        // Ownership moves to LI, ME drops to a normal member, and the team's creator field changes
        // with it.
        assertEquals(TeamMemberType.Owner, memberType(team.getId(), LI));
        assertEquals(TeamMemberType.Normal, memberType(team.getId(), ME));
        assertEquals(LI, StandInServer.team(team.getId()).getCreator());
        // now a plain member: quit instead of dismiss and transfer
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_out).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_dismiss).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_trans_admin).getVisibility());
    }

    @Test
    public void theOwnNicknameSetInTheSettingsReachesTheTeam() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        TeamSettingActivity settings = openSettingsFromChat();
        // The label shown while ME has no team nickname.
        assertEquals("未设置", ((TextView) settings.findViewById(R.id.tv_my_name)).getText().toString());

        settings.findViewById(R.id.ll_my_name).performClick();
        // The nickname page is started for a result, so the test takes that request and opens the
        // page itself.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        AdvancedTeamNicknameActivity page = app.open(AdvancedTeamNicknameActivity.class, started.intent);
        ((EditText) page.findViewById(R.id.team_edit_text)).setText("小张");
        page.findViewById(R.id.team_edit_save).performClick();
        assertTrue(page.isFinishing());
        // The page's result is handed back to settings by hand, which triggers the save to the
        // team.
        shadowOf(settings).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle(200);

        // Checks only ME's entry; if ME is not among the members, nothing is asserted here.
        for (TeamMember m : StandInServer.members(team.getId())) {
            if (m.getAccount().equals(ME)) assertEquals("小张", m.getTeamNick());
        }
        assertEquals("小张", ((TextView) settings.findViewById(R.id.tv_my_name)).getText().toString());
    }

    @Test
    public void muteChosenInTheSettingsIsKeptForTheTeam() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        TeamSettingActivity settings = openSettingsFromChat();
        TextView notify = settings.findViewById(R.id.tv_notification);
        // A new team starts on the notify-all setting.
        assertEquals(settings.getString(R.string.team_notify_all), notify.getText().toString());

        settings.findViewById(R.id.ll_notification).performClick();
        // Picks the mute option by its visible text in the dialog.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "所有消息都不提醒");
        idle(200);

        // The choice is stored on the team, and the label changes to match.
        assertEquals(TeamMessageNotifyTypeEnum.Mute, StandInServer.team(team.getId()).getMessageNotifyType());
        assertEquals(settings.getString(R.string.team_notify_mute), notify.getText().toString());
    }

    @Test
    public void aPinnedTeamStaysPinnedWhenItsSettingsOpenAgain() throws Exception {
        StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        TeamSettingActivity settings = openSettingsFromChat();
        assertFalse(((CompoundButton) settings.findViewById(R.id.sw_top)).isChecked());
        // Toggles pinning on, then closes settings so a fresh settings screen must read the state
        // back.
        settings.findViewById(R.id.sw_top).performClick();
        settings.finish();
        app.closeFinished();

        // Reopens settings from the same chat kept in the chat field.
        chat.findViewById(R.id.message_team_setting).performClick();
        TeamSettingActivity again = app.open(TeamSettingActivity.class, started(TeamSettingActivity.class));
        idle(200);
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_top)).isChecked());
    }

    @Test
    public void clearingTheHistoryEmptiesTheOpenChatAndTheStoredMessages() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        // LI's message exists before the chat opens, so the chat loads it with its history.
        StandInServer.sendText(LI, team.getId(), SessionTypeEnum.Team, "明天开会");
        TeamSettingActivity settings = openSettingsFromChat();
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        // Makes sure the message is shown, so the zero count afterwards comes from clearing it.
        waitFor("the message in the chat", () -> messages.getAdapter().getItemCount() == 1);

        settings.findViewById(R.id.tv_clear).performClick();
        clickFirstItem(ShadowDialog.getLatestDialog(), R.id.menu_dialog_items_root);
        idle(200);

        assertEquals(0, messages.getAdapter().getItemCount());
        // No stored message of ME's may belong to the team's session any more.
        for (IMMessage m : StandInServer.messages(ME)) assertNotEquals(team.getId(), m.getSessionId());
    }

    @Test
    public void aReportIsSentOnlyWithADescription() throws Exception {
        StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        TeamSettingActivity settings = openSettingsFromChat();
        settings.findViewById(R.id.tv_to_report).performClick();
        ReportActivity report = app.open(ReportActivity.class, started(ReportActivity.class));

        // An empty description is refused with a toast, and the page stays open.
        report.findViewById(R.id.tv_submit).performClick();
        assertEquals("请您填写举报的详细描述哈~", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());

        // typing takes a while: the button drops a second tap within a second of the machine's clock
        Thread.sleep(1100);
        ((EditText) report.findViewById(R.id.edit_report_content)).setText("发布广告");
        // The counter shows the four characters typed against the 100 limit.
        assertEquals("4/100", ((TextView) report.findViewById(R.id.content_count)).getText().toString());
        report.findViewById(R.id.tv_submit).performClick();
        // Sending is asynchronous, so the test waits for the page to close before checking the
        // success toast.
        waitFor("the report sent", () -> report.isFinishing());
        assertEquals("举报成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTeamsShowTheTeamsAvatarCombinedFromItsMembers() throws Exception {
        // Gives two of the team's members an avatar on the backend before the team is shown.
        avatar("13800000002");
        avatar("13800000003");
        StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        MyTeamsActivity myTeams = myTeamsFromWorkmatesTab();
        ImageView icon = shownTeams(myTeams).getChildAt(0).findViewById(R.id.hiv_team_icon);
        // The combined avatar is drawn asynchronously, so the test waits for a bitmap drawable.
        waitFor("the combined avatar", () -> icon.getDrawable() instanceof BitmapDrawable);

        // the two members with an avatar side by side: each a wide picture fetched from the server and
        // centre-cropped into its half (the placeholder of one that fails to load is square)
        Bitmap combined = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The combined picture has the standard thumbnail width.
        assertEquals(HeadImageView.DEFAULT_AVATAR_THUMB_SIZE, combined.getWidth());
        // Robolectric records each draw into a shadow bitmap as one line of its description; the
        // lines after the first are the two drawn pictures.
        String[] drawn = shadowOf(combined).getDescription().split("\n");
        assertEquals(3, drawn.length);
        assertTrue(drawn[1], drawn[1].contains("at (0.0,0.0)") && drawn[1].endsWith("taken from Rect(44, 0 - 73, 59)"));
        assertTrue(drawn[2], drawn[2].contains("at (60.5,0.0)") && drawn[2].endsWith("taken from Rect(44, 0 - 73, 59)"));
    }

    /** The user's avatar: a wide picture kept on the backend stand-in. */
    private void avatar(String phone) throws Exception {
        // A 240×120 picture, wider than tall, encoded as PNG bytes.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(240, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        // Storing the file and pointing the user at it happen under the state's lock, so the
        // server never sees one without the other.
        synchronized (app.server.state()) {
            String id = app.server.state().storeFile("avatar.png", "image/png", png.toByteArray());
            app.user(phone).avatar = app.server.url() + "/files/" + id + "/avatar.png";
        }
    }

    /** My teams, from the workmates tab's title bar. */
    private MyTeamsActivity myTeamsFromWorkmatesTab() throws Exception {
        // Signs in on every call, so each caller starts from a fresh main screen.
        MainNativeActivity main = app.login(MY_PHONE);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // The workmates tab is ready once the directory shows the department name.
        waitFor("the workmates tab", () -> texts(screen(main)).contains("行政部"));
        List<View> bars = new ArrayList<>();
        AppDriver.collect(screen(main), StyledTitleBar.class, bars);
        for (View bar : bars) {
            // Only bars that are shown count, and type 4 is clicked only if it is shown, so hidden
            // tabs' bars are skipped.
            View teams = bar.isShown() ? ((StyledTitleBar) bar).getViewByType(4) : null;
            if (teams != null && teams.isShown()) teams.performClick();
        }
        // Fails unless the click above started MyTeamsActivity.
        return app.open(MyTeamsActivity.class, started(MyTeamsActivity.class));
    }

    /** The only team in my teams, its chat, and the settings the chat's title bar menu opens. */
    private TeamSettingActivity openSettingsFromChat() throws Exception {
        // Assumes the seeded team is the only one, so it sits in the first row.
        MyTeamsActivity myTeams = myTeamsFromWorkmatesTab();
        shownTeams(myTeams).getChildAt(0).findViewById(R.id.ll_root).performClick();
        // Kept in the field, so tests can check the chat or reopen settings from it.
        chat = app.open(TeamMessageActivity.class, started(TeamMessageActivity.class));
        chat.findViewById(R.id.message_team_setting).performClick();
        TeamSettingActivity settings = app.open(TeamSettingActivity.class, started(TeamSettingActivity.class));
        // Lets settings load the team and its members before the caller inspects it.
        idle(200);
        return settings;
    }

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static TeamMemberType memberType(String tid, String account) {
        // Returns null when the account is not a member of the team.
        for (TeamMember m : StandInServer.members(tid)) if (m.getAccount().equals(account)) return m.getType();
        return null;
    }

    /** The contact selector the screen opened answers with the accounts picked. */
    private static void pick(Activity screen, String... accounts) throws Exception {
        // Takes the activity the screen started for a result and checks that it is the contact
        // selector.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no selector opened", started);
        assertEquals("com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity",
                started.intent.getComponent().getClassName());
        // Answers as the selector would: RESULT_OK with the accounts in RESULT_DATA, in the order
        // given.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList(accounts))));
        idle(200);
    }

    private static RecyclerView shownTeams(MyTeamsActivity myTeams) throws Exception {
        RecyclerView list = myTeams.findViewById(R.id.rv_list);
        // Measures at 1080 wide and up to 4000 tall, then lays out, so the RecyclerView binds its
        // rows without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Clicks the first child under the dialog's item root; in these dialogs that is the confirming
     * item.
     */
    private static void clickFirstItem(Dialog dialog, int rootId) {
        ((ViewGroup) dialog.findViewById(rootId)).getChildAt(0).performClick();
    }

    /**
     * Member accounts as a set, so comparisons ignore order.
     */
    private static Set<String> accounts(String tid) {
        Set<String> s = new HashSet<>();
        for (TeamMember m : StandInServer.members(tid)) s.add(m.getAccount());
        return s;
    }

    /**
     * Depth-first search: a primitive value directly under the key wins. Otherwise it descends
     * into object-valued children in key order and returns the first match. Arrays are not
     * searched, and null means the key was not found.
     */
    private static String findString(JsonObject o, String key) {
        if (o.has(key) && o.get(key).isJsonPrimitive()) return o.get(key).getAsString();
        for (String k : o.keySet()) {
            if (o.get(k).isJsonObject()) {
                String v = findString(o.getAsJsonObject(k), key);
                if (v != null) return v;
            }
        }
        return null;
    }
}
