/*
 * Drives the Mine tab and the account screens under Robolectric against the StubServer that the
 * AppDriver runs, and checks each job both on screen and in the server's state. In setUp every
 * test resets StandInServer, logs the seed user in over the HTTP API, installs that token, marks
 * the privacy policy as agreed and initialises the app config. Some tests build activities
 * directly and read what they start through nextStarted. Others go through app.login and
 * AppDriver.started. The post, login and assertRefused helpers call the API directly to confirm
 * what a screen changed, and idle advances the main looper while giving worker threads real time.
 */
package com.zalderix.gangxin.agx.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.utils.EnvironmentUtil;
import com.zalderix.gangxin.main.activity.WelcomeActivity;
import com.zalderix.gangxin.GXCache;
import com.tencent.tauth.Tencent;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.agx.qrcode.PreviewActivity;
import com.zalderix.gangxin.agx.main.fragment.MineFragment;
import com.zalderix.gangxin.agx.signature.SignatureEditActivity;
import com.zalderix.gangxin.agx.signature.SignatureShowActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The account jobs of the Mine tab and account security against the backend stand-in: the tab's
 * user and its settings row, changing the password or the phone with the codes sent, unbinding
 * WeChat, cancelling the account, the signature, notification settings, help, the environment
 * switch and a first QQ sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The seed user's phone. setUp signs in with it and the default password, and several tests
     * later expect that password to be refused or still accepted.
     */
    private static final String PHONE = "13800000001";

    /**
     * Created anew in setUp and stopped in tearDown. server is its StubServer, whose state() the
     * tests read for the codes sent, the users and the stored files.
     */
    private AppDriver app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        StandInServer.reset();
        app = new AppDriver();
        server = app.server;
        // Logging in over the API before any screen opens gives the pages' own requests this
        // user's token. login throws if the seed password is refused, which fails the setup
        // itself.
        NetworkConfig.setToken(login(PHONE, "gx123456"));
        // signed in, after the privacy policy was agreed to
        SharedPrefsUtil.setBooleanPreference(RuntimeEnvironment.getApplication(), "agreePrivacy", true);
        GXApplication.privacy = true;
        GXApplication.getInstance().initAppConfig();
        AppDriver.stopTeamHeadWorkers();
    }

    @After
    public void tearDown() {
        // Clears the QQ identity that the first-QQ-sign-in test sets, so no later test starts with
        // a QQ user signed in.
        Tencent.signInAs(null, null);
        app.stop();
    }

    @Test
    public void mineTabShowsTheServersUserAndOpensTheSettings() throws Exception {
        // A bare FragmentActivity hosts the fragment. commitNow attaches it synchronously, so
        // getView() is non-null on the next lines.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView name = mine.getView().findViewById(R.id.tv_name);
        // Polls up to 100 times at idle(50), giving the profile request up to 5 s of looper time
        // to fill in the name before the assertion.
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) idle(50);
        assertEquals("张伟", name.getText().toString());
        assertEquals(PHONE, ((TextView) mine.getView().findViewById(R.id.tv_phone)).getText().toString());

        mine.getView().findViewById(R.id.ll_setting).performClick();
        // Robolectric records the start instead of running the activity, so the test checks the
        // recorded intent's target.
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changingThePasswordWithTheIssuedCodeEndsAtTheLoginPage() throws Exception {
        ModifyPWDActivity page = modifyPasswordPage();
        ((EditText) page.findViewById(R.id.modify_phone)).setText(PHONE);
        // Requests a code for the typed phone. idle(1500) lets the request reach the server, whose
        // codes map holds the last code issued per phone.
        page.findViewById(R.id.modify_getvcode).performClick();
        idle(1500);
        String code = server.state().codes.get(PHONE);
        assertNotNull("no code sent", code);
        ((EditText) page.findViewById(R.id.modify_vcode)).setText(code);
        ((EditText) page.findViewById(R.id.modify_pwd1)).setText("newpass1");
        Thread.sleep(1000); // the page takes no second tap within a second (wall clock)
        page.findViewById(R.id.tv_commit).performClick();

        // The commit ends on the H5 login page. After that the old password must fail, and the new
        // one must succeed, because login throws on refusal.
        assertLoginPage(nextStarted());
        assertRefused(PHONE, "gx123456");
        login(PHONE, "newpass1");
    }

    @Test
    public void aWrongCodeLeavesThePasswordAsItWas() throws Exception {
        ModifyPWDActivity page = modifyPasswordPage();
        ((EditText) page.findViewById(R.id.modify_phone)).setText(PHONE);
        page.findViewById(R.id.modify_getvcode).performClick();
        idle(1500);
        ((EditText) page.findViewById(R.id.modify_vcode)).setText("000000".equals(server.state().codes.get(PHONE)) ? "111111" : "000000");
        ((EditText) page.findViewById(R.id.modify_pwd1)).setText("newpass1");
        Thread.sleep(1000);
        page.findViewById(R.id.tv_commit).performClick();
        // Waits up to 5 s of looper time for the error toast, because the refusal comes back from
        // a network call.
        for (int i = 0; i < 100 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) idle(50);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());
        // The old password still logs in, and the new one is refused, so nothing changed on the
        // server.
        login(PHONE, "gx123456");
        assertRefused(PHONE, "newpass1");
    }

    @Test
    public void unbindingWeChatRemovesTheBindingOnTheServer() throws Exception {
        // bound before, as BindActivity binds a WeChat login to the phone
        post("userinfo/sendVerifyCode", MapUtil.getInstance().append("phone", PHONE));
        post("thirdParty/bindByWx", MapUtil.getInstance().append("phone", PHONE)
                .append("verifyCode", server.state().codes.get(PHONE)).append("openId", "wx-open-1").append("accessToken", "t"));

        ActSecurityActivity security = securityPage();
        // Only the bound WeChat row is visible. The QQ row stays hidden because nothing was bound
        // for QQ.
        assertEquals(View.VISIBLE, security.findViewById(R.id.ll_wechat).getVisibility());
        assertEquals(View.GONE, security.findViewById(R.id.ll_qq).getVisibility());
        security.findViewById(R.id.tv_unbind_wechat).performClick();
        // Confirms the unbinding in the most recently shown dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn).performClick();
        for (int i = 0; i < 100 && !security.isFinishing(); i++) idle(50);

        assertTrue(security.isFinishing());
        assertEquals("微信解绑成功", ShadowToast.getTextOfLatestToast());
        // selectBindInfo lists the user's bindings in codeList, which must now be empty.
        assertEquals(0, post("thirdParty/selectBindInfo", MapUtil.empty()).getAsJsonArray("codeList").size());
    }

    @Test
    public void cancellingTheAccountAfterTheCountdownEndsAtTheLoginPageAndRefusesThatLogin() throws Exception {
        ActSecurityActivity security = securityPage();
        security.findViewById(R.id.tv_cancel_account).performClick();
        // The short idle lets the dialog fragment show before shownDialog looks for it.
        idle(100);
        Dialog dialog = shownDialog(security);
        TextView confirm = dialog.findViewById(R.id.tv_left);

        // before the countdown ends the button does nothing
        idle(5000);
        confirm.performClick();
        idle(500);
        // After 5 s the tap has started nothing, and the server still has the user.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(server.state().userByPhone(PHONE));

        // Advances in 1 s looper steps, at most 30, until the button's label turns into the
        // confirm label, which marks the countdown's end.
        for (int i = 0; i < 30 && !"确认注销".equals(confirm.getText().toString()); i++) idle(1000);
        assertEquals("确认注销", confirm.getText().toString());
        confirm.performClick();
        assertLoginPage(nextStarted());
        assertEquals(null, server.state().userByPhone(PHONE));
        assertRefused(PHONE, "gx123456");
    }

    @Test
    public void aDrawnSignatureIsStoredOnTheServerAndShownAgain() throws Exception {
        // Kept as a controller, so the same show page can be paused and resumed after the edit.
        ActivityController<SignatureShowActivity> show = Robolectric.buildActivity(SignatureShowActivity.class).setup();
        idle(500);
        // With no signature stored, the empty placeholder is shown, and tapping it opens the edit
        // page.
        assertEquals(View.VISIBLE, show.get().findViewById(R.id.ll_null).getVisibility());
        show.get().findViewById(R.id.ll_null).performClick();
        Intent intent = nextStarted();
        assertEquals(SignatureEditActivity.class.getName(), intent.getComponent().getClassName());
        SignatureEditActivity edit = Robolectric.buildActivity(SignatureEditActivity.class, intent).setup().get();

        View pad = edit.findViewById(R.id.sv_signature);
        // Down, move and up events share one uptime base with increasing event times, drawing one
        // stroke across the pad from (10,10) through (80,60) to (120,40).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 40, 0));
        ((StyledTitleBar) edit.findViewById(R.id.stb)).getViewByType(6).performClick();
        idle(500);
        String code = server.state().codes.get(PHONE);
        assertNotNull("no code sent", code);
        View codeDialog = null;
        // Keeps the view of the last DialogFragment the edit page holds, which is the code dialog.
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) codeDialog = f.getView();
        }
        ((EditText) codeDialog.findViewById(R.id.et_code)).setText(code);
        codeDialog.findViewById(R.id.tv_code_ok).performClick();
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) idle(50);
        assertTrue(edit.isFinishing());

        String sign = post("userinfo/getSign", MapUtil.empty()).get("sign").getAsString();
        // the uploaded drawing is what the server keeps as the user's signature
        assertEquals(1, server.state().files.size());
        // The sign returned by getSign must contain the key of the single file the server stored,
        // which is the uploaded drawing.
        assertTrue(sign, sign.contains(server.state().files.keySet().iterator().next()));
        // Cycles the still-open show page through pause and resume, then waits for the empty
        // placeholder to hide, showing that it now finds a signature.
        show.pause().resume();
        for (int i = 0; i < 100 && show.get().findViewById(R.id.ll_null).getVisibility() != View.GONE; i++) idle(50);
        assertEquals(View.GONE, show.get().findViewById(R.id.ll_null).getVisibility());
    }

    @Test
    public void aChangedPhoneIsTheNextLoginsPhone() throws Exception {
        MainNativeActivity main = app.login(PHONE);
        View security = openFromMineTab(main, R.id.ll_account_sec, ActSecurityActivity.class);
        security.findViewById(R.id.tv_modify_phone).performClick();
        ModifyPhoneActivity page = app.open(ModifyPhoneActivity.class, AppDriver.started(ModifyPhoneActivity.class));
        ((EditText) page.findViewById(R.id.et_old_phone)).setText(PHONE);
        page.findViewById(R.id.tv_old_code).performClick();
        // waitFor polls until the server's codes map has an entry for the old phone.
        AppDriver.waitFor("the code to the phone", () -> server.state().codes.get(PHONE) != null);
        ((EditText) page.findViewById(R.id.et_old_code)).setText(server.state().codes.get(PHONE));
        ((EditText) page.findViewById(R.id.et_new_phone)).setText("13900000009");
        // a frame between taps: the page's click binder takes no second tap before the next frame,
        // and the code may come back before any frame ran
        AppDriver.idle(100);
        page.findViewById(R.id.tv_new_code).performClick();
        AppDriver.waitFor("the code to the new phone", () -> server.state().codes.get("13900000009") != null);
        ((EditText) page.findViewById(R.id.et_new_code)).setText(server.state().codes.get("13900000009"));
        AppDriver.idle(100);
        page.findViewById(R.id.bt_reset).performClick();

        // The reset ends on the login page. The old phone is refused, and the new phone logs in
        // with the unchanged password.
        assertLoginPage(AppDriver.started(WebViewActivity.class));
        assertRefused(PHONE, "gx123456");
        login("13900000009", "gx123456");
    }

    @Test
    public void theDoNotDisturbSwitchKeepsAnUrgeFromTheStatusBar() throws Exception {
        MainNativeActivity main = app.login(PHONE);
        View settings = openFromMineTab(main, R.id.ll_notice_setting, SystemSettingActivity.class);
        Switch quiet = settings.findViewById(R.id.sw_down_time);
        // The do-not-disturb switch starts off for the seed user.
        assertFalse(quiet.isChecked());
        quiet.performClick();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sends a P2P custom notification from gx_u1002 to gx_u1001 while the switch is on. After
        // 500 ms the manager must hold no notification.
        StandInServer.sendCustomNotification("gx_u1002", "gx_u1001", SessionTypeEnum.P2P, "{\"type\":4,\"data\":{\"taskId\":\"t1\"}}");
        AppDriver.idle(500);
        assertEquals(0, shadowOf(notifications).size());

        // With the switch turned off again, the same payload must produce exactly one
        // notification.
        quiet.performClick();
        StandInServer.sendCustomNotification("gx_u1002", "gx_u1001", SessionTypeEnum.P2P, "{\"type\":4,\"data\":{\"taskId\":\"t1\"}}");
        AppDriver.waitFor("the urge's notification", () -> shadowOf(notifications).size() == 1);
    }

    @Test
    public void aHelpRowOpensThatArticle() throws Exception {
        MainNativeActivity main = app.login(PHONE);
        View settings = openFromMineTab(main, R.id.ll_setting, SettingActivity.class);
        settings.findViewById(R.id.ll_help_list).performClick();
        View help = app.open(HelpActivity.class, AppDriver.started(HelpActivity.class)).getWindow().getDecorView();
        AppDriver.waitFor("the server's help list", () -> AppDriver.texts(help).contains("如何修改密码"));
        AppDriver.tapText(help, "如何修改密码");

        // the article opens on the H5 shell, at that help id's page, under its title
        Intent article = AppDriver.started(PreviewActivity.class);
        // The help item's page path travels in the AGAR_1 extra and its title in AGAR_4.
        assertEquals("helpDetail?id=h2", article.getStringExtra("AGAR_1"));
        assertEquals("如何修改密码", article.getStringExtra("AGAR_4"));
    }

    @Test
    public void switchingToTheTestEnvironmentLogsOutAndPointsTheAppAtTheTestServers() throws Exception {
        MainNativeActivity main = app.login(PHONE);
        View settings = openFromMineTab(main, R.id.ll_setting, SettingActivity.class);
        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = app.open(AboutActivity.class, AppDriver.started(AboutActivity.class));
        // A long press on the About page's icon opens the environment page.
        about.findViewById(R.id.iv_icon).performLongClick();
        EnvironmentActivity environments = app.open(EnvironmentActivity.class, AppDriver.started(EnvironmentActivity.class));

        // the app ends its process after the switch: here that exit is stopped and seen
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows every permission, so installing and later restoring the manager
        // still works. checkExit throws, turning the app's exit into an exception that escapes
        // performClick.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            environments.findViewById(R.id.environment_dev).performClick();
            // Reached only if the click returned without trying to exit.
            fail("the app did not exit");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so the rest of the run keeps the manager it had before.
            System.setSecurityManager(before);
        }
        // After the switch, the stored environment is dev, the API URL is the test base plus the
        // API path, and no account is cached.
        assertEquals(EnvironmentUtil.ENVIRONMENT_DEV, EnvironmentUtil.INSTANCE.getDevEnvironment(environments));
        assertEquals(GXServers.BASE_URL_TEST + "/api/gangxin/", GXServers.getAPIUrl());
        assertEquals(null, GXCache.getAccount());
    }

    @Test
    public void aFirstQQSignInBindsThePhoneAndReachesTheMainShell() throws Exception {
        // Makes the QQ sign-in report this open id and token when the login page asks for it.
        Tencent.signInAs("qq-open-7", "qq-token-7");
        app.open(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        WebViewActivity page = app.open(WebViewActivity.class, AppDriver.started(WebViewActivity.class));
        // Asks the H5 shell to navigate to login, as a call from the page itself would.
        AppDriver.callPage(page, "{\"module\":\"common\",\"action\":\"navigateTo\",\"params\":{\"url\":\"login\"}}");
        LoginActivity login = app.open(LoginActivity.class, AppDriver.started(LoginActivity.class));
        login.findViewById(R.id.iv_qq).performClick();

        // that QQ user has no account yet: the app asks for the phone to bind
        Intent asked = AppDriver.started(BindActivity.class);
        BindActivity bind = app.open(BindActivity.class, asked);
        ((EditText) bind.findViewById(R.id.modify_phone)).setText(PHONE);
        bind.findViewById(R.id.modify_getvcode).performClick();
        AppDriver.waitFor("the code to the phone", () -> server.state().codes.get(PHONE) != null);
        ((EditText) bind.findViewById(R.id.modify_vcode)).setText(server.state().codes.get(PHONE));
        bind.findViewById(R.id.tv_commit).performClick();
        AppDriver.waitFor("the binding", bind::isFinishing);
        // Robolectric does not return results by itself, so the bind page's result code and intent
        // are handed to the login page as the answer to the intent that started BindActivity.
        shadowOf(login).receiveResult(asked, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

        // The main shell must have been started, and the cache then holds the bound user's accid
        // as its account.
        AppDriver.started(MainNativeActivity.class);
        assertEquals(app.user(PHONE).accid, GXCache.getAccount());
    }

    /** Opens a row of the Mine tab of the main screen; answers the screen it started. */
    private View openFromMineTab(MainNativeActivity main, int row, Class<? extends android.app.Activity> screen) throws Exception {
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        AppDriver.idle(200);
        main.findViewById(row).performClick();
        // Opens the screen from its recorded start through the driver and returns that screen's
        // decor view for lookups.
        return app.open(screen, AppDriver.started(screen)).getWindow().getDecorView();
    }

    private ActSecurityActivity securityPage() throws Exception {
        ActSecurityActivity page = Robolectric.buildActivity(ActSecurityActivity.class).setup().get();
        // Gives the page's load time on the looper before the tests read its rows.
        idle(500);
        return page;
    }

    /** The password page as account security's row opens it. */
    private ModifyPWDActivity modifyPasswordPage() throws Exception {
        // Reaches the password page through the security page's row, as a user would, then builds
        // it from the recorded intent.
        securityPage().findViewById(R.id.tv_mdy_pwd).performClick();
        Intent intent = nextStarted();
        assertEquals(ModifyPWDActivity.class.getName(), intent.getComponent().getClassName());
        ModifyPWDActivity page = Robolectric.buildActivity(ModifyPWDActivity.class, intent).setup().get();
        idle(1000);
        return page;
    }

    private static Dialog shownDialog(FragmentActivity activity) {
        // Returns the dialog of the first DialogFragment that currently has one, and fails if none
        // does.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    private static void assertLoginPage(Intent intent) {
        // The login page is the WebViewActivity opened at the H5 login URL.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GXServers.H5_LOGIN, intent.getStringExtra("ext_url"));
    }

    private static JsonObject post(String path, Object body) {
        // Serialises the body with the app's Gson and posts it through the app's API. HttpFunc
        // unwraps the HttpResult into its JsonObject, and blockingFirst waits for it on the
        // calling thread.
        return HttpMethods.getInstance().mApi.postBody(path, HttpMethods.mGson.toJson(body))
                .map(new HttpFunc<JsonObject>(new TypeToken<HttpResult<JsonObject>>() {
                }.getType()))
                .blockingFirst();
    }

    private static String login(String phone, String password) {
        // Returns the authorizationToken of a successful login.
        return post("userinfo/loginWithIm", MapUtil.getInstance().append("username", phone).append("password", password))
                .get("authorizationToken").getAsString();
    }

    private static void assertRefused(String phone, String password) {
        // Any RuntimeException from the login counts as the refusal, and a successful login fails
        // the test.
        try {
            login(phone, password);
            fail("login accepted");
        } catch (RuntimeException expected) {
        }
    }

    private static Intent nextStarted() throws InterruptedException {
        // At most 100 rounds of idle(50): up to 5 s of looper time and about 2.5 s of real sleep
        // before it gives up.
        for (int i = 0; i < 100; i++) {
            idle(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }

    private static void idle(long ms) throws InterruptedException {
        // The real sleep lets background threads finish before the looper runs what they posted.
        // For example, idle(1500) sleeps 100 ms and then advances the looper 1.5 s, and idle(50)
        // sleeps 25 ms.
        Thread.sleep(Math.min(ms, 200) / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
