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
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.zalderix.stub.server.StubServer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The messages tab as the user reaches it after signing in: sessions from the IM stand-in (other
 * accounts played by its server side), their unread counts and the tab's badge, opening a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    private static final String ME = "gx_u1001";
    private static final String LI = "gx_u1002";
    private static final String WANG = "gx_u1003";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        StandInServer.reset();
        StandInServer.registerUser(ME, "张伟");
        StandInServer.registerUser(LI, "李娜");
        StandInServer.registerUser(WANG, "王强");
        SharedPrefsUtil.setBooleanPreference(RuntimeEnvironment.getApplication(), "agreePrivacy", true);
        GXApplication.privacy = true;
        GXApplication.getInstance().initAppConfig();
        NimUIKit.login(new LoginInfo(ME, "im-token-u1001"), null);
        JsonObject token = HttpMethods.getInstance().mApi.postBody("userinfo/loginWithIm", HttpMethods.mGson.toJson(
                MapUtil.getInstance().append("username", "13800000001").append("password", "gx123456")))
                .map(new HttpFunc<JsonObject>(new TypeToken<HttpResult<JsonObject>>() {
                }.getType()))
                .blockingFirst();
        NetworkConfig.setToken(token.get("authorizationToken").getAsString());
        idle(100);
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        NetworkConfig.setToken(null);
        server.stop();
    }

    /** The main screen on its messages tab, as MainNativeActivity.start opens it with createBundle(1). */
    private static MainNativeActivity openMessagesTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainNativeActivity.class)
                .putExtras(MainNativeActivity.createBundle(1));
        MainNativeActivity main = Robolectric.buildActivity(MainNativeActivity.class, intent).setup().get();
        idle(200);
        return main;
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            if (condition.getAsBoolean()) return;
            idle(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void texts(View v, List<String> into) {
        if (v instanceof TextView && v.isShown()) into.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), into);
        }
    }

    private static RecyclerView sessions(MainNativeActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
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
            if (nick != null && name.equals(nick.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        TextView v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private static String messagesTab(MainNativeActivity main) {
        List<String> all = new java.util.ArrayList<>();
        texts(main.getWindow().getDecorView(), all);
        String tab = null;
        for (String t : all) if (t.startsWith("消息")) tab = t; // the tab bar comes after the pages
        return tab;
    }

    /** The count on the messages tab (0 when it shows none). */
    private static int badge(MainNativeActivity main) {
        String tab = messagesTab(main);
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
        assertEquals(before + 2, badge(main));

        li.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), intent.getComponent().getClassName());
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("好的");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        idle(200);
        List<IMMessage> lis = StandInServer.messages(LI);
        assertEquals("好的", lis.get(lis.size() - 1).getContent());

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
        EditText search = sessions(main).getChildAt(0).findViewById(R.id.et_search);
        search.setText("午饭");
        idle(100);
        assertTrue(row(main, "王强") != null);
        assertFalse(row(main, "李娜") != null);
        search.setText("");
        idle(100);
        assertTrue(row(main, "李娜") != null && row(main, "王强") != null);
    }
}
