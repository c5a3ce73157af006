package com.netease.nim.avchatkit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.common.Handlers;
import com.netease.nim.avchatkit.receiver.AVChatReceiver;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatAudioActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatVideoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Team meetings: whether this device is in one, the invite that a member sends to the others
 * (a P2P custom notification {"type":3,"data":{room, teamId, members, teamName, caller, type}}),
 * the observer that turns a received invite into the incoming-call broadcast, and the start of the
 * meeting screens.
 */
public class TeamAVChatProfile {

    /** The custom notification type of a meeting invite (TeamAVChatVideoActivity reads the same). */
    public static final int ID = 3;

    private static final String KEY_ID = "type";
    private static final String KEY_DATA = "data";
    private static final String KEY_ROOM = "room";
    private static final String KEY_TEAM_ID = "teamId";
    private static final String KEY_MEMBER = "members";
    private static final String KEY_TEAM_NAME = "teamName";
    private static final String KEY_CALLER = "caller";
    private static final String KEY_TYPE = "type";

    private boolean isTeamAVChatting = false;

    public static TeamAVChatProfile sharedInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final TeamAVChatProfile INSTANCE = new TeamAVChatProfile();
    }

    public boolean isTeamAVChatting() {
        return isTeamAVChatting;
    }

    public void setTeamAVChatting(boolean chatting) {
        isTeamAVChatting = chatting;
    }

    /**
     * Whether this device is already in a call: a team meeting, or with teamOnly false also a
     * one-to-one call.
     */
    public boolean isELChatting(boolean teamOnly) {
        return isTeamAVChatting || (!teamOnly && AVChatActivity.isChatting());
    }

    public String buildContent(String roomName, String teamId, List<String> accounts, String teamName,
                               String caller, int type) {
        JSONObject data = new JSONObject();
        data.put(KEY_ROOM, roomName);
        data.put(KEY_TEAM_ID, teamId);
        JSONArray members = new JSONArray();
        if (accounts != null) {
            members.addAll(accounts);
        }
        data.put(KEY_MEMBER, members);
        data.put(KEY_TEAM_NAME, teamName);
        data.put(KEY_CALLER, caller);
        data.put(KEY_TYPE, type);

        JSONObject content = new JSONObject();
        content.put(KEY_ID, ID);
        content.put(KEY_DATA, data);
        return content.toJSONString();
    }

    /** Listens (true) or stops listening (false) for meeting invites. */
    public void registerObserver(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(inviteObserver, register);
    }

    /**
     * An invite received while not in a meeting becomes the incoming-call broadcast: AVChatReceiver
     * shows the notification whose tap opens the meeting. During a meeting the meeting screen
     * itself offers the new invite.
     */
    private final Observer<CustomNotification> inviteObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            LaunchAVParameter params = parseInvite(notification);
            if (params == null || isTeamAVChatting || TextUtils.equals(params.getCaller(), AVChatKit.getAccount())) {
                return;
            }
            Context context = AVChatKit.getContext();
            Intent intent = new Intent(context, AVChatReceiver.class);
            intent.setAction(AVChatReceiver.ACTION_AV_CHAT_INVITED);
            intent.putExtra(AVChatReceiver.KEY_PARAMS, params);
            context.sendBroadcast(intent);
        }
    };

    /** The invite carried by a notification, or null when it is no invite. */
    static LaunchAVParameter parseInvite(CustomNotification notification) {
        try {
            JSONObject json = JSONObject.parseObject(notification.getContent());
            if (json == null || json.getIntValue(KEY_ID) != ID) {
                return null;
            }
            JSONObject data = json.getJSONObject(KEY_DATA);
            ArrayList<String> accounts = new ArrayList<>();
            JSONArray members = data.getJSONArray(KEY_MEMBER);
            if (members != null) {
                for (Object member : members) {
                    accounts.add((String) member);
                }
            }
            return new LaunchAVParameter(data.getString(KEY_TEAM_ID), data.getString(KEY_ROOM), accounts,
                    data.getString(KEY_TEAM_NAME), data.getString(KEY_CALLER), data.getIntValue(KEY_TYPE));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the meeting screen of the type (audio or video). While the app's main screen is still
     * starting it waits, trying again each second.
     */
    public static void launchActivity(final boolean receivedCall, final String teamId, final String roomName,
                                      final ArrayList<String> accounts, final String teamName,
                                      final String caller, final int type) {
        final Context context = AVChatKit.getContext();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (AVChatKit.isMainTaskLaunching()) {
                    Handlers.sharedHandler(context).postDelayed(this, 1000);
                } else if (type == AVChatType.AUDIO.getValue()) {
                    TeamAVChatAudioActivity.startActivity(context, receivedCall, teamId, roomName, accounts, teamName, caller);
                } else {
                    TeamAVChatVideoActivity.startActivity(context, receivedCall, teamId, roomName, accounts, teamName, caller);
                }
            }
        };
        r.run();
    }
}
