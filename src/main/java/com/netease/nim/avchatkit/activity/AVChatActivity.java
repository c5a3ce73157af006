/*
 * Runs a one-to-one call screen. The static starters pack the peer account, display name, call
 * type, direction and, for an incoming call, the call data into an intent. onCreate reads these,
 * picks the room and either rings or joins at once. join() switches the engine on, registers
 * stateObserver and enters the room; the observer starts the clock when the peer arrives and hangs
 * up when the peer leaves. hangUp() is the single, run-once exit that undoes join() only if joined
 * was set, and onDestroy calls it as well.
 */
package com.netease.nim.avchatkit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.avchatkit.teamavchat.module.SimpleAVChatStateObserver;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.Locale;

/**
 * A one-to-one call. Incoming (from the call notification, AVChatReceiver): it rings until the
 * user answers, which joins the call's room, or refuses. Outgoing: it joins a room of its own and
 * waits for the peer. The call is on while the peer is in the room; either side hanging up ends
 * it. The audio/video engine is AVChatManager.
 */
public class AVChatActivity extends UI {

    /**
     * Values for the source argument of the starters, stored in the intent under KEY_SOURCE.
     */
    public static final int FROM_BROADCASTRECEIVER = 0;
    public static final int FROM_INTERNAL = 1;

    /**
     * Intent extra keys; KEY_IN_CALLING is true for an incoming call and false for an outgoing
     * one.
     */
    private static final String KEY_IN_CALLING = "KEY_IN_CALLING";
    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME";
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";
    private static final String KEY_SOURCE = "source";

    /**
     * Static, so it is shared by every instance: set in onCreate once an account is present, and
     * cleared in onDestroy.
     */
    private static boolean chatting;

    /** The call's type value (AVChatType): audio or video. */
    public int state;

    private boolean incoming;
    private String account;
    private String room;
    /**
     * Set before the join request, so hangUp also releases the engine when joining fails.
     */
    private boolean joined;
    /**
     * Makes hangUp run once; the button, the peer leaving, a failed join and onDestroy can each
     * reach it.
     */
    private boolean finished;
    private boolean microphoneMute;
    /**
     * 0 until the peer first joins; getTime and the observer use 0 to mean not connected.
     */
    private long connectedAt;

    private TextView stateText;
    private TextView timeText;
    private View receiveButton;
    /**
     * Reposts itself every second on the activity handler until hangUp removes it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // For example, 125000 ms gives s = 125, which shows "02:05"; minutes are not capped,
            // so 3725 s shows "62:05".
            long s = getTime() / 1000;
            timeText.setText(String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60));
            getHandler().postDelayed(this, 1000);
        }
    };

    /** Opens the screen of a call made to this user (source: FROM_BROADCASTRECEIVER or FROM_INTERNAL). */
    public static void incomingCall(Context context, AVChatData config, String displayName, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
        // NEW_TASK is needed because the context may not be an activity, such as the call
        // receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_CALL_CONFIG, config);
        intent.putExtra(KEY_ACCOUNT, config.getAccount());
        intent.putExtra(KEY_DISPLAY_NAME, displayName);
        // A call with no chat type is opened as audio.
        intent.putExtra(KEY_CALL_TYPE, config.getChatType() != null ? config.getChatType().getValue() : AVChatType.AUDIO.getValue());
        intent.putExtra(KEY_IN_CALLING, true);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }

