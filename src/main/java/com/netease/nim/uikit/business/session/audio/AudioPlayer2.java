/*
 * Plays one audio file at a time through MediaHelper, choosing the output stream and speakerphone
 * and managing audio focus around each playback. startPlay records the stream type and file, stops
 * any current playback and hands the path to MediaHelper, which reports back through
 * InnerMediaCallback. That callback applies the stream and speaker routing, requests transient
 * focus, and forwards every event to the optional external MediaCallback. The focus listener
 * pauses, stops, ducks or resumes playback. Completion and errors clear the file and give focus
 * back. audioStreamType is shared state, so it must be set before MediaHelper starts preparing.
 */
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zalderix.common.utils.FileLogUtils;
import com.heaven7.core.util.Logger;

/**
 * 音频播放类,基于{@link MediaHelper}
 * @see MediaHelper
 */
public final class AudioPlayer2 {

    public static final String TAG = "AudioPlayer";
    private final MediaHelper mMediaHelper;
    /**
     * Read by onPrePrepare for both the player stream and the focus request; it stays on the call
     * (earpiece) stream until startPlay replaces it.
     */
    private int audioStreamType = AudioManager.STREAM_VOICE_CALL;// 默认为听筒
    private AudioManager audioManager;
    /**
     * Path of the current file; reset sets it back to null after completion or error.
     */
    private String mAudioFile;


    public AudioPlayer2(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMediaHelper = new MediaHelper(new InnerMediaCallback());
    }

    /**
     * Handles focus requested in onPrePrepare: regaining focus restores full volume and resumes
     * only a paused player, permanent loss stops playback, transient loss pauses it, and duck-able
     * loss lowers volume.
     */
    private final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            MediaPlayer mp = mMediaHelper.getMediaPlayer();
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mp != null) {
                        mp.setVolume(1.0f, 1.0f);
                    }
                    // 2: paused
                    if (mMediaHelper.getPlayerState() == MediaHelper.STATE_PAUSED) {
                        mMediaHelper.resumePlay();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mMediaHelper.stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mMediaHelper.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Ducking applies only in the playing state and drops both channels to a tenth
                    // of full volume, which AUDIOFOCUS_GAIN later restores to 1.0.
                    if (isPlaying()) {
                        mp.setVolume(0.1f, 0.1f);
                    }
                    break;
            }
        }
    };

    public void setDataSource(String audioFile) {
        // TextUtils.equals treats two nulls as equal, so passing the same path again changes
        // nothing and skips the log.
        if (!TextUtils.equals(audioFile, mAudioFile)) {
            Logger.d(TAG, "setDataSource", "start play audio file" + audioFile);
            mAudioFile = audioFile;
        }
    }
    /**
     * 在播放完成或出错时初始化状态
     */
    private void reset() {
        mAudioFile = null;
    }

    public MediaHelper.MediaCallback getMediaCallback() {
        return mediaCallback;
    }
    public void setMediaCallback(MediaHelper.MediaCallback mediaCallback) {
        this.mediaCallback = mediaCallback;
    }
    /**
     * Optional outside listener; each inner callback does its own work first and then forwards,
     * and a null value means events are only logged.
     */
    private MediaHelper.MediaCallback mediaCallback;
    /**
     * 开始播放音频
     * @param audioFile 音频文件
     */
    public void startPlay(int audioStreamType, String audioFile) {
        // Must come before mMediaHelper.startPlay because onPrePrepare reads this field while
        // setting up the new player.
        this.audioStreamType = audioStreamType;
        // The old playback is stopped without abandoning focus, since the new one requests focus
        // again in onPrePrepare.
        if (isPlaying()) {
            stopWithoutAbandon();
        }
        setDataSource(audioFile);
        mMediaHelper.startPlay(audioFile);
    }
    /**
     * 停止音频播放
     */
    public void stop() {
        mMediaHelper.stop();
        // Unlike stopWithoutAbandon, this also hands audio focus back to the system.
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }
    public void stopWithoutAbandon() {
        mMediaHelper.stop();
    }

    public void release() {
        mMediaHelper.onDestroy();
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
    }

    /**
     * 音频文件是否播放中
     */
    public boolean isPlaying() {
        // 1: playing
        return mMediaHelper.getPlayerState() == MediaHelper.STATE_PLAYING;
    }


   /**************************************** getter **************************************************/
    public long getDuration(){
        MediaPlayer player = mMediaHelper.getMediaPlayer();
        // Returns 0 when the helper has no player yet; otherwise the MediaPlayer duration in
        // milliseconds.
        return player != null ? player.getDuration() : 0;
    }
    public long getCurrentPosition(){
        MediaPlayer player =mMediaHelper.getMediaPlayer();
        return player!= null ? player.getCurrentPosition() : 0;
    }
    public String getAudioFile(){
        return mAudioFile;
    }
    public byte getPlayerState() {
        return mMediaHelper.getPlayerState();
    }

    private class InnerMediaCallback extends MediaHelper.MediaCallback{
        @Override
        public void onPrePrepare(MediaPlayer mp, String filename) {
            FileLogUtils.log(TAG, "onPrePrepare", "filename = " + filename);
            mp.setLooping(false);
            mp.setAudioStreamType(audioStreamType);
            // Only STREAM_MUSIC turns the speakerphone on; any other stream, including the default
            // call stream, turns it off so sound goes to the earpiece.
            if (audioStreamType == AudioManager.STREAM_MUSIC) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
            //request audio focus
            audioManager.requestAudioFocus(onAudioFocusChangeListener, audioStreamType,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if(mediaCallback != null) {
                mediaCallback.onPrePrepare(mp, filename);
            }
        }
        @Override
        public void onPrepareComplete(MediaPlayer mp, String filename) {
            FileLogUtils.log(TAG, "onPrepareComplete", "filename = " + filename);
            if(mediaCallback != null) {
                mediaCallback.onPrepareComplete(mp, filename);
            }
        }

        @Override
        public void onPlayComplete(MediaPlayer mp, String filename) {
            FileLogUtils.log(TAG, "onPlayComplete", "filename = " + filename);
            // Clears the file so getAudioFile returns null once playback has finished.
            reset();//reset state
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            if(mediaCallback != null) {
                mediaCallback.onPlayComplete(mp, filename);
            }
        }
        @Override
        public void onMediaStateChanged(MediaPlayer mp, byte newState) {
            FileLogUtils.log(TAG, "onMediaStateChanged", "state = " + MediaHelper.getStateString(newState));
            if(mediaCallback != null) {
                mediaCallback.onMediaStateChanged(mp, newState);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            FileLogUtils.log(TAG, "onError", "what = " + what +" ,extra = " + extra);
            reset();
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            // If the outside callback returns true, the error counts as handled; otherwise the
            // base class decides the result.
            if(mediaCallback != null && mediaCallback.onError(mp, what, extra)){
                return true;
            }
            return super.onError(mp, what, extra);
        }
    }

}
