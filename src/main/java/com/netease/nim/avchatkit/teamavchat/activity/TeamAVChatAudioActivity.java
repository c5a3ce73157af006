package com.netease.nim.avchatkit.teamavchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.avchatkit.service.AudioWindowService;
import com.netease.nim.avchatkit.teamavchat.TeamAVChatNotification;
import com.netease.nim.avchatkit.teamavchat.adapter.TeamAVChatAudioAdapter;
import com.netease.nim.avchatkit.teamavchat.module.SimpleAVChatStateObserver;
import com.netease.nim.avchatkit.teamavchat.module.TeamAVChatItem;
import com.netease.nim.avchatkit.teamavchat.simplelist.ContactsSimpleActivity;
import com.netease.nim.uikit.business.contact.core.eventbus.EventFinish;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.eventbus.EventAVchatState;
import com.netease.nim.uikit.eventbus.EventMute;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.netease.nim.uikit.support.permission.FloatWindowManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Team voice meeting. Everyone in accounts and the creator talk; the members' grid shows who is
 * connecting, in the call (with their voice level), not answering or gone. An invited user first
 * sees the incoming-call screen (ringing, 45 s to answer). The creator registers the meeting with
 * the server (im/syncTeamInfo), every joiner is reported (im/addRoomUser), and the creator ending
 * it deletes the room (im/deleteRoom); the creator leaving ends it for everyone.
 */
public class TeamAVChatAudioActivity extends UI {

    private static final String KEY_RECEIVE_CALL = "receive_call";
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_TEAM_ID = "teamid";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_TEAM_NAME = "teamName";
    private static final String KEY_CREATOR_ACCOUNT = "creatorAccount";

    private static final int AUTO_REJECT_CALL_TIMEOUT = 45 * 1000;
    private static final int CHECK_RECEIVED_CALL_TIMEOUT = 45 * 1000;
    private static final int REQUEST_CODE_AVCHAT_ADD_MANAGER = 1000;

    private boolean receivedCall;
    private String roomId;
    private String teamId;
    private ArrayList<String> accounts;
    private String teamName;
    private String creatorAccount;
    private long chatId;

    private View callLayout;
    private View surfaceLayout;
    private TextView timerText;
    private ArrayList<TeamAVChatItem> data;
    private TeamAVChatAudioAdapter adapter;
    private TeamAVChatNotification notifier;
    private Handler handler;
    private final Runnable autoRejectTask = new Runnable() {
        @Override
        public void run() {
            AVChatSoundPlayer.instance().stop();
            finish();
        }
    };
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            seconds++;
            timerText.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    private boolean joined;
    private boolean destroyRTC;
    private boolean microphoneMute;
    private boolean speakerMode = true;

    public int seconds; // 通话时间

