/*
 * Turns group-invite custom notifications from the NIM SDK into local alerts and stored records,
 * and builds the JSON content for sending one. buildInviteContent writes an object with a type and
 * a data object holding inviter, teamId, reason, invitees and actionId. The observer reads the
 * same shape back through parseContentJson and parseInviteInfoJson into an InviteNotifyInfoItem.
 * Types 6, 7 and 8 each raise a notification under their own id and insert the item through
 * CommonUtil. Events arrive only after registerObserver(true) is called on the same instance,
 * normally the one from sharedInstance.
 */
package com.netease.nim.uikit.business.notification;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalderix.common.utils.DisturbUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;

public class CustomInviteNotificationProfile {
    /**
     * Any exception while parsing or handling an event, such as a null notification or non-JSON
     * content, is caught below and only printed, so a bad event is dropped without reaching the
     * SDK.
     */
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            try {
                JSONObject jsonObject = parseContentJson(customNotification);
                // getInteger yields an Integer, so a missing "type" key unboxes null and throws,
                // and the catch turns that into a skipped event.
                int type = jsonObject.getInteger(KEY_TYPE);
                Log.d("CustomInviteN", "onEvent: ....type" + type);
                InviteNotifyInfoItem inviteNotifyInfoItem = parseInviteInfoJson(jsonObject);
                // A payload without a "data" object gives null here, so nothing is shown or stored
                // for it.
                if (null == inviteNotifyInfoItem) {
                    return;
                }

                switch (type) {
                    case GROUP_INVITE:
                        // All three cases share one rule: when DisturbUtil.getDownTimeToggle
                        // returns true, the event neither notifies nor inserts the item, so it is
                        // not kept anywhere.
                        if (!DisturbUtil.getDownTimeToggle(NimUIKit.getContext())) {
                            // A new helper per event matters, because the helper caches its built
                            // Notification and a reused one would keep showing the first apnsText.
                            new NimNotificationHelper(NimUIKit.getContext())
                                    .activeInviteNotification(true, customNotification.getApnsText(), NimNotificationHelper.INVITE_NOTIFY_ID);
                            CommonUtil.insert(inviteNotifyInfoItem);
                        }
                        break;
                    case GROUP_INVITE_REFUSE:
                        if (!DisturbUtil.getDownTimeToggle(NimUIKit.getContext())) {
                            new NimNotificationHelper(NimUIKit.getContext())
                                    .activeInviteNotification(true, customNotification.getApnsText(), NimNotificationHelper.INVITE_REFUSE_NOTIFY_ID);
                            CommonUtil.insert(inviteNotifyInfoItem);
                        }
                        break;
                    case GROUP_INVITE_AGREE:
                        if (!DisturbUtil.getDownTimeToggle(NimUIKit.getContext())) {
                            new NimNotificationHelper(NimUIKit.getContext())
                                    .activeInviteNotification(true, customNotification.getApnsText(), NimNotificationHelper.INVITE_AGREE_NOTIFY_ID);
                            CommonUtil.insert(inviteNotifyInfoItem);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    };
    /**
     * The builder and the parser share these keys and type codes, so sender and receiver must
     * agree on 6, 7 and 8.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final int GROUP_INVITE = 6;
    public static final int GROUP_INVITE_REFUSE = 7;
    public static final int GROUP_INVITE_AGREE = 8;

    public CustomInviteNotificationProfile() {

    }

    /**
     * Example: accounts ["a","b"] with type 6 give
     * {"type":6,"data":{"inviter":account,"teamId":teamId,"reason":content,"invitees":["a","b"],"actionId":actionId}},
     * which parseInviteInfoJson maps back with invitees as "a,b".
     */
    public String buildInviteContent(ArrayList<String> teamMemberAccounts, String actionId,
                                     String account, String teamId, int type, String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_TYPE, type);

        JSONArray jsonArray = new JSONArray();
        for (String selectAcc : teamMemberAccounts) {
            jsonArray.add(selectAcc);
        }

        JSONObject dataObject = new JSONObject();
        dataObject.put("inviter", account);
        dataObject.put("teamId", teamId);
        dataObject.put("reason", content);
        dataObject.put("invitees", jsonArray);
        dataObject.put("actionId", actionId);
        Log.d("CustomInviteN", "buildInviteContent: inviter = "+account+" invitees = "+jsonArray.get(0)+"invitees = "+actionId);

        jsonObject.put(KEY_DATA, dataObject);
        return jsonObject.toJSONString();
    }

    private JSONObject parseContentJson(CustomNotification customNotification) {
        JSONObject jsonObject = null;
        if (customNotification != null) {
            // Content is parsed as it is; a null notification leaves the result null, and the
            // caller's getInteger then throws into its catch.
            jsonObject = JSONObject.parseObject(customNotification.getContent());
        }
        return jsonObject;
    }

    private InviteNotifyInfoItem parseInviteInfoJson(JSONObject jsonObject) {
        int type = jsonObject.getInteger(KEY_TYPE);
        JSONObject dataObject = jsonObject.getJSONObject(KEY_DATA);
        if (null != dataObject) {
            InviteNotifyInfoItem inviteNotifyInfoItem = new InviteNotifyInfoItem();
            inviteNotifyInfoItem.setType(type);
            inviteNotifyInfoItem.setInviter(dataObject.getString("inviter"));
            inviteNotifyInfoItem.setTeamId(dataObject.getString("teamId"));
            inviteNotifyInfoItem.setReason(dataObject.getString("reason"));

            JSONArray invitees = dataObject.getJSONArray("invitees");
            StringBuffer stringBuffer = new StringBuffer();
            if (invitees != null){
                // Joins the invitees with commas and no trailing separator, so ["a","b","c"]
                // becomes "a,b,c"; a missing array leaves an empty string.
                for (int i = 0; i < invitees.size(); i++) {
                    if (i == invitees.size()-1){
                        stringBuffer.append(invitees.get(i));
                    }else {
                        stringBuffer.append(invitees.get(i)+",");
                    }
                }
            }

            inviteNotifyInfoItem.setInvitees(stringBuffer.toString());
            inviteNotifyInfoItem.setActionId(dataObject.getString("actionId"));
            return inviteNotifyInfoItem;
        } else {
            return null;
        }

    }

    /**
     * Pass true to start receiving and false to stop; both calls must use this instance so the SDK
     * sees the same observer object.
     */
    public void registerObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
    }

    public static CustomInviteNotificationProfile sharedInstance() {
        return InstanceHolder.customNotificationProfile;
    }

    /**
     * In the holder idiom, the instance is created on the first sharedInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final CustomInviteNotificationProfile customNotificationProfile = new CustomInviteNotificationProfile();
    }
}
