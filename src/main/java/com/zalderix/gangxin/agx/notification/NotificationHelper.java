/*
 * Builds and posts four kinds of system notifications (clock-in, login confirmation, workflow urge
 * and to-do), each under its own fixed id, so showing or cancelling one kind leaves the others
 * alone. Each public active* method either cancels by id, or calls its private build* method and
 * then posts what that method stored in the shared notification field. Every build* method goes
 * through makeNotification, which on Android 8.0+ first registers channel "1" so the
 * notification's channel id resolves. Sound and vibration are both switched off whenever
 * DisturbUtil's down-time toggle reads true.
 */
package com.zalderix.gangxin.agx.notification;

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
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.gangxin.agx.setting.LoginConfirmActivity;
import com.zalderix.gangxin.clock.ClockActivity;

public class NotificationHelper {

    /**
     * The four ids are consecutive offsets from one hash, so they stay distinct even if the
     * addition wraps past Integer.MAX_VALUE. Each also serves as the PendingIntent request code
     * for its kind.
     */
    private static final int NOTIFY_URGED_ID = NotificationHelper.class.hashCode();
    private static final int NOTIFY_TODO_ID = NotificationHelper.class.hashCode() + 1;
    private static final int NOTIFY_CLOCK_IN = NotificationHelper.class.hashCode() + 2;
    private static final int NOTIFY_LOGIN_CONFIRM = NotificationHelper.class.hashCode() + 3;

    /**
     * One instance serves all four notification kinds and shares the single notification field
     * below.
     */
    private Context context;
    /**
     * May be null if the service lookup fails; every active* method checks it and then does
     * nothing.
     */
    private NotificationManager notificationManager;
    /**
     * Set by the build* calls. Each build replaces it, so a later call of any kind posts its own
     * notification.
     */
    private Notification notification;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 发送打卡通知栏消息
     *
     * @param hasNotify true:发送通知。false：取消通知
     */
    public void activeClockNotification(boolean hasNotify, String message) {
        if (notificationManager != null) {
            if (hasNotify) {
                // Build must come before notify, because notify posts whatever the shared field
                // holds at that moment.
                buildClockNotification(message);
                notificationManager.notify(NOTIFY_CLOCK_IN, notification);
            } else {
                notificationManager.cancel(NOTIFY_CLOCK_IN);
            }
        }
    }

