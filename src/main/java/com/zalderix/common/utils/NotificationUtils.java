/*
 * Builds notifications and their channels and posts them, waking the screen first.
 * makeNotification creates a high-importance channel on API 26 and above, fills a
 * NotificationCompat builder and picks icons through setCompatIcon. Below API 26, setCompatIcon
 * also sets the app icon as the large icon via getLargeIconId. sendWakeUpNotify runs wakeUpIfNeed
 * before handing the notification to NotificationManager. makeSimple is a lighter path that
 * registers a quiet channel and returns a notification with only a small icon.
 */
package com.zalderix.common.utils;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * 通知工具类
 */
public final class NotificationUtils {


    public static Notification makeSimple(Context context, String channelId, int smallIconId) {
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above a notification needs a channel; this one has lights and badge
            // off.
            NotificationChannel channel = new NotificationChannel(channelId, "通用通知", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setShowBadge(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, channelId).setSmallIcon(smallIconId).build();
    }

    public static void setCompatIcon(Context context, NotificationCompat.Builder builder, int iconId) {
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setSmallIcon(iconId);
        } else {
            builder.setLargeIcon(getLargeIconId(context, 0));
            builder.setSmallIcon(iconId);
        }
    }

    public static Bitmap getLargeIconId(Context context, int iconId) {
        PackageManager pm = context.getPackageManager();
        // The large icon comes from the app's launcher icon. Only a BitmapDrawable yields a
        // Bitmap; any other drawable type (e.g. an adaptive icon) gives null.
        Drawable icon = context.getApplicationInfo().loadIcon(pm);
        if (icon == null) {
            return null;
        }
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        } else {
            return null;
        }

    }



    public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
        if (inBitmap == null) {
            return null;
        }
        // Draws into a new bitmap of the same size and config, so inBitmap is left as is; every
        // pixel passes through a DST_ATOP colour filter with tintColor.
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.DST_ATOP);
        paint.setColorFilter(porterDuffColorFilter);
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }

    /**
     * 构建一个消息体
     *
     * @param context       全局上下文
     * @param channelId     通知渠道id
     * @param pendingIntent 点击通知时的intent
     * @param title         标题
     * @param content       消息内容
     * @param tick          ticker文字
     * @param bigIconId     图标id
     * @param sound         是否有声音
     * @param vibrate       是否震动
     * @return 消息体
     */
    public static Notification makeNotification(
            Context context,
            String channelId,
            PendingIntent pendingIntent,
            String title, String content, String tick, int bigIconId, boolean sound, boolean vibrate) {
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel(context, channelId);
        }
        // The channel id is set on the builder with setChannelId, so the channel created above is
        // used on API 26 and above.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(tick)
                .setChannelId(channelId)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        setCompatIcon(context, mBuilder, bigIconId);
        // Lights are always on; vibration and sound are ORed in by flag, e.g. sound true and
        // vibrate false gives DEFAULT_LIGHTS | DEFAULT_SOUND.
        int defaults = Notification.DEFAULT_LIGHTS;
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        mBuilder.setDefaults(defaults);
        return mBuilder.build();
    }

    public static void createNotificationChannel(Context context, String channelId) {
        // Each call registers the channel; the system keeps one channel per id, so repeated calls
        // with the same id do not add more.
        NotificationChannel channel = new NotificationChannel(channelId, "通用通知", NotificationManager.IMPORTANCE_HIGH);
        //设置是否应在桌面启动器中显示角标
        channel.setShowBadge(true);
        //开启指示灯
        channel.enableLights(true);
        //闪光
        channel.setLightColor(Color.RED);
        //获取通知管理器对象
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.createNotificationChannel(channel);
    }

    public static void sendWakeUpNotify(Context context, int NOTIFCATION_ID, Notification notification) {
        wakeUpIfNeed(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification.
        manager.notify(NOTIFCATION_ID, notification);
    }

    public static void wakeUpIfNeed(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The screen counts as off when it is not interactive (isScreenOn below API 20), or when
        // the keyguard is locked.
        if ((Build.VERSION.SDK_INT >= 20 ? !pm.isInteractive() : !pm.isScreenOn()) || km.isKeyguardLocked()) {
            Log.i("NotificationUtils", "locked-screen");
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; the lock is
            // released right after, with a 2000 ms timeout as a bound.
            PowerManager.WakeLock m_wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "NotificationUtils:sendWakeUpNotify");
            m_wakeLock.acquire(2 * 1000);
            m_wakeLock.release();
        }
        // Runs on every call, whether or not the screen was locked, and ends with this lock
        // leaving the keyguard enabled.
        KeyguardManager.KeyguardLock mKeyguardLock = km.newKeyguardLock("bright");
        mKeyguardLock.disableKeyguard();
        mKeyguardLock.reenableKeyguard();
    }
}
