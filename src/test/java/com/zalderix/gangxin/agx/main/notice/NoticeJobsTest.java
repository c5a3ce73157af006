package com.zalderix.gangxin.agx.main.notice;

import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.tapText;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.select.SelectOrgWithMembersActivity;
import com.zalderix.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices against the backend stand-in: 张伟 (13800000001, may publish) and his colleague 李娜
 * (13800000002).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    private static final String ZHANG = "13800000001";
    private static final String LI = "13800000002";
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aNoticePublishedToAColleagueReachesHerReceivedList() throws Exception {
        MainNativeActivity main = app.login(ZHANG);
        main.findViewById(R.id.tv_add_notice).performClick();
        Intent postIntent = nextStarted();
        PostNoticeActivity post = Robolectric.buildActivity(PostNoticeActivity.class, postIntent).setup().get();
        ((EditText) post.findViewById(R.id.ed_notice_title)).setText("周五例会");
        ((EditText) post.findViewById(R.id.et_notice_content)).setText("周五下午三点开会");

        post.findViewById(R.id.vg_selects).performClick();
        Intent pick = nextStarted();
        assertEquals(SelectOrgWithMembersActivity.class.getName(), pick.getComponent().getClassName());
        SelectOrgWithMembersActivity selector = Robolectric.buildActivity(SelectOrgWithMembersActivity.class, pick).setup().get();
        View content = selector.findViewById(R.id.vg_container);
        waitFor("the org tree", () -> texts(content).contains("行政部"));
        tapText(content, "行政部");
        waitFor("its members", () -> texts(content).contains("李娜"));
        rowOf(content, "李娜").findViewById(R.id.iv_select).performClick();
        selector.findViewById(R.id.tv_confirm).performClick();
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals("李娜", ((TextView) post.findViewById(R.id.tv_selects)).getText().toString());

        post.findViewById(R.id.tv_notice_submit).performClick();
        waitFor("the publish", post::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        String received = app.post(LI, "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}");
        assertTrue(received, received.contains("周五例会") && received.contains("\"status\":0"));
        assertFalse(app.post("13800000003", "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}").contains("周五例会"));
    }

    @Test
    public void openingAReceivedNoticeMarksItReadForTheSender() throws Exception {
        String id = publishToLi("元旦安排");
        MainNativeActivity main = app.login(LI);
        View list = openReceivedNotices(main);
        waitFor("the notice", () -> texts(list).contains("元旦安排"));
        assertTrue(list.findViewById(R.id.notice_unread).isShown());

        tapText(list, "元旦安排");
        Intent detailIntent = nextStarted();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, detailIntent).setup().get();
        waitFor("the content", () -> texts(detail.getWindow().getDecorView()).contains("元旦放假三天"));
        waitFor("the read mark", () -> readBy(id, "1002"));
        assertFalse(list.findViewById(R.id.notice_unread).isShown());
    }

    @Test
    public void theSenderSeesWhoReadItAndRecallsIt() throws Exception {
        String id = publishToLi("消防演练");
        app.post(LI, "notice/updateReadStatus", "{\"id\":\"" + id + "\"}");
        MainNativeActivity main = app.login(ZHANG);
        View received = openReceivedNotices(main);
        tapText(received, "发布通知");
        Intent sentIntent = nextStarted();
        CommonFragmentActivity sent = Robolectric.buildActivity(CommonFragmentActivity.class, sentIntent).setup().get();
        View list = sent.getWindow().getDecorView();
        waitFor("the published notice", () -> texts(list).contains("已读1人，未读0人"));

        tapText(list, "消防演练");
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, nextStarted()).setup().get();
        TextView counts = detail.findViewById(R.id.nd_read_count);
        waitFor("the counts", () -> "已读1人，未读0人".equals(counts.getText().toString()));
        counts.performClick();
        ReceiveListActivity readers = Robolectric.buildActivity(ReceiveListActivity.class, nextStarted()).setup().get();
        waitFor("the readers", () -> texts(readers.getWindow().getDecorView()).contains("李娜"));

        detail.findViewById(R.id.nd_recall_content).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tapText(confirm.getWindow().getDecorView(), detail.getString(R.string.confirm));
        waitFor("the recall", () -> detail.getString(R.string.reset_edit)
                .equals(((TextView) detail.findViewById(R.id.nd_recall_content)).getText().toString()));
        assertFalse(app.post(LI, "notice/acceptNotices", "{\"pageNum\":1,\"pageSize\":10}").contains("消防演练"));
        waitFor("the recalled row", () -> texts(list).contains("已撤回"));
    }

    @Test
    public void anImNoticeNotificationReloadsTheOpenList() throws Exception {
        MainNativeActivity main = app.login(LI);
        View list = openReceivedNotices(main);
        publishToLi("安全检查");
        StandInServer.sendCustomNotification("gx_u1001", app.user(LI).accid, SessionTypeEnum.P2P, "{\"type\":100}");
        waitFor("the new notice", () -> texts(list).contains("安全检查"));
    }

    @Test
    public void publishingNeedsATitleAndTheRightToPublish() throws Exception {
        MainNativeActivity main = app.login(LI);
        View received = openReceivedNotices(main);
        tapText(received, "发布通知");
        waitFor("the refusal", () -> "暂无发布通知权限".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.tv_add_notice).performClick();
        PostNoticeActivity post = Robolectric.buildActivity(PostNoticeActivity.class, nextStarted()).setup().get();
        ((EditText) post.findViewById(R.id.et_notice_content)).setText("内容");
        post.findViewById(R.id.tv_notice_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        synchronized (app.server.state()) {
            assertTrue(app.server.state().notices.isEmpty());
        }
    }

    /** 张伟 publishes a notice to 李娜 through the backend; answers its id. */
    private String publishToLi(String title) throws Exception {
        String body = "{\"title\":\"" + title + "\",\"content\":\"元旦放假三天\",\"orgScope\":\"\",\"userScope\":\"1002\"}";
        assertTrue(app.post(ZHANG, "notice/v2/publishApp", body).contains("\"code\":0"));
        synchronized (app.server.state()) {
            List<StubState.Notice> notices = app.server.state().notices;
            return notices.get(notices.size() - 1).id;
        }
    }

    private boolean readBy(String id, String userId) {
        synchronized (app.server.state()) {
            for (StubState.Notice n : app.server.state().notices) {
                if (n.id.equals(id)) return n.receivers.get(userId);
            }
        }
        return false;
    }

    /** The desktop's 通知公告 mini program: the received notices. */
    private static View openReceivedNotices(MainNativeActivity main) throws Exception {
        View desktop = main.getWindow().getDecorView();
        waitFor("the desktop apps", () -> texts(desktop).contains("通知公告"));
        tapText(desktop, "通知公告");
        Intent intent = nextStarted();
        CommonFragmentActivity page = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        return page.getWindow().getDecorView();
    }

    /** The row of a list that shows the text. */
    private static View rowOf(View root, String text) {
        List<View> views = new ArrayList<>();
        AppDriver.collect(root, TextView.class, views);
        for (View v : views) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
