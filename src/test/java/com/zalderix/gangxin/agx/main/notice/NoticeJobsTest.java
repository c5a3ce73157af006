/*
 * Robolectric tests drive the app's notice screens through AppDriver, with a StubServer answering
 * the app, while app.post calls act as a second client of the backend. Each test publishes either
 * through the UI or straight to the server with publishToLi. It then checks the receiver's list,
 * the messages tab, the read mark, the sender's counts and recall, the publishing checks, and a
 * refresh that gets no data. Server data is read from server.state() while holding its monitor.
 * signIn must run before openReceivedNotices or the direct ActivityUtil call, because both start
 * screens from the caller that signIn stores.
 */
package com.zalderix.gangxin.agx.main.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.tapText;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.SwipeRecyclerView;
import com.zalderix.gangxin.select.SelectOrgWithMembersActivity;
import com.zalderix.stub.server.StubServer;
import com.zalderix.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notices against the backend stand-in and the IM stand-in: 张伟 (13800000001, may publish) and his
 * colleague 李娜 (13800000002). A user signs in from the app's start and reaches the notices from
 * the desktop, or is signed in with a session of the server (the session the login pages leave)
 * and the screens open with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    /**
     * Phone numbers used both to log in and as the identity of app.post calls. The second one is
     * user 1002 in the server's data, as the userScope in publishToLi and the readBy checks show.
     */
    private static final String ZHANG = "13800000001";
    private static final String LI = "13800000002";
    private AppDriver app;
    private StubServer server;
    /**
     * The MainNativeActivity left by signIn. It stays null until then, so openReceivedNotices and
     * the direct ActivityUtil call need signIn first.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        // StandInServer keeps static state across tests, so it is reset before a new driver
        // starts.
        StandInServer.reset();
        // A fresh driver for each test. Its server is kept to read and change the StubState and to
        // register handlers.
        app = new AppDriver();
        server = app.server;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    @Config(qualifiers = "h1600dp") // the picker's org pages show their rows
    public void aNoticePublishedToAColleagueReachesHerReceivedList() throws Exception {
        // Logs the publisher in through the app's start and returns the desktop, whose decor view
        // is searched for the notice entry.
        MainNativeActivity main = app.login(ZHANG);
        View home = main.getWindow().getDecorView();
        AppDriver.waitFor("the notice app", () -> AppDriver.texts(home).contains("通知公告"));
        AppDriver.tapText(home, "通知公告");
        // The entry tap started a CommonFragmentActivity. Opening that intent gives the received
        // list, which for a publisher also shows the publish row.
        View received = app.open(CommonFragmentActivity.class, AppDriver.started(CommonFragmentActivity.class)).getWindow().getDecorView();
        AppDriver.waitFor("the publish row", () -> AppDriver.texts(received).contains("发布通知"));
        AppDriver.tapText(received, "发布通知");
        CommonFragmentActivity sent = app.open(CommonFragmentActivity.class, AppDriver.started(CommonFragmentActivity.class));
        ((StyledTitleBar) sent.findViewById(R.id.stb)).getViewByType(5).performClick();
        // The title bar view of type 5 in the sent list started PostNoticeActivity, which is
        // opened here from the started intent.
        PostNoticeActivity post = app.open(PostNoticeActivity.class, AppDriver.started(PostNoticeActivity.class));
        ((EditText) post.findViewById(R.id.ed_notice_title)).setText("周五例会");
        ((EditText) post.findViewById(R.id.et_notice_content)).setText("周五下午三点开会");

        // The selects area starts the org picker. Its intent is kept because receiveResult needs
        // the same request intent.
        post.findViewById(R.id.vg_selects).performClick();
        Intent pick = AppDriver.started(SelectOrgWithMembersActivity.class);
        SelectOrgWithMembersActivity picker = app.open(SelectOrgWithMembersActivity.class, pick);
        View orgs = picker.getWindow().getDecorView();
        AppDriver.waitFor("the org tree", () -> AppDriver.texts(orgs).contains("行政部"));
        AppDriver.tapText(orgs, "行政部");
        AppDriver.waitFor("its members", () -> AppDriver.texts(orgs).contains("李娜"));
        AppDriver.tapText(orgs, "李娜");
        // Confirming finishes the picker with a result. Robolectric does not hand results back on
        // its own, so the test delivers the picker's result code and intent to the form itself.
        picker.findViewById(R.id.tv_confirm).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(post).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The form shows the picked member's name once the result is applied.
        assertEquals("李娜", ((TextView) post.findViewById(R.id.tv_selects)).getText().toString());
        AppDriver.idle(100); // ButterKnife takes the next click once the confirm's re-enable ran

        // Submitting both finishes the form and toasts success; the sent list then shows the new
        // title.
        post.findViewById(R.id.tv_notice_submit).performClick();
        waitFor("the publish", post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor("the sent list", () -> AppDriver.texts(sent.getWindow().getDecorView()).contains("周五例会"));
        // Reads the receiver's first page straight from the backend: the notice is there with
        // status 0, and a third user outside the scope gets no copy.
        String got = app.post(LI, "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}");
        assertTrue(got, got.contains("周五例会") && got.contains("\"status\":0"));
        assertFalse(app.post("13800000003", "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}").contains("周五例会"));
        // the IM notification that makes her app reload its notices
        boolean told = false;
        // One matching notification is enough. It must be addressed to session gx_u1002 and its
        // JSON content must begin with type 100; the |= keeps any match found earlier.
        for (CustomNotification n : StandInServer.customNotifications()) {
            told |= "gx_u1002".equals(n.getSessionId()) && n.getContent().startsWith("{\"type\":100,");
        }
        assertTrue(told);
    }

    @Test
    public void aColleaguesNoticeAndItsRecallReachTheOpenListAndTheMessagesTab() throws Exception {
        // The receiver opens her list first, so the notices posted below must reach an already
        // open screen. The empty-state text proves the first load finished.
        MainNativeActivity main = app.login(LI);
        View home = main.getWindow().getDecorView();
        AppDriver.waitFor("the notice app", () -> AppDriver.texts(home).contains("通知公告"));
        AppDriver.tapText(home, "通知公告");
        View list = app.open(CommonFragmentActivity.class, AppDriver.started(CommonFragmentActivity.class)).getWindow().getDecorView();
        AppDriver.waitFor("the empty list", () -> AppDriver.texts(list).contains("暂时没有数据"));

        // Both notices are posted through the backend, not the UI. The id of the second is kept
        // for the recall.
        publishToLi("周五例会");
        String recalled = publishToLi("消防演练");
        AppDriver.waitFor("both notices", () -> AppDriver.texts(list).containsAll(Arrays.asList("周五例会", "消防演练")));
        // The messages tab's notice row shows the latest title, and the tab's label counts two.
        AppDriver.waitFor("the messages tab's notice row", () -> "消防演练".equals(noticeRow(home)));
        assertTrue(AppDriver.texts(home).contains("消息(2)"));

        // The publisher recalls through the backend. The open list and the messages tab must both
        // drop that notice without any action in the app.
        app.post(ZHANG, "notice/revocationNotice", "{\"id\":\"" + recalled + "\"}");
        AppDriver.waitFor("the recall", () -> !AppDriver.texts(list).contains("消防演练"));
        assertTrue(AppDriver.texts(list).contains("周五例会"));
        AppDriver.waitFor("the row's notice", () -> "周五例会".equals(noticeRow(home)));
        assertTrue(AppDriver.texts(home).contains("消息(1)"));
    }

    @Test
    public void openingAReceivedNoticeMarksItReadForTheSender() throws Exception {
        // Published before the receiver signs in, so the list's first load already holds it.
        String id = publishToLi("元旦安排");
        signIn(LI);
        View list = openReceivedNotices();
        waitFor("the notice", () -> texts(list).contains("元旦安排"));
        // The unread mark shows on the row before it is opened.
        assertTrue(list.findViewById(R.id.notice_unread).isShown());

        tapText(list, "元旦安排");
        Intent detailIntent = nextStarted();
        NoticeDetailActivity detail = app.open(NoticeDetailActivity.class, detailIntent);
        waitFor("the content", () -> texts(detail.getWindow().getDecorView()).contains("元旦放假三天"));
        // readBy polls the server's receivers map until user 1002's entry turns true, which
        // happens once the detail screen reports the read.
        waitFor("the read mark", () -> readBy(id, "1002"));
        // Back on the list, the row's unread mark is gone.
        assertFalse(list.findViewById(R.id.notice_unread).isShown());
    }

    @Test
    public void theSenderSeesWhoReadItAndRecallsIt() throws Exception {
        // The read is recorded straight through the backend, so the sender's counts show one read
        // and none unread before any screen opens.
        String id = publishToLi("消防演练");
        app.post(LI, "notice/updateReadStatus", "{\"id\":\"" + id + "\"}");
        signIn(ZHANG);
        View received = openReceivedNotices();
        // For a publisher the publish row opens the sent list; for a user without the right it
        // only toasts a refusal, as the permission test checks.
        tapText(received, "发布通知");
        Intent sentIntent = nextStarted();
        CommonFragmentActivity sent = app.open(CommonFragmentActivity.class, sentIntent);
        View list = sent.getWindow().getDecorView();
        waitFor("the published notice", () -> texts(list).contains("已读1人，未读0人"));

        tapText(list, "消防演练");
        NoticeDetailActivity detail = app.open(NoticeDetailActivity.class, nextStarted());
        TextView counts = detail.findViewById(R.id.nd_read_count);
        waitFor("the counts", () -> "已读1人，未读0人".equals(counts.getText().toString()));
        // Tapping the counts opens the list of receivers.
        counts.performClick();
        ReceiveListActivity readers = app.open(ReceiveListActivity.class, nextStarted());
        waitFor("the readers", () -> texts(readers.getWindow().getDecorView()).contains("李娜"));

        // The recall asks for confirmation in a dialog. After the confirm, the recall button shows
        // the reset_edit text, the receiver's backend list no longer holds the notice, and the
        // sender's list marks it recalled.
        detail.findViewById(R.id.nd_recall_content).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tapText(confirm.getWindow().getDecorView(), detail.getString(R.string.confirm));
        waitFor("the recall", () -> detail.getString(R.string.reset_edit)
                .equals(((TextView) detail.findViewById(R.id.nd_recall_content)).getText().toString()));
        assertFalse(app.post(LI, "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}").contains("消防演练"));
        waitFor("the recalled row", () -> texts(list).contains("已撤回"));
    }

    @Test
    public void publishingNeedsATitleAndTheRightToPublish() throws Exception {
        signIn(LI);
        View received = openReceivedNotices();
        tapText(received, "发布通知");
        waitFor("the refusal", () -> "暂无发布通知权限".equals(ShadowToast.getTextOfLatestToast()));

        // Opens the form directly from the signed-in screen, past the refusal, to test the form's
        // own title check.
        ActivityUtil.toPublishNotice(caller, "");
        PostNoticeActivity post = app.open(PostNoticeActivity.class, nextStarted());
        ((EditText) post.findViewById(R.id.et_notice_content)).setText("内容");
        // Submitting with content but no title toasts a prompt, keeps the form open and sends
        // nothing, so the server holds no notice.
        post.findViewById(R.id.tv_notice_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        synchronized (server.state()) {
            assertTrue(server.state().notices.isEmpty());
        }
    }

    @Test
    public void aPageAnsweredWithoutDataEndsTheRefresh() throws Exception {
        publishToLi("元旦安排");
        signIn(LI);
        View list = openReceivedNotices();
        waitFor("the notice", () -> texts(list).contains("元旦安排"));
        // After the first load, the server answers every later acceptNotices request with no data.
        server.register("notice/acceptNotices", request -> null);

        SwipeRecyclerView swipe = list.findViewById(R.id.swiperecyclerview);
        // The refresh indicator is the RecyclerView's parent. onRefresh is called directly instead
        // of using a pull gesture.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) swipe.getRecyclerView().getParent();
        swipe.onRefresh();
        // A reply without data must still stop the indicator, and the rows already shown must
        // stay.
        waitFor("the refresh's end", () -> !pull.isRefreshing());
        assertTrue(texts(list).contains("元旦安排"));
    }

    /** 张伟 publishes a notice to 李娜 through the backend; answers its id. */
    private String publishToLi(String title) throws Exception {
        // The content is the fixed text the detail screen waits for. orgScope is empty and
        // userScope names only user 1002.
        String body = "{\"title\":\"" + title + "\",\"content\":\"元旦放假三天\",\"orgScope\":\"\",\"userScope\":\"1002\"}";
        // The publish call must answer code 0.
        assertTrue(app.post(ZHANG, "notice/v2/publishApp", body).contains("\"code\":0"));
        synchronized (server.state()) {
            List<StubState.Notice> notices = server.state().notices;
            // The server appends each notice, so the last entry is the one just published.
            return notices.get(notices.size() - 1).id;
        }
    }

    /** The text of the messages tab's 通知公告 row, or null. */
    private static String noticeRow(View home) {
        // Collects every TextView under the home view, then picks the nickname view whose text is
        // the notice app's name.
        List<View> names = new ArrayList<>();
        AppDriver.collect(home, TextView.class, names);
        for (View v : names) {
            if (v.getId() != R.id.tv_nickname || !"通知公告".contentEquals(((TextView) v).getText())) continue;
            // Climbs from the nickname through its parents until one holds the message text view;
            // that parent is the row.
            View row = v;
            while (row.findViewById(R.id.tv_message) == null) row = (View) row.getParent();
            return ((TextView) row.findViewById(R.id.tv_message)).getText().toString();
        }
        // The tab shows no notice row yet.
        return null;
    }

    private boolean readBy(String id, String userId) {
        synchronized (server.state()) {
            for (StubState.Notice n : server.state().notices) {
                // Returns the receiver's read flag from the notice's receivers map. An unknown
                // notice id gives false.
                if (n.id.equals(id)) return n.receivers.get(userId);
            }
        }
        return false;
    }

    /** The user signs in from the app's start; the main screen starts the others. */
    private void signIn(String phone) throws Exception {
        // The returned desktop becomes the caller for the screens started later.
        caller = app.login(phone);
    }

    /** The received notices, as the desktop's 通知公告 mini program (1008) opens them. */
    private View openReceivedNotices() throws Exception {
        Bundle bundle = new Bundle();
        // The AGAR_1 extra set to NoticeFragment.RECEIVE makes the fragment show received notices.
        bundle.putInt("AGAR_1", NoticeFragment.RECEIVE);
        // Starts the fragment's host screen from the caller; the test then opens the started
        // intent itself.
        ActivityUtil.toCommonFragmentActivity(caller, NoticeFragment.class.getName(), bundle);
        Intent intent = nextStarted();
        CommonFragmentActivity page = app.open(CommonFragmentActivity.class, intent);
        return page.getWindow().getDecorView();
    }
}
