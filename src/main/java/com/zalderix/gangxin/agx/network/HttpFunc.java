/*
 * Turns a raw JSON response into just its payload. It parses once into HttpResult using mType,
 * checks the status against the "gangxin" platform codes the same way HttpBaseFunc does, and
 * returns only the result field. Building it with a request URL, directly or through of, also logs
 * every response. init stores one route in a static field shared by all instances.
 */
package com.zalderix.gangxin.agx.network;

import android.text.TextUtils;
import android.util.Log;

import com.zalderix.common.network.ApiException;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.network.PlatformWraper;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.hybrid.core.IRequestInterface;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

/**
 * Converts JSON string to Object and judges access and success of network
 */
public class HttpFunc<R> implements Function<String, R> {
    /**
     * Must describe an HttpResult of R, because the parse result is assigned to HttpResult<R>. Any
     * other type fails with a ClassCastException at that assignment.
     */
    private Type mType;
    private static IRequestInterface mRoute;
    /**
     * Null unless the two-argument constructor was used. When set, it turns on response logging.
     */
    private String mReqUrl;

    public HttpFunc(Type type) {
        this.mType = type;
    }

    public HttpFunc(Type type, String reqUrl) {
        this.mType = type;
        this.mReqUrl = reqUrl;
    }

    /**
     * Static factory so callers get R inferred. It behaves like the two-argument constructor.
     */
    public static <R> HttpFunc<R> of(Type type, String reqUrl) {
        return new HttpFunc<>(type, reqUrl);
    }

    @Override
    public R apply(String response) throws Exception {
        // Logging comes before the empty check, so empty responses are logged as well.
        if (mReqUrl != null) Log.e("请求返回字符串", "url = " + mReqUrl + ", Response:\n" + response);
        if (TextUtils.isEmpty(response)) return null;
        HttpResult<R> result = HttpMethods.mGson.fromJson(response, mType);
        PlatformWraper.PlatformCode platformCode = NetworkConfig.getPlatformCode("gangxin");
        result.initCode(platformCode.getSuccess(), platformCode.getNoToken(), platformCode.getErrorToken());
        // A failed status throws ApiException, and an access failure also opens the login screen.
        // Either way, no payload is returned.
        if (!result.isSuccess()) {
            if (!result.isAccess()) {
                ActivityUtil.toLogin(GXApplication.getInstance());
                throw new ApiException(result.getCode(), "登录失效，请重新登录");
            } else {
                throw new ApiException(result.getCode(), result.getMsg());
            }
        }
        // Only the payload is passed on. The envelope's code and message are dropped once the
        // check has passed.
        return result.getResult();
    }

    /**
     * Static, so the last call wins for every HttpFunc in the process.
     */
    public static void init(IRequestInterface route) {
        mRoute = route;
    }
}
