/*
 * A foreground service that loops a silent audio resource, and that can also post a wake-up
 * notification after a delay. startService starts it as a foreground service.
 * startWakeUpNotifyService starts it normally with a type, id and Notification as extras. Every
 * start command launches a thread to begin playback, but the synchronized start with its null
 * check creates only one MediaPlayer. onDestroy stops and releases that player. START_STICKY lets
 * the system recreate the service after killing it.
 */
package com.netease.nim.avchatkit.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.zalderix.common.utils.NotificationUtils;
import com.heaven7.core.util.Logger;
import com.netease.nim.avchatkit.R;

/**
 * 后台播放音乐
 */

public final class PlayerMusicService extends Service {

    public static final int TYPE_WAKE_UP_NOTIFICATION = 1;

    public static final String KEY_TYPE = "_type";
    public static final String KEY_NOTIFY = "_notify";
    public static final String KEY_ID = "_id";
    public static final String KEY_DELAY = "_delay";

    private static final String TAG = PlayerMusicService.class.getSimpleName();
    private final Handler mHandler = new Handler();
    private MediaPlayer mMediaPlayer;

    /**
     * Uses plain startService and never sets KEY_DELAY, so the notification is posted with a delay
     * of 0.
     */
    public static void startWakeUpNotifyService(Context context, int id, Notification notification) {
        Intent service = new Intent(context, PlayerMusicService.class);
        service.putExtra(KEY_TYPE, TYPE_WAKE_UP_NOTIFICATION);
        service.putExtra(KEY_ID, id);
        service.putExtra(KEY_NOTIFY, notification);
        context.startService(service);
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, PlayerMusicService.class);
        // On Android O and later this requires the service to call startForeground soon after
        // starting, which onCreate does.
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, TAG + "---->onCreate");
        // Notification id 1 is used for the foreground notice. Android O and later get a
        // notification from NotificationUtils.makeSimple, and earlier versions an empty
        // Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = NotificationUtils.makeSimple(this, "1", R.mipmap.ic_notification);
            startForeground(1, notification);
        } else {
            startForeground(1, new Notification());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 在子线程中播放静音音乐
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlayMusic();

            }
        }).start();
        if (intent != null) {
            // Intents without KEY_TYPE, such as the one from startService, read as 0 and fall into
            // the unknown-type log.
            int type = intent.getIntExtra(KEY_TYPE, 0);
            switch (type) {
                case TYPE_WAKE_UP_NOTIFICATION:
                    handleWakeUpNotification(intent);
                    break;
                default:
                    Logger.d(TAG, "onStartCommand", "unknown type = " + type);
                    break;
            }
        }
        return START_STICKY;
    }

    private void handleWakeUpNotification(Intent intent) {
        final Notification n = (Notification) intent.getParcelableExtra(KEY_NOTIFY);
        final int id = intent.getIntExtra(KEY_ID, 0);
        final int delay = intent.getIntExtra(KEY_DELAY, 0);
        if (n == null) {
            Logger.w(TAG, "handleWakeUpNotification", "no Notification!");
        } else {
            // mHandler was built with no looper argument while the service was being constructed
            // on the main thread. The notification is therefore sent from the main thread after
            // the delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationUtils.sendWakeUpNotify(getApplicationContext(), id, n);
                }
            }, delay);
        }
    }

    private synchronized void startPlayMusic() {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
            mMediaPlayer.setLooping(true);//循环模式
            Logger.d(TAG, ">>> play bg_music now !");
            mMediaPlayer.start();

        }
    }

    /**
     * Stops and releases the player, then nulls it, so a later start can create a fresh one.
     */
    private synchronized void stopPlayMusic() {
        if (mMediaPlayer != null) {
            Logger.d(TAG, ">>> stop bg_music now !");
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayMusic();
        Logger.d(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
