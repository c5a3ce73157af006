/*
 * Runs DataHelper's org sync against a StubServer started for each test, with HttpMethods pointed
 * at it through SERVER_PROPERTY and a bare Application instead of the app's own. A test logs in
 * over the same HTTP API to get a token for NetworkConfig, lets DataHelper fetch, then idles the
 * main looper in await until the Result callback reports. Checks read the callback's root org, the
 * children getByParentId finds in the helper's pool, and the colleague search of OrgDataProvider.
 * tearDown clears the property and the token, so each test starts without a session.
 */
package com.zalderix.gangxin.workmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.provider.OrgDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.network.PlatformWraper;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The org directory's sync (DataHelper: org/getAllOrg, then org/getAllOrgUser into the local DB)
 * and what the tab and the colleague search read from it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrgSyncTest {
    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private StubServer server;

    /** What the helper's callback got. */
    private static class Result implements DataHelper.Callback {
        OrgInfo parent;
        List<MemberInfo> members;
        List<OrgInfo> orgs;
        Throwable error;
        /**
         * The flag await waits for: set by a success with a root org, by a failure or by a DB
         * error. An empty-data report leaves it false, so await would end at its limit with "no
         * answer".
         */
        boolean done;

        @Override
        public void onGetSuccess(OrgInfo pItem, List<MemberInfo> members, List<OrgInfo> orgItems) {
            parent = pItem;
            this.members = members;
            orgs = orgItems;
            done = pItem != null;
        }

        @Override
        public void onGetFailed(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onEmptyData() {
        }

        @Override
        public void onDbError(Throwable e) {
            error = e;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        NetworkConfig.addPlatform(new PlatformWraper("gangxin", "http://backend.invalid/api/gangxin/", null));
        // OrgsSharePool.get() hands out a shared pool, so it is emptied before each test to drop
        // the orgs of the last one.
        OrgsSharePool.get().clear();
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        NetworkConfig.setToken(null);
        server.stop();
    }

    /**
     * Posts the credentials as JSON to userinfo/loginWithIm and blocks for the reply. HttpFunc
     * unwraps the HttpResult envelope to the JsonObject inside, whose authorizationToken becomes
     * NetworkConfig's token for the sync's calls.
     */
    private static void login(String phone) {
        JsonObject token = HttpMethods.getInstance().mApi.postBody("userinfo/loginWithIm", HttpMethods.mGson.toJson(
                MapUtil.getInstance().append("username", phone).append("password", "gx123456")))
                .map(new HttpFunc<JsonObject>(new TypeToken<HttpResult<JsonObject>>() {
                }.getType()))
                .blockingFirst();
        NetworkConfig.setToken(token.get("authorizationToken").getAsString());
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s of sleep in all,
     * ending early once done is set.
     */
    private static void await(Result r) throws InterruptedException {
        for (int i = 0; i < 500 && !r.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", r.done);
    }

    /**
     * Items must be MemberInfo or OrgInfo; anything else fails the cast.
     */
    private static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) {
            out.add(o instanceof MemberInfo ? ((MemberInfo) o).getUsername() : ((OrgInfo) o).getName());
        }
        return out;
    }

    @Test
    public void syncFillsTheDirectoryAndTheColleagueSearch() throws Exception {
        login("13800000001");
        Result root = new Result();
        DataHelper helper = new DataHelper(RuntimeEnvironment.getApplication(), new RxManager(), root);
        helper.getFromHttp();
        await(root);

        assertEquals(null, root.error);
        assertEquals("示例科技有限公司", root.parent.getName());
        // The company itself has no direct members; its two departments must come in this order.
        assertEquals(0, root.members.size());
        assertEquals("[研发部, 行政部]", names(root.orgs).toString());

        // drilling into a department: its leader first, then the others
        Result dept = new Result();
        // The result is read right after the call without await, so the department must be
        // reported before getByParentId returns; the last argument is passed as false.
        DataHelper.getByParentId(root.orgs.get(1), helper.getPool(), dept, false);
        assertEquals("[王强, 李娜]", names(dept.members).toString());
        assertTrue(dept.members.get(0).isLeader());

        // The search reads the directory the sync filled: 李 matches only 李娜, account gx_u1002.
        List<AbsContactItem> found = OrgDataProvider.provide(new TextQuery("李"));
        assertEquals(1, found.size());
        assertEquals("gx_u1002", ((ContactItem) found.get(0)).getContact().getContactId());
    }

    @Test
    public void syncWithoutASessionReportsTheFailure() throws Exception {
        // No login, so no token: the sync must report an error rather than data.
        Result r = new Result();
        new DataHelper(RuntimeEnvironment.getApplication(), new RxManager(), r).getFromHttp();
        await(r);
        assertNotNull(r.error);
    }
}
