package com.zalderix.gangxin.agx.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.main.WebViewActivity;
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
import java.util.Map;

/**
 * The account jobs of the Mine tab and account security against the backend stand-in: the tab's
 * user and its settings row, changing the password with the code sent, unbinding WeChat and
 * cancelling the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String PHONE = "13800000001";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        NetworkConfig.setToken(login(PHONE, "gx123456"));
        // signed in, after the privacy policy was agreed to
        SharedPrefsUtil.setBooleanPreference(RuntimeEnvironment.getApplication(), "agreePrivacy", true);
        GXApplication.privacy = true;
        GXApplication.getInstance().initAppConfig();
        stopTeamHeadWorkers();
    }

    /**
     * Each test's application starts one more TeamHeadImageManager worker that never ends, and
     * under Robolectric its SystemClock.sleep polls advance the shared clock without waiting, so
     * these workers (this test's and those left by earlier tests, TeamJobsTest's among them) run
     * the cancel dialog's countdown ahead of time. The account jobs build no team avatars.
     */
    @SuppressWarnings("deprecation")
    private static void stopTeamHeadWorkers() throws InterruptedException {
        // this test's worker may not have reached run() yet: look again until one was stopped
        boolean stopped = false;
        for (int i = 0; i < 100; i++) {
            boolean found = false;
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : e.getValue()) {
                    if (frame.getClassName().equals(TeamHeadImageManager.class.getName()) && frame.getMethodName().equals("run")) {
                        e.getKey().stop();
                        found = true;
                        break;
                    }
                }
            }
            if (stopped && !found) return;
            stopped |= found;
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        NetworkConfig.setToken(null);
        server.stop();
    }

    @Test
    public void mineTabShowsTheServersUserAndOpensTheSettings() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView name = mine.getView().findViewById(R.id.tv_name);
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) idle(50);
        assertEquals("张伟", name.getText().toString());
        assertEquals(PHONE, ((TextView) mine.getView().findViewById(R.id.tv_phone)).getText().toString());

        mine.getView().findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changingThePasswordWithTheIssuedCodeEndsAtTheLoginPage() throws Exception {
        ModifyPWDActivity page = modifyPasswordPage();
        ((EditText) page.findViewById(R.id.modify_phone)).setText(PHONE);
        page.findViewById(R.id.modify_getvcode).performClick();
        idle(1500);
        String code = server.state().codes.get(PHONE);
        assertNotNull("no code sent", code);
        ((EditText) page.findViewById(R.id.modify_vcode)).setText(code);
        ((EditText) page.findViewById(R.id.modify_pwd1)).setText("newpass1");
        Thread.sleep(1000); // the page takes no second tap within a second (wall clock)
        page.findViewById(R.id.tv_commit).performClick();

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
        for (int i = 0; i < 100 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) idle(50);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());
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
        assertEquals(View.VISIBLE, security.findViewById(R.id.ll_wechat).getVisibility());
        assertEquals(View.GONE, security.findViewById(R.id.ll_qq).getVisibility());
        security.findViewById(R.id.tv_unbind_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn).performClick();
        for (int i = 0; i < 100 && !security.isFinishing(); i++) idle(50);

        assertTrue(security.isFinishing());
        assertEquals("微信解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, post("thirdParty/selectBindInfo", MapUtil.empty()).getAsJsonArray("codeList").size());
    }

    @Test
    public void cancellingTheAccountAfterTheCountdownEndsAtTheLoginPageAndRefusesThatLogin() throws Exception {
        ActSecurityActivity security = securityPage();
        security.findViewById(R.id.tv_cancel_account).performClick();
        idle(100);
        Dialog dialog = shownDialog(security);
        TextView confirm = dialog.findViewById(R.id.tv_left);

        // before the countdown ends the button does nothing
        idle(5000);
        confirm.performClick();
        idle(500);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(server.state().userByPhone(PHONE));

        for (int i = 0; i < 30 && !"确认注销".equals(confirm.getText().toString()); i++) idle(1000);
        assertEquals("确认注销", confirm.getText().toString());
        confirm.performClick();
        assertLoginPage(nextStarted());
        assertEquals(null, server.state().userByPhone(PHONE));
        assertRefused(PHONE, "gx123456");
    }

    @Test
    public void aDrawnSignatureIsStoredOnTheServerAndShownAgain() throws Exception {
        ActivityController<SignatureShowActivity> show = Robolectric.buildActivity(SignatureShowActivity.class).setup();
        idle(500);
        assertEquals(View.VISIBLE, show.get().findViewById(R.id.ll_null).getVisibility());
        show.get().findViewById(R.id.ll_null).performClick();
        Intent intent = nextStarted();
        assertEquals(SignatureEditActivity.class.getName(), intent.getComponent().getClassName());
        SignatureEditActivity edit = Robolectric.buildActivity(SignatureEditActivity.class, intent).setup().get();

        View pad = edit.findViewById(R.id.sv_signature);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 40, 0));
        ((StyledTitleBar) edit.findViewById(R.id.stb)).getViewByType(6).performClick();
        idle(500);
        String code = server.state().codes.get(PHONE);
        assertNotNull("no code sent", code);
        View codeDialog = null;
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
        assertTrue(sign, sign.contains(server.state().files.keySet().iterator().next()));
        show.pause().resume();
        for (int i = 0; i < 100 && show.get().findViewById(R.id.ll_null).getVisibility() != View.GONE; i++) idle(50);
        assertEquals(View.GONE, show.get().findViewById(R.id.ll_null).getVisibility());
    }

    private ActSecurityActivity securityPage() throws Exception {
        ActSecurityActivity page = Robolectric.buildActivity(ActSecurityActivity.class).setup().get();
        idle(500);
        return page;
    }

    /** The password page as account security's row opens it. */
    private ModifyPWDActivity modifyPasswordPage() throws Exception {
        securityPage().findViewById(R.id.tv_mdy_pwd).performClick();
        Intent intent = nextStarted();
        assertEquals(ModifyPWDActivity.class.getName(), intent.getComponent().getClassName());
        ModifyPWDActivity page = Robolectric.buildActivity(ModifyPWDActivity.class, intent).setup().get();
        idle(1000);
        return page;
    }

    private static Dialog shownDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    private static void assertLoginPage(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GXServers.H5_LOGIN, intent.getStringExtra("ext_url"));
    }

    private static JsonObject post(String path, Object body) {
        return HttpMethods.getInstance().mApi.postBody(path, HttpMethods.mGson.toJson(body))
                .map(new HttpFunc<JsonObject>(new TypeToken<HttpResult<JsonObject>>() {
                }.getType()))
                .blockingFirst();
    }

    private static String login(String phone, String password) {
        return post("userinfo/loginWithIm", MapUtil.getInstance().append("username", phone).append("password", password))
                .get("authorizationToken").getAsString();
    }

    private static void assertRefused(String phone, String password) {
        try {
            login(phone, password);
            fail("login accepted");
        } catch (RuntimeException expected) {
        }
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
        Thread.sleep(Math.min(ms, 200) / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
