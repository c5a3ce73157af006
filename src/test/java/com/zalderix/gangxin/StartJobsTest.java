/*
 * Exercises the start, login and logout flows against a StubServer that is started before each
 * test and stopped after it, with its URL passed to HttpMethods through a system property.
 * Activities are built through launch(), which records each controller so tearDown can destroy it.
 * nextStarted() advances both real time and the main looper clock until the app asks for its next
 * activity. The H5 login page's script is not run: the tests post JSON messages to the JSBridge
 * object that WebViewActivity registered. tearDown logs out through DataManager so each test
 * starts logged out.
 */
package com.zalderix.gangxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.agx.main.fragment.DesktopFragment;
import com.zalderix.gangxin.agx.main.fragment.MineFragment;
import com.zalderix.gangxin.agx.main.fragment.OrganizationFragment;
import com.zalderix.gangxin.agx.main.fragment.RecentContactsFragmentNative;
import com.zalderix.gangxin.agx.setting.LoginActivity;
import com.zalderix.gangxin.main.activity.WelcomeActivity;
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
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as the host runs it (GXApplication, WelcomeActivity), its login pages, the main
 * screen and logout, against the backend stand-in. The H5 login page's part is played through the
 * JS interface the login page registers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private StubServer server;
    /**
     * Controllers are kept in start order, and tearDown destroys each one, including those the app
     * already finished.
     */
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        // Every recorded activity goes through pause, stop and destroy, so none is left running
        // into the next test.
        for (ActivityController<?> c : launched) c.pause().stop().destroy();
        // The next test is a new process: no login is kept in memory.
        DataManager.loginOut();
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void firstStartShowsPrivacyThenLoginPage() throws Exception {
        // No agreePrivacy preference is set here, so the welcome screen must show the privacy
        // dialog, which the test reads as the latest dialog.
        launch(WelcomeActivity.class, null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", privacy);
        privacy.findViewById(R.id.agree).performClick();

        // Agreeing must both store agreePrivacy and route to WebViewActivity with H5_LOGIN in the
        // ext_url extra.
        Intent login = nextStarted();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(GXServers.H5_LOGIN, login.getStringExtra("ext_url"));
        assertTrue(SharedPrefsUtil.getBooleanPreference(RuntimeEnvironment.getApplication(), "agreePrivacy", false));
    }

    @Test
    public void nativeLoginThroughTheLoginPageReachesTheMainShell() throws Exception {
        MainNativeActivity main = loginThroughH5("13800000002");
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The pager must hold four tabs. Each one is selected without animation and the looper is
        // idled so its fragment exists; the fragment at index i must then be of the expected
        // class.
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] tabs = {DesktopFragment.class, RecentContactsFragmentNative.class, OrganizationFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            pager.setCurrentItem(i, false);
            idle(200);
            assertEquals(tabs[i], main.getSupportFragmentManager().getFragments().get(i).getClass());
        }
        assertEquals("gx_u1002", GXCache.getAccount());
    }

    @Test
    public void wrongPasswordOnNativeLoginShowsServersError() throws Exception {
        WebViewActivity page = loginPage();
        // A navigateTo message with url "login" must make the app start LoginActivity, which the
        // test then builds from that intent.
        callPage(page, "navigateTo", "{\"url\":\"login\"}");
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = launch(LoginActivity.class, next);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // The test polls up to 50 times at 100 ms for the login request to answer and a toast to
        // appear, then compares the toast text with the expected message.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) idle(100);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReturnsToLoginPage() throws Exception {
        MainNativeActivity main = loginThroughH5("13800000001");
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Index 3 is the fourth tab, MineFragment in the tab order checked above, where tv_logout
        // is looked up.
        pager.setCurrentItem(3, false);
        idle(200);
        main.findViewById(R.id.tv_logout).performClick();
        // Logout needs confirmation: the positive button of the latest dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn).performClick();

        Intent login = nextStarted();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(GXServers.H5_LOGIN, login.getStringExtra("ext_url"));
        // Logout must end every server session and clear the cached account, not only return to
        // the login page.
        assertTrue(server.state().sessions.isEmpty());
        assertEquals(null, GXCache.getAccount());
    }

    /** The login page as a first start reaches it once the privacy policy was agreed to. */
    private WebViewActivity loginPage() throws Exception {
        // Privacy is marked as agreed both in the preferences and in GXApplication.privacy, and
        // then initAppConfig runs, so the welcome screen routes to the login page without the
        // dialog.
        SharedPrefsUtil.setBooleanPreference(RuntimeEnvironment.getApplication(), "agreePrivacy", true);
        GXApplication.privacy = true;
        GXApplication.getInstance().initAppConfig();
        launch(WelcomeActivity.class, null);
        Intent login = nextStarted();
        return launch(WebViewActivity.class, login);
    }

    /** The H5 login page logs in with the backend and hands the tokens to the app (nativeLogin). */
    private MainNativeActivity loginThroughH5(String phone) throws Exception {
        WebViewActivity page = loginPage();
        StubState.User user = server.state().userByPhone(phone);
        JsonObject params = new JsonObject();
        params.addProperty("imAccount", user.accid);
        params.addProperty("imToken", user.imToken);
        // newSession changes the shared StubState, which the server's threads also use, so the
        // call holds its lock.
        synchronized (server.state()) {
            params.addProperty("apiToken", server.state().newSession(user));
        }
        // nativeLogin receives the IM account, the IM token and an API session token that is made
        // directly on the server.
        callPage(page, "nativeLogin", params.toString());
        Intent main = nextStarted();
        assertEquals(MainNativeActivity.class.getName(), main.getComponent().getClassName());
        return launch(MainNativeActivity.class, main);
    }

    /** Calls the JS bridge the page registered, as the page's script does. */
    private static void callPage(Activity page, String action, String params) throws Exception {
        WebView webView = findWebView(page.getWindow().getDecorView());
        Object bridge = shadowOf(webView).getJavascriptInterface("JSBridge");
        // params is inserted as raw JSON, not as a quoted string, so it must already be a valid
        // JSON value.
        String event = "{\"module\":\"common\",\"action\":\"" + action + "\",\"params\":" + params + "}";
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        // Page script can call only methods annotated with JavascriptInterface, so the test fails
        // if the bridge method lacks the annotation.
        assertTrue(post.isAnnotationPresent(JavascriptInterface.class));
        post.invoke(bridge, event);
    }

    private static WebView findWebView(android.view.View v) {
        // A depth-first search of the view tree returns the first WebView found, or null if there
        // is none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * The next activity the app starts, waiting for its requests (up to 10 s). A start that follows
     * within a second replaces it, as the new-task and clear flags of the app's starts do on a
     * device (WelcomeActivity routes both from the init event and from its intent).
     */
    static Intent nextStarted() throws InterruptedException {
        // There are at most 100 passes, and each moves the looper clock by 100 ms and real time by
        // 50 ms, which gives up to 10 s of the app's clock.
        for (int i = 0; i < 100; i++) {
            idle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // After the first start, ten more passes keep looking, and the latest start found
                // replaces the earlier one.
                for (int j = 0; j < 10; j++) {
                    idle(100);
                    Intent later = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    if (later != null) next = later;
                }
                return next;
            }
        }
        throw new AssertionError("no activity started");
    }

    /** Starts the activity as the host does; the host destroys it after the test. */
    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before the test uses it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        launched.add(c);
        return c.get();
    }

    private static void idle(long ms) throws InterruptedException {
        // Real sleep is half of the looper time advanced: it gives network threads time to move on
        // while timers jump ahead.
        Thread.sleep(ms / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
