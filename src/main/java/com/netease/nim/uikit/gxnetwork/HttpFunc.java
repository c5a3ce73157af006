/*
 * Maps a raw JSON response string to its typed result as an RxJava Function. It parses the string
 * with the shared Gson into an HttpResult of mType, applies the success and token codes of the
 * gangxin platform, and then returns the payload or throws ApiException.
 */
package com.netease.nim.uikit.gxnetwork;

import android.text.TextUtils;
import android.util.Log;

import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;
import com.zalderix.common.network.ApiException;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.network.PlatformWraper;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

public class HttpFunc<R> implements Function<String, R> {
    private static final String TAG = HttpFunc.class.getName();
    /**
     * Must describe the whole HttpResult wrapper type, since the parse result is assigned to
     * HttpResult<R>.
     */
    private Type mType;
    private String url;
    private boolean printResponse;
    /**
     * Leaves url null, so apply prints "url = null".
     */
    public HttpFunc(Type type){
        mType=type;
    }
    public HttpFunc(String url,Type type){
        mType=type;
        this.url = url;
    }


    public void setPrintResponse(boolean printResponse) {
        this.printResponse = printResponse;
    }

    @Override
    public R apply(String s) throws Exception {
        System.out.println("url = " + url);
        if (printResponse) {
            System.err.println("response = \n" + s);
            Log.d(TAG, "apply: \n" + s);
        }
        // Empty or null input skips parsing and returns null.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        HttpResult<R> httpResult = HttpMethods.mGson.fromJson(s, mType);
        PlatformWraper.PlatformCode config = NetworkConfig.getPlatformCode("gangxin");
        httpResult.initCode(config.getSuccess(),config.getNoToken(), config.getErrorToken());
        if (!httpResult.isSuccess()) {
            System.err.println(s);
            // A token failure first calls toELLogin on the skip module API, then throws with a
            // login-expired message.
            if(!httpResult.isAccess()){

                ELPublicApiHelper.getModuleApi(ELPublicApi.SkipApi.class).toELLogin();

                throw new ApiException(httpResult.getCode(), "登录失效，请重新登录");
            }
            // Any other failure throws with the server's own code and message.
            throw new ApiException(httpResult.getCode(), httpResult.getMsg());
        }
        return httpResult.getResult();
    }
}
