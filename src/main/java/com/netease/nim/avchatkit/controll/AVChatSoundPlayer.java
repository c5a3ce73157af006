package com.netease.nim.avchatkit.controll;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.netease.nim.avchatkit.AVChatKit;

/**
 * Plays the call tones: the ring of an incoming meeting loops (the phone's ringtone) until stop().
 */
public class AVChatSoundPlayer {

    private static final String TAG = "AVChatSoundPlayer";

    public enum RingerTypeEnum {
        /** An incoming call rings, looping. */
        RING,
    }

    private static AVChatSoundPlayer instance;

    private MediaPlayer player;

    public static synchronized AVChatSoundPlayer instance() {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    /** Starts the tone of the type, ending the one playing. */
    public synchronized void play(RingerTypeEnum type) {
        stop();
        Context context = AVChatKit.getContext();
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if (context == null || uri == null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            mp.setDataSource(context, uri);
            mp.setLooping(type == RingerTypeEnum.RING);
            mp.prepare();
            mp.start();
            player = mp;
        } catch (Exception e) {
            // No tone on this device: the call goes on silently.
            Log.w(TAG, "no ring: " + e.getMessage());
            mp.release();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
