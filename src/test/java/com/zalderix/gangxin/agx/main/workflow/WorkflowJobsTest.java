package com.zalderix.gangxin.agx.main.workflow;

import static com.zalderix.gangxin.AppDriver.nextStarted;
import static com.zalderix.gangxin.AppDriver.texts;
import static com.zalderix.gangxin.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.github.chrisbanes.photoview.PhotoView;
import com.heaven7.android.sticker.StickerView;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.standin.StandInServer;
import com.zalderix.gangxin.AppDriver;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.ApprovalSignManager;
import com.zalderix.gangxin.agx.main.ApprovalImageSignActivity;
import com.zalderix.gangxin.agx.main.ApprovalSignActivity;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.main.SelectContactActivity;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.gangxin.agx.main.WebViewActivity;
import com.zalderix.gangxin.agx.qrcode.TodoWebViewActivity;
import com.zalderix.stub.server.StubState;
import com.zalderix.stub.server.WorkflowHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The approval lists and decisions of 张伟 (user 1001), reached from the desktop's counters, with
 * the lists as the backend stand-in keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowJobsTest {
    /**
     * The phone of user 1001, the approver and starter these tests act as.
     */
    private static final String PHONE = "13800000001";
    private AppDriver app;
    /**
     * The desktop returned by login; its counters lead to every list.
     */
    private MainNativeActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        main = app.login(PHONE);
        // the app's team avatar worker polls with SystemClock.sleep: it would spin and race the app's clock
        AppDriver.stopTeamHeadWorkers();
        // Waits until the to-do counter reads 2, so each test starts with the desktop's counts
        // loaded.
        waitFor("the counters", () -> "2".equals(((TextView) main.findViewById(R.id.tv_upcoming)).getText().toString()));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theToDoListShowsTheSeededInstances() throws Exception {
        // The to-do list is page 0 of the list screen.
        WorkflowActivity list = openList(R.id.ll_upcoming);
        View page = page(list, 0);
        waitFor("the to-do list", () -> texts(page).contains("李娜的请假申请"));
        // Rows show form fields as text. An approval that is only in the done list must not appear
        // here.
        assertTrue(texts(page).contains("请假天数：2"));
        assertTrue(texts(page).contains("王强的报销申请"));
        assertFalse(texts(page).contains("李娜的用车申请"));
        TextView unread = list.findViewById(R.id.tv_workflow_unread0);
        // The to-do tab's unread badge counts the two to-dos.
        waitFor("the unread badge", () -> "2".equals(unread.getText().toString()));
    }

    @Test
    public void agreeingWithACommentMovesItToDoneAndOnToTheNextApprover() throws Exception {
        // With a saved signature, the agree button goes straight to the comment dialog; without
        // one the detail asks for a signature, as the no-signature test shows.
        app.saveSignature(PHONE);
        TodoDetailActivity detail = openTask(openList(R.id.ll_upcoming), 0, "李娜的请假申请");
        // Both must be ready, because getSignImageUrl stays null until the saved signature is
        // loaded.
        waitFor("the agree button and the signature", () -> detail.findViewById(R.id.tv_agree).isShown()
                && detail.getSignImageUrl() != null);
        waitFor("the reason", () -> texts(detail.getWindow().getDecorView()).contains("家中有事"));
        agree(detail, "同意，注意安全");

        synchronized (app.server.state()) {
            StubState.WorkflowInstance leave = app.server.state().workflowInstance("501");
            // After the agree, node 0 holds status 0 and the comment, node 1 turns to status 1,
            // and the instance turns to status 1. The deciding user's row goes from kind 1 to kind
            // 2, and user 1003 now has a kind 1 row.
            assertEquals(0, leave.nodes.get(0).status);
            assertEquals("同意，注意安全", leave.nodes.get(0).comment);
            assertEquals(1, leave.nodes.get(1).status);
            assertEquals(1, leave.status);
            assertEquals(2, row("501", "1001").kind);
            assertEquals(1, row("501", "1003").kind);
            assertEquals(1, row("501", "1002").status);
        }
        // The done list is page 2.
        WorkflowActivity done = openListAgain(R.id.ll_done);
        waitFor("the done list", () -> texts(page(done, 2)).contains("李娜的请假申请"));
    }

    @Test
    public void rejectRecallAndDeleteChangeTheListsAsTheServerHoldsThem() throws Exception {
        app.saveSignature(PHONE);
        TodoDetailActivity detail = openTask(openList(R.id.ll_upcoming), 0, "王强的报销申请");
        waitFor("the reject button and the signature", () -> detail.findViewById(R.id.tv_disagree).isShown()
                && detail.getSignImageUrl() != null);
        // The reject asks for a comment in the same dialog as the agree.
        detail.findViewById(R.id.tv_disagree).performClick();
        answer("金额有误");
        waitFor("the rejection", detail::isFinishing);
        synchronized (app.server.state()) {
            // Instance 502 and the starter's row both end with status 2, and the rejecting user's
            // row turns to kind 2.
            assertEquals(2, app.server.state().workflowInstance("502").status);
            assertEquals(2, row("502", "1003").status);
            assertEquals(2, row("502", "1001").kind);
        }

        // The user's own applications are on page 1, the initiate list.
        TodoDetailActivity mine = openTask(openListAgain(R.id.ll_initiate), 1, "张伟的采购申请");
        waitFor("the recall button", () -> mine.findViewById(R.id.tv_undo).isShown());
        mine.findViewById(R.id.tv_undo).performClick();
        // The recall and the delete each ask for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitFor("the recall", mine::isFinishing);
        synchronized (app.server.state()) {
            // A recalled instance gets status 3, and the pending approver's row is removed.
            assertEquals(3, app.server.state().workflowInstance("503").status);
            assertEquals(3, row("503", "1001").status);
            assertEquals(null, row("503", "1002"));
        }

        // Reopened after the recall, the detail offers delete instead. Deleting removes the
        // instance and each of its task rows checked here.
        TodoDetailActivity recalled = openTask(openListAgain(R.id.ll_initiate), 1, "张伟的采购申请");
        waitFor("the delete button", () -> recalled.findViewById(R.id.tv_delete).isShown());
        recalled.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitFor("the deletion", recalled::isFinishing);
        synchronized (app.server.state()) {
            assertEquals(null, app.server.state().workflowInstance("503"));
            assertEquals(null, row("503", "1001"));
            assertEquals(null, row("503", "1003"));
        }
    }

    @Test
    public void urgingNotifiesEachWaitingApproverThroughIm() throws Exception {
        // Notifications are counted first, so only the ones this urge sends are checked.
        int before = StandInServer.customNotifications().size();
        TodoDetailActivity mine = openTask(openList(R.id.ll_initiate), 1, "张伟的采购申请");
        waitFor("the urge button", () -> mine.findViewById(R.id.tv_urged).isShown());
        mine.findViewById(R.id.tv_urged).performClick();
        // The urge button hides once the urge succeeds.
        waitFor("the urge", () -> !mine.findViewById(R.id.tv_urged).isShown());
        List<CustomNotification> sent = StandInServer.customNotifications();
        sent = sent.subList(before, sent.size());
        assertEquals(1, sent.size());
        // Only the waiting approver, user 1002, is told, and the push payload carries task 111.
        assertEquals("gx_u1002", sent.get(0).getSessionId());
        assertEquals("111", String.valueOf(sent.get(0).getPushPayload().get("taskId")));
        assertEquals("催办成功", ShadowToast.getTextOfLatestToast());

        // urged once: opened again, the approval offers no second urge
        TodoDetailActivity again = openTask(openList(R.id.ll_initiate), 1, "张伟的采购申请");
        waitFor("the recall button", () -> again.findViewById(R.id.tv_undo).isShown());
        // The server remembers the urge, so a reopened detail shows recall but no urge.
        assertFalse(again.findViewById(R.id.tv_urged).isShown());
    }

    @Test
    public void restartingARecalledApprovalOpensItsTemplatesFormWithTheInstance() throws Exception {
        // recalled from another client of the starter
        app.post(PHONE, "workflow/business/recall", "{\"id\":\"103\",\"userId\":\"1001\"}");
        TodoDetailActivity mine = openTask(openList(R.id.ll_initiate), 1, "张伟的采购申请");
        waitFor("the restart button", () -> mine.findViewById(R.id.tv_restart).isShown());
        mine.findViewById(R.id.tv_restart).performClick();
        // Restart finishes the detail and starts the template's web form, whose URL carries the
        // recalled instance's id 103.
        assertTrue(mine.isFinishing());
        Intent form = nextStarted();
        assertEquals(TodoWebViewActivity.class.getName(), form.getComponent().getClassName());
        TodoWebViewActivity page = app.open(TodoWebViewActivity.class, form);
        String url = shadowOf(AppDriver.webView(page)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/v2.0/apply/13?id=103"));
    }

    @Test
    public void aContractNumberPickedFromThePayeesContractsWithThePayerIsWrittenIntoTheForm() throws Exception {
        // payee and payer given, the contract number left to the approver
        TodoDetailActivity detail = openSubscriptionClaim("合同编号", claim -> {
            // Each field is set up as a key with a title and a uid. Payee and payer get values in
            // formData, while the contract field is left empty for the approver to pick.
            claim.fieldTitles.put("payee", "收款单位");
            claim.fieldUids.put("payee", "payeeName");
            claim.formData.addProperty("payee", "上海东衡贸易有限公司");
            claim.fieldTitles.put("payer", "付款单位");
            claim.fieldUids.put("payer", "payerName");
            claim.formData.addProperty("payer", "宁波远航物流有限公司");
            claim.fieldTitles.put("contract", "合同编号");
            claim.fieldUids.put("contract", "contractNo");
        });
        View form = detail.getWindow().getDecorView();
        // Taps the select button in the row whose title is the contract field.
        for (View title : views(form, R.id.tv_title)) {
            if ("合同编号".equals(((TextView) title).getText().toString())) {
                ((View) title.getParent()).findViewById(R.id.tv_select).performClick();
            }
        }
        // The select button starts the contract picker for a result.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        SelectContactActivity contracts = app.open(SelectContactActivity.class, pick.intent);
        View list = contracts.getWindow().getDecorView();
        // Only the contract between this payee and payer is listed; the other number must not
        // show.
        waitFor("the contracts", () -> texts(list).contains("HT-2026-018"));
        assertFalse(texts(list).contains("HT-2026-021"));
        AppDriver.tapText(list, "HT-2026-018");
        contracts.findViewById(R.id.tv_confirm_no).performClick();
        assertTrue(contracts.isFinishing());
        // The result code is passed as RESULT_OK together with the picker's result intent.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(contracts).getResultIntent());
        assertTrue(texts(form).contains("HT-2026-018"));

        AppDriver.idle(100); // the screen's buttons take one tap at a time
        agree(detail, "合同已核对");
        synchronized (app.server.state()) {
            StubState.WorkflowInstance claim = app.server.state().workflowInstance("502");
            // The picked number is stored under the field key in the instance's formData once the
            // decision is sent.
            assertEquals("HT-2026-018", claim.formData.get("contract").getAsString());
            assertEquals(0, claim.nodes.get(0).status);
        }
    }

    @Test
    public void thePickedDepartmentGroupCurrencyAndPayDateAreCheckedAndWrittenIntoTheForm() throws Exception {
        // at its second step: department, group and currency left to pick, the pay date too
        TodoDetailActivity detail = openSubscriptionClaim("付款时间", claim -> {
            // A decided first node by user 1002 is put in front, so the claim is at its second
            // step and the current approver's node is index 1.
            StubState.Node first = new StubState.Node();
            first.userId = "1002";
            first.status = 0;
            claim.nodes.add(0, first);
            // Each row holds a key, a title and a uid.
            String[][] fields = {{"dept", "部门", "depart"}, {"group", "业务组", "businessGroup"},
                    {"currency", "币种", "moneyType"}, {"paid", "付款时间", "payTime"}};
            for (String[] f : fields) {
                claim.fieldTitles.put(f[0], f[1]);
                claim.fieldUids.put(f[0], f[2]);
            }
            // Sets the options the wheels offer, plus a date component for the pay date.
            claim.fieldEnums.put("dept", Arrays.asList("研发部", "行政部"));
            claim.fieldEnums.put("group", Arrays.asList("移动开发组"));
            claim.fieldEnums.put("currency", Arrays.asList("人民币", "美元"));
            claim.fieldComponents.put("paid", "DatePicker");
        });
        View form = detail.getWindow().getDecorView();
        // The indices pick the second department, the only group and the second currency.
        pick(form, "部门", 1);
        pick(form, "业务组", 0);
        pick(form, "币种", 1);
        tapSelect(form, "付款时间");
        jsc.kit.wheel.dialog.DateTimeWheelDialog date = (jsc.kit.wheel.dialog.DateTimeWheelDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, so month 5 is the sixth month, shown as 06 in the form.
        date.updateSelectedDate(new java.util.GregorianCalendar(2025, 5, 30).getTime());
        date.findViewById(R.id.wheel_ok).performClick();
        assertTrue(texts(form).toString(), texts(form).containsAll(Arrays.asList("行政部", "移动开发组", "美元", "2025-06-30")));

        AppDriver.idle(100);
        // The picked group does not belong to the picked department, so the agree is refused with
        // a toast and node 1 stays at status 1.
        detail.findViewById(R.id.tv_agree).performClick();
        waitFor("the refusal", () -> "业务组移动开发组不属于行政部".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        synchronized (app.server.state()) {
            assertEquals(1, app.server.state().workflowInstance("502").nodes.get(1).status);
        }

        // With the first department picked, the group fits. The idle of just over a second lets
        // the agree button take its second tap.
        pick(form, "部门", 0);
        AppDriver.idle(1100);
        detail.findViewById(R.id.tv_agree).performClick();
        // This time the comment dialog opens.
        waitFor("the comment dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.easy_alert_dialog_edit_text) != null);
        answer("已核对");
        waitFor("the decision", detail::isFinishing);
        synchronized (app.server.state()) {
            StubState.WorkflowInstance claim = app.server.state().workflowInstance("502");
            // All four picks are written into formData, and node 1 is decided.
            assertEquals("研发部", claim.formData.get("dept").getAsString());
            assertEquals("移动开发组", claim.formData.get("group").getAsString());
            assertEquals("美元", claim.formData.get("currency").getAsString());
            assertEquals("2025-06-30", claim.formData.get("paid").getAsString());
            assertEquals(0, claim.nodes.get(1).status);
        }
    }

    /**
     * The claim 502 as a subscription approval, its fields set up under the server's lock, opened by
     * its approver (who saved a signature) once the field and the signature are shown.
     */
    private TodoDetailActivity openSubscriptionClaim(String field, java.util.function.Consumer<StubState.WorkflowInstance> fields) throws Exception {
        app.saveSignature(PHONE);
        synchronized (app.server.state()) {
            StubState.WorkflowInstance claim = app.server.state().workflowInstance("502");
            // Sets the approval name, so the detail lays out the fields below as that form.
            claim.approvalName = "subscriptionApproval";
            // The consumer runs under the lock, before the detail opens and loads the instance.
            fields.accept(claim);
        }
        TodoDetailActivity detail = openTask(openList(R.id.ll_upcoming), 0, "王强的报销申请");
        // Waits for the field's title and the loaded signature before returning.
        waitFor(field + " and the signature", () -> texts(detail.getWindow().getDecorView()).contains(field)
                && detail.getSignImageUrl() != null);
        return detail;
    }

    @Test
    public void withoutASavedSignatureADecisionAsksForOneAndSendsNothing() throws Exception {
        TodoDetailActivity detail = openTask(openList(R.id.ll_upcoming), 0, "李娜的请假申请");
        waitFor("the agree button", () -> detail.findViewById(R.id.tv_agree).isShown());
        AppDriver.idle(300);
        detail.findViewById(R.id.tv_agree).performClick();

        // Without a saved signature, the agree shows a dialog asking for one. The detail stays
        // open, and the server's row and node are unchanged.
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

        // Task 102 was rejected through the server after the list showed it. Opening the stale
        // to-do closes the detail with a toast that asks for a refresh.
        TodoDetailActivity detail = openTask(list, 0, "王强的报销申请");
        waitFor("the notice", detail::isFinishing);
        assertEquals("该审批已失效，请刷新列表", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchByKeywordFindsTheInstanceAndClearingItShowsTheWholeListAgain() throws Exception {
        WorkflowSearchActivity activity = openSearch();
        View root = activity.getWindow().getDecorView();

        EditText keyword = activity.findViewById(R.id.et_search);
        // the user taps into the field (Robolectric keeps the activity's focus itself)
        assertTrue(keyword.requestFocus());
        shadowOf(activity).setCurrentFocus(keyword);
        keyword.setText("加班");
        // The search runs as the keyboard's search action.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the match", () -> texts(root).contains("王强的加班申请") && !texts(root).contains("李娜的用车申请"));

        // The clear button empties the keyword and brings back the whole list.
        activity.findViewById(R.id.iv_delete).performClick();
        waitFor("the whole list again", () -> texts(root).contains("李娜的用车申请"));
    }

    /** Opens the search from the done list and waits for its whole list. */
    private WorkflowSearchActivity openSearch() throws Exception {
        // Search is reached from the done list's search box, whose parent view takes the click.
        WorkflowActivity done = openList(R.id.ll_done);
        View page = page(done, 2);
        waitFor("the done list", () -> texts(page).contains("李娜的用车申请"));
        ((View) page.findViewById(R.id.et_search).getParent()).performClick();
        WorkflowSearchActivity activity = app.open(WorkflowSearchActivity.class, nextStarted());
        View root = activity.getWindow().getDecorView();
        // The search screen first shows the whole list, including an approval the keyword later
        // hides.
        waitFor("the whole list", () -> texts(root).contains("李娜的用车申请"));
        return activity;
    }

    @Test
    public void transferHandsTheStepToTheColleaguePicked() throws Exception {
        TodoDetailActivity detail = openClaimWithColleagues();
        waitFor("the transfer button and the signature", () -> detail.findViewById(R.id.tv_transfer).isShown()
                && detail.getSignImageUrl() != null);
        // Transfer starts the contact selector for a result.
        detail.findViewById(R.id.tv_transfer).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        ContactSelectActivity picker = tapLi(pick);
        // For a transfer, one tap on a row finishes the selector; the add-signer test has to
        // confirm with btnSelect instead.
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The transfer then asks for confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.easy_dialog_positive_btn).performClick();
        waitFor("the transfer", detail::isFinishing);

        synchronized (app.server.state()) {
            StubState.WorkflowInstance claim = app.server.state().workflowInstance("502");
            // Node 0 ends with status 4, and node 1 passes to user 1002 with status 1. The user's
            // row turns to kind 2, and user 1002 gets a kind 1 row.
            assertEquals(4, claim.nodes.get(0).status);
            assertEquals("1002", claim.nodes.get(1).userId);
            assertEquals(1, claim.nodes.get(1).status);
            assertEquals(2, row("502", "1001").kind);
            assertEquals(1, row("502", "1002").kind);
        }
    }

    @Test
    public void anApproverAllowedToAddASignerAgreesWithTheColleaguePickedAsTheNextSigner() throws Exception {
        TodoDetailActivity detail = openClaimWithColleagues();
        // The switch may not exist until the detail lays out its buttons, hence the null check
        // before isShown.
        waitFor("the add-signer switch and the signature", () -> detail.findViewById(R.id.sign_toggle) != null
                && detail.findViewById(R.id.sign_toggle).isShown() && detail.getSignImageUrl() != null);
        assertEquals("加签", ((TextView) detail.findViewById(R.id.sign_toggle)).getText().toString());
        // Turning the switch on makes the add button start the selector.
        detail.findViewById(R.id.sign_toggle).performClick();
        detail.findViewById(R.id.img_add).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        ContactSelectActivity picker = tapLi(pick);
        picker.findViewById(R.id.btnSelect).performClick();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The agree carries the picked signer, so node 0 is decided and the next node goes to user
        // 1002.
        agree(detail, "同意");

        synchronized (app.server.state()) {
            StubState.WorkflowInstance claim = app.server.state().workflowInstance("502");
            assertEquals(0, claim.nodes.get(0).status);
            assertEquals("1002", claim.nodes.get(1).userId);
            assertEquals(1, claim.nodes.get(1).status);
            assertEquals(1, row("502", "1002").kind);
        }
    }

    @Test
    public void theFilterNarrowsTheSearchToTheTemplatePicked() throws Exception {
        WorkflowSearchActivity search = openSearch();
        View root = search.getWindow().getDecorView();

        // The kind filter starts WorkflowFilterActivity for a result.
        search.findViewById(R.id.ll_kind).performClick();
        ShadowActivity.IntentForResult open = shadowOf(search).getNextStartedActivityForResult();
        WorkflowFilterActivity filter = app.open(WorkflowFilterActivity.class, open.intent);
        AppDriver.idle(500);
        filter.findViewById(R.id.lf_filter).performClick();
        // The category popup is found through the application shadow's latest popup window.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView templates = popup.findViewById(R.id.rl_c);
        waitFor("the templates of the first category", () -> {
            // A RecyclerView creates rows only when it is laid out, and nothing lays out the popup
            // here. Each poll therefore measures it and lays it out in a phone-sized area.
            templates.measure(0, 0);
            templates.layout(0, 0, 1080, 1920);
            return texts(templates).contains("出差申请");
        });
        AppDriver.tapText(templates, "出差申请");
        AppDriver.idle(100); // the screen's buttons take one tap at a time
        filter.findViewById(R.id.lf_filterBtn).performClick();
        assertTrue(filter.isFinishing());

        // The filter's own result code and intent are handed back to the search.
        shadowOf(search).receiveResult(open.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Only the picked template's approvals stay, and the template's name shows on the search
        // screen.
        waitFor("the filtered list", () -> texts(root).contains("李娜的出差申请") && !texts(root).contains("李娜的用车申请"));
        assertTrue(texts(root).contains("出差申请"));
    }

    @Test
    public void aNewApprovalsPageGetsTheWorkflowsPickedInTheLists() throws Exception {
        // The storage permissions are granted up front; the template grid test, which grants none,
        // checks that a tap requests one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // The add tab's new-approval item opens the template chooser.
        AppDriver.tapText(main.getWindow().getDecorView(), main.getString(R.string.start_tab_add));
        main.findViewById(R.id.tv_add_approve).performClick();
        CommonFragmentActivity chooser = app.open(CommonFragmentActivity.class, nextStarted());
        View templates = chooser.findViewById(R.id.rl_list);
        waitFor("the template groups", () -> texts(templates).contains("人事"));
        // Opens the group through the open button of the row that holds its name.
        for (View open : views(templates, R.id.tv_open)) {
            if (texts((View) open.getParent()).contains("人事")) open.performClick();
        }
        waitFor("the group's templates", () -> texts(templates).contains("加班申请"));
        // Taps the icon in the row of the named template.
        for (View name : views(templates, R.id.tv_name)) {
            if ("加班申请".equals(((TextView) name).getText().toString())) {
                ((View) name.getParent()).findViewById(R.id.iv_icon).performClick();
            }
        }
        Intent form = nextStarted();
        assertEquals(TodoWebViewActivity.class.getName(), form.getComponent().getClassName());
        TodoWebViewActivity page = app.open(TodoWebViewActivity.class, form);
        assertTrue(shadowOf(AppDriver.webView(page)).getLastLoadedUrl().endsWith("/v2.0/apply/14"));

        // Calls the page's bridge as its JavaScript would. selectedWorkflows asks for up to 2
        // approvals with none picked yet and names onWorkflows as the callback.
        AppDriver.callPage(page, "{\"module\":\"common\",\"action\":\"selectedWorkflows\",\"callbackFunction\":\"onWorkflows\","
                + "\"params\":{\"maxcount\":2,\"selectedWorkflows\":[]}}");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // The request opens the list screen for picking, with check boxes on the to-do tab.
        WorkflowActivity lists = app.open(WorkflowActivity.class, pick.intent);
        View todo = page(lists, 0);
        waitFor("the to-do list", () -> texts(todo).contains("李娜的请假申请"));
        // Checks the box whose row holds the wanted title.
        for (View box : views(todo, R.id.cb_check)) {
            View row = (View) box.getParent();
            if (texts(row).contains("李娜的请假申请")) box.performClick();
        }
        lists.findViewById(R.id.tv_workflow_confirm).performClick();
        assertTrue(lists.isFinishing());

        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(lists).getResultIntent());
        String js = shadowOf(AppDriver.webView(page)).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onWorkflows(") && js.endsWith(")"));
        // The answer comes as javascript:onWorkflows("..."), whose argument is a JSON string
        // literal. Gson first unquotes it into JSON text, which is then parsed as an array.
        String answer = new Gson().fromJson(js.substring("javascript:onWorkflows(".length(), js.length() - 1), String.class);
        JsonArray picked = JsonParser.parseString(answer).getAsJsonArray();
        assertEquals(1, picked.size());
        // The one picked approval carries instance id 501 and approval id 101.
        assertEquals("501", picked.get(0).getAsJsonObject().get("workflowId").getAsString());
        assertEquals("101", picked.get(0).getAsJsonObject().get("approvalId").getAsString());
    }

    @Test
    public void aSignatureMarkPlacedOnPage1IsSubmittedWithItsPageCoordinates() throws Exception {
        app.saveSignature(PHONE);
        // A one-page PDF with a MediaBox of 595 by 842, the bounds the mark is checked against
        // below. ISO_8859_1 turns each of its characters into one byte unchanged.
        String pdf = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n";
        // the claim carries a contract to be signed by hand
        String contract = putFileToSign("contract", "合同", "9", "contract.pdf", "application/pdf", pdf.getBytes(StandardCharsets.ISO_8859_1));
        // Tapping the file's 签字 starts the PDF signing screen, which the next lines check and
        // open.
        TodoDetailActivity detail = openClaimAndTapSign();
        View form = detail.getWindow().getDecorView();
        Intent intent = nextStarted();
        assertEquals(ApprovalSignActivity.class.getName(), intent.getComponent().getClassName());
        ApprovalSignActivity sign = app.open(ApprovalSignActivity.class, intent);
        TextView pageIndex = sign.findViewById(R.id.tv_page_index);
        waitFor("the PDF and the signature", () -> sign.findViewById(R.id.tv_sign_start).isEnabled()
                && sign.findViewById(R.id.tv_sign_start).isShown() && "1/1".equals(pageIndex.getText().toString()));
        sign.findViewById(R.id.tv_sign_start).performClick();
        AppDriver.idle(100); // the screen's buttons take one tap at a time
        // the signature, put at the top-left corner, is dragged onto the middle of the page
        StickerView sticker = sign.findViewById(R.id.stickerView);
        // Drags the sticker from the top-left corner to the centre. For example, with a 1000-wide
        // view and a 200-wide sticker, x goes from 10 to 10 + 800 / 2 = 410.
        drag(sticker, 10, 10, 10 + (sticker.getWidth() - sticker.getStickerWidth()) / 2f,
                10 + (sticker.getHeight() - sticker.getStickerHeight()) / 2f);
        sign.findViewById(R.id.tv_confirm).performClick();
        // Confirming records a mark for the file's url in ApprovalSignManager.
        waitFor("the mark on the page", () -> ApprovalSignManager.getPdfSignNotNull(contract).hasSignRecord());
        sign.findViewById(R.id.tv_confirm_finish).performClick();
        assertTrue(sign.isFinishing());
        // Once the file is signed, its row no longer offers 签字.
        waitFor("the file signed", () -> !texts(form).contains("签字"));

        agree(detail, "已签合同");
        // The server keeps the marks sent with the decision, keyed by file url.
        JsonObject marks = WorkflowHandlers.signMarks(app.server.state(), "502");
        JsonArray pages = marks.getAsJsonObject(contract).getAsJsonArray("pageDataList");
        assertEquals(1, pages.size());
        JsonObject mark = pages.get(0).getAsJsonObject();
        assertEquals(1, mark.get("pageNum").getAsInt());
        float x = mark.get("x").getAsFloat();
        float y = mark.get("y").getAsFloat();
        float width = mark.get("imgWidth").getAsFloat();
        float height = mark.get("imgHeight").getAsFloat();
        // The mark must have a positive size and lie wholly inside the 595 by 842 page.
        assertTrue(mark.toString(), width > 0 && height > 0 && x >= 0 && y >= 0 && x + width <= 595 && y + height <= 842);
        synchronized (app.server.state()) {
            assertEquals(0, app.server.state().workflowInstance("502").nodes.get(0).status);
        }
    }

    @Test
    public void readingACopiedApprovalClearsTheCcBadge() throws Exception {
        WorkflowActivity list = openList(R.id.ll_copy);
        // The cc list is page 3, and its badge counts one unread copy.
        TextView badge = list.findViewById(R.id.tv_workflow_unread3);
        waitFor("the cc badge", () -> badge.isShown() && "1".equals(badge.getText().toString()));
        openTask(list, 3, "李娜的请假申请");
        waitFor("the badge cleared", () -> !badge.isShown());
        synchronized (app.server.state()) {
            // Opening the copy sets the row's read flag on the server and hides the badge.
            assertEquals(1, row("507", "1001").readFlag);
        }
    }

    @Test
    public void anH5PagesTemplatesLinkOpensTheOldTemplateGrid() throws Exception {
        main.findViewById(R.id.tv_market).performClick();
        WebViewActivity market = app.open(WebViewActivity.class, nextStarted());
        // Calls the market page's bridge as its JavaScript would, asking to navigate to templates.
        AppDriver.callPage(market, "{\"module\":\"common\",\"action\":\"navigateTo\",\"params\":{\"url\":\"templates\"}}");
        CommonFragmentActivity grid = app.open(CommonFragmentActivity.class, nextStarted());
        assertTrue(texts(grid.getWindow().getDecorView()).contains("新建审批"));
        RecyclerView cells = grid.findViewById(R.id.rl_list);
        // the grid binds no name or icon to a cell: one cell a template group of the company
        waitFor("the cells", () -> cells.getAdapter().getItemCount() == 2);
        // The grid is laid out by hand so its first cell view exists to be tapped.
        cells.measure(0, 0);
        cells.layout(0, 0, 1080, 1920);
        cells.getChildAt(0).performClick();
        // No permission was granted in this test, so the tap asks for storage write access.
        assertTrue(Arrays.asList(shadowOf(grid).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void aSignatureMergedIntoAnImageIsUploadedAndSubmitted() throws Exception {
        app.saveSignature(PHONE);
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        // A 300 by 400 all-black JPEG written with ImageIO, which is available because Robolectric
        // tests run on the JVM.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // the claim carries a receipt photo to be signed by hand
        String receipt = putFileToSign("receipt", "票据", "8", "receipt.jpg", "image/jpeg", jpg.toByteArray());
        // Tapping 签字 on an image file starts the image signing screen instead of the PDF one.
        TodoDetailActivity detail = openClaimAndTapSign();
        View form = detail.getWindow().getDecorView();
        Intent intent = nextStarted();
        assertEquals(ApprovalImageSignActivity.class.getName(), intent.getComponent().getClassName());
        ApprovalImageSignActivity sign = app.open(ApprovalImageSignActivity.class, intent);
        PhotoView picture = sign.findViewById(R.id.pv);
        waitFor("the picture and the signature", () -> sign.findViewById(R.id.tv_sign_start).isEnabled()
                && picture.getDrawable() != null);
        sign.findViewById(R.id.tv_sign_start).performClick();
        AppDriver.idle(100); // the screen's buttons take one tap at a time
        StickerView sticker = sign.findViewById(R.id.stickerView);
        drag(sticker, 10, 10, 10 + (sticker.getWidth() - sticker.getStickerWidth()) / 2f,
                10 + (sticker.getHeight() - sticker.getStickerHeight()) / 2f);
        sign.findViewById(R.id.tv_confirm).performClick();
        // The finish button shows once the signature is merged into the picture.
        waitFor("the merged picture", () -> sign.findViewById(R.id.tv_confirm_finish).isShown());
        sign.findViewById(R.id.tv_confirm_finish).performClick();
        // Finishing uploads the merged picture and closes the screen.
        waitFor("the upload", sign::isFinishing);
        waitFor("the file signed", () -> !texts(form).contains("签字"));

        agree(detail, "票据已签");
        JsonObject mark = WorkflowHandlers.signMarks(app.server.state(), "502").getAsJsonObject(receipt);
        String signed = mark.get("postSignUrl").getAsString();
        // The url has the form built in putFileToSign. When server.url() has no path, split by /
        // it gives scheme, empty, host, files, file id and name, so index 4 is the stored file's
        // id.
        assertTrue(signed, signed.startsWith(app.server.url() + "/files/") && signed.endsWith(".jpg"));
        synchronized (app.server.state()) {
            // the merged picture, uploaded
            assertTrue(app.server.state().files.get(signed.split("/")[4]).bytes.length > 0);
            assertEquals(0, app.server.state().workflowInstance("502").nodes.get(0).status);
        }
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) throws Exception {
        // All events share one down time; the moves come every 20 ms and the UP at 120 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Each of the five moves adds a fifth of the distance. Going from 10 to 410, x takes the
        // values 90, 170, 250, 330 and 410.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        // Lets the view handle the gesture before the caller goes on.
        AppDriver.idle(100);
    }

    /** Stores the file on the server as a field of 王强's claim (502) to be signed by hand; answers its url. */
    private String putFileToSign(String field, String title, String id, String name, String type, byte[] bytes) {
        synchronized (app.server.state()) {
            // storeFile returns the id used in the url path, and the file name follows it.
            String url = app.server.url() + "/files/" + app.server.state().storeFile(name, type, bytes) + "/" + name;
            StubState.WorkflowInstance claim = app.server.state().workflowInstance("502");
            claim.fieldTitles.put(field, title);
            // The ManualSignFile component makes the detail offer 签字 for the field's file.
            claim.fieldComponents.put(field, "ManualSignFile");
            // The field holds a one-file array with the stored url, status 0 and the claim's task
            // 102.
            claim.formData.add(field, JsonParser.parseString("[{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"size\":"
                    + bytes.length + ",\"url\":\"" + url + "\",\"status\":0,\"taskId\":\"102\"}]"));
            return url;
        }
    }

    /** Opens the claim from the to-do list and taps its file's 签字. */
    private TodoDetailActivity openClaimAndTapSign() throws Exception {
        TodoDetailActivity detail = openTask(openList(R.id.ll_upcoming), 0, "王强的报销申请");
        View form = detail.getWindow().getDecorView();
        waitFor("the file to sign", () -> texts(form).contains("签字") && detail.getSignImageUrl() != null);
        AppDriver.tapText(form, "签字");
        return detail;
    }

    private static void tapSelect(View form, String title) {
        for (View t : views(form, R.id.tv_title)) {
            // Clicks the select button of every row with that title; the loop does not stop after
            // the first.
            if (title.equals(((TextView) t).getText().toString())) ((View) t.getParent()).findViewById(R.id.tv_select).performClick();
        }
    }

    /** Opens the wheel of the form field with the title and picks the option at the index. */
    private static void pick(View form, String title, int index) {
        tapSelect(form, title);
        Dialog wheel = ShadowDialog.getLatestDialog();
        List<View> wheels = new ArrayList<>();
        // Takes the first WheelView in the dialog, which serves the single-column fields used
        // here.
        AppDriver.collect(wheel.getWindow().getDecorView(), jsc.kit.wheel.base.WheelView.class, wheels);
        ((jsc.kit.wheel.base.WheelView) wheels.get(0)).setSelectedIndex(index);
        // The OK button writes the picked option into the form.
        wheel.findViewById(R.id.wheel_ok).performClick();
    }

    private static List<View> views(View root, int id) {
        List<View> all = new ArrayList<>();
        AppDriver.collect(root, View.class, all);
        List<View> found = new ArrayList<>();
        // Collects every view under the root, then keeps those with the id.
        for (View v : all) if (v.getId() == id) found.add(v);
        return found;
    }

    /** With a saved signature and the org directory synced (the pickers' colleagues), 王强's claim from the to-dos. */
    private TodoDetailActivity openClaimWithColleagues() throws Exception {
        app.saveSignature(PHONE);
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // After the desktop pager moves to page 2, waits until the local user table is filled, so
        // the pickers list colleagues.
        waitFor("the org directory", () -> !DBUtils.queryDistinctAllUsers().isEmpty());
        return openTask(openList(R.id.ll_upcoming), 0, "王强的报销申请");
    }

    /** Opens the contact selector the detail started and taps 李娜's row. */
    private ContactSelectActivity tapLi(ShadowActivity.IntentForResult pick) {
        ContactSelectActivity picker = app.open(ContactSelectActivity.class, pick.intent);
        ListView rows = picker.findViewById(R.id.contact_list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Clicks every adapter row whose contact display name matches; performItemClick goes
            // through the list's item click listener.
            if ("李娜".equals(((ContactItem) rows.getAdapter().getItem(i)).getContact().getDisplayName())) {
                rows.performItemClick(null, i, i);
            }
        }
        return picker;
    }

    /** Taps a counter of the desktop and opens the list screen it starts. */
    private WorkflowActivity openList(int counter) throws Exception {
        main.findViewById(counter).performClick();
        Intent intent = nextStarted();
        // Checks that the counter started the list screen before opening it.
        assertEquals(WorkflowActivity.class.getName(), intent.getComponent().getClassName());
        return app.open(WorkflowActivity.class, intent);
    }

    private WorkflowActivity openListAgain(int counter) throws Exception {
        // Idles just over a second before a counter is tapped again in the same test.
        AppDriver.idle(1100);
        return openList(counter);
    }

    private static View page(WorkflowActivity list, int position) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so the
        // tag finds one tab's fragment.
        return list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    /** Taps the row of the list page that shows the title and opens the detail it starts. */
    private TodoDetailActivity openTask(WorkflowActivity list, int position, String title) throws Exception {
        View page = page(list, position);
        // Waits for the row before tapping it, because the lists load after the screen opens.
        waitFor(title, () -> texts(page).contains(title));
        AppDriver.tapText(page, title);
        Intent intent = nextStarted();
        assertEquals(TodoDetailActivity.class.getName(), intent.getComponent().getClassName());
        return app.open(TodoDetailActivity.class, intent);
    }

    /** Agrees with the comment and waits until the detail closes on the decision. */
    private static void agree(TodoDetailActivity detail, String comment) throws InterruptedException {
        detail.findViewById(R.id.tv_agree).performClick();
        answer(comment);
        // The detail finishes once the server accepts the decision.
        waitFor("the decision", detail::isFinishing);
    }

    /** Writes the comment into the dialog the decision opened and confirms it. */
    private static void answer(String comment) {
        // The decision's comment dialog is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.easy_alert_dialog_edit_text)).setText(comment);
        dialog.findViewById(R.id.easy_dialog_positive_btn).performClick();
    }

    /**
     * Reads the server's task rows without locking; callers hold the state's monitor. Returns the
     * first row for the instance and user, or null.
     */
    private StubState.WorkflowTask row(String instanceId, String userId) {
        for (StubState.WorkflowTask t : app.server.state().workflowTasks) {
            if (t.instanceId.equals(instanceId) && t.userId.equals(userId)) return t;
        }
        return null;
    }
}
