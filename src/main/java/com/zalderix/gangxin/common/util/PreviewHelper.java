/*
 * Asks the server for a preview link for a file identified by its url, name and md5.
 * getPreviewUrl() posts these as a JSON body to the file/preview-from-url endpoint and turns the
 * reply into a UrlDataRes through HttpFunc. The request runs on the io scheduler and the result is
 * delivered on the Android main thread. The caller gets the Disposable back and can cancel the
 * request with it.
 */
package com.zalderix.gangxin.common.util;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.bean.UrlDataRes;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.netease.nim.uikit.gxnetwork.HttpFunc;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Document preview helper.
 */
public final class PreviewHelper {
    public static final String TAG = "PreviewHelper";

    /**
     * 通过文件url获取预览链接地址
     * @param url 文件url
     * @param filename 文件名
     * @param md5 文件md5
     * @param onNext 成功回调，与onError同时不为空时使用
     * @param onError 失败回调
     * @return 订阅的Disposable
     */
    public static Disposable getPreviewUrl(String url, final String filename, final String md5, Consumer<UrlDataRes> onNext, Consumer<Throwable> onError) {
        Logger.d(TAG, "getPreviewUrl", "filename = " + filename + ", md5 = " + md5 + ",url = " + url);

        // Nothing is sent until subscribe() below; the body holds the three values under the keys
        // url, filename and md5.
        Observable obs = HttpMethods.getInstance().mApi.postBody("file/preview-from-url",
                HttpMethods.mGson.toJson(MapUtil.getInstance().append("url",url)
                        .append("filename", filename).append("md5", md5)))
                .map(new HttpFunc("file/preview-from-url", new TypeToken<HttpResult<UrlDataRes>>(){}.getType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Both callbacks must be given: if either is null, both are replaced by consumers that
        // only log, so a lone non-null callback is never called.
        if(null == onNext || null == onError) {

            return obs.subscribe(new Consumer<UrlDataRes>() {
                @Override
                public void accept(UrlDataRes urlDataRes) throws Exception {
                    Logger.d(TAG, "getPreviewUrl", "" + urlDataRes.getUrl());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.d(TAG, "getPreviewUrl", "error: filename = " + filename);
                }
            });

        } else {
            return obs.subscribe(onNext, onError);
        }
    }
}
