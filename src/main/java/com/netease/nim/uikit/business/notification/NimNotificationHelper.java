/*
 * Shows or cancels a status-bar notification that opens SystemMessageActivity, titled with the app
 * name and showing the given text. activeInviteNotification builds the notification once per
 * helper instance, then posts it under the caller's id. makeNotification sets up channel "1" on
 * Android 8.0+ and picks the sound and vibration defaults.
 */
package com.netease.nim.uikit.business.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalderix.common.utils.DisturbUtil;
import com.zalderix.common.utils.NotificationUtils;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.system.SystemMessageActivity;

public class NimNotificationHelper {
    /**
     * Three ids are derived from the class hash, one per invite type, so an invite, a refusal and
     * an agreement each replace only an earlier notice of the same kind.
     */
    public static final int INVITE_NOTIFY_ID = NimNotificationHelper.class.hashCode();
    public static final int INVITE_REFUSE_NOTIFY_ID = NimNotificationHelper.class.hashCode()+1;
    public static final int INVITE_AGREE_NOTIFY_ID = NimNotificationHelper.class.hashCode()+2;

    private Context context;
    /**
     * Built on first use and reused by later calls on this instance, keeping its first text and
     * intent.
     */
    private Notification notification;
    private NotificationManager notificationManager;

    public NimNotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * 群聊邀请
     * @param isOn
     */
    public void activeInviteNotification(boolean isOn, String apnsText, int notifyId) {
        // When the system gives no NotificationManager, the call does nothing.
        if (notificationManager != null) {
            if (isOn) {
                buildInviteNotification(apnsText, notifyId);
                notificationManager.notify(notifyId, notification);
            } else {
                notificationManager.cancel(notifyId);
            }
        }
    }
    private void buildInviteNotification(String apnsText, int notifyId) {
        if (notification == null) {
            Intent intent = new Intent();
            intent.setClass(context, SystemMessageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            int icon = R.mipmap.ic_notification;
            // Using notifyId as the request code keeps one PendingIntent per id;
            // FLAG_UPDATE_CURRENT refreshes an existing one's extras instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String contentTitle = context.getString(R.string.app_name);
            // One toggle decides both sound and vibration, and both are on only while
            // DisturbUtil.getDownTimeToggle returns false.
            notification = makeNotification(pendingIntent, contentTitle, apnsText, apnsText, icon, !DisturbUtil.getDownTimeToggle(context), !DisturbUtil.getDownTimeToggle(context));
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
    }

    private Notification makeNotification(PendingIntent pendingIntent, String contentTitle, String contentText, String ticker, int iconRes, boolean sound, boolean vibrate) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Posting to channel "1" needs that channel on 8.0 and later; creating an existing id
            // again does not reset the user's settings for it.
            createNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(contentTitle)
                .setWhen(System.currentTimeMillis())
                .setContentText(contentText)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(ticker).setChannelId("1");
        NotificationUtils.setCompatIcon(context, builder, R.mipmap.ic_notification);

        // Priority governs placement on versions without channels; from 8.0 the channel's
        // IMPORTANCE_HIGH is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // Lights are always requested; with both flags true the defaults become LIGHTS | VIBRATE |
        // SOUND.
        int defaults = Notification.DEFAULT_LIGHTS;
        if (vibrate) {
            defaults = defaults | Notification.DEFAULT_VIBRATE;
        }
        if (sound) {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        builder.setDefaults(defaults);
        return builder.build();
    }

    /**
     * Android 8.0+
     */
    private void createNotificationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("1",
                "通用通知", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setShowBadge(true);
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
