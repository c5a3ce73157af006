/*
 * Plays one audio file at a time through a single MediaPlayer that startPlay replaces each time,
 * releasing the one before. The SDK's listeners check that the player reporting is still the
 * current one, so a released player's late events change nothing. Every move goes through
 * setState, which tells the callback only when the state really changes; onDestroy sets idle
 * without telling it. The call order that works is startPlay, then pause and resumePlay, then stop
 * or onDestroy: pause acts only while playing, resumePlay only while paused, and stop only while
 * preparing, playing or paused.
 */
package com.netease.nim.uikit.business.session.audio;

import android.media.MediaPlayer;

/**
 * Plays one audio file at a time through the framework's MediaPlayer and tells its callback each
 * step: before prepare (to set the stream), prepared (playback starts), completed, error, and every
 * change of state (1 playing, 2 paused; see the STATE_ constants).
 */
public class MediaHelper {

    public static final byte STATE_IDLE = 0;
    public static final byte STATE_PLAYING = 1;
    public static final byte STATE_PAUSED = 2;
    public static final byte STATE_STOPPED = 3;
    public static final byte STATE_PREPARING = 4;

    private final MediaCallback mCallback;
    private MediaPlayer mMediaPlayer;
    private byte mState = STATE_IDLE;
    private String mPath;

    public MediaHelper(MediaCallback callback) {
        this.mCallback = callback;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public byte getPlayerState() {
        return mState;
    }

    /** Plays the file from its start, stopping what plays now. */
    public void startPlay(final String path) {
        // The player before is stopped and released first, so two files never play at once.
        releasePlayer();
        mPath = path;
        final MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // A player replaced by a later startPlay may still report; its events are dropped.
                if (player != mMediaPlayer) {
                    return;
                }
                player.start();
                mCallback.onPrepareComplete(player, path);
                setState(STATE_PLAYING);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player != mMediaPlayer) {
                    return;
                }
                setState(STATE_STOPPED);
                mCallback.onPlayComplete(player, path);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player != mMediaPlayer) {
                    // Returning true for a replaced player keeps the framework from also calling
                    // its completion listener.
                    return true;
                }
                setState(STATE_STOPPED);
                // When the callback returns false, the framework then calls the completion
                // listener, so onPlayComplete follows an error it leaves unhandled.
                return mCallback.onError(player, what, extra);
            }
        });
        try {
            mp.setDataSource(path);
            // Called after the data source is set and before prepare, so the callback can still
            // set the stream type.
            mCallback.onPrePrepare(mp, path);
            setState(STATE_PREPARING);
            mp.prepareAsync();
        } catch (Exception e) {
            // setDataSource or prepareAsync throwing lands here, reported as MEDIA_ERROR_UNKNOWN
            // with extra 0.
            setState(STATE_STOPPED);
            mCallback.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resumePlay() {
        if (mMediaPlayer != null && mState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void stop() {
        if (mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED || mState == STATE_PREPARING)) {
            // The player is released before setState, so the callback receives null as the player
            // for this change.
            releasePlayer();
            setState(STATE_STOPPED);
        }
    }

    public void onDestroy() {
        releasePlayer();
        // The state is set directly, so no change is reported to the callback.
        mState = STATE_IDLE;
    }

    private void releasePlayer() {
        MediaPlayer mp = mMediaPlayer;
        mMediaPlayer = null;
        if (mp != null) {
            try {
                // Only a started player is stopped; stop() on one still preparing could throw, and
                // an IllegalStateException is swallowed so release always runs.
                if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
                    mp.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }

    private void setState(byte state) {
        // Repeats are filtered: a second stop leaves STATE_STOPPED in place and tells the callback
        // nothing.
        if (mState != state) {
            mState = state;
            mCallback.onMediaStateChanged(mMediaPlayer, state);
        }
    }

    public static String getStateString(byte state) {
        switch (state) {
            case STATE_PLAYING:
                return "playing";
            case STATE_PAUSED:
                return "paused";
            case STATE_STOPPED:
                return "stopped";
            case STATE_PREPARING:
                return "preparing";
            // Any value that isn't one of the STATE_ constants reads as "idle".
            default:
                return "idle";
        }
    }

    /** What the player tells its owner; every step does nothing unless overridden. */
    public abstract static class MediaCallback {

        /** The player has its file and is about to be prepared. */
        public void onPrePrepare(MediaPlayer mp, String path) {
        }

        /** The file is prepared and plays. */
        public void onPrepareComplete(MediaPlayer mp, String path) {
        }

        /**
         * Comes after the state turns to STATE_STOPPED; it also comes after an error that onError
         * didn't handle.
         */
        public void onPlayComplete(MediaPlayer mp, String path) {
        }

        /**
         * The player passed is null when the change follows a release, as in stop.
         */
        public void onMediaStateChanged(MediaPlayer mp, byte newState) {
        }

        /** @return true when the error is handled */
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }
}
