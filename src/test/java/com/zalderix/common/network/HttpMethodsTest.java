/*
 * Calls the backend stub through HttpMethods' API and decodes each response with HttpFunc. The
 * stub server is started once for the class, and its URL is published through a system property
 * that HttpMethods reads. The token from the login is set before the next call, so that call is
 * made as the logged-in user. One test covers a successful login followed by a current-user
 * lookup; the other covers a rejected login whose server message surfaces as an ApiException.
 */
package com.zalderix.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The app's requests go through HttpMethods to the backend stand-in (gx.server) and are read by
 * HttpFunc, as LoginActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpMethodsTest {
    /**
     * Shared by both tests; it is started in startServer and stopped after the last test.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpMethods.SERVER_PROPERTY, server.url());
        // The base URL's host is never reached: gx.server takes its place.
        NetworkConfig.addPlatform(new PlatformWraper("gangxin", "http://backend.invalid/api/gangxin/", null));
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(HttpMethods.SERVER_PROPERTY);
        // Clears the token set by the login test, so later test classes start without one.
        NetworkConfig.setToken(null);
        server.stop();
    }

    private static JsonObject call(String path, Map<String, Object> body) {
        // blockingFirst makes the call synchronous and lets an ApiException raised while decoding
        // reach the caller's catch block.
        return HttpMethods.getInstance().mApi.postBody(path, HttpMethods.mGson.toJson(body))
                .map(new HttpFunc<JsonObject>(new TypeToken<HttpResult<JsonObject>>() {
                }.getType()))
                .blockingFirst();
    }

    @Test
    public void loginThenCurrentUserCarriesTheToken() {
        JsonObject token = call("userinfo/loginWithIm",
                MapUtil.getInstance().append("username", "13800000002").append("password", "gx123456"));
        assertEquals("gx_u1002", token.get("accid").getAsString());
        assertEquals("im-token-u1002", token.get("imToken").getAsString());

        // Set before getCurrentUser, so that request is made as the user who just logged in.
        NetworkConfig.setToken(token.get("authorizationToken").getAsString());
        JsonObject user = call("userinfo/getCurrentUser", MapUtil.empty());
        assertEquals("李娜", user.get("username").getAsString());
        assertEquals("13800000002", user.get("phone").getAsString());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        try {
            call("userinfo/loginWithIm",
                    MapUtil.getInstance().append("username", "13800000002").append("password", "wrong-password"));
            // Reached only if the login succeeds, which fails the test.
            fail();
        } catch (ApiException e) {
            // The exception message is the server's own text, passed through as it came.
            assertEquals("用户名或密码错误", e.getMessage());
            // The error code carried is not the success code registered for the platform.
            assertTrue(e.getmErrorCode() != NetworkConfig.getPlatformCode("gangxin").getSuccess());
        }
    }
}