    /**
     * The clock notification opens ClockActivity with extra "AGAR_1" set to the string "0";
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of the stack.
     */
    private void buildClockNotification(String content) {
        // Clearing the field first means the block below always runs and always builds a fresh
        // notification.
        notification = null;
        if (notification == null) {
            Intent intent = new Intent();
            intent.setClass(context, ClockActivity.class);
            intent.putExtra("AGAR_1", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_UPDATE_CURRENT with this kind's own request code replaces the extras of an
            // earlier pending intent of the same kind instead of keeping stale ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_CLOCK_IN, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The sound and vibration arguments are both the negation of the down-time toggle, so
            // with the toggle on the notification is silent and still.
            notification = makeNotification(pendingIntent, context.getString(R.string.app_name), content,
                    content, R.mipmap.ic_notification, !DisturbUtil.getDownTimeToggle(context), !DisturbUtil.getDownTimeToggle(context));
        }
    }

    /**
     * 发送登录确认通知栏消息
     *
     * @param hasNotify true:发送通知。false：取消通知
     */
    public void activeLoginNotification(boolean hasNotify, String message, LoginConfirmActivity.LoginPlatform loginPlatform, boolean autoLogin) {
        if (notificationManager != null) {
            if (hasNotify) {
                buildLoginNotification(message, loginPlatform, autoLogin);
                notificationManager.notify(NOTIFY_LOGIN_CONFIRM, notification);
            } else {
                notificationManager.cancel(NOTIFY_LOGIN_CONFIRM);
            }
        }
    }

    /**
     * Passes the auto-login flag as "AGAR_1" and the platform enum as "ext_data"; an enum goes
     * into the intent as a Serializable extra.
     */
    private void buildLoginNotification(String message, LoginConfirmActivity.LoginPlatform loginPlatform, boolean autoLogin) {
        notification = null;
        if (notification == null) {
            Intent intent = new Intent();
            intent.setClass(context, LoginConfirmActivity.class);
            intent.putExtra("AGAR_1", autoLogin);
            intent.putExtra("ext_data", loginPlatform);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_LOGIN_CONFIRM, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = makeNotification(pendingIntent, context.getString(R.string.app_name), message,
                    message, R.mipmap.ic_notification, !DisturbUtil.getDownTimeToggle(context), !DisturbUtil.getDownTimeToggle(context));
        }
    }

    /**
     * Convenience form that uses the same text both as the notification body and as the data
     * handed to the detail screen.
     */
    public void activeUrgedNotification(boolean show, String message) {
        activeUrgedNotification(show, message, message);
    }

    /**
     * 发送工作流催办的通知
     *
     * @param show 是否显示通知,true 显示,false 取消
     * @param content 通知内容
     * @param message 传给待办详情页的数据
     */
    public void activeUrgedNotification(boolean show, String content, String message) {
        if (notificationManager != null) {
            if (show) {
                buildUrgedNotification(content, message);
                notificationManager.notify(NOTIFY_URGED_ID, notification);
            } else {
                notificationManager.cancel(NOTIFY_URGED_ID);
            }
        }
    }

    private void buildUrgedNotification(String content, String message) {
        notification = null;
        if (notification == null) {
            Intent intent = new Intent();
            intent.setClass(context, TodoDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("AGAR_1", message);
            intent.putExtra("AGAR_2", 1);
            intent.putExtra("AGAR_3", 1000);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_URGED_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = makeNotification(pendingIntent, context.getString(R.string.app_name), content,
                    content, R.mipmap.ic_notification, !DisturbUtil.getDownTimeToggle(context), !DisturbUtil.getDownTimeToggle(context));
        }
    }

    /**
     * 发送待办消息通知
     *
     * @param show 是否显示通知,true 显示,false 取消
     */
    public void activeTodoNotification(boolean show, String content) {
        if (notificationManager != null) {
            if (show) {
                buildTodoNotification(content);
                notificationManager.notify(NOTIFY_TODO_ID, notification);
            } else {
                notificationManager.cancel(NOTIFY_TODO_ID);
            }
        }
    }

    /**
     * Unlike the other kinds, a tap here sends a broadcast with action "notification_clicked" to
     * NotificationBroadcastReceiver rather than opening an activity.
     */
    private void buildTodoNotification(String content) {
        notification = null;
        if (notification == null) {
            Intent intent = new Intent();
            intent.setAction("notification_clicked");
            intent.setClass(context, NotificationBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFY_TODO_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = makeNotification(pendingIntent, context.getString(R.string.app_name), content,
                    content, R.mipmap.ic_notification, !DisturbUtil.getDownTimeToggle(context), !DisturbUtil.getDownTimeToggle(context));
        }
    }

    /**
     * Registers the channel on every call; registering an existing id again does not change its
     * importance, so the first registration's settings stay in effect.
     */
    private Notification makeNotification(PendingIntent pendingIntent, String contentTitle, String contentText,
                                          String ticker, int iconId, boolean hasSound, boolean hasVibration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The channel id "1" must equal the id registered in createNotificationChannel, or on
        // Android 8.0+ the notification has no valid channel. Auto-cancel removes the notification
        // once it is tapped.
        builder.setContentTitle(contentTitle)
                .setWhen(System.currentTimeMillis())
                .setContentText(contentText)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(ticker)
                .setChannelId("1");

        NotificationUtils.setCompatIcon(context, builder, R.mipmap.ic_notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(4);
        }

        // Lights are always requested and vibrate and sound are OR'ed in, so both true gives
        // LIGHTS | VIBRATE | SOUND and both false gives only LIGHTS. On Android 8.0+ these
        // defaults are ignored and the channel's settings apply.
        int flags = NotificationCompat.DEFAULT_LIGHTS;

        if (hasVibration) {
            flags |= NotificationCompat.DEFAULT_VIBRATE;
        }

        if (hasSound) {
            flags |= NotificationCompat.DEFAULT_SOUND;
        }

        builder.setDefaults(flags);

        return builder.build();
    }

    /**
     * 创建通知栏通道,适用于8.0以上
     */
    private void createNotificationChannel() {
        // The channel has high importance, lights in red and a badge; the name argument is what
        // the system settings list shows for this channel.
        NotificationChannel channel = new NotificationChannel("1", "\u901a\u7528\u901a\u77e5", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        notificationManager.createNotificationChannel(channel);
    }
}
