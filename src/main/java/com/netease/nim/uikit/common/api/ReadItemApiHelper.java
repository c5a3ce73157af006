/*
 * Wraps three JSON POST calls to a message-record service, all sent through the shared HttpMethods
 * API client with bodies serialized by HttpMethods.mGson. The two read calls map the response
 * through an HttpFunc, which is given the endpoint name and a Gson Type describing HttpResult
 * around the payload type, so consumers receive a typed object. The insert call hands the raw
 * String response straight to its consumer. Every request runs on the RxJava io scheduler and is
 * observed on the Android main thread, so both success and error consumers may touch views. The
 * read calls return their Disposable so a caller can cancel them.
 */
package com.netease.nim.uikit.common.api;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.FileLogger;
import com.zalderix.common.utils.MapUtil;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.Predicates;
import com.netease.nim.uikit.common.api.bean.MessageRecordData;
import com.netease.nim.uikit.common.api.bean.MessageRecordDetailData;
import com.netease.nim.uikit.common.api.bean.MsgRecordReq;
import com.netease.nim.uikit.gxnetwork.HttpFunc;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class ReadItemApiHelper {
    private static final String TAG = "ReadItemApiHelper";

    public static Disposable getMessageRecord(List<String> idList, Consumer<List<MessageRecordData>> successConsumer, Consumer<Throwable> errorConsumer) {
        MapUtil.CustomerHashMap map = MapUtil.getInstance();
        // The body is a one-key map; Gson writes the list under "messageIds" as a JSON array of
        // ids.
        map.put("messageIds", idList);
        // The anonymous TypeToken subclass keeps the full generic type
        // HttpResult<List<MessageRecordData>> at runtime, which erasure would otherwise lose;
        // HttpFunc needs it to parse the body. Its path string matches the endpoint posted to
        // below.
        HttpFunc<List<MessageRecordData>> messageRecordDataHttpFunc = new HttpFunc<List<MessageRecordData>>(
                "messageRecord/select",
                new TypeToken<HttpResult<List<MessageRecordData>>>() {
                }.getType());
        messageRecordDataHttpFunc.setPrintResponse(true);
        // subscribeOn moves the network call off the calling thread; observeOn delivers both the
        // result and any error on the main thread.
        return HttpMethods.getInstance().mApi.postBody("messageRecord/select", HttpMethods.mGson.toJson(map))
                .map(messageRecordDataHttpFunc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(successConsumer, errorConsumer);
    }

    /**
     * Follows the same flow as getMessageRecord, but sends a single id under "messageId" and
     * parses one MessageRecordDetailData instead of a list.
     */
    public static Disposable getMessageRecordDetail(String msgId, Consumer<MessageRecordDetailData> successConsumer, Consumer<Throwable> errorConsumer) {
        MapUtil.CustomerHashMap map = MapUtil.getInstance();
        map.put("messageId", msgId);
        HttpFunc<MessageRecordDetailData> messageRecordDetailDataHttpFunc = new HttpFunc<>(
                "messageRecord/selectDetail",
                new TypeToken<HttpResult<MessageRecordDetailData>>() {
                }.getType());
        messageRecordDetailDataHttpFunc.setPrintResponse(true);
        return HttpMethods.getInstance().mApi.postBody("messageRecord/selectDetail", HttpMethods.mGson.toJson(map))
                .map(messageRecordDetailDataHttpFunc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(successConsumer, errorConsumer);
    }

    /**
     * Returns at once, with no request and no callback, when msgRecords is null or empty. The user
     * id is sent as the string form of self, made by concatenation, so a null Long becomes "null".
     * The Disposable is not returned, so this call cannot be cancelled by the caller.
     */
    public static void addMessageRecord(FileLogger fileLogger, Long self, List<MsgRecordReq.MsgRecord> msgRecords,
                                        Consumer<String> consumer, Consumer<Throwable> consumerError) {
        if (Predicates.isEmpty(msgRecords)) {
            return;
        }
        MsgRecordReq req = new MsgRecordReq();
        req.setUserId(self + "");
        req.setMsgRecords(msgRecords);
        String json = HttpMethods.mGson.toJson(req);
        // The try only covers exceptions thrown synchronously while building or subscribing.
        // Errors from the request itself reach consumerError through subscribe instead.
        try {
            HttpMethods.getInstance().mApi.postBody("messageRecord/insert/v2", json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(consumer, consumerError);
        } catch (Exception e) {
            // The catch also reports the failure to consumerError, and swallows any exception it
            // throws, so the warning log below still runs.
            try {
                consumerError.accept(e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Logger.w(TAG, "addMessageRecord", "uid = " + self + " ,mids = " + msgRecords);
        }
    }

}