    /** Calls the account (callType: an AVChatType value). */
    public static void outgoingCall(Context context, String account, String displayName, int callType, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_DISPLAY_NAME, displayName);
        intent.putExtra(KEY_CALL_TYPE, callType);
        intent.putExtra(KEY_IN_CALLING, false);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }

    /** Whether a one-to-one call screen is open. */
    public static boolean isChatting() {
        return chatting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // An intent without an account skips layout and engine setup, and onDestroy then skips
        // hangUp because account stays null.
        if (!intent.hasExtra(KEY_ACCOUNT)) {
            // Reopened without a call (the floating window of a call that has ended).
            finish();
            return;
        }
        setContentView(R.layout.avchat_activity);
        // Set only past the account check, matching the account != null check in onDestroy.
        chatting = true;
        incoming = intent.getBooleanExtra(KEY_IN_CALLING, false);
        account = intent.getStringExtra(KEY_ACCOUNT);
        state = intent.getIntExtra(KEY_CALL_TYPE, AVChatType.AUDIO.getValue());
        AVChatData config = (AVChatData) intent.getSerializableExtra(KEY_CALL_CONFIG);
        // An incoming call with its data uses the room name carried in its extra. Otherwise a new
        // name is built from both accounts and the clock, for example "a-b-123".
        room = incoming && config != null ? config.getExtra()
                : AVChatKit.getAccount() + "-" + account + "-" + System.currentTimeMillis();

        // An empty or missing display name falls back to the account.
        String name = intent.getStringExtra(KEY_DISPLAY_NAME);
        ((TextView) findView(R.id.avchat_peer_name)).setText(TextUtils.isEmpty(name) ? account : name);
        ((HeadImageView) findView(R.id.avchat_peer_avatar)).loadBuddyAvatar(account);
        stateText = findView(R.id.avchat_call_state);
        timeText = findView(R.id.avchat_call_time);
        receiveButton = findView(R.id.avchat_call_receive);
        // Stops the ring and hides the button, so a second tap cannot join again.
        receiveButton.setOnClickListener(v -> {
            AVChatSoundPlayer.instance().stop();
            receiveButton.setVisibility(View.GONE);
            join();
        });
        findView(R.id.avchat_call_hangup).setOnClickListener(v -> hangUp());
        findView(R.id.avchat_call_mute).setOnClickListener(v -> {
            // Flips the local microphone each tap; the button label follows the new state.
            microphoneMute = !microphoneMute;
            AVChatManager.getInstance().muteLocalAudio(microphoneMute);
            ((TextView) v).setText(microphoneMute ? "麦克风已关闭" : "麦克风");
        });

        // Any type other than video is labelled as voice.
        String kind = state == AVChatType.VIDEO.getValue() ? "视频" : "语音";
        if (incoming) {
            stateText.setText("邀请你" + kind + "通话");
            // The ring loops until answer or hangUp stops it.
            AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        } else {
            receiveButton.setVisibility(View.GONE);
            stateText.setText("正在等待对方接听");
            // An outgoing call enters the room at once and waits for the peer there.
            join();
        }
    }

    /**
     * Registered in join() and removed in hangUp().
     */
    private final AVChatStateObserver stateObserver = new SimpleAVChatStateObserver() {
        @Override
        public void onUserJoined(String user) {
            // Only the peer's first join starts the clock; without the connectedAt check a rejoin
            // would post the ticker twice and the time would advance two seconds per second.
            if (TextUtils.equals(user, account) && connectedAt == 0) {
                connectedAt = System.currentTimeMillis();
                stateText.setText("通话中");
                getHandler().post(ticker);
            }
        }

        @Override
        public void onUserLeave(String user, int event) {
            // The peer leaving ends this side as well.
            if (TextUtils.equals(user, account)) {
                Toast.makeText(AVChatActivity.this, "对方已挂断", Toast.LENGTH_SHORT).show();
                hangUp();
            }
        }
    };

    private void join() {
        // Converts the stored int back to the type used for the engine and the room.
        AVChatType type = AVChatType.typeOfValue(state);
        AVChatManager.getInstance().enableRtc();
        if (type == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        // Registered before joining, so events caused by the join reach the observer.
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);
        joined = true;
        AVChatManager.getInstance().joinRoom2(room, type, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(AVChatActivity.this, "通话连接失败", Toast.LENGTH_SHORT).show();
                hangUp();
            }

            @Override
            public void onException(Throwable exception) {
                // Fails like onFailed but without a toast.
                hangUp();
            }
        });
    }

    private void hangUp() {
        // A second call returns at once; finish() leads to onDestroy, which calls hangUp again.
        if (finished) {
            return;
        }
        finished = true;
        AVChatSoundPlayer.instance().stop();
        getHandler().removeCallbacks(ticker);
        // A call refused before answering never touched the engine, so only the ring and the
        // ticker are cleaned up.
        if (joined) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
            // Video is stopped for audio calls too, in reverse order of join().
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().leaveRoom2(room, null);
            AVChatManager.getInstance().disableRtc();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back keeps the call: only hanging up ends it.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Skipped for an instance that closed early in onCreate, so it does not clear the flag of
        // another open call.
        if (account != null) {
            hangUp();
            chatting = false;
        }
        super.onDestroy();
    }

    /** The peer's account. */
    public String getAccount() {
        return account;
    }

    /** How long the call has been on, in milliseconds (0 before the peer answered). */
    public long getTime() {
        // 0 until the peer joined; after that, wall-clock time since connectedAt.
        return connectedAt == 0 ? 0 : System.currentTimeMillis() - connectedAt;
    }
}
