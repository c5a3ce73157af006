package com.zalderix.gangxin.agx.main.workflow;

import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.stub.server.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The approval lists and decisions of 张伟 (user 1001), reached from the desktop's counters, with
 * the lists as the backend stand-in keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowJobsTest {
    private static final String PHONE = "13800000001";
    private AppDriver app;
    private MainNativeActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        main = app.login(PHONE);
        waitFor("the counters", () -> "2".equals(((TextView) main.findViewById(R.id.tv_upcoming)).getText().toString()));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theToDoListShowsTheSeededInstances() throws Exception {
        WorkflowActivity list = openList(R.id.ll_upcoming);
        View page = page(list, 0);
        waitFor("the to-do list", () -> texts(page).contains("李娜的请假申请"));
        assertTrue(texts(page).contains("请假天数：2"));
        assertTrue(texts(page).contains("王强的报销申请"));
        assertFalse(texts(page).contains("李娜的用车申请"));
        TextView unread = list.findViewById(R.id.tv_workflow_unread0);
        waitFor("the unread badge", () -> "2".equals(unread.getText().toString()));
    }

    @Test
    public void agreeingWithACommentMovesItToDoneAndOnToTheNextApprover() throws Exception {
        app.saveSignature(PHONE);
        TodoDetailActivity detail = openTask(openList(R.id.ll_upcoming), 0, "李娜的请假申请");
        waitFor("the agree button and the signature", () -> detail.findViewById(R.id.tv_agree).isShown()
                && detail.getSignImageUrl() != null);
        waitFor("the reason", () -> texts(detail.getWindow().getDecorView()).contains("家中有事"));
        detail.findViewById(R.id.tv_agree).performClick();
        answer("同意，注意安全");
        waitFor("the decision", detail::isFinishing);

        synchronized (app.server.state()) {
            StubState.WorkflowInstance leave = app.server.state().workflowInstance("501");
            assertEquals(0, leave.nodes.get(0).status);
            assertEquals("同意，注意安全", leave.nodes.get(0).comment);
            assertEquals(1, leave.nodes.get(1).status);
            assertEquals(1, leave.status);
            assertEquals(2, row("501", "1001").kind);
            assertEquals(1, row("501", "1003").kind);
            assertEquals(1, row("501", "1002").status);
        }
        WorkflowActivity done = openListAgain(R.id.ll_done);
        waitFor("the done list", () -> texts(page(done, 2)).contains("李娜的请假申请"));
    }

    @Test
    public void rejectAndRecallChangeTheListsAsTheServerHoldsThem() throws Exception {
        app.saveSignature(PHONE);
        TodoDetailActivity detail = openTask(openList(R.id.ll_upcoming), 0, "王强的报销申请");
        waitFor("the reject button and the signature", () -> detail.findViewById(R.id.tv_disagree).isShown()
                && detail.getSignImageUrl() != null);
        detail.findViewById(R.id.tv_disagree).performClick();
        answer("金额有误");
        waitFor("the rejection", detail::isFinishing);
        synchronized (app.server.state()) {
            assertEquals(2, app.server.state().workflowInstance("502").status);
            assertEquals(2, row("502", "1003").status);
            assertEquals(2, row("502", "1001").kind);
        }

        TodoDetailActivity mine = openTask(openListAgain(R.id.ll_initiate), 1, "张伟的采购申请");
        waitFor("the recall button", () -> mine.findViewById(R.id.tv_undo).isShown());
        mine.findViewById(R.id.tv_undo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitFor("the recall", mine::isFinishing);
        synchronized (app.server.state()) {
            assertEquals(3, app.server.state().workflowInstance("503").status);
            assertEquals(3, row("503", "1001").status);
            assertEquals(null, row("503", "1002"));
        }
    }

    @Test
    public void withoutASavedSignatureADecisionAsksForOneAndSendsNothing() throws Exception {
        TodoDetailActivity detail = openTask(openList(R.id.ll_upcoming), 0, "李娜的请假申请");
        waitFor("the agree button", () -> detail.findViewById(R.id.tv_agree).isShown());
        AppDriver.idle(300);
        detail.findViewById(R.id.tv_agree).performClick();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您尚未设置签名"));
        assertFalse(detail.isFinishing());
        synchronized (app.server.state()) {
            assertEquals(1, row("501", "1001").kind);
            assertEquals(1, app.server.state().workflowInstance("501").nodes.get(0).status);
        }
    }

    @Test
    public void aToDoHandledElsewhereMeanwhileClosesWithANotice() throws Exception {
        WorkflowActivity list = openList(R.id.ll_upcoming);
        waitFor("the to-do list", () -> texts(page(list, 0)).contains("王强的报销申请"));
        // decided from another client of the same user
        app.post(PHONE, "workflow/task/reject", "{\"id\":\"102\",\"comment\":\"重复提交\"}");

        TodoDetailActivity detail = openTask(list, 0, "王强的报销申请");
        waitFor("the notice", detail::isFinishing);
        assertEquals("该审批已失效，请刷新列表", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchByKeywordFindsTheInstance() throws Exception {
        WorkflowActivity done = openList(R.id.ll_done);
        View page = page(done, 2);
        waitFor("the done list", () -> texts(page).contains("李娜的用车申请"));
        ((View) page.findViewById(R.id.et_search).getParent()).performClick();
        Intent search = nextStarted();
        WorkflowSearchActivity activity = app.open(WorkflowSearchActivity.class, search);
        View root = activity.getWindow().getDecorView();
        waitFor("the whole list", () -> texts(root).contains("李娜的用车申请"));

        EditText keyword = activity.findViewById(R.id.et_search);
        // the user taps into the field (Robolectric keeps the activity's focus itself)
        assertTrue(keyword.requestFocus());
        shadowOf(activity).setCurrentFocus(keyword);
        keyword.setText("加班");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the match", () -> texts(root).contains("王强的加班申请") && !texts(root).contains("李娜的用车申请"));
    }

    /** Taps a counter of the desktop and opens the list screen it starts. */
    private WorkflowActivity openList(int counter) throws Exception {
        main.findViewById(counter).performClick();
        Intent intent = nextStarted();
        assertEquals(WorkflowActivity.class.getName(), intent.getComponent().getClassName());
        return app.open(WorkflowActivity.class, intent);
    }

    private WorkflowActivity openListAgain(int counter) throws Exception {
        AppDriver.idle(1100);
        return openList(counter);
    }

    private static View page(WorkflowActivity list, int position) {
        return list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    /** Taps the row of the list page that shows the title and opens the detail it starts. */
    private TodoDetailActivity openTask(WorkflowActivity list, int position, String title) throws Exception {
        View page = page(list, position);
        waitFor(title, () -> texts(page).contains(title));
        AppDriver.tapText(page, title);
        Intent intent = nextStarted();
        assertEquals(TodoDetailActivity.class.getName(), intent.getComponent().getClassName());
        return app.open(TodoDetailActivity.class, intent);
    }

    /** Writes the comment into the dialog the decision opened and confirms it. */
    private static void answer(String comment) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.easy_alert_dialog_edit_text)).setText(comment);
        dialog.findViewById(R.id.easy_dialog_positive_btn).performClick();
    }

    private StubState.WorkflowTask row(String instanceId, String userId) {
        for (StubState.WorkflowTask t : app.server.state().workflowTasks) {
            if (t.instanceId.equals(instanceId) && t.userId.equals(userId)) return t;
        }
        return null;
    }
}
