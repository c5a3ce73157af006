/*
 * Builds and receives the custom notifications that carry a mute state for a call.
 * buildContentMute writes a JSON payload with a type code and a data object. Once
 * registerMute(true) has attached the shared observer to the SDK's custom-notification stream,
 * each incoming notification is parsed and a mute-type payload is turned into an EventMute posted
 * on the default EventBus. One instance serves the whole process, reached through sharedInstance.
 */
package com.netease.nim.uikit.notification;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.eventbus.EventMute;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.greenrobot.eventbus.EventBus;

public class UikitCustomNotificationProfile {

    public static final String KEY_CALLID = "callId";

    public static final String KEY_MUTE = "mute";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TASKID = "taskId";
    public static final int NOTICE = 100;//通知
    public static final int ORG = 101;
    public static final int ORG_USER = 102;
    public static final int NOTICE_REVOKE = 103;
    public static final int ORG_RESET = 104;

    public static final int URGED = 4;
    public static final int MUTE = 5;

    /**
     * Lazy holder: the nested class, and so the single instance, is initialised on the first
     * sharedInstance call, and the JVM's class-initialisation rules make that step thread-safe.
     */
    private static class InstanceHolder {
        private static final UikitCustomNotificationProfile customNotificationProfile = new UikitCustomNotificationProfile();
    }

    public static UikitCustomNotificationProfile sharedInstance() {
        return InstanceHolder.customNotificationProfile;
    }

    /**
     * For callId 42 and mute true the result is a JSON object with type 5 and a data object
     * holding callId 42 and mute true. The observer below reads exactly these keys back.
     */
    public String buildContentMute(long callId, boolean mute) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_TYPE, MUTE);

        JSONObject dataObj = new JSONObject();
        dataObj.put(KEY_CALLID, callId);
        dataObj.put(KEY_MUTE, mute);
        jsonObject.put(KEY_DATA, dataObj);

        return jsonObject.toJSONString();
    }

    private JSONObject parseContentJson(CustomNotification info) {
        if (info != null) {
            return JSONObject.parseObject(info.getContent());
        }
        return null;
    }

    public void registerMute(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    /**
     * Kept as one field so that registerMute(false) hands the SDK the same observer object that
     * registerMute(true) registered.
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            try {
                JSONObject jsonObject = parseContentJson(customNotification);
                // A null notification, null content or a missing type gives a null here, and
                // unboxing it throws. That exception, like any parse error, falls into the catch
                // block, which only prints the stack trace.
                int type = jsonObject.getInteger(KEY_TYPE);
                switch (type) {
                    case MUTE:
                        JSONObject dataObj = jsonObject.getJSONObject(KEY_DATA);
                        long callId = dataObj.getLong(KEY_CALLID);
                        boolean mute = dataObj.getBoolean(KEY_MUTE);
                        // Sticky posting keeps the latest EventMute on the bus, so a subscriber
                        // that registers after the notification arrived still receives it.
                        EventBus.getDefault().postSticky(new EventMute(callId, mute));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
