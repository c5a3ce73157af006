package com.netease.nim.uikit.business.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.zalderix.gangxin.session.SessionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The P2P chat as NimUIKit.startP2PSession opens it, with "bob" played by the IM stand-in's server side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.reset();
        StandInServer.registerUser("me", "我");
        StandInServer.registerUser("bob", "Bob");
        // The SDK is set up as the local account before the UI kit starts on it, and
        // NimUIKit.setAccount names the same account.
        NIMClient.init(app, new LoginInfo("me", "token"), null);
        NimUIKit.init(app);
        NimUIKit.setAccount("me");
        SessionHelper.init();
    }

    private P2PMessageActivity openChat(String account) {
        NimUIKit.startP2PSession(app, account);
        // startP2PSession is given the application context, so the intent is taken from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), intent.getComponent().getClassName());
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
        // Drains the main looper so work posted during setup has run before the test reads any
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    private static List<String> shownTexts(P2PMessageActivity chat) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // A fixed width and a tall height let every message row be laid out as a child of the
        // list, so all of them are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child must be a text message row; a row without this body view would fail here.
            TextView body = list.getChildAt(i).findViewById(R.id.nim_message_item_text_body);
            texts.add(body.getText().toString());
        }
        return texts;
    }

    @Test
    public void sentTextReachesTheOtherAccountAndTheirAnswerAppears() {
        // Sent before the chat opens, so it has to appear as an earlier message.
        StandInServer.sendText("bob", "me", SessionTypeEnum.P2P, "earlier");
        P2PMessageActivity chat = openChat("bob");
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.message_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("hello bob");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<IMMessage> bobs = StandInServer.messages("bob");
        // The last message stored for the other account must be the text just sent.
        assertEquals("hello bob", bobs.get(bobs.size() - 1).getContent());
        // A successful send clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextMessage)).getText().toString());

        StandInServer.sendText("bob", "me", SessionTypeEnum.P2P, "hi me");
        // Runs the posted work for the incoming reply before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = shownTexts(chat);
        // Three rows are expected: the earlier message, the sent text and the reply, in that
        // order.
        assertEquals(shown.toString(), 3, shown.size());
        assertTrue(shown.toString(), shown.get(0).equals("earlier") && shown.get(1).equals("hello bob") && shown.get(2).equals("hi me"));
    }
}
