/*
 * Shows or removes the ongoing status-bar entry of a team meeting. It holds the application
 * context and the team id and name from init(). activeCallingNotification(true) builds an intent
 * for the audio or video meeting screen and posts a non-clearable entry under a fixed id; false
 * cancels that same id.
 */
package com.netease.nim.avchatkit.teamavchat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatAudioActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatVideoActivity;
import com.zalderix.common.utils.NotificationUtils;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * The status-bar entry of a running team meeting, shown while its screen is not visible: a tap
 * brings the meeting screen back.
 */
public class TeamAVChatNotification {

    private static final String CHANNEL_ID = "gx_team_avchat";
    /**
     * Used both as the notification id for notify and cancel and as the request code of the
     * pending intent.
     */
    private static final int CALLING_NOTIFY_ID = 67002;

    private final Context context;
    private final NotificationManager notificationManager;
    private String teamId;
    private String teamName;

    public TeamAVChatNotification(Context context) {
        // Keeps the application context so the object does not hold the screen that created it.
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Call before activating: without it the title falls back to teamId, which would still be
     * null.
     */
    public void init(String teamId, String teamName) {
        this.teamId = teamId;
        this.teamName = teamName;
    }

    /** Shows (true) or removes (false) the meeting's entry. */
    public void activeCallingNotification(boolean active, AVChatType type) {
        if (notificationManager == null) {
            return;
        }
        if (!active) {
            notificationManager.cancel(CALLING_NOTIFY_ID);
            return;
        }
        // Any type other than audio opens the video screen.
        Intent intent = new Intent(context, type == AVChatType.AUDIO
                ? TeamAVChatAudioActivity.class : TeamAVChatVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, CALLING_NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Uses the team name when known, otherwise the team id.
        String title = teamName != null ? "群聊：" + teamName : teamId;
        String text = type == AVChatType.AUDIO ? "正在进行语音会议" : "正在进行视频会议";
        Notification n = NotificationUtils.makeNotification(context, CHANNEL_ID, pendingIntent, title, text, text,
                R.mipmap.ic_notification, false, false);
        // Ongoing and no-clear, so the user cannot swipe it away; only a call with active false
        // removes it.
        n.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notificationManager.notify(CALLING_NOTIFY_ID, n);
    }
}
