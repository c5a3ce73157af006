package com.zalderix.gangxin.agx.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.MyTeamsActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.team.activity.TeamPropertySettingActivity;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.workmate.DataHelper;
import com.zalderix.gangxin.workmate.MemberInfo;
import com.zalderix.gangxin.workmate.OrgInfo;
import com.zalderix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The team jobs as the app joins them: my teams (create from picked colleagues, quit) and the team
 * settings the team chat's menu opens (rename, remove a member, invite with a reason, dismiss),
 * against the IM stand-in (other accounts played by its server side) and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
    private static final String ME = "gx_u1001";
    private static final String LI = "gx_u1002";
    private static final String WANG = "gx_u1003";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        StandInServer.reset();
        // the kit watches the IM's team events once per process; the reset above dropped that
        // watch, and this test's application registers it again
        java.lang.reflect.Field observing = com.netease.nim.uikit.impl.NimUIKitImpl.class.getDeclaredField("observing");
        observing.setAccessible(true);
        observing.set(null, false);
        StandInServer.registerUser(ME, "张伟");
        StandInServer.registerUser(LI, "李娜");
        StandInServer.registerUser(WANG, "王强");
        SharedPrefsUtil.setBooleanPreference(RuntimeEnvironment.getApplication(), "agreePrivacy", true);
        GXApplication.privacy = true;
        GXApplication.getInstance().initAppConfig();
        NimUIKit.login(new LoginInfo(ME, "im-token-u1001"), null);
        idle(100);
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        NetworkConfig.setToken(null);
        server.stop();
    }

    @Test
    public void creatingATeamFromTwoPickedColleaguesMakesItAndOpensItsChat() throws Exception {
        login("13800000001");
        syncOrg();
        MyTeamsActivity myTeams = Robolectric.buildActivity(MyTeamsActivity.class).setup().get();
        ((com.zalderix.common.ui.titlebar.StyledTitleBar) myTeams.findViewById(R.id.stb)).getViewByType(2).performClick();
        pick(myTeams, LI, WANG);

        Intent chat = nextStarted();
        assertEquals(TeamMessageActivity.class.getName(), chat.getComponent().getClassName());
        List<Team> teams = StandInServer.teams();
        assertEquals(1, teams.size());
        assertEquals("李娜、王强", teams.get(0).getName());
        assertEquals(new HashSet<>(Arrays.asList(ME, LI, WANG)), accounts(teams.get(0).getId()));
        assertEquals(1, shownTeams(myTeams).getAdapter().getItemCount());
    }

    @Test
    public void renamingFromTheTeamChatsSettingsChangesTheTeamsName() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat(team.getId());

        settings.findViewById(R.id.ll_group_name).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeamPropertySettingActivity.class.getName(), edit.getComponent().getClassName());
        TeamPropertySettingActivity page = Robolectric.buildActivity(TeamPropertySettingActivity.class, edit).setup().get();
        assertEquals("项目群", ((EditText) page.findViewById(R.id.team_edit_text)).getText().toString());
        ((EditText) page.findViewById(R.id.team_edit_text)).setText("新项目群");
        page.findViewById(R.id.team_edit_save).performClick();
        idle(100);

        assertTrue(page.isFinishing());
        assertEquals("新项目群", StandInServer.team(team.getId()).getName());
        assertEquals("新项目群", ((TextView) settings.findViewById(R.id.tv_group)).getText().toString());
    }

    @Test
    public void theOwnerRemovesAMemberThroughTheGridsDeleteTile() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat(team.getId());
        assertEquals("3人", ((TextView) settings.findViewById(R.id.tv_member_num)).getText().toString());

        // owner: three members, then the add and delete tiles
        GridView grid = settings.findViewById(R.id.tgv_members);
        assertEquals(5, grid.getAdapter().getCount());
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.imageViewHeader).performClick();
        pick(settings, WANG);

        assertEquals(new HashSet<>(Arrays.asList(ME, LI)), accounts(team.getId()));
        assertEquals("2人", ((TextView) settings.findViewById(R.id.tv_member_num)).getText().toString());
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void aPlainMembersInviteGoesToTheOwnerWithItsReason() throws Exception {
        login("13800000001");
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME));
        TeamSettingActivity settings = openSettingsFromChat(team.getId());

        // a plain member sees the add tile only
        GridView grid = settings.findViewById(R.id.tgv_members);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.imageViewHeader).performClick();
        pick(settings, WANG);
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.easy_alert_dialog_edit_text)).setText("一起做项目");
        reason.findViewById(R.id.easy_dialog_positive_btn).performClick();
        idle(300);

        // not added: the invite waits for the owner
        assertEquals(new HashSet<>(Arrays.asList(LI, ME)), accounts(team.getId()));
        List<CustomNotification> sent = StandInServer.customNotifications();
        assertEquals(1, sent.size());
        assertEquals(LI, sent.get(0).getSessionId());
        JsonObject content = HttpMethods.mGson.fromJson(sent.get(0).getContent(), JsonObject.class);
        assertEquals("一起做项目", findString(content, "reason"));
        String inviteId = findString(content, "actionId");
        // the invite record on the server: type 6, asked
        JsonObject record = post("im/team/getByActionId", MapUtil.getInstance().append("actionId", inviteId));
        assertEquals(6, record.get("type").getAsInt());
    }

    @Test
    public void quittingFromMyTeamsRemovesTheTeamThere() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        MyTeamsActivity myTeams = Robolectric.buildActivity(MyTeamsActivity.class).setup().get();
        RecyclerView list = shownTeams(myTeams);
        assertEquals(1, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        row.findViewById(R.id.ll_root).performLongClick();
        clickFirstItem(ShadowDialog.getLatestDialog(), R.id.custom_dialog_items_root);
        idle(200);

        assertEquals(new HashSet<>(Arrays.asList(LI, WANG)), accounts(team.getId()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theOwnersDismissRemovesTheTeamForAll() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat(team.getId());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_out).getVisibility());

        settings.findViewById(R.id.tv_dismiss).performClick();
        clickFirstItem(ShadowDialog.getLatestDialog(), R.id.menu_dialog_items_root);
        idle(200);

        assertNull(StandInServer.team(team.getId()));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aPlainMemberCannotDismissButCanQuit() throws Exception {
        Team team = StandInServer.createTeam(LI, "项目群", Arrays.asList(ME, WANG));
        TeamSettingActivity settings = openSettingsFromChat(team.getId());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_dismiss).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_group_manage).getVisibility());

        settings.findViewById(R.id.tv_out).performClick();
        clickFirstItem(ShadowDialog.getLatestDialog(), R.id.menu_dialog_items_root);
        idle(200);

        assertEquals(new HashSet<>(Arrays.asList(LI, WANG)), accounts(team.getId()));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theOwnerMakesAMemberAnAdminFromTheTeamsManagement() throws Exception {
        Team team = StandInServer.createTeam(ME, "项目群", Arrays.asList(LI, WANG));
        TeamSettingActivity settings = openSettingsFromChat(team.getId());
        settings.findViewById(R.id.ll_group_manage).performClick();
        Intent intent = nextStarted();
        assertEquals(TeamManagerActivity.class.getName(), intent.getComponent().getClassName());
        // the extras as another screen gets them: copied, as the system parcels them
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        TeamManagerActivity managers = Robolectric.buildActivity(TeamManagerActivity.class, intent).setup().get();
        idle(200);
        assertEquals("群管理员(0/10)", ((TextView) managers.findViewById(R.id.tv_des)).getText().toString());

        managers.findViewById(R.id.ll_add).performClick();
        pick(managers, LI);

        assertEquals(TeamMemberType.Manager, memberType(team.getId(), LI));
        assertEquals("群管理员(1/10)", ((TextView) managers.findViewById(R.id.tv_des)).getText().toString());
    }

    private static TeamMemberType memberType(String tid, String account) {
        for (TeamMember m : StandInServer.members(tid)) if (m.getAccount().equals(account)) return m.getType();
        return null;
    }

    /** The team chat, and the settings its title bar's menu opens. */
    private TeamSettingActivity openSettingsFromChat(String tid) throws Exception {
        NimUIKit.startTeamSession(RuntimeEnvironment.getApplication(), tid);
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, chatIntent).setup().get();
        chat.findViewById(R.id.message_team_setting).performClick();
        Intent intent = nextStarted();
        assertEquals(TeamSettingActivity.class.getName(), intent.getComponent().getClassName());
        TeamSettingActivity settings = Robolectric.buildActivity(TeamSettingActivity.class, intent).setup().get();
        idle(200);
        return settings;
    }

    /** The contact selector the screen opened answers with the accounts picked. */
    private static void pick(Activity screen, String... accounts) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no selector opened", started);
        assertEquals("com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity",
                started.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_DATA", new ArrayList<>(Arrays.asList(accounts))));
        idle(200);
    }

    private static RecyclerView shownTeams(MyTeamsActivity myTeams) throws Exception {
        RecyclerView list = myTeams.findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void clickFirstItem(Dialog dialog, int rootId) {
        ((ViewGroup) dialog.findViewById(rootId)).getChildAt(0).performClick();
    }

    private static Set<String> accounts(String tid) {
        Set<String> s = new HashSet<>();
        for (TeamMember m : StandInServer.members(tid)) s.add(m.getAccount());
        return s;
    }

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

    private static JsonObject post(String path, Object body) {
        return HttpMethods.getInstance().mApi.postBody(path, HttpMethods.mGson.toJson(body))
                .map(new HttpFunc<JsonObject>(new TypeToken<HttpResult<JsonObject>>() {
                }.getType()))
                .blockingFirst();
    }

    /** The backend session of the user, as the login pages keep it. */
    private static void login(String phone) {
        JsonObject token = post("userinfo/loginWithIm", MapUtil.getInstance().append("username", phone).append("password", "gx123456"));
        NetworkConfig.setToken(token.get("authorizationToken").getAsString());
    }

    /** The org directory in the local DB (the pickers' names come from it). */
    private static void syncOrg() throws Exception {
        final boolean[] done = new boolean[1];
        new DataHelper(RuntimeEnvironment.getApplication(), new RxManager(), new DataHelper.Callback() {
            @Override
            public void onGetSuccess(OrgInfo pItem, List<MemberInfo> members, List<OrgInfo> orgItems) {
                done[0] = pItem != null;
            }

            @Override
            public void onGetFailed(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onEmptyData() {
            }

            @Override
            public void onDbError(Throwable e) {
                throw new AssertionError(e);
            }
        }).getFromHttp();
        for (int i = 0; i < 500 && !done[0]; i++) idle(10);
        assertTrue("org not synced", done[0]);
    }

    private static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
