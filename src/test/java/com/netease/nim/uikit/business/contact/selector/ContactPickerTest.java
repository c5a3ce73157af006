/*
 * Exercises the contact selector and the organization tree picker against a stub HTTP server.
 * setUp starts the server and points HttpMethods at it, then logs in for a token. It then runs
 * DataHelper's org sync and pumps the main looper until the callback reports a root org, so both
 * pickers read synced data. Each test has a caller activity start a picker for result, builds the
 * started intent into a real activity, taps rows and reads the picks back from the result intent.
 * tearDown clears the server property and the token, then stops the server.
 */
package com.netease.nim.uikit.business.contact.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.selector.activity.CommonFragmentActivity;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.contact.selector.activity.OrganizationalStructureFragment;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.network.PlatformWraper;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.gangxin.workmate.DataHelper;
import com.zalderix.gangxin.workmate.MemberInfo;
import com.zalderix.gangxin.workmate.OrgInfo;
import com.zalderix.gangxin.workmate.OrgsSharePool;
import com.zalderix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The pickers: the UI kit's contact selector over the synced org data, and the org tree in its
 * org-choosing mode over the server's tree; each hands its picks back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactPickerTest {
    /**
     * A new stub server for each test; HttpMethods finds its URL only through the system property
     * set in setUp.
     */
    private StubServer server;
    /**
     * Plain activity that starts the pickers; its shadow keeps the for-result intents used to open
     * them.
     */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        // Registers the platform the API calls are made under; the stub server's address comes
        // from the system property set just above.
        NetworkConfig.addPlatform(new PlatformWraper("gangxin", "http://backend.invalid/api/gangxin/", null));
        // Empties the shared org pool before syncing, so the pickers see only what this sync
        // loads.
        OrgsSharePool.get().clear();
        // Logs in synchronously: blockingFirst waits for the one response, and HttpFunc unwraps
        // the HttpResult envelope to its data object.
        JsonObject token = HttpMethods.getInstance().mApi.postBody("userinfo/loginWithIm", HttpMethods.mGson.toJson(
                MapUtil.getInstance().append("username", "13800000001").append("password", "gx123456")))
                .map(new HttpFunc<JsonObject>(new TypeToken<HttpResult<JsonObject>>() {
                }.getType()))
                .blockingFirst();
        // Must come before getFromHttp, so the org sync below is made as the logged-in user.
        NetworkConfig.setToken(token.get("authorizationToken").getAsString());
        // One-element flag the callback can set; it stays false if onGetSuccess never runs or
        // receives a null root org.
        final boolean[] synced = new boolean[1];
        new DataHelper(RuntimeEnvironment.getApplication(), new RxManager(), new DataHelper.AbstractCallback() {
            @Override
            public void onGetSuccess(OrgInfo pItem, List<MemberInfo> members, List<OrgInfo> orgItems) {
                synced[0] = pItem != null;
            }
        }).getFromHttp();
        // Each round runs pending main-looper work and then sleeps 10 ms, so 500 rounds give the
        // asynchronous sync at least about five seconds before the assertion fails.
        for (int i = 0; i < 500 && !synced[0]; i++) {
            idle();
        }
        assertTrue("org sync", synced[0]);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        NetworkConfig.setToken(null);
        server.stop();
    }

    /**
     * Runs everything queued on the paused main looper, then sleeps so background threads have
     * time to post more work.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /** Opens the selector as NimUIKit starts it for the caller. */
    private ContactSelectActivity openSelector(ContactSelectActivity.Option option) {
        // Request code 7 only tags the for-result start; the tests never read it back.
        NimUIKit.startContactSelector(caller, option, 7);
        // The started activity is not launched on its own; its intent is taken from the caller's
        // shadow and built here, so the extras NimUIKit set arrive intact.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ContactSelectActivity.class, intent).setup().get();
    }

    /**
     * Reads display names from the adapter rather than from views, so the result does not depend
     * on layout.
     */
    private static List<String> rows(ContactSelectActivity picker) {
        ListView list = picker.findViewById(R.id.contact_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ContactItem) list.getAdapter().getItem(i)).getContact().getDisplayName());
        }
        return names;
    }

    private static void tap(ContactSelectActivity picker, String name) {
        ListView list = picker.findViewById(R.id.contact_list_view);
        // The name must be in the current list, since indexOf gives -1 otherwise; the adapter
        // position is also passed as the row id.
        int position = rows(picker).indexOf(name);
        // getView builds a real row view, so performItemClick reaches the list's item click
        // listener as a user tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static List<String> picked(Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        // Asserts RESULT_OK first, so a picker that cancelled or never set a result fails here
        // rather than on a null result intent.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringArrayListExtra(ContactSelectActivity.RESULT_DATA);
    }

    @Test
    public void searchedColleagueIsPickedAndComesBackToTheCaller() {
        // 2000 is passed as the create option's limit, and it shows in the button label checked
        // below.
        ContactSelectActivity picker = openSelector(TeamHelper.getCreateContactSelectOption(new ArrayList<String>(), 2000));
        // Both sides are sorted because only the set of names is checked, not their order.
        assertEquals(sortedCopy(Arrays.asList("李娜", "王强", "张伟")), sortedCopy(rows(picker)));

        ((EditText) picker.findViewById(R.id.et_search)).setText("李");
        // Setting the search text filters the adapter at once, leaving only the single name that
        // contains that character.
        assertEquals(Collections.singletonList("李娜"), rows(picker));
        tap(picker, "李娜");
        TextView button = picker.findViewById(R.id.btnSelect);
        assertEquals("确定 (1/2000)", button.getText().toString());
        button.performClick();

        assertTrue(picker.isFinishing());
        // The result carries account ids, and RESULT_DATA_NAME carries the matching display names
        // alongside them.
        assertEquals(Collections.singletonList("gx_u1002"), picked(picker));
        assertEquals(Collections.singletonList("李娜"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(ContactSelectActivity.RESULT_DATA_NAME));
    }

    private static List<String> sortedCopy(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void limitsAndDisabledRowsHoldThePicks() {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.maxSelectNum = 1;
        option.maxSelectNumVisible = true;
        // The listed account's row stays in the list and can be tapped, but it is never added to
        // the picks.
        option.itemDisableFilter = new ContactIdFilter(Collections.singletonList("gx_u1003"));
        ContactSelectActivity picker = openSelector(option);
        TextView button = picker.findViewById(R.id.btnSelect);
        assertFalse("nothing picked yet", button.isEnabled());

        tap(picker, "王强");
        // Tapping the disabled row leaves the count at 0 of the limit of 1.
        assertEquals("确定 (0/1)", button.getText().toString());
        tap(picker, "李娜");
        // The first enabled tap fills the single slot, so this second one is refused with the
        // toast checked next.
        tap(picker, "张伟");
        assertEquals("最多选择1人", ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertEquals(Collections.singletonList("gx_u1002"), picked(picker));
    }

    @Test
    public void singlePickReturnsOnTapAndAFilterKeepsOnlyItsAccounts() {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.multi = false;
        // Built with false, this filter leaves only the listed accounts in the list, as the row
        // check below shows.
        option.itemFilter = new ContactIdFilter(Arrays.asList("gx_u1001", "gx_u1003"), false);
        ContactSelectActivity picker = openSelector(option);
        assertEquals(sortedCopy(Arrays.asList("王强", "张伟")), sortedCopy(rows(picker)));
        // With multi off, one tap finishes the picker with that account and no confirm click is
        // needed.
        tap(picker, "王强");
        assertEquals(Collections.singletonList("gx_u1003"), picked(picker));
    }

    @Test
    public void orgTreeHandsBackThePickedDepartmentWithItsSubOrgs() throws Exception {
        OrganizationalStructureFragment.Option option = new OrganizationalStructureFragment.Option();
        // The label and rootId come from the root org synced in setUp, so the tree opens at the
        // top level.
        option.labels.add(DBUtils.queryOrganizationRoot().getName());
        option.rootId = DBUtils.queryOrganizationRoot().getId();
        option.chooseFlag = true;
        option.chooseType = OrganizationalStructureFragment.ChooseType.GROUP;
        option.selectType = 2;
        option.maxSelectNum = 5;
        option.requestCode = 1103;
        OrganizationalStructureFragment.toOrganizationalStructureActivity(caller, option);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The started intent opens CommonFragmentActivity, which is built here from that intent as
        // with the selector.
        CommonFragmentActivity tree = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        RecyclerView list = tree.findViewById(R.id.rv_list);
        // The tree loads from the server asynchronously, so the looper is pumped until the adapter
        // has rows or 500 rounds pass.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            idle();
        }
        // Measuring and laying out a 1080x1920 area makes the RecyclerView bind its visible rows,
        // which are then read back as child views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> labels = new ArrayList<>();
        View dept = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String label = ((TextView) row.findViewById(R.id.tv_label)).getText().toString();
            labels.add(label);
            if (label.equals("研发部")) {
                dept = row;
            }
        }
        // Only the root and its two direct departments are rows here; the picked department's
        // sub-org is not shown but still comes back in the result.
        assertEquals(Arrays.asList("示例科技有限公司", "研发部", "行政部"), labels);

        // Ticks the department's select icon, then confirms with the OK view.
        dept.findViewById(R.id.imgSelect).performClick();
        tree.findViewById(R.id.tv_ok).performClick();
        assertTrue(tree.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());
        // The result extra is a JSON array of the picked department followed by its sub-org, each
        // with its id and name.
        assertEquals("[{\"id\":\"102\",\"orgName\":\"研发部\"},{\"id\":\"104\",\"orgName\":\"移动开发组\"}]",
                shadowOf(tree).getResultIntent().getStringExtra("AGAR_1"));
    }
}
