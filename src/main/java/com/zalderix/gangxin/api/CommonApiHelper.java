/*
 * Fetches the app configuration once and applies its upload and refresh intervals to
 * ReadItemManager. The body is the MapUtil instance serialized to JSON, and the reply is parsed on
 * the main thread. The Disposable is not kept anywhere, and errors are only printed, so a failed
 * call changes nothing.
 */
package com.zalderix.gangxin.api;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.bean.AppConfigRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.netease.nim.uikit.common.realm.ReadItemManager;

import java.lang.reflect.Type;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class CommonApiHelper {
    private static final String TAG = "CommonApi";

    public static void getAppConfig() {
        Logger.d(TAG, "getAppConfig .");
        HttpMethods.getInstance().mApi
                .postBody("im/user/selectAppConfig", HttpMethods.mGson.toJson(MapUtil.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String jsonRet) throws Exception {
                        Logger.e(TAG, "APP_CONFIG: \n" + jsonRet);
                        Type jsonType = new TypeToken<HttpResult<AppConfigRes>>() {
                        }.getType();
                        // Parses with a fresh Gson into an HttpResult; when no result object is
                        // present, ReadItemManager keeps whatever intervals it already had.
                        HttpResult<AppConfigRes> result = new Gson().fromJson(jsonRet, jsonType);
                        if (result.getResult() != null) {
                            AppConfigRes res = result.getResult();
                            ReadItemManager.get().setUploadInterval(res.getUploadInterval());
                            ReadItemManager.get().setRefreshInterval(res.getRefreshInterval());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
