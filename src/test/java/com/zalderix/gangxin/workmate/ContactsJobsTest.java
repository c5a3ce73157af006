package com.zalderix.gangxin.workmate;

import static com.zalderix.gangxin.AppDriver.idle;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.tapText;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.user.MineInfoActivity;
import com.zalderix.gangxin.agx.main.user.UserInfoActivity;
import com.zalderix.gangxin.agx.search.SearchActivity;
import com.zalderix.common.ui.crop.CropPreviewActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;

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

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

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
        assertTrue(shown.toString(), shown.contains("示例科技有限公司"));
        assertTrue(shown.toString(), shown.indexOf("研发部") < shown.indexOf("行政部"));

        // a department opens over the tab: its leader first
        tapText(screen(main), "行政部");
        waitFor("the department's members", () -> texts(screen(main)).contains("李娜"));
        shown = texts(screen(main));
        assertTrue(shown.toString(), shown.indexOf("王强") < shown.indexOf("李娜"));

        tapText(screen(main), "李娜");
        Intent profile = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        waitFor("the profile", () -> texts(screen(info)).contains("13800000002"));
        assertTrue(texts(screen(info)).contains("李娜"));

        RecyclerView list = info.findViewById(R.id.recyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        tapText(screen(info), "发消息");
        Intent chat = nextStarted();
        assertEquals(NimUIKitImpl.P2P_SESSION_ACTIVITY, chat.getComponent().getClassName());
        assertEquals("gx_u1002", chat.getStringExtra(NimUIKitImpl.EXTRA_ACCOUNT));
    }

    @Test
    public void profileOfAnUnknownUserShowsTheErrorView() throws Exception {
        app.login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("AGAR_1", "9999");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        waitFor("the error view", () -> info.findViewById(R.id.ev_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, info.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void avatarChangeReachesTheServer() throws Exception {
        MainNativeActivity main = app.login("13800000001");
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        idle(200);
        main.findViewById(R.id.ll_info).performClick();
        MineInfoActivity mine = Robolectric.buildActivity(MineInfoActivity.class, nextStarted()).setup().get();
        waitFor("the own profile", () -> texts(screen(mine)).contains("13800000001"));

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity shadow = shadowOf(mine);
        mine.findViewById(R.id.ll_user_img).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mine.getString(R.string.uikit_choose_from_album));
        Intent album = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("file_path", picked.getPath()));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropPreviewActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.getStringExtra("AGAR_1"));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("handle", true).putExtra("crop_path", picked.getPath()));

        waitFor("the new avatar on the server", () -> !app.user("13800000001").avatar.isEmpty());
        waitFor("the confirmation", () -> mine.getString(R.string.head_update_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchFromTheDesktopFindsAColleagueByName() throws Exception {
        MainNativeActivity main = organizationTab();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        idle(200);
        main.findViewById(R.id.img_search).performClick();
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        StyledTitleBar bar = search.findViewById(com.netease.nim.avchatkit.R.id.stb);
        ((EditText) bar.getSearchStyleDelegate().getRealSearchView()).setText("李");
        waitFor("the colleague found", () -> texts(screen(search)).contains("李娜"));
        assertTrue(texts(screen(search)).contains("同事"));
    }
}