    public static void startActivity(Context context, boolean receivedCall, String teamId, String roomId,
                                     ArrayList<String> accounts, String teamName, String creatorAccount) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatAudioActivity.class);
        intent.putExtra(KEY_RECEIVE_CALL, receivedCall);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putStringArrayListExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TEAM_NAME, teamName);
        intent.putExtra(KEY_CREATOR_ACCOUNT, creatorAccount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getStringExtra(KEY_ROOM_ID) == null) {
            // Reopened without a meeting (the floating window of one that has ended).
            finish();
            return;
        }
        setContentView(R.layout.team_avchat_audio_activity);
        handler = new Handler(getMainLooper());
        receivedCall = intent.getBooleanExtra(KEY_RECEIVE_CALL, false);
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        teamId = intent.getStringExtra(KEY_TEAM_ID);
        accounts = intent.getStringArrayListExtra(KEY_ACCOUNTS);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        teamName = intent.getStringExtra(KEY_TEAM_NAME);
        creatorAccount = intent.getStringExtra(KEY_CREATOR_ACCOUNT);

        notifier = new TeamAVChatNotification(this);
        notifier.init(teamId, teamName);
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(true);
        EventBus.getDefault().register(this);

        callLayout = findView(R.id.team_avchat_call_layout);
        surfaceLayout = findView(R.id.team_avchat_surface_layout);
        timerText = findView(R.id.timer_text);
        initRecyclerView();
        findView(R.id.avchat_all_member).setOnClickListener(v -> ContactsSimpleActivity.startActivityForResult(this,
                "参会人员", receivedCall, teamId, roomId, accounts, teamName, creatorAccount, AVChatType.AUDIO.getValue(),
                false, null, chatId, data, REQUEST_CODE_AVCHAT_ADD_MANAGER));
        findView(R.id.avchat_camera_scale).setOnClickListener(v -> miniWindow());
        findView(R.id.avchat_enable_audio).setOnClickListener(v -> {
            setMicrophoneMute(!microphoneMute);
        });
        findView(R.id.avchat_speaker).setOnClickListener(v -> {
            AVChatManager.getInstance().setSpeaker(speakerMode = !speakerMode);
            ((TextView) v).setText(speakerMode ? "扬声器" : "听筒");
        });
        findView(R.id.avchat_hang_up).setOnClickListener(v -> onHangUpClicked());

        if (receivedCall) {
            showReceivedCallLayout();
        } else {
            showSurfaceLayout();
        }
    }

    private void initRecyclerView() {
        data = new ArrayList<>();
        String me = AVChatKit.getAccount();
        TeamAVChatItem self = new TeamAVChatItem(1, teamId, me);
        self.state = 1;
        data.add(self);
        LinkedHashSet<String> others = new LinkedHashSet<>();
        if (creatorAccount != null) {
            others.add(creatorAccount);
        }
        others.addAll(accounts);
        for (String account : others) {
            if (!TextUtils.equals(account, me)) {
                data.add(new TeamAVChatItem(1, teamId, account));
            }
        }
        RecyclerView recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TeamAVChatAudioAdapter(recyclerView, data);
        recyclerView.setAdapter(adapter);
    }

    private void showReceivedCallLayout() {
        callLayout.setVisibility(View.VISIBLE);
        ((HeadImageView) findView(R.id.hiv_avatar)).loadBuddyAvatar(creatorAccount);
        ((TextView) findView(R.id.received_call_tip)).setText(
                AVChatKit.getUserInfoProvider().getUserDisplayName(creatorAccount) + "邀请您加入语音会议");
        ((TextView) findView(R.id.tv_accounts)).setText("会议参与者（" + accounts.size() + "人）");
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        findView(R.id.refuse).setOnClickListener(v -> {
            AVChatSoundPlayer.instance().stop();
            handler.removeCallbacks(autoRejectTask);
            finish();
        });
        findView(R.id.receive).setOnClickListener(v -> {
            AVChatSoundPlayer.instance().stop();
            handler.removeCallbacks(autoRejectTask);
            callLayout.setVisibility(View.GONE);
            showSurfaceLayout();
        });
        handler.postDelayed(autoRejectTask, AUTO_REJECT_CALL_TIMEOUT);
    }

    private void showSurfaceLayout() {
        surfaceLayout.setVisibility(View.VISIBLE);
        timerText.setText("00:00");
        startRtc();
    }

    private void startRtc() {
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);
        AVChatManager.getInstance().observeControlNotification(controlObserver, true);
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        joined = true;
        AVChatManager.getInstance().joinRoom2(roomId, AVChatType.AUDIO, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                chatId = avChatData.getChatId();
                if (TextUtils.equals(AVChatKit.getAccount(), creatorAccount)) {
                    syncTeamInfo();
                }
            }

            @Override
            public void onFailed(int code) {
                onJoinRoomFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                onJoinRoomFailed(-1);
            }
        });
    }

    private final AVChatStateObserver stateObserver = new SimpleAVChatStateObserver() {
        private long time;

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
            if (code != 200) {
                onJoinRoomFailed(code);
                return;
            }
            handler.post(timerTask);
            reportJoined(AVChatKit.getAccount());
            handler.postDelayed(checkReceivedCallTask, CHECK_RECEIVED_CALL_TIMEOUT);
        }

        @Override
        public void onUserJoined(String account) {
            int index = indexOf(account);
            if (index < 0) {
                data.add(new TeamAVChatItem(1, teamId, account));
                index = data.size() - 1;
            }
            setState(index, 1);
            reportJoined(account);
        }

        @Override
        public void onUserLeave(String account, int event) {
            if (TextUtils.equals(account, creatorAccount)) {
                Toast.makeText(getApplicationContext(), "会议已结束！", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new EventFinish(teamId));
                hangup();
                finish();
                return;
            }
            int index = indexOf(account);
            if (index >= 0) {
                data.get(index).volume = 0;
                setState(index, 3);
            }
        }

        @Override
        public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
            long now = System.currentTimeMillis();
            if (now - time <= 200) {
                return;
            }
            time = now;
            for (TeamAVChatItem item : data) {
                if (speakers.containsKey(item.account) && !item.volumeMute) {
                    item.volume = speakers.get(item.account);
                    adapter.updateVolumeBar(item);
                }
            }
        }
    };

    /** Peers switch their microphone: 1 on, 2 off. */
    private final Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent event) {
            byte command = event.getControlCommand();
            if (command != 1 && command != 2) {
                return;
            }
            String account = event.getAccount();
            if (!TextUtils.equals(creatorAccount, account) && TextUtils.equals(creatorAccount, AVChatKit.getAccount())) {
                EventBus.getDefault().postSticky(new EventMute(chatId, command == 2, account));
            }
            int index = indexOf(account);
            if (index >= 0) {
                data.get(index).volumeMute = command == 2;
                data.get(index).volume = 0;
                adapter.notifyItemChanged(index);
            }
        }
    };

    /** The creator muted (or unmuted) this user's microphone. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMute muteEvent) {
        if (muteEvent == null || muteEvent.getEventCallId() != chatId
                || TextUtils.equals(AVChatKit.getAccount(), creatorAccount)) {
            return;
        }
        setMicrophoneMute(muteEvent.isEventMute());
    }

    private void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
        AVChatManager.getInstance().muteLocalAudio(mute);
        AVChatManager.getInstance().sendControlCommand(chatId, (byte) (mute ? 2 : 1), null);
        data.get(0).volumeMute = mute;
        adapter.notifyItemChanged(0);
        ((TextView) findView(R.id.avchat_enable_audio)).setText(mute ? "已静音" : "麦克风");
    }

    /** Members still connecting after 45 s have not answered; when no one else is left, the meeting ends. */
    private final Runnable checkReceivedCallTask = new Runnable() {
        @Override
        public void run() {
            boolean allGone = true;
            for (int i = 0; i < data.size(); i++) {
                TeamAVChatItem item = data.get(i);
                if (item.state == 0) {
                    setState(i, 2);
                }
                if (i > 0 && item.state != 2) {
                    allGone = false;
                }
            }
            if (allGone) {
                hangup();
                finish();
            }
        }
    };

    private void setState(int index, int state) {
        TeamAVChatItem item = data.get(index);
        item.state = state;
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new EventAVchatState(item.account, item.state, chatId));
    }

    private int indexOf(String account) {
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).account, account)) {
                return i;
            }
        }
        return -1;
    }

    private void onJoinRoomFailed(int code) {
        if (code == 404) {
            Toast.makeText(this, R.string.t_avchat_join_fail_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** Accounts added in the members list come back here: they are called and reported. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ArrayList<String> uids = intent.getStringArrayListExtra(KEY_ACCOUNTS);
        if (uids == null || data == null) {
            return;
        }
        for (String account : uids) {
            if (!accounts.contains(account) && !TextUtils.equals(account, AVChatKit.getAccount())) {
                accounts.add(account);
                TeamAVChatItem item = new TeamAVChatItem(1, teamId, account);
                data.add(item);
                callSomeone(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void callSomeone(TeamAVChatItem item) {
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        config.enablePushNick = false;
        config.enableUnreadCount = true;
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(item.account);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setConfig(config);
        notification.setContent(TeamAVChatProfile.sharedInstance().buildContent(roomId, teamId, accounts, teamName,
                creatorAccount, AVChatType.AUDIO.getValue()));
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        item.state = 0;
        EventBus.getDefault().post(new EventAVchatState(item.account, item.state, chatId));
        handler.postDelayed(checkReceivedCallTask, CHECK_RECEIVED_CALL_TIMEOUT);
    }

    private void onHangUpClicked() {
        if (!TextUtils.equals(AVChatKit.getAccount(), creatorAccount)) {
            hangup();
            finish();
            return;
        }
        final EasyAlertDialog dialog = new EasyAlertDialog(this);
        dialog.setTitle("确认结束语音会议？");
        dialog.setCancelable(false);
        dialog.setMessage("其他成员也将会被结束语音会议");
        dialog.addNegativeButton("取消", v -> dialog.dismiss());
        dialog.addPositiveButton("确认", v -> {
            dialog.dismiss();
            delRoom();
            hangup();
            finish();
        });
        dialog.show();
    }

    private void hangup() {
        if (destroyRTC || !joined) {
            return;
        }
        destroyRTC = true;
        handler.removeCallbacks(timerTask);
        AVChatManager.getInstance().leaveRoom2(roomId, null);
        AVChatManager.getInstance().disableRtc();
    }

    private void miniWindow() {
        if (FloatWindowManager.getInstance().checkPermission(this)) {
            Intent intent = new Intent(this, AudioWindowService.class);
            intent.putExtra(AudioWindowService.INTENT_EXTRA_DATA, seconds * 1000L);
            intent.putExtra(AudioWindowService.INTENT_EXTRA_TYPE, AudioWindowService.TYPE_TEAM_AUDIO);
            startService(intent);
            moveTaskToBack(true);
        } else {
            Toast.makeText(this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
            FloatWindowManager.getInstance().applyPermission(this);
        }
    }

    // ---- server ----

    private void syncTeamInfo() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("cid", chatId);
        map.put("teamId", teamId);
        map.put("type", AVChatType.AUDIO.getValue());
        HttpMethods.getInstance().mApi
                .postBody("im/syncTeamInfo", HttpMethods.mGson.toJson(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new HttpFunc<Object>(new TypeToken<HttpResult<Object>>() {
                }.getType()))
                .subscribe(o -> reportJoined(accounts), throwable -> {
                    // An empty result is a success too.
                    if (throwable instanceof NullPointerException) {
                        reportJoined(accounts);
                    }
                });
    }

    private void reportJoined(String account) {
        ArrayList<String> list = new ArrayList<>();
        list.add(account);
        reportJoined(list);
    }

    /** im/addRoomUser: the creator is type 1 (host), everyone else 2. The answer is not used. */
    private void reportJoined(List<String> joiners) {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        ArrayList<Object> roomUsers = new ArrayList<>();
        for (String account : joiners) {
            Map<Object, Object> user = new HashMap<>();
            user.put("accid", account);
            user.put("type", TextUtils.equals(creatorAccount, account) ? 1 : 2);
            roomUsers.add(user);
        }
        map.put("teamId", teamId);
        map.put("roomUsers", roomUsers);
        HttpMethods.getInstance().mApi
                .postBody("im/addRoomUser", HttpMethods.mGson.toJson(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s -> {
                }, throwable -> {
                });
    }

    private void delRoom() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("teamId", teamId);
        HttpMethods.getInstance().mApi
                .postBody("im/deleteRoom", HttpMethods.mGson.toJson(map))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new HttpFunc<Object>(new TypeToken<HttpResult<Object>>() {
                }.getType()))
                .subscribe(o -> Toast.makeText(getApplicationContext(), "会议结束成功！", Toast.LENGTH_SHORT).show(),
                        throwable -> Toast.makeText(getApplicationContext(), throwable instanceof NullPointerException
                                ? "会议结束成功！" : "会议结束失败", Toast.LENGTH_SHORT).show());
    }

    // ---- lifecycle ----

    @Override
    protected void onResume() {
        super.onResume();
        notifier.activeCallingNotification(false, AVChatType.AUDIO);
        stopService(new Intent(getApplicationContext(), AudioWindowService.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!destroyRTC && joined) {
            notifier.activeCallingNotification(true, AVChatType.AUDIO);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the meeting is only by hanging up.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        AVChatSoundPlayer.instance().stop();
        EventBus.getDefault().unregister(this);
        AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        AVChatManager.getInstance().observeControlNotification(controlObserver, false);
        hangup();
        notifier.activeCallingNotification(false, AVChatType.AUDIO);
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(false);
    }
}
