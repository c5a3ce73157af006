package com.zalderix.gangxin.workmate;

import static com.zalderix.gangxin.AppDriver.idle;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.tapText;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.contact.selector.activity.MyTeamsActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nimlib.sdk.team.model.Team;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.group.TeamSettingActivity;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.agx.main.fragment.MineFragment;
import com.zalderix.gangxin.agx.main.fragment.OrganizationFragment;
import com.zalderix.gangxin.agx.main.user.MineInfoActivity;
import com.zalderix.gangxin.agx.main.user.UserInfoActivity;
import com.zalderix.gangxin.agx.search.SearchActivity;
import com.zalderix.gangxin.agx.search.SearchPartActivity;
import com.zalderix.stub.server.StubState;
import com.zalderix.common.ui.crop.CropPreviewActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;

import com.zalderix.gangxin.workmate.adapter.MultiPartAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The contacts jobs as a user reaches them from the main screen: the organization tab over the
 * synced org data, a colleague's profile and its message button, the own avatar change, and the
 * colleague search.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The window's decor view is the root that texts and tapText search, so the whole activity
     * screen is covered.
     */
    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Logs in as 13800000001 and turns the main pager to page 2 without a scroll animation. The
     * department 行政部 showing up is taken as the sign that the org directory has synced, so callers
     * can assert on it at once.
     */
    private MainNativeActivity organizationTab() throws Exception {
        MainNativeActivity main = app.login("13800000001");
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        waitFor("the synced directory", () -> texts(screen(main)).contains("行政部"));
        return main;
    }

    @Test
    public void organizationTabListsTheRootOrgAndOpensAColleaguesProfile() throws Exception {
        MainNativeActivity main = organizationTab();
        List<String> shown = texts(screen(main));
        // 研发部 must be listed above 行政部, compared by their positions in the collected texts.
        assertTrue(shown.toString(), shown.contains("示例科技有限公司"));
        assertTrue(shown.toString(), shown.indexOf("研发部") < shown.indexOf("行政部"));

        // a department opens over the tab: its leader first
        tapText(screen(main), "行政部");
        waitFor("the department's members", () -> texts(screen(main)).contains("李娜"));
        shown = texts(screen(main));
        assertTrue(shown.toString(), shown.indexOf("王强") < shown.indexOf("李娜"));

        tapText(screen(main), "李娜");
        // The tap only records the start request; the profile is then built from that intent and
        // run through create, start and resume by setup().
        Intent profile = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        // The colleague's phone number appearing means the profile has loaded.
        waitFor("the profile", () -> texts(screen(info)).contains("13800000002"));
        assertTrue(texts(screen(info)).contains("李娜"));
        // the company row shows the entry date of the main post
        assertTrue(texts(screen(info)).toString(), texts(screen(info)).contains("2019-06-10"));

        // RecyclerView creates views only for rows in its visible area. So the list is scrolled to
        // its last row and the main looper given time before the buttons 发消息 and 打电话 are looked
        // for.
        RecyclerView list = info.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        tapText(screen(info), "发消息");
        Intent chat = nextStarted();
        // The chat must open the UIKit's one-to-one session activity for the IM account gx_u1002,
        // the colleague whose number is 13800000002.
        assertEquals(NimUIKitImpl.P2P_SESSION_ACTIVITY, chat.getComponent().getClassName());
        assertEquals("gx_u1002", chat.getStringExtra(NimUIKitImpl.EXTRA_ACCOUNT));

        tapText(screen(info), "打电话");
        Intent dial = nextStarted();
        // Calling only opens the dialer with the number filled in (ACTION_DIAL), which needs no
        // call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void invitingToATeamPicksOnlyColleaguesNotYetInIt() throws Exception {
        // Only the login and the synced directory are needed here; the returned screen is not
        // used.
        organizationTab();
        Team team = StandInServer.createTeam("gx_u1001", "项目群", Arrays.asList("gx_u1002"));
        NimUIKit.startTeamSession(RuntimeEnvironment.getApplication(), team.getId());
        // Starting the team session records an intent, which app.open turns into the chat screen;
        // its settings button in turn records the settings intent.
        TeamMessageActivity chat = app.open(TeamMessageActivity.class, nextStarted());
        chat.findViewById(R.id.message_team_setting).performClick();
        TeamSettingActivity settings = app.open(TeamSettingActivity.class, nextStarted());
        // Gives the settings screen time to fill the member grid before its adapter is read.
        idle(200);
        GridView members = settings.findViewById(R.id.tgv_members);
        // the owner's tiles: the two members, then add and remove
        members.getAdapter().getView(2, null, members).findViewById(R.id.imageViewHeader).performClick();
        // The add tile starts the picker for a result; the recorded IntentForResult is kept
        // because receiveResult below needs that same intent to match the request.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        ContactSelectActivity picker = app.open(ContactSelectActivity.class, pick.intent);
        ListView rows = picker.findViewById(R.id.contact_list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String name = ((ContactItem) rows.getAdapter().getItem(i)).getContact().getDisplayName();
            // the members are shown but can't be picked again
            assertEquals(name, !name.equals("张伟") && !name.equals("李娜"), rows.getAdapter().isEnabled(i));
            // Only 王强 is picked; performItemClick is given no view, with the row index as both
            // position and id.
            if (name.equals("王强")) rows.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.btnSelect).performClick();

        // Robolectric does not route results between activities by itself, so the picker's result
        // is handed back to the settings screen by hand.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Two members plus the one invited make three.
        waitFor("the invited in the team", () -> StandInServer.members(team.getId()).size() == 3);
        // The picker returns only the newly picked account: 王强, as gx_u1003.
        assertEquals(Collections.singletonList("gx_u1003"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(ContactSelectActivity.RESULT_DATA));
    }

    @Test
    public void theResetNoticePurgesAColleagueWhoLeft() throws Exception {
        organizationTab();
        // gx_u1003 is in the local directory after the first sync, so its later absence shows the
        // purge.
        assertTrue(known("gx_u1003"));
        synchronized (app.server.state()) {
            // The server's member with user id 1003 is the colleague the app knows as gx_u1003.
            app.server.state().members.removeIf(m -> m.userId.equals("1003"));
        }
        // the reset drops the local directory and fetches it anew
        StandInServer.sendCustomNotification("gx_u1002", "gx_u1001", SessionTypeEnum.P2P, "{\"type\":104}");
        // gx_u1002 must still be known, so the wait ends only once the directory is refilled, not
        // merely emptied.
        waitFor("the directory without the colleague", () -> !known("gx_u1003") && known("gx_u1002"));
    }

    @Test
    public void aNewDepartmentShowsOnTheTabAfterItsNotice() throws Exception {
        MainNativeActivity main = organizationTab();
        // A department 107 of company c1 under org 101, added on the server only; the app learns
        // of it from the type 101 notice below.
        StubState.Org org = new StubState.Org();
        org.id = "107";
        org.companyId = "c1";
        org.parentId = "101";
        org.name = "财务部";
        synchronized (app.server.state()) {
            app.server.state().orgs.add(org);
        }
        StandInServer.sendCustomNotification("gx_u1002", "gx_u1001", SessionTypeEnum.P2P, "{\"type\":101}");
        // The tab's list is read directly from its RecyclerView rather than from the whole screen.
        RecyclerView list = main.findViewById(R.id.rv_members);
        waitFor("the new department", () -> {
            // Each poll measures the list 1080 wide and at most 4000 tall and lays it out, so
            // RecyclerView binds rows for any data that arrived since the last poll.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            return texts(list).contains("财务部");
        });
    }

    @Test
    public void myGroupsFromTheTabListTheUsersTeams() throws Exception {
        MainNativeActivity main = organizationTab();
        // The logged-in gx_u1001 is only a member of a team gx_u1002 owns, so the list must show
        // teams the user joined, not only owned ones.
        StandInServer.createTeam("gx_u1002", "项目群", Arrays.asList("gx_u1001"));
        // The organization tab's title bar item of type 4 must open the user's teams.
        tabBar(main).getItemByType(4).getView().performClick();
        Intent intent = nextStarted();
        assertEquals(MyTeamsActivity.class.getName(), intent.getComponent().getClassName());
        MyTeamsActivity teams = app.open(MyTeamsActivity.class, intent);
        RecyclerView list = teams.findViewById(R.id.rv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        waitFor("the team", () -> texts(list).contains("项目群"));
    }

    /** Whether the local org directory holds the account. */
    private static boolean known(String accid) {
        // An account counts as known when the record the local query returns carries an accid.
        return DBUtils.queryUserByAccid(accid).getAccid() != null;
    }

    /** The search box the screen shows, focused as a tap on it does. */
    private static EditText searchBox(Activity a) {
        // Every EditText under the decor view is collected and the first one shown wins, so hidden
        // boxes are skipped; requestFocus must succeed.
        List<View> boxes = new ArrayList<>();
        AppDriver.collect(screen(a), EditText.class, boxes);
        for (View box : boxes) {
            if (box.isShown()) {
                assertTrue(box.requestFocus());
                return (EditText) box;
            }
        }
        throw new AssertionError("no search box shown");
    }

    /** The title bar of the organization tab. */
    private static StyledTitleBar tabBar(MainNativeActivity main) {
        // If several OrganizationFragments are attached, the last one listed is used.
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrganizationFragment) tab = f.getView();
        }
        return tab.findViewById(com.netease.nim.avchatkit.R.id.stb);
    }

    @Test
    public void withoutACompanyTheTabOffersToJoinOrCreateOne() throws Exception {
        // User 13800000004 is left with no company and none active before logging in, so the tab
        // shows the join page instead of a directory.
        synchronized (app.server.state()) {
            app.user("13800000004").companyIds.clear();
            app.user("13800000004").activeCompanyId = null;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainNativeActivity main = app.login("13800000004");
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        waitFor("the join page", () -> texts(screen(main)).contains("加入企业"));

        tapText(screen(main), "加入企业");
        // Each button only records a WebViewActivity start, so both can be tapped on the same main
        // screen; the page to load travels in the ext_url extra.
        Intent join = nextStarted();
        assertEquals(WebViewActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(GXServers.H5_JOIN, join.getStringExtra("ext_url"));
        tapText(screen(main), "创建企业");
        assertEquals(GXServers.H5_CREATE, nextStarted().getStringExtra("ext_url"));
    }

    @Test
    public void aColleagueTheServerAddsIsFoundByTheTabsSearchAfterItsNotice() throws Exception {
        MainNativeActivity main = organizationTab();
        synchronized (app.server.state()) {
            // User 13800000004 joins company c1 and gets a main post (mainJob 1) in org 103 as
            // 行政专员. In the app this user is gx_u1004, found as 赵敏 by the search below.
            app.user("13800000004").companyIds.add("c1");
            StubState.Member post = new StubState.Member();
            post.userId = "1004";
            post.orgId = "103";
            post.postName = "行政专员";
            post.mainJob = 1;
            app.server.state().members.add(post);
        }
        StandInServer.sendCustomNotification("gx_u1002", "gx_u1001", SessionTypeEnum.P2P, "{\"type\":102}");
        waitFor("the new colleague in the local directory", () -> known("gx_u1004"));

        // The title bar item of type 3 opens the tab's search; typing the single character 赵 into
        // the focused box must be enough to list the colleague.
        tabBar(main).getItemByType(3).getView().performClick();
        Intent intent = nextStarted();
        assertEquals(SearchPartActivity.class.getName(), intent.getComponent().getClassName());
        SearchPartActivity search = app.open(SearchPartActivity.class, intent);
        searchBox(search).setText("赵");
        waitFor("the colleague found", () -> texts(screen(search)).contains("赵敏"));
    }

    @Test
    public void profileOfAnUnknownUserShowsTheErrorView() throws Exception {
        app.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("AGAR_1", "9999");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        waitFor("the error view", () -> info.findViewById(R.id.ev_empty).getVisibility() == View.VISIBLE);
        // On failure the error view replaces the list rather than sitting over it.
        assertEquals(View.GONE, info.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void avatarChangeReachesTheServerAndTheMineTabShowsIt() throws Exception {
        // Logged in as 李娜 (13800000002), whose own profile is opened from page 3 of the pager.
        MainNativeActivity main = app.login("13800000002");
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        idle(200);
        main.findViewById(R.id.ll_info).performClick();
        MineInfoActivity mine = Robolectric.buildActivity(MineInfoActivity.class, nextStarted()).setup().get();
        waitFor("the own profile", () -> texts(screen(mine)).contains("13800000002"));
        // the main post's card: entry and 转正 dates, work number, rank, and the leader of 研发部 above 移动开发组
        assertTrue(texts(screen(mine)).toString(), texts(screen(mine)).containsAll(
                Arrays.asList("2019-06-10", "2019-09-09", "GX0035", "P5", "张伟")));

        // A real 40 by 40 JPEG at quality 90 in the cache folder serves as the picture picked in
        // the album, so the later steps have a readable file.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity shadow = shadowOf(mine);
        // The avatar row opens a dialog; its entry is found by the app's own choose-from-album
        // string and starts the album for a result.
        mine.findViewById(R.id.ll_user_img).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mine.getString(R.string.uikit_choose_from_album));
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // The album result gives back the file's path in file_path, which the screen must pass on
        // to the crop screen under AGAR_1.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("file_path", picked.getPath()));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropPreviewActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.getStringExtra("AGAR_1"));
        // The crop result carries handle true and the cropped file in crop_path; here the crop is
        // the picked file itself, and the upload follows from this result.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("handle", true).putExtra("crop_path", picked.getPath()));

        // The server's stored avatar turning non-empty marks the upload as done; the toast shows
        // the screen saw the success.
        waitFor("the new avatar on the server", () -> !app.user("13800000002").avatar.isEmpty());
        waitFor("the confirmation", () -> mine.getString(R.string.head_update_success).equals(ShadowToast.getTextOfLatestToast()));
        // the Mine tab's avatar now loads the uploaded picture
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) tab = f.getView();
        }
        // Glide keeps its request on the view under its custom view target tag. The request's
        // private model field, read by reflection, is what Glide was asked to load and must equal
        // the server's stored avatar.
        Object load = tab.findViewById(R.id.iv_icon).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = load.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(app.user("13800000002").avatar, model.get(load));
    }

    @Test
    public void anOrgListWithNoPartsYetHasNoRows() {
        assertEquals(0, new MultiPartAdapter().getItemCount());
    }

    @Test
    public void searchFromTheDesktopFindsAColleagueByName() throws Exception {
        MainNativeActivity main = organizationTab();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        idle(200);
        // Page 0 holds the desktop with the search icon; the organization tab was visited first so
        // the directory is synced before searching.
        main.findViewById(R.id.img_search).performClick();
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        searchBox(search).setText("李");
        waitFor("the colleague found", () -> texts(screen(search)).contains("李娜"));
        // The colleague's result comes with the 同事 label.
        assertTrue(texts(screen(search)).contains("同事"));
    }
}
