/*
 * Parses a raw JSON response into the caller's result type, but first checks its status code
 * against the codes configured for the "gangxin" platform. apply parses the text twice: once as a
 * plain HttpBaseResult so processCode can check it, then again into mType. A failed check throws
 * ApiException. When the failure is also an access failure, the user is sent to the login screen
 * first.
 */
package com.zalderix.gangxin.agx.network;

import android.text.TextUtils;

import com.zalderix.common.network.ApiException;
import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.network.PlatformWraper;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.google.gson.Gson;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

/**
 * Converts JSON string to Object and judges access and success of network
 */
public class HttpBaseFunc<R extends HttpBaseResult> implements Function<String, R> {
    /**
     * Full target type for the second parse, normally an HttpResult with generic arguments taken
     * from a TypeToken, so the arguments survive erasure.
     */
    private Type mType;

    public HttpBaseFunc(Type type) {
        this.mType = type;
    }

    @Override
    public R apply(String response) throws Exception {
        // An empty or null body maps to null. Inside an RxJava 2 map operator, a null result is
        // signalled downstream as a NullPointerException.
        if (TextUtils.isEmpty(response)) return null;
        // The first pass reads only the envelope fields. If processCode throws here, the full
        // parse below never runs.
        processCode(HttpMethods.mGson.fromJson(response, HttpBaseResult.class));

        return new Gson().fromJson(response, mType);

    }

    public static void processCode(HttpBaseResult result) {
        PlatformWraper.PlatformCode platformCode = NetworkConfig.getPlatformCode("gangxin");
        // Tells the result which raw codes mean success, missing token and bad token, so that
        // isSuccess and isAccess can be answered. It must run before those checks.
        result.initCode(platformCode.getSuccess(), platformCode.getNoToken(), platformCode.getErrorToken());
        if (!result.isSuccess()) {
            if (!result.isAccess()) {
                ActivityUtil.toLogin(GXApplication.getInstance());
                // The message means "login expired, please log in again" and replaces the server's
                // message.
                throw new ApiException(result.getCode(), "登录失效，请重新登录");
            } else {
                throw new ApiException(result.getCode(), result.getMsg());
            }
        }
    }
}
