/*
 * Runs a multi-party video meeting screen. The launch intent supplies the room, team, member
 * accounts and creator. The screen then shows either an incoming-call panel or the meeting view,
 * checks permissions, enables the RTC engine and joins the room. SDK state callbacks and control
 * commands update `data`, the list of member tiles, and `watchAccounts`, the audience list; each
 * member state change is posted on EventBus and reported to the app server. Leaving goes through
 * hangup, which the destroyRTC flag lets run only once, and onDestroy unregisters every observer
 * registered here.
 */
package com.netease.nim.avchatkit.teamavchat.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.common.Handlers;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.avchatkit.common.util.CommUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.avchatkit.service.AudioWindowService;
import com.netease.nim.avchatkit.teamavchat.TeamAVChatNotification;
import com.netease.nim.avchatkit.teamavchat.TeamAVChatVoiceMuteDialog;
import com.netease.nim.avchatkit.teamavchat.adapter.TeamAVChatAdapter;
import com.netease.nim.avchatkit.teamavchat.adapter.TeamAVChatWatchAdapter;
import com.netease.nim.avchatkit.teamavchat.listener.OnItemTouchListener;
import com.netease.nim.avchatkit.teamavchat.module.SimpleAVChatStateObserver;
import com.netease.nim.avchatkit.teamavchat.module.TeamAVChatItem;
import com.netease.nim.avchatkit.teamavchat.simplelist.ContactsSimpleActivity;
import com.netease.nim.uikit.api.LauncherManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.eventbus.EventFinish;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.eventbus.EventAVchatState;
import com.netease.nim.uikit.eventbus.EventMute;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.netease.nim.uikit.support.permission.FloatWindowManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * avChatType and initTiles are protected, so a subclass can change the meeting kind and the tile
 * layout by overriding them; every AVChatType check in this class goes through avChatType.
 */
public class TeamAVChatVideoActivity extends UI {

    /**
     * Intent extra keys shared by the three static starters, onIntent and onNewIntent; a key
     * changed in one place must be changed in all of them.
     */
    private static final String KEY_RECEIVE_CALL = "receive_call";
    private static final String KEY_ROOM_ID = "roomid";
    private static final String KEY_TEAM_ID = "teamid";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_TEAM_NAME = "teamName";
    private static final String KEY_CREATOR_ACCOUNT = "creatorAccount";
    private static final String KEY_IS_ADD = "isAdd";

    /**
     * Request code given to MPermission and matched by the annotated grant and denial callbacks at
     * the end of the class.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 0x100;

    /**
     * 45 seconds. The incoming-call panel finishes the screen after this long, and an invite
     * dialog for a new meeting is dismissed after the same delay.
     */
    private static final int AUTO_REJECT_CALL_TIMEOUT = 45 * 1000;
    /**
     * 45 seconds after joining or inviting someone, any tile still ringing (state 0) is marked
     * unanswered (state 2) by startTimerForCheckReceivedCall.
     */
    private static final int CHECK_RECEIVED_CALL_TIMEOUT = 45 * 1000; // 无人接听取消会议

    private boolean receivedCall;                     // 是否被叫方
    private String roomId;                            // 音视频房间号
    private String teamId;                            // 群id
    /**
     * Accounts in the room that are neither listed members nor the creator. The same list object
     * is handed to watchAdapter, so changes appear after notifyDataSetChanged.
     */
    private ArrayList<String> watchAccounts = new ArrayList<>();
    /**
     * Taken from the intent and grown by onNewIntent and onFirstVideoFrameAvailable;
     * initRecyclerView replaces it with a de-duplicated copy.
     */
    private ArrayList<String> accounts;                    // 参与音视频者的ID
    private String teamName;
    private String creatorAccount;

    // view
    private View callLayout;                          // 来电状态布局
    private View surfaceLayout;                       // 视频布局
    private LinearLayout settingLayout;               // 设置按钮布局
    private LinearLayout surfaceContainer;            //大窗口view
    private ImageView closeCamera; //关闭视频罩层
    private View voiceMuteButton;                     // 禁麦按钮

    private TextView timerText;
    /**
     * One item per tile. Index 0 is the local user for members and the creator for viewers, and
     * several methods rely on that order.
     */
    protected List<TeamAVChatItem> data; // 连麦用户数据
    protected TeamAVChatAdapter adapter;
    private TeamAVChatWatchAdapter watchAdapter;
    protected RecyclerView recyclerView;
    private RecyclerView watchRecyclerView;
    private TextView watchCount;
    private TextView tvEnableAudio; //开启/关闭麦克风

    //通话计时
    private TimerTask timerTask;
    private Timer timer;

    /**
     * Main-looper handler for the auto-reject and unanswered-call timeouts; onDestroy removes all
     * its pending callbacks.
     */
    private Handler mHandler;
    /**
     * Holds one task at a time: either the incoming-call auto-finish or the invite-dialog dismiss.
     * cancelAutoRejectTask removes whichever one is current.
     */
    private Runnable autoRejectTask;
    /**
     * Set once the room has been left, by hangup or hangupForNewChat. After that, hangup returns
     * at once and the calling notification is always turned off.
     */
    private boolean destroyRTC;

    /**
     * Incremented once a second on the Timer thread. miniWindow passes it to the floating window
     * as elapsed milliseconds.
     */
    public int seconds; // 通话时间

    private Observer<AVChatControlEvent> notificationObserver;
    private TeamAVChatNotification notifier;
    /**
     * Item currently shown in the big window; null until the local preview, the viewer preview or
     * a tile tap sets it. lastPosition is its index in data and starts at 0.
     */
    private TeamAVChatItem lastTeamAVChatItem; // 大窗口预览中的布局信息缓存
    private int lastPosition;

    private AVChatStateObserver stateObserver;
    private AVChatCameraCapturer mVideoCapturer;
    /**
     * Zero until joinRoom2 succeeds, so EventAVchatState events posted before then carry 0.
     * EventMute events whose id differs from this value are ignored.
     */
    private long chatId; // 音视频通话ID(类似聊天室的房间概念,由音视频服务器生成)

    // log
    private static final String TAG = "TeamAVChat";

    public static final int REQUEST_CODE_AVCHAT_ADD_MANAGER = 1000;

    /**
     * Value of the notification's "type" field that isTeamAVChatInvite accepts as a meeting
     * invite.
     */
    private static final int ID = 3;

    private EasyAlertDialog inviteDialog; //接收视频邀请弹窗
    private EasyAlertDialog recallDialog; //重新呼叫弹窗
    private EasyAlertDialog networkDialog; //网络状态弹窗

    // 连续启动相关
    private static boolean needFinish = true;


    /**
     * @param context
     * @param receivedCall 呼入，还是呼出
     * @param teamId       群id
     * @param roomId       音视频房间号
     * @param accounts     参与者们
     */
    public static void startActivity(Context context, boolean receivedCall, String teamId, String roomId,
                                     ArrayList<String> accounts, String teamName, String creatorAccount) {
        // Cleared before starting so that onCreate accepts this launch. NEW_TASK lets a
        // non-activity context start the screen, and SINGLE_TOP sends the intent to onNewIntent
        // when this screen is already on top.
        needFinish = false;
        // 先唤醒屏幕并解锁，再启动activity
        wakeUpAndUnlock(context);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatVideoActivity.class);
        intent.putExtra(KEY_RECEIVE_CALL, receivedCall);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putStringArrayListExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TEAM_NAME, teamName);
        intent.putExtra(KEY_CREATOR_ACCOUNT, creatorAccount);
        context.startActivity(intent);
    }

    /**
     * 拼接启动本界面的intent
     * @param context
     * @param receivedCall
     * @param teamId
     * @param roomId
     * @param accounts
     * @param teamName
     * @param creatorAccount
     * @return
     */
    public static Intent createIntent(Context context, boolean receivedCall, String teamId, String roomId,
                                      ArrayList<String> accounts, String teamName, String creatorAccount) {
        // Builds the same extras without starting anything. It still clears needFinish and wakes
        // the screen now, so the caller is expected to start the returned intent.
        needFinish = false;
        // 先唤醒屏幕并解锁，再启动activity
        wakeUpAndUnlock(context);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatVideoActivity.class);
        intent.putExtra(KEY_RECEIVE_CALL, receivedCall);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putStringArrayListExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TEAM_NAME, teamName);
        intent.putExtra(KEY_CREATOR_ACCOUNT, creatorAccount);
        return intent;
    }

    /**
     * @param isAdd 是否为新增成员
     */
    public static void startActivity(Context context, boolean receivedCall, String teamId, String roomId,
                                     ArrayList<String> accounts, String teamName, String creatorAccount,
                                     boolean isAdd) {
        // Same as the first starter plus KEY_IS_ADD, which onNewIntent reads to decide whether to
        // warn about meeting size.
        needFinish = false;
        // 先唤醒屏幕并解锁，再启动activity
        wakeUpAndUnlock(context);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, TeamAVChatVideoActivity.class);
        intent.putExtra(KEY_RECEIVE_CALL, receivedCall);
        intent.putExtra(KEY_ROOM_ID, roomId);
        intent.putExtra(KEY_TEAM_ID, teamId);
        intent.putStringArrayListExtra(KEY_ACCOUNTS, accounts);
        intent.putExtra(KEY_TEAM_NAME, teamName);
        intent.putExtra(KEY_CREATOR_ACCOUNT, creatorAccount);
        intent.putExtra(KEY_IS_ADD, isAdd);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Happens when the activity is created without a starter having run since the last
        // onDestroy.
        if (needFinish) {
            LauncherManager.getLauncher().toMain(TeamAVChatVideoActivity.this);
            finish();
            return;
        }
        // The window flags are set before the content is inflated so the screen can show over the
        // lock screen.
        dismissKeyguard();
        setContentView(R.layout.team_avchat_activity);
        EventBus.getDefault().register(this);

        // Order matters: the handler must exist before any timeout is posted, onIntent must fill
        // teamId, teamName and accounts before initNotification and showViews use them, and
        // findLayouts must run before showViews.
        onInit();
        onIntent();
        initNotification();
        findLayouts();
        showViews();
        setChatting(true);

        // Watches the login status; userStatusObserver leaves the meeting when login will not
        // recover. onDestroy removes this observer.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
    }

    /**
     * 唤醒屏幕并解锁
     *
     * @param context
     */
    public static void wakeUpAndUnlock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Below KITKAT_WATCH, screenOn is always false, so the wake lock is always taken there.
        boolean screenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                && powerManager.isInteractive();
        // The wake lock is acquired and released at once; its ACQUIRE_CAUSES_WAKEUP flag turns the
        // screen on when it is acquired.
        if (!screenOn) {
            // ACQUIRE_CAUSES_WAKEUP这个参数能从黑屏唤醒屏幕
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            //点亮屏幕
            wl.acquire();
            //释放
            wl.release();
        }
        // 屏幕解锁
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("bright");
        keyguardLock.reenableKeyguard();
        keyguardLock.disableKeyguard(); // 解锁
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Adds invitees while the screen is already open. Each account not yet present and not the
        // local user gets a tile and an invite, and the whole batch is then reported to the
        // server.
        ArrayList<String> uids = intent.getStringArrayListExtra(KEY_ACCOUNTS);
        ArrayList<String> newAVChat = new ArrayList<>();
        boolean add = intent.getBooleanExtra(KEY_IS_ADD, false);
        if (uids != null && uids.size() > 0) {
            for (String account : uids) {
                if (!accounts.contains(account) && !account.equals(AVChatKit.getAccount())) {
                    accounts.add(account);
                    TeamAVChatItem item = new TeamAVChatItem(1, teamId, account);
                    data.add(item);
                    onCallSomeone(NIMClient.getService(UserService.class).getUserInfo(account), item);
                    newAVChat.add(account);
                }
            }
            // Runs even when every account was already present; an empty roomUsers list is then
            // posted. onCallSomeone has already refreshed each new tile.
            onGxServerUserJoined(newAVChat);
            if (adapter != null) {
                adapter.notifyItemChanged(accounts.size() - 1);
            }
            if (add) {
                // Only the creator sees this warning, and only on an isAdd launch with five or
                // more accounts; for example, adding a fifth account shows it.
                if (accounts.size() > 4 && TextUtils.equals(AVChatKit.getAccount(), creatorAccount))
                    EasyAlertDialogHelper.showOneButtonDiolag(TeamAVChatVideoActivity.this, "提示", "视频会议超过5人后会影响会议质量", "知道了", false, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs when the screen returns to the foreground, for example from the mini window: it
        // hides the overlay-permission dialog, drops the calling notification and stops the
        // floating window service.
        FloatWindowManager.getInstance().dismissConfirmDialog();
        activeCallingNotifier(false);

        getWindow().
                setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the screen is hidden, a calling notification stands in for it, unless the room has
        // already been left.
        activeCallingNotifier(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recallDialog != null && recallDialog.isShowing())
            recallDialog.dismiss();
        if (inviteDialog != null && inviteDialog.isShowing())
            inviteDialog.dismiss();
        // Reset so that a later recreation without a starter goes to the main screen instead.
        needFinish = true;
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        AVChatSoundPlayer.instance().stop();

        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);

        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }
        if (notificationObserver != null) {
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Leaves the room unless an earlier hang-up path already did; hangup returns at once then.
        hangup();

        // 取消来电提醒
        activeCallingNotifier(false);
        // 移除设置的状态
        setChatting(false);

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        stopService();
    }

    private void stopService() {
        // Both branches stop AudioWindowService. When isStarted is false, the call is wrapped so
        // that any exception is only logged.
        if (AudioWindowService.isStarted) {
            stopService(new Intent(getApplicationContext(), AudioWindowService.class));
        } else {
            try {
                stopService(new Intent(getApplicationContext(), AudioWindowService.class));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private void dismissKeyguard() {
        // 通过窗口属性解除锁屏、锁屏时显示、点亮屏幕并保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    //******************************** Init ***************************************

    @Override
    public void onBackPressed() {
    }

    private void onInit() {
        // Created on the main looper so that the timeout runnables can touch views directly.
        mHandler = new Handler(this.getMainLooper());
    }

    private void onIntent() {
        // Read once in onCreate. onNewIntent does not re-run it; it changes accounts in place
        // instead.
        Intent intent = getIntent();
        receivedCall = intent.getBooleanExtra(KEY_RECEIVE_CALL, false);
        roomId = intent.getStringExtra(KEY_ROOM_ID);
        teamId = intent.getStringExtra(KEY_TEAM_ID);
        accounts = intent.getStringArrayListExtra(KEY_ACCOUNTS);
        teamName = intent.getStringExtra(KEY_TEAM_NAME);
        creatorAccount = intent.getStringExtra(KEY_CREATOR_ACCOUNT);
    }

    private void findLayouts() {
        callLayout = findView(R.id.team_avchat_call_layout);
        surfaceLayout = findView(R.id.team_avchat_surface_layout);
        voiceMuteButton = findView(R.id.avchat_shield_user);
    }

    private void initNotification() {
        notifier = new TeamAVChatNotification(this);
        notifier.init(teamId, teamName);
    }

    private void showViews() {
        // A callee first sees the answer/refuse panel; a caller goes straight to the meeting view,
        // which starts permission checks and the join.
        if (receivedCall) {
            showReceivedCallLayout();
        } else {
            showSurfaceLayout();
        }
    }

    /**
     * Called with true in onCreate and false in onDestroy.
     */
    private void setChatting(boolean isChatting) {
        // 标记当前是否正在进行群组音视频
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(isChatting);
    }

    //******************************** 来电/拨打状态 布局 ***************************************

    private void showReceivedCallLayout() {
        callLayout.setVisibility(View.VISIBLE);
        TextView calling_tip = (TextView) callLayout.findViewById(R.id.received_call_tip);
        TextView tv_accounts = (TextView) callLayout.findViewById(R.id.tv_accounts);
        TextView calling_position = (TextView) callLayout.findViewById(R.id.received_call_position);
        HeadImageView hiv_avatar = (HeadImageView) callLayout.findViewById(R.id.hiv_avatar);
        // accounts.get(0) is shown as the caller; avatar, name and post come from the local user
        // database.
        RealmUser user = DBUtils.queryUserByAccidAndMainJob(accounts.get(0));
        hiv_avatar.loadAvatar(user.getAvatar());
        tv_accounts.setText("会议参与者（" + accounts.size() + "人）");
        calling_tip.setText(user.getUsername());
        calling_position.setText(user.getPostName());
        // The ring stops on refuse, on answer, on the auto-reject timeout and in onDestroy.
        AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
        // 拒绝
        callLayout.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVChatSoundPlayer.instance().stop();
                cancelAutoRejectTask();
                // Refusing only finishes the screen; onDestroy then runs hangup.
                finish();
            }
        });
        // 接听
        callLayout.findViewById(R.id.receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVChatSoundPlayer.instance().stop();
                cancelAutoRejectTask();
                callLayout.setVisibility(View.GONE);
                // Answering hides the panel and opens the meeting view, which checks permissions
                // and joins the room.
                showSurfaceLayout();
            }
        });

        // Posted after the buttons are wired up; either button cancels it.
        startAutoRejectTask();
    }

    private boolean isJoinUser() {
        // True when the local user is a listed member or the creator. Such users join as anchors
        // (role 0) with the local preview; everyone else joins as a viewer (role 1).
        return accounts.contains(AVChatKit.getAccount()) || AVChatKit.getAccount().equals(creatorAccount);
    }

    private boolean isJoinUser(String account) {
        // Same rule applied to a given account.
        return accounts.contains(account) || creatorAccount.equals(account);
    }

    //******************************** 视频界面 ***************************************


    private void showSurfaceLayout() {
        surfaceLayout.setVisibility(View.VISIBLE);

        recyclerView = (RecyclerView) surfaceLayout.findViewById(R.id.recycler_view);
        watchRecyclerView = (RecyclerView) surfaceLayout.findViewById(R.id.recycler_view_watch);
        RelativeLayout watchSetting = (RelativeLayout) surfaceLayout.findViewById(R.id.rl_watch); //观众设置界面
        // The audience settings panel always starts hidden.
        watchSetting.setVisibility(View.GONE);
        TextView watchClose = surfaceLayout.findViewById(R.id.watch_close);
        watchCount = surfaceLayout.findViewById(R.id.watch_count);

        // data and adapter are built here, before startRtc registers the callbacks that read them.
        initRecyclerView();
        initRecyclerViewWatch();

        timerText = (TextView) surfaceLayout.findViewById(R.id.timer_text);
        settingLayout = (LinearLayout) surfaceLayout.findViewById(R.id.avchat_setting_layout);
        surfaceContainer = (LinearLayout) surfaceLayout.findViewById(R.id.small_size_preview);
        closeCamera = (ImageView) surfaceLayout.findViewById(R.id.smallSizePreviewCoverImg);

        TextView allMemberTxt = (TextView) surfaceLayout.findViewById(R.id.avchat_all_member);
        TextView miniWindowTxt = (TextView) surfaceLayout.findViewById(R.id.avchat_camera_scale);
        TextView switchCameraTxt = (TextView) surfaceLayout.findViewById(R.id.avchat_switch_camera);
        tvEnableAudio = (TextView) surfaceLayout.findViewById(R.id.avchat_enable_audio);
        TextView hangUpBtn = (TextView) surfaceLayout.findViewById(R.id.avchat_hang_up);
        TextView enableVideoBtn = (TextView) surfaceLayout.findViewById(R.id.avchat_enable_video);

        // All buttons share one listener, which dispatches on the view id.
        surfaceContainer.setOnClickListener(settingBtnClickListener);
        watchClose.setOnClickListener(settingBtnClickListener);
        watchCount.setOnClickListener(settingBtnClickListener);
        allMemberTxt.setOnClickListener(settingBtnClickListener);
        miniWindowTxt.setOnClickListener(settingBtnClickListener);
        switchCameraTxt.setOnClickListener(settingBtnClickListener);
        tvEnableAudio.setOnClickListener(settingBtnClickListener);
        hangUpBtn.setOnClickListener(settingBtnClickListener);
        enableVideoBtn.setOnClickListener(settingBtnClickListener);
        surfaceLayout.findViewById(R.id.avchat_volume).setOnClickListener(settingBtnClickListener);
        voiceMuteButton.setOnClickListener(settingBtnClickListener);

        // 观察
        if (!isJoinUser()) {
            watchClose.setVisibility(View.VISIBLE);
            switchCameraTxt.setVisibility(View.GONE);
            settingLayout.setVisibility(View.GONE);
        }
        // Permission checking leads on to startRtc and the join, whether or not the permissions
        // are granted.
        checkPermission();
    }

    /** The meeting's kind: this screen's video, or a voice meeting's audio. */
    protected AVChatType avChatType() {
        return AVChatType.VIDEO;
    }

    // 权限检查完成后启动音视频
    private void onPermissionChecked() {
        // Reached from both the granted and the denied callbacks, so the meeting starts either
        // way.
        startRtc();
    }

    private void startRtc() {
        // 打开rtc,创建引擎
        AVChatManager.getInstance().enableRtc();
        // 打开视频模块，不论是否接听方，都需要enableVideo
        if (avChatType() == AVChatType.VIDEO) {
            // The camera capturer is kept in mVideoCapturer because the switch-camera button uses
            // it; for other meeting kinds no capturer is created.
            AVChatManager.getInstance().enableVideo();
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
        }

        // Any earlier observer is removed before the field is replaced, so a second startRtc does
        // not deliver callbacks twice.
        if (stateObserver != null) {
            AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        }

        //  音视频通话状态、网络状态等回调函数 视频/语音通用
        stateObserver = new SimpleAVChatStateObserver() {

            // Time of the last processed speaker report; it starts at 0, so the first report
            // always passes.
            long time; // 更新时间限定

            @Override
            public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {
                if (code == 200) { // 加入房间成功
                    // Invites to other meetings are only watched after this room has been joined.
                    NIMClient.getService(MsgServiceObserve.class).
                            observeCustomNotification(customNotificationObserver, true);
                    startTimer();
                    ArrayList<String> joinUser = new ArrayList<>();
                    joinUser.add(AVChatKit.getAccount());
                    // The local account is reported to the server as soon as the join succeeds.
                    onGxServerUserJoined(joinUser);

                    // Anchors start their own preview and the 45-second unanswered check. Viewers
                    // add themselves to the audience list, and their account is posted to the
                    // server a second time.
                    if (isJoinUser()) {
                        // 本人加入频道成功，开启视频预览
                        onJoinRoomSuccess();
                        startTimerForCheckReceivedCall();
                    } else {
                        onWatchUserJoined(AVChatKit.getAccount());
                        onGxServerUserJoined(joinUser);
                    }
                } else { // 加入房间失败
                    onJoinRoomFailed(code, null);
                }
            }

            @Override
            public void onUserJoined(String account) {
                // An account that is neither a listed member nor the creator counts as a viewer;
                // otherwise its tile is set to in-call.
                if (!accounts.contains(account) && !account.equals(creatorAccount)) {
                    onWatchUserJoined(account);
                } else {
                    // 有人加入
                    onAVChatUserJoined(account);

                    // For a viewer, accounts.get(0) is the creator (initRecyclerView moves it to
                    // the front), so the big window starts once the creator is present.
                    if (!isJoinUser() && account.equals(accounts.get(0))) {
                        startWatchPreview();
                    }
                }
                ArrayList<String> joinUser = new ArrayList<>();
                joinUser.add(account);
                // Every joined account, member or viewer, is reported to the server.
                onGxServerUserJoined(joinUser);
            }

            @Override
            public void onFirstVideoFrameAvailable(String account) {
                super.onFirstVideoFrameAvailable(account);

                // Promotes an unlisted account that starts sending video. If the local user is a
                // member or viewer, and the account is not the creator, not self and not yet
                // listed, it becomes an in-call tile and leaves the audience.
                if ((accounts.contains(AVChatKit.getAccount()) || watchAccounts.contains(AVChatKit.getAccount())) &&
                        !account.equals(creatorAccount)
                        && !account.equals(AVChatKit.getAccount()) && !accounts.contains(account)) {
                    accounts.add(account);
                    if (adapter != null) {
                        TeamAVChatItem chatDate = new TeamAVChatItem(1, teamId, account);
                        adapter.appendData(chatDate);
                        chatDate.state = 1; // 通话中
                        chatDate.videoLive = true;
                        EventBus.getDefault().post(new EventAVchatState(chatDate.account, chatDate.state, chatId));
                        adapter.notifyItemChanged(adapter.getData().size() - 1);
                    }
                    onWatchUserLeaved(account);
                }
            }

            @Override
            public void onUserLeave(String account, int event) {
                // The creator leaving ends the meeting for everyone: other screens receive
                // EventFinish for this team, and this one leaves the room and closes.
                if (account.equals(creatorAccount)) {
                    Toast.makeText(getApplicationContext(), "会议已结束！", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventFinish(teamId));
                    hangup();
                    finish();
                } else {
                    // Both branches drop the account from the audience list; only listed members
                    // also get their tile set to hung up.
                    if (accounts.contains(account)) {
                        onWatchUserLeaved(account);
                        onAVChatUserLeave(account);
                    } else {
                        onWatchUserLeaved(account);
                    }
                }
            }

            // 说话者语音音量大小
            @Override
            public void onReportSpeaker(Map<String, Integer> speakerVolume, int mixedEnergy) {
                // 限定通知间隔，优化界面显示
                long nowTime = System.currentTimeMillis();
                // Throttles the UI to one update per 200 ms. For example, reports at 0, 100 and
                // 250 ms after the last update are handled at 0 and 250 only.
                if (nowTime - time > 200) {
                    // 音量回调, 展示说话者头像周围的音量波动
                    onAudioVolume(speakerVolume);
                    time = nowTime;
                }
            }

            @Override
            public void onConnectionTypeChanged(int netType) {
                super.onConnectionTypeChanged(netType);
            }

            @Override
            public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
                // Only the local user's own quality report shows the poor-network dialog (quality
                // above 1). Quality -1 shows the unavailable dialog only when the device has no
                // network.
                if (TextUtils.equals(AVChatKit.getAccount(), account)) {
                    if (quality > 1) { // 网络质量不佳
                        if (networkDialog == null) {
                            networkDialog = new EasyAlertDialog(TeamAVChatVideoActivity.this);
                            networkDialog.setCancelable(false);
                        }
                        if (networkDialog.isShowing())
                            networkDialog.dismiss();
                        networkDialog.setTitle("提示");
                        networkDialog.setMessage("当前网络不佳，请检查网络设置");
                        networkDialog.addPositiveButton("知道了", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                networkDialog.dismiss();
                            }
                        });
                        networkDialog.show();
                    } else if (quality == -1) {
                        if (!NetworkUtil.isNetAvailable(TeamAVChatVideoActivity.this)) {
                            if (networkDialog == null) {
                                networkDialog = new EasyAlertDialog(TeamAVChatVideoActivity.this);
                                networkDialog.setCancelable(false);
                            }
                            if (networkDialog.isShowing())
                                networkDialog.dismiss();
                            networkDialog.setTitle("提示");
                            networkDialog.setMessage("当前网络不可用，请检查网络设置");
                            networkDialog.addPositiveButton("知道了", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    networkDialog.dismiss();
                                }
                            });
                            networkDialog.show();
                        }
                    }
                }

                // For a report about any account, the unavailable dialog is shown whenever the
                // device has no network. The shared dialog is dismissed before each re-show.
                if (!NetworkUtil.isNetAvailable(TeamAVChatVideoActivity.this)) {
                    if (networkDialog == null) {
                        networkDialog = new EasyAlertDialog(TeamAVChatVideoActivity.this);
                        networkDialog.setCancelable(false);
                    }
                    if (networkDialog.isShowing())
                        networkDialog.dismiss();
                    networkDialog.setTitle("提示");
                    networkDialog.setMessage("当前网络不可用，请检查网络设置");
                    networkDialog.addPositiveButton("知道了", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            networkDialog.dismiss();
                        }
                    });
                    networkDialog.show();
                }
            }
        };
        AVChatManager.getInstance().observeAVChatState(stateObserver, true);

        // The previous control observer is removed for the same reason as the state observer
        // above.
        if (notificationObserver != null)
            AVChatManager.getInstance().observeControlNotification(notificationObserver, false);

        notificationObserver = new Observer<AVChatControlEvent>() {
            @Override
            public void onEvent(AVChatControlEvent avChatControlEvent) {
                // 对方开始关闭/打开摄像头、麦克风：1 开麦，2 关麦，3 开摄像头，4 关摄像头
                String account = avChatControlEvent.getAccount();
                if (3 == avChatControlEvent.getControlCommand()) {
                    onVideoLive(account);
                } else if (4 == avChatControlEvent.getControlCommand()) {
                    onVideoLiveEnd(account);
                } else if (1 == avChatControlEvent.getControlCommand()) {
                    // Only on the creator's device: when another member toggles their mic, a
                    // sticky EventMute is posted so that later subscribers still get the latest
                    // state. The creator's own onEventMainThread ignores it, because the creator
                    // is exempt.
                    if (!TextUtils.equals(creatorAccount, account) && TextUtils.equals(creatorAccount, AVChatKit.getAccount()))
                        EventBus.getDefault().postSticky(new EventMute(chatId, false, account));
                    onAudioVolumeMute(account, false);
                } else if (2 == avChatControlEvent.getControlCommand()) {
                    if (!TextUtils.equals(creatorAccount, account) && TextUtils.equals(creatorAccount, AVChatKit.getAccount()))
                        EventBus.getDefault().postSticky(new EventMute(chatId, true, account));
                    onAudioVolumeMute(account, true);
                }
            }
        };
        AVChatManager.getInstance().observeControlNotification(notificationObserver, true);

        // 旋转配置
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);

        // 视频清晰度
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 1);

        if (isJoinUser()) // 音视频模式角色,主播和观众，主播为0，观众为1
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        else
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1);

        // 音频回调
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);

        // onSuccess only records chatId and, for the creator, syncs the team to the server. The
        // joined state itself arrives through stateObserver.onJoinedChannel; any failure closes
        // the screen.
        AVChatManager.getInstance().joinRoom2(roomId, avChatType(), new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                chatId = avChatData.getChatId();
                if (AVChatKit.getAccount().equals(creatorAccount)) {
                    syncTeamInfo(chatId);
                }
            }

            @Override
            public void onFailed(int code) {
                onJoinRoomFailed(code, null);
            }

            @Override
            public void onException(Throwable exception) {
                onJoinRoomFailed(-1, exception);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventMute muteEvent) {
        if (muteEvent == null) return;

        // Events for another meeting's chatId are ignored; before joinRoom2 succeeds, chatId is 0.
        if (muteEvent.getEventCallId() != chatId)
            return;

        // 主持人自己不受禁麦控制
        if (!TextUtils.equals(AVChatKit.getAccount(), creatorAccount)) {
            // Shares microphoneMute with the mic button, so the next tap toggles from the state
            // set here. Command 2 or 1 is broadcast so other devices update this tile.
            microphoneMute = muteEvent.isEventMute();
            AVChatManager.getInstance().muteLocalAudio(microphoneMute);
            int broadCastType = microphoneMute ? 2 : 1;
            AVChatManager.getInstance().sendControlCommand(chatId, (byte) broadCastType, null);
            Drawable drawable = getResources().getDrawable(microphoneMute ? R.drawable.t_avchat_microphone_mute_selector : R.drawable.t_avchat_microphone_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvEnableAudio.setCompoundDrawables(null, drawable, null, null);
        }
    }

    private void syncTeamInfo(long chatId) {
        // Posts the call id, team and meeting type. On success, all accounts are reported as room
        // users.
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("cid", chatId);
        map.put("teamId", teamId);
        map.put("type", avChatType().getValue());
        HttpMethods.getInstance().mApi
                .postBody("im/syncTeamInfo", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<>(new TypeToken<HttpResult<Object>>() {
                }.getType()))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {
                        onGxServerUserJoined(accounts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A NullPointerException from the response mapping is handled like
                        // success. Any other error goes to onJoinRoomFailed, which shows a
                        // message and closes the screen.
                        if (throwable instanceof NullPointerException) {
                            onGxServerUserJoined(accounts);
                        } else
                            // 加入房间失败
                            onJoinRoomFailed(-1, throwable);
                    }
                });
    }

    private void onJoinRoomSuccess() {
        // Local preview starts only for anchors; onJoinedChannel decides that.
        startLocalPreview();
    }

    // 加入房间失败
    private void onJoinRoomFailed(int code, Throwable e) {
        // 404 (room does not exist) has its own message. Every failure closes the screen.
        if (code == 404) {
            showToast(getString(R.string.t_avchat_join_fail_not_exist));
        } else {
            showToast("加入会议失败（" + code + "）");
        }
        finish();
    }

    // 观众离开
    public void onWatchUserLeaved(String account) {
        // Does nothing for an account that is not in the audience; the count label reads "<n>观众".
        if (watchAccounts.contains(account)) {
            watchAccounts.remove(account);
            if (watchAdapter != null) {
                watchCount.setText(watchAccounts.size() + "观众");
                watchAdapter.notifyDataSetChanged();
            }
        }
    }

    // 观众进入
    public void onWatchUserJoined(String account) {
        // Adds an account only once, so repeated join callbacks do not duplicate it.
        if (!watchAccounts.contains(account)) {
            watchAccounts.add(account);
            if (watchAdapter != null) {
                watchCount.setText(watchAccounts.size() + "观众");
                watchAdapter.notifyDataSetChanged();
            }
        }
    }

    /*****************
     * 接收音视频用户，各种状态
     ****************/
    // 音视频用户进入
    public void onAVChatUserJoined(String account) {
        // Unknown accounts are skipped. If the account is the one in the big window (and not at
        // index 0), its video is moved to a fresh big-window renderer and its tile shows the
        // avatar; otherwise the tile shows live video.
        int index = getItemIndex(account);
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            if (lastTeamAVChatItem != null && lastPosition != 0 && TextUtils.equals(account, lastTeamAVChatItem.account)) {
                item.state = 1;
                item.showAvatar = true;
                item.videoLive = false;

                AVChatTextureViewRenderer textureViewRenderer = new AVChatTextureViewRenderer(this);
                addIntoBiggerPreviewLayout(textureViewRenderer);

                // The call with a null renderer comes first; the same null-then-renderer pair is
                // used wherever a render target moves.
                AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                AVChatManager.getInstance().setupRemoteVideoRender(account, textureViewRenderer, false, 1);

            } else {
                item.state = 1;
                item.showAvatar = false;
                item.videoLive = true;
            }

            EventBus.getDefault().post(new EventAVchatState(item.account, item.state, chatId));
            adapter.notifyItemChanged(index);
        }
        // Refreshed here because the mute-others button depends on whether any other tile is in
        // call.
        updateAudioMuteButtonState();
    }

    /**
     * The parameter shadows the accounts field. The creator is sent as type 1 and everyone else as
     * type 2; the response and any error are ignored.
     */
    public void onGxServerUserJoined(ArrayList<String> accounts) {
        //上传 服务器
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        ArrayList<Object> roomUserViews = new ArrayList<>();
        map.put("teamId", teamId);

        for (String account : accounts) {
            Map<Object, Object> roomUser = new HashMap<>();
            roomUser.put("accid", account);
            if (TextUtils.equals(creatorAccount, account)) {
                roomUser.put("type", 1); // 主持人
            } else {
                roomUser.put("type", 2); // 其他成员
            }
            roomUserViews.add(roomUser);
        }
        map.put("roomUsers", roomUserViews);

        //通知服务器，房间新增成员
        HttpMethods.getInstance().mApi
                .postBody("im/addRoomUser", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<String>(new TypeToken<HttpResult<String>>() {
                }.getType()))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    // 音视频用户离开或断开
    public void onAVChatUserLeave(String account) {
        // Unknown accounts are ignored. The tile keeps its position but shows hung up with zero
        // volume.
        int index = getItemIndex(account); // 找到离开用户对应的pos
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            item.state = 3; // 挂断
            item.volume = 0;
            adapter.notifyItemChanged(index);
            EventBus.getDefault().post(new EventAVchatState(item.account, item.state, chatId));
        }
        updateAudioMuteButtonState();
    }

    private void startLocalPreview() {
        // 设置本地预览画布实时显示视频
        // data.get(0) 为本人
        if (data.size() > 1 && data.get(0).account.equals(AVChatKit.getAccount())) {
            if (adapter.getViewHolderSurfaceView(data.get(0)) != null) {
                adapter.getViewHolderAvatar(data.get(0));

                // The local user becomes the big-window item; the tile switches to avatar while
                // the video renders in surfaceContainer.
                lastTeamAVChatItem = data.get(0);
                data.get(0).state = 1;
                data.get(0).videoLive = true;
                data.get(0).showAvatar = true;

                AVChatTextureViewRenderer textureViewRenderer = new AVChatTextureViewRenderer(this);
                surfaceContainer.addView(textureViewRenderer);
                AVChatManager.getInstance().setupLocalVideoRender(textureViewRenderer, false, 1);
                AVChatManager.getInstance().startVideoPreview();
                adapter.notifyItemChanged(0);
            }
        }
    }

    private void startWatchPreview() {
        // For viewers, data.get(0) is the creator. The big window shows the creator only if
        // already connected (state 1), but the unanswered check is scheduled either way.
        if (adapter.getViewHolderSurfaceView(data.get(0)) != null) {
            adapter.getViewHolderAvatar(data.get(0)).setVisibility(View.VISIBLE);

            lastTeamAVChatItem = data.get(0);
            if (data.get(0).state == 1) { // 已连接上
                data.get(0).showAvatar = true;
                AVChatTextureViewRenderer textureViewRenderer = new AVChatTextureViewRenderer(this);
                surfaceContainer.addView(textureViewRenderer);

                AVChatManager.getInstance().setupRemoteVideoRender(data.get(0).account, textureViewRenderer, false, 1);
                AVChatManager.getInstance().startVideoPreview();
                adapter.notifyItemChanged(0);//更新状态
            }
        }
        startTimerForCheckReceivedCall();
    }

    private void onVideoLive(String account) {
        // The local user's own camera state is handled by the enable-video button, so control
        // events about self are ignored.
        if (account.equals(AVChatKit.getAccount())) {
            return;
        }
        notifyVideoLiveChanged(account, true);
    }

    private void onVideoLiveEnd(String account) {
        if (account.equals(AVChatKit.getAccount())) {
            return;
        }

        notifyVideoLiveChanged(account, false);
    }

    private void notifyVideoLiveChanged(String account, boolean live) {
        // Unknown accounts are ignored. The overlay shows only when the big-window account turns
        // its camera off; a change from any other account hides it.
        int index = getItemIndex(account);
        if (index >= 0) {
            TeamAVChatItem item = data.get(index);
            item.videoLive = live;
            item.showCamera = live;
            adapter.notifyItemChanged(index);

            if (lastTeamAVChatItem != null && TextUtils.equals(account, lastTeamAVChatItem.account) && !live) {
                closeCamera.setVisibility(View.VISIBLE);
            } else {
                closeCamera.setVisibility(View.GONE);
            }
        }
    }

    /*****************
     * 接收数据回调
     ****************/

    private void onAudioVolume(Map<String, Integer> speakers) {
        // Muted tiles keep volume 0. Each reported volume is applied to the matching tile, and
        // that tile is refreshed.
        for (TeamAVChatItem item : data) {
            if (speakers.containsKey(item.account) && !item.volumeMute) {
                item.volume = speakers.get(item.account);
                int index = getItemIndex(item.account);
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Muting also zeroes the shown volume; onAudioVolume then leaves the tile alone until it is
     * unmuted.
     */
    private void onAudioVolumeMute(String account, boolean mute) {
        for (TeamAVChatItem item : data) {
            if (TextUtils.equals(account, item.account)) {
                item.volumeMute = mute;
                item.volume = 0;
                int index = getItemIndex(item.account);
                adapter.notifyItemChanged(index);
            }
        }
    }

    // 更新自己视频采集显示
    private void updateSelfItemVideoState(boolean videoLive) {
        // The local tile, if present, shows video when videoLive is true and the avatar otherwise.
        int selfIndex = getItemIndex(AVChatKit.getAccount());

        if (selfIndex >= 0) {
            data.get(selfIndex).videoLive = videoLive;

            adapter.notifyItemChanged(selfIndex);
        }
    }

    /*****************
     * 按钮事件处理
     ****************/
    boolean videoMute = false; //是否禁摄像头
    /**
     * Shared with onEventMainThread, so a creator's remote mute and the local button toggle the
     * same flag.
     */
    boolean microphoneMute = false; //是否禁麦
    /**
     * Starts with the speaker on; each tap flips the flag and the button background.
     */
    boolean speakerMode = true; // 是否开启扬声器

    private View.OnClickListener settingBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.small_size_preview) { // 显示隐藏设置界面
                // Viewers cannot open the settings bar.
                if (!isJoinUser()) return;
                settingLayout.setVisibility(settingLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (id == R.id.avchat_hang_up) { // 挂断
                // For a member, data.get(0) is the local user, so this asks the creator to
                // confirm. Confirming deletes the room on the server, which ends it for everyone,
                // before leaving.
                if (data.get(0).account.equals(creatorAccount)) {
                    final EasyAlertDialog alertDialog = new EasyAlertDialog(TeamAVChatVideoActivity.this);
                    String meeting = avChatType() == AVChatType.AUDIO ? "语音会议" : "视频会议";
                    alertDialog.setTitle("确认结束" + meeting + "？");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage("其他成员也将会被结束" + meeting);
                    alertDialog.addNegativeButton("取消", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.addPositiveButton("确认", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            delRoom();
                            hangup();
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    hangup();
                    finish();
                }
            } else if (id == R.id.avchat_enable_video) { // 自己视频是否显示
                // Falls back to the first tile when nothing has been put in the big window yet.
                if (lastTeamAVChatItem == null) {
                    lastTeamAVChatItem = data.get(0);
                }

                // These checks read videoMute before it is flipped below. Turning the camera off
                // from false gives overlay VISIBLE, videoMute true and command 4.
                if (TextUtils.equals(lastTeamAVChatItem.account, data.get(0).account)) {
                    // 大窗口为自己，直接切换大窗口的摄像头罩层
                    closeCamera.setVisibility(videoMute ? View.GONE : View.VISIBLE);
                } else {
                    // 由于大窗口不是本人，需要在小窗口列表中设置
                    closeCamera.setVisibility(View.GONE);

                    // Set to the old videoMute, so the tile's camera mark clears when the camera
                    // is being turned off.
                    data.get(0).showCamera = videoMute;
                    adapter.notifyItemChanged(0);
                }

                // The assignment inside the call flips the field, and the new value is what the
                // engine receives.
                AVChatManager.getInstance().muteLocalVideo(videoMute = !videoMute);
                int videoBroadCastType = videoMute ? 4 : 3; // 4 关摄像头，3 开摄像头
                AVChatManager.getInstance().sendControlCommand(chatId, (byte) videoBroadCastType, null);

                Drawable drawable = getResources().getDrawable(videoMute ?
                        R.drawable.t_avchat_camera_mute_selector : R.drawable.t_avchat_camera_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) v).setCompoundDrawables(null, drawable, null, null);

                // The local tile shows video exactly when the camera is now on.
                updateSelfItemVideoState(!videoMute);
            } else if (id == R.id.avchat_enable_audio) { // 自己麦克风是否禁用
                AVChatManager.getInstance().muteLocalAudio(microphoneMute = !microphoneMute);
                int audioBroadCastType = microphoneMute ? 2 : 1; // 2 关麦，1 开麦
                // The local tile is marked muted at once; other devices learn about it from the
                // control command.
                onAudioVolumeMute(NimUIKit.getAccount(), microphoneMute);
                AVChatManager.getInstance().sendControlCommand(chatId, (byte) audioBroadCastType, null);
                Drawable drawable = getResources().getDrawable(microphoneMute ?
                        R.drawable.t_avchat_microphone_mute_selector : R.drawable.t_avchat_microphone_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) v).setCompoundDrawables(null, drawable, null, null);
            } else if (id == R.id.avchat_volume) { // 是否开启扬声器
                AVChatManager.getInstance().setSpeaker(speakerMode = !speakerMode);
                v.setBackgroundResource(speakerMode ?
                        R.drawable.t_avchat_speaker_selector : R.drawable.t_avchat_speaker_mute_selector);
            } else if (id == R.id.avchat_camera_scale) { // 切换到悬浮小窗口
                miniWindow();
            } else if (id == R.id.avchat_switch_camera) { // 切换摄像头
                mVideoCapturer.switchCamera();
            } else if (id == R.id.avchat_all_member) { // 参会人员界面
                // Opens the participant list with the current tiles;
                // REQUEST_CODE_AVCHAT_ADD_MANAGER identifies its result.
                ContactsSimpleActivity.startActivityForResult(TeamAVChatVideoActivity.this, "参会人员", receivedCall, teamId, roomId, accounts,
                        teamName, creatorAccount, avChatType().getValue(), false, null, chatId, (ArrayList<TeamAVChatItem>) data, REQUEST_CODE_AVCHAT_ADD_MANAGER);
            } else if (id == R.id.avchat_shield_user) { //禁麦
                disableUserAudio();
            } else if (id == R.id.watch_count) { // 查看观众
                // The audience list opens only when there is at least one viewer; otherwise a
                // toast explains.
                if (watchAccounts.size() > 0)
                    ContactsSimpleActivity.startActivityForResult(TeamAVChatVideoActivity.this, "观众列表", receivedCall, teamId, roomId, accounts,
                            teamName, creatorAccount, avChatType().getValue(), true, watchAccounts, chatId, (ArrayList<TeamAVChatItem>) data, REQUEST_CODE_AVCHAT_ADD_MANAGER);
                else
                    Toast.makeText(TeamAVChatVideoActivity.this, "暂时没有观众", Toast.LENGTH_SHORT).show();
            } else if (id == R.id.watch_close) {
                // A viewer's close button leaves without any confirmation.
                hangup();
                finish();
            }
        }
    };

    private void updateAudioMuteButtonState() {
        // Enabled only while some other tile is in call (state 1); e.g. [self(1), A(3)] disables
        // it.
        boolean audioMute = false;
        for (TeamAVChatItem item : data) {
            if (item.state == 1 && !TextUtils.equals(AVChatKit.getAccount(), item.account)) {
                audioMute = true;
                break;
            }
        }

        voiceMuteButton.setEnabled(audioMute);
        voiceMuteButton.invalidate();
    }

    // 对通话中的其他成员设置是否屏蔽其声音
    private void disableUserAudio() {
        // Lists each other in-call account with its current remote-mute state. The dialog returns
        // the pairs to apply, and each one is passed to muteRemoteAudio.
        List<Pair<String, Boolean>> voiceMutes = new ArrayList<>();
        for (TeamAVChatItem item : data) {
            if (item.state == 1 && !AVChatKit.getAccount().equals(item.account)) {
                voiceMutes.add(new Pair<>(item.account, AVChatManager.getInstance().isRemoteAudioMuted(item.account)));
            }
        }
        TeamAVChatVoiceMuteDialog dialog = new TeamAVChatVoiceMuteDialog(this, teamId, voiceMutes);
        dialog.setTeamVoiceMuteListener(new TeamAVChatVoiceMuteDialog.TeamVoiceMuteListener() {
            @Override
            public void onVoiceMuteChange(List<Pair<String, Boolean>> pairs) {
                if (pairs != null) {
                    for (Pair<String, Boolean> pair : pairs) {
                        AVChatManager.getInstance().muteRemoteAudio(pair.first, pair.second);
                    }
                }
            }
        });
        dialog.show();
    }

    /*************
     * 通话控制
     ***********/

    private void hangup() {
        // 通话已关闭则不再处理
        if (destroyRTC) {
            return;
        }

        // Order: stop preview, disable video, leave the room, then disable RTC. Any exception is
        // only printed.
        try {
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
            AVChatManager.getInstance().leaveRoom2(roomId, null);
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even after an exception, so the room is never left a second time.
        destroyRTC = true;
    }

    //*************************** 启动定时器，计时 *****************************

    private void startTimer() {
        // Only the previous task is cancelled here; seconds is not reset, so a restart keeps
        // counting from the current value.
        if (timerTask != null) timerTask.cancel();
        timer = new Timer();
        timerTask = new TTask();
        // Ticks every 1000 ms starting at once. The first run increments seconds to 1, so the
        // label goes from "00:00" to "00:01".
        timer.schedule(timerTask, 0, 1000);
        timerText.setText("00:00");
        timerTask.scheduledExecutionTime();
    }

    private class TTask extends TimerTask {

        @Override
        public void run() {
            // Pre-increment, then split into minutes and seconds: 125 gives "02:05". The Timer
            // thread cannot touch views, so the text is posted to the UI thread.
            final int min = ++seconds / 60;
            final int sec = seconds % 60;
            final String timeStr = String.format(Locale.CHINA, "%02d:%02d", min, sec);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timerText.setText(timeStr);
                }
            });
        }
    }

    private void startTimerForCheckReceivedCall() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // position follows the loop so it matches each item's index in data.
                int position = 0;
                for (TeamAVChatItem item : data) {
                    if (item.type == 1) {
                        // Each call schedules its own check; every check marks whatever is still
                        // ringing at that moment, then asks checkAllHangUp whether to leave.
                        if (item.state == 0) { // 等待接听超时，标记为未接通
                            item.state = 2;
                            adapter.notifyItemChanged(position);
                            EventBus.getDefault().post(new EventAVchatState(item.account, item.state, chatId));
                        }
                    }
                    position++;
                }

                checkAllHangUp();
            }
        }, CHECK_RECEIVED_CALL_TIMEOUT);
    }

    private void startAutoRejectTask() {
        // Created lazily and reused; each call posts the same runnable again.
        if (autoRejectTask == null) {
            autoRejectTask = new Runnable() {
                @Override
                public void run() {
                    AVChatSoundPlayer.instance().stop();
                    finish();
                }
            };
        }

        mHandler.postDelayed(autoRejectTask, AUTO_REJECT_CALL_TIMEOUT);
    }

    private void startRecallAutoRejectTask() {
        // The field is replaced, so any pending incoming-call timeout is removed first.
        // Afterwards, cancelAutoRejectTask cancels only the invite timeout.
        cancelAutoRejectTask();
        autoRejectTask = null;
        if (autoRejectTask == null) {
            autoRejectTask = new Runnable() {
                @Override
                public void run() {
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                    }
                }
            };
        }

        mHandler.postDelayed(autoRejectTask, AUTO_REJECT_CALL_TIMEOUT);
    }

    private void cancelAutoRejectTask() {
        if (autoRejectTask != null) {
            mHandler.removeCallbacks(autoRejectTask);
        }
    }

    private void checkAllHangUp() {
        // 检查是否所有其他用户都未接通
        boolean allHangUp = true;
        for (TeamAVChatItem item : data) {
            if (item.account == null || item.account.equals(AVChatKit.getAccount()) || item.state == 2) {
                continue;
            } else {
                allHangUp = false;
                break;
            }
        }

        if (allHangUp) {
            // The 200 ms delay lets the tile updates from the check reach the screen before
            // closing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hangup();
                    finish();
                }
            }, 200);
        }
    }

    /*************
     * 在线系统响 or 下拉系统通知栏
     ***********/

    private void activeCallingNotifier(boolean active) {
        if (notifier != null) {
            // 通话已结束时总是关闭通知
            if (destroyRTC) {
                notifier.activeCallingNotification(false, avChatType());
            } else {
                notifier.activeCallingNotification(active, avChatType());
            }
        }
    }


    /*****************
     * 小窗口预览
     ****************/

    private void miniWindow() {
        // Needs the overlay permission; without it a toast is shown and the permission request is
        // started.
        if (FloatWindowManager.getInstance().checkPermission(this)) {
            // 启动悬浮框的服务
            Intent intent = new Intent(this, AudioWindowService.class);
            // Elapsed time is sent in milliseconds, e.g. 90 seconds becomes 90000.
            intent.putExtra("intent_extra_data", seconds * 1000L);
            intent.putExtra("intent_extra_type", avChatType() == AVChatType.AUDIO ? AudioWindowService.TYPE_TEAM_AUDIO : AudioWindowService.TYPE_TEAM_VIDEO);
            startService(intent);

            // 退到后台
            moveTaskToBack(true);
            if (CommUtil.isApplicationBroughtToBackground(this)) {
                CommUtil.moveTaskToFront(this);
            }
        } else {
            Toast.makeText(this, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
            FloatWindowManager.getInstance().applyPermission(this);
        }
    }

    private void delRoom() {
        // Like syncTeamInfo, a NullPointerException from the response mapping is reported as
        // success.
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        map.put("teamId", teamId);
        HttpMethods.getInstance().mApi
                .postBody("im/deleteRoom", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<String>(new TypeToken<HttpResult<String>>() {
                }.getType()))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Toast.makeText(TeamAVChatVideoActivity.this, "会议结束成功！", Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof NullPointerException)
                            Toast.makeText(TeamAVChatVideoActivity.this, "会议结束成功！", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(TeamAVChatVideoActivity.this, "会议结束失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Leaves only for statuses where wontAutoLogin is true; other status changes are
            // ignored.
            if (code.wontAutoLogin()) {
                AVChatSoundPlayer.instance().stop();
                hangup();
                finish();
            }
        }
    };

    //网络呼叫对方，发出自定义通知
    private void onCallSomeone(NimUserInfo info, TeamAVChatItem item) {
        // 给对方推送一个自定义通知，邀请其加入会议
        // The invite carries the current accounts, so invitees see everyone added so far.
        String content = TeamAVChatProfile.sharedInstance().buildContent(roomId, teamId, accounts, teamName, creatorAccount, avChatType().getValue());

        //构造CustomNotificationConfig
        CustomNotificationConfig config = new CustomNotificationConfig();
        // Push is on, without the sender's nickname, and counts as unread.
        config.enablePush = true;
        config.enablePushNick = false;
        config.enableUnreadCount = true;

        //构造CustomNotification
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(info.getAccount());
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setConfig(config);
        notification.setContent(content);

        //  Push
        Map<String, Object> map = new HashMap<>();
        map.put("sound", "video_chat_push.mp3");
        notification.setPushPayload(map);
        notification.setApnsText(this.getString(R.string.t_avchat_push_video_content));

        // Sent to online users only, so an offline invitee stays ringing until the 45-second check
        // marks them unanswered.
        notification.setSendToOnlineUserOnly(true);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        // The tile rings (state 0) until the invitee joins or the check times out; a re-invite
        // restarts this.
        item.state = 0; // 等待接听
        int index = data.indexOf(item);
        adapter.notifyItemChanged(index);
        EventBus.getDefault().post(new EventAVchatState(item.account, item.state, chatId));
        startTimerForCheckReceivedCall();
    }

    private void initRecyclerViewWatch() {
        watchCount.setText(watchAccounts.size() + "观众");
        // The adapter is given watchAccounts itself, which is why the join and leave handlers only
        // need notifyDataSetChanged.
        watchAdapter = new TeamAVChatWatchAdapter(this, watchAccounts);
        watchRecyclerView.setAdapter(watchAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        watchRecyclerView.setLayoutManager(layoutManager);
    }

    private void initRecyclerView() {
        data = new ArrayList<>();
        // Members get themselves as the first in-call tile. For viewers, the creator is moved to
        // the front of accounts so it becomes tile 0.
        if (isJoinUser()) {
            TeamAVChatItem item = new TeamAVChatItem(1, teamId, AVChatKit.getAccount());
            item.state = 1; // 自己的默认状态为通话中
            data.add(0, item); // 自己固定排在第一个
        } else {
            if (accounts.contains(creatorAccount)) {
                accounts.remove(creatorAccount);
            }
            accounts.add(0, creatorAccount);
        }

        // Removes duplicates while keeping the first occurrence: [A, B, A, C] becomes [A, B, C].
        LinkedHashSet<String> set = new LinkedHashSet<>(accounts);
        accounts = new ArrayList<>(set);
        for (String account : accounts) {
            // Skipped so the local user never gets a second tile.
            if (account.equals(AVChatKit.getAccount())) {
                continue;
            }
            data.add(new TeamAVChatItem(1, teamId, account));
        }

        initTiles();
    }

    /** The members' video tiles in a row; a tap shows the member in the big window. */
    protected void initTiles() {
        adapter = new TeamAVChatAdapter(recyclerView, data);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // When a tile scrolls into view, its surface is released and, if the member is in
                // call and not shown in the big window, video is rendered into it again.
                int pos = recyclerView.getChildAdapterPosition(view);
                TeamAVChatItem item = data.get(pos);
                final AVChatTextureViewRenderer surfaceView = (AVChatTextureViewRenderer) view.findViewById(R.id.surface);
                surfaceView.release();
                if (item.state == 1 && !item.showAvatar) {
                    if (AVChatKit.getAccount().equals(item.account)) { // 本地摄像头视频渲染
                        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                        AVChatManager.getInstance().setupLocalVideoRender(surfaceView, false, 1);
                    } else {
                        // 远端摄像头视频渲染
                        AVChatManager.getInstance().setupRemoteVideoRender(item.account, null, false, 0);
                        AVChatManager.getInstance().setupRemoteVideoRender(item.account, surfaceView, false, 1);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a tile scrolls out, its surface is released and the member's render is
                // cleared, using the same in-call and not-in-big-window test.
                int pos = recyclerView.getChildAdapterPosition(view);
                TeamAVChatItem item = data.get(pos);
                final AVChatTextureViewRenderer surfaceView = (AVChatTextureViewRenderer) view.findViewById(R.id.surface);
                surfaceView.release();
                if (item.state == 1 && !item.showAvatar) {
                    if (AVChatKit.getAccount().equals(item.account)) {
                        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                    } else {
                        AVChatManager.getInstance().setupRemoteVideoRender(item.account, null, false, 0);
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                int pos = vh.getLayoutPosition();
                TeamAVChatItem item = data.get(pos);
                final String account = item.account;
                if (lastTeamAVChatItem == null) {
                    lastTeamAVChatItem = data.get(0);
                }
                final String lastAccount = lastTeamAVChatItem.account;

                // Unanswered or hung-up tiles can be re-invited, but only by the creator; ringing
                // tiles do nothing.
                if (item.state == 2 || item.state == 3) {
                    //未接通或挂断状态可以点击某个 Item，重新呼叫
                    if (creatorAccount.equals(AVChatKit.getAccount()))
                        setRecallDialog(account, item);
                    return;
                } else if (item.state == 0) {
                    return;
                }

                // Tapping the tile already in the big window does nothing.
                if (TextUtils.equals(lastAccount, account)) {
                    return;
                }

                AVChatTextureViewRenderer textureViewRenderer = new AVChatTextureViewRenderer(TeamAVChatVideoActivity.this);
                addIntoBiggerPreviewLayout(textureViewRenderer);

                AVChatTextureViewRenderer clickSurfaceView = (AVChatTextureViewRenderer) adapter.getViewHolderSurfaceView(item);
                AVChatTextureViewRenderer lastSurfaceView = (AVChatTextureViewRenderer) adapter.getViewHolderSurfaceView(lastTeamAVChatItem);
                item.showAvatar = true;

                // Both the tapped tile and the previous big-window tile stop rendering before the
                // tapped video moves to the new big renderer.
                clickSurfaceView.detachFromSession();
                lastSurfaceView.detachFromSession();

                // For anchors, the local user's video needs setupLocalVideoRender and everyone
                // else's needs setupRemoteVideoRender. Viewers only ever show remote video.
                if (isJoinUser()) { // 主播
                    if (TextUtils.equals(lastAccount, data.get(0).account)) { // 从本地大窗口到参与者小窗口
                        AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                        AVChatManager.getInstance().setupRemoteVideoRender(account, textureViewRenderer, false, 1);

                    } else if (pos == 0) { // 本人小窗口到本地大窗口
                        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
                        AVChatManager.getInstance().setupLocalVideoRender(textureViewRenderer, false, 1);

                    } else { // 参与者小窗口到参与者大窗口
                        AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                        AVChatManager.getInstance().setupRemoteVideoRender(account, textureViewRenderer, false, 1);
                    }
                } else { // 观众
                    AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 0);
                    AVChatManager.getInstance().setupRemoteVideoRender(account, textureViewRenderer, false, 1);
                }
                // The tapped tile now shows its avatar and the previous big-window tile shows
                // video again.
                item.showAvatar = true;
                lastTeamAVChatItem.showAvatar = false;

                // 设置大窗口罩层
                if (TextUtils.equals(account, data.get(0).account)) {
                    if (videoMute) {
                        closeCamera.setVisibility(View.VISIBLE);
                    } else {
                        closeCamera.setVisibility(View.GONE);
                    }
                } else {
                    closeCamera.setVisibility(View.GONE);
                }

                // 缓存数据
                if (TextUtils.equals(lastAccount, data.get(0).account)) {
                    if (videoMute) {
                        lastTeamAVChatItem.showCamera = false;
                    } else {
                        lastTeamAVChatItem.showCamera = true;
                    }
                }

                // 刷新界面
                adapter.notifyItemChanged(pos);
                adapter.notifyItemChanged(lastPosition);

                // Remembered for the next tap, for onAVChatUserJoined and for the overlay checks.
                lastTeamAVChatItem = item;
                lastPosition = pos;
            }
        });
    }

    private void setRecallDialog(String account, TeamAVChatItem item) {
        // Reached only by the creator. Calling again re-sends the invite and restarts the
        // 45-second unanswered check.
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(account);
        recallDialog = new EasyAlertDialog(TeamAVChatVideoActivity.this);
        recallDialog.setMessage("是否重新呼叫" + info.getName() + "？");
        recallDialog.addNegativeButton("取消", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recallDialog.dismiss();
            }
        });
        recallDialog.addPositiveButton("呼叫", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recallDialog.dismiss();
                onCallSomeone(info, item);
            }
        });
        recallDialog.show();
    }

    /*****************
     * 收到新的会议邀请时的提示框
     ****************/
    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        // Hold the most recent invite so the dialog and the leave callbacks launch that meeting.
        private String newRoomName;
        private String newTeamId;
        private ArrayList<String> newAccounts;
        private String newTeamName;
        private String newCaller;
        private int newType;

        @Override
        public void onEvent(CustomNotification customNotification) {
            // 处理自定义通知消息
            JSONObject jsonObject = null;
            try {
                jsonObject = parseContentJson(customNotification);

                // Only notifications whose "type" equals ID are handled; parse errors are caught
                // and printed.
                if (isTeamAVChatInvite(jsonObject)) {
                    JSONObject inviteData = jsonObject.getJSONObject("data");
                    newRoomName = inviteData.getString("room");
                    newTeamId = inviteData.getString("teamId");
                    JSONArray memberIds = inviteData.getJSONArray("members");
                    newAccounts = new ArrayList<>();
                    newTeamName = inviteData.getString("teamName");
                    newCaller = inviteData.getString("caller");
                    newType = inviteData.getInteger("type");
                    if (memberIds != null) {
                        for (Object obj : memberIds) {
                            newAccounts.add((String) obj);
                        }
                    }

                    getNewAVChat();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void getNewAVChat() {
            // The invite dialog dismisses itself after the auto-reject timeout unless answered
            // first.
            startRecallAutoRejectTask();
            EventBus.getDefault().post(new EventFinish("NewChat"));
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(newCaller);

            inviteDialog = new EasyAlertDialog(TeamAVChatVideoActivity.this);
            inviteDialog.setCancelable(false);
            inviteDialog.setMessage(userInfo.getName() + "邀请您加入" + (newType == AVChatType.AUDIO.getValue() ? "语音" : "视频") + "会议");
            // Refusing only dismisses the dialog; the current meeting goes on.
            inviteDialog.addNegativeButton("拒绝", R.color.color_f74c4c, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAutoRejectTask();
                    inviteDialog.dismiss();
                }
            });
            inviteDialog.addPositiveButton("接听", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the local user created this meeting, accepting deletes its room on the
                    // server before leaving, which ends it for everyone.
                    if (TeamAVChatVideoActivity.this.creatorAccount.equals(AVChatKit.getAccount()))
                        delRoom();
                    cancelAutoRejectTask();
                    inviteDialog.dismiss();
                    hangupForNewChat();
                    finish();
                }
            });
            inviteDialog.show();
        }

        private void hangupForNewChat() {
            // Leaves directly instead of through hangup, so it sets destroyRTC itself; onDestroy's
            // hangup then returns at once.
            try {
                AVChatManager.getInstance().stopVideoPreview();
                AVChatManager.getInstance().disableVideo();
                // The new meeting screen is launched once leaving this room completes, whether
                // or not it succeeds.
                AVChatManager.getInstance().leaveRoom2(roomId, new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        launchActivity(newTeamId, newRoomName, newAccounts, newTeamName, newCaller, newType);
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.e(TAG, "leaveRoom2 failed: " + i);
                        launchActivity(newTeamId, newRoomName, newAccounts, newTeamName, newCaller, newType);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.e(TAG, "leaveRoom2 exception", throwable);
                        launchActivity(newTeamId, newRoomName, newAccounts, newTeamName, newCaller, newType);
                    }
                });
                // Runs right after leaveRoom2 is issued, without waiting for its callback.
                AVChatManager.getInstance().disableRtc();
                destroyRTC = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*****************
     * 通话控制
     ****************/

    private void addIntoBiggerPreviewLayout(TextureView textureView) {
        // The view is detached from any previous parent first, then becomes the only child of
        // surfaceContainer.
        if (textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }

        surfaceContainer.removeAllViews();
        surfaceContainer.addView(textureView);
        surfaceLayout.setVisibility(View.VISIBLE);
    }

    private int getItemIndex(String account) {
        // Linear scan for the first item with this account; returns -1 when there is none.
        boolean find = false;
        int index = 0;
        for (TeamAVChatItem item : data) {
            if (item.account.equals(account)) {
                find = true;
                break;
            }
            index++;
        }
        index = find ? index : -1;

        return index;
    }

    /**
     * ************************************* 权限申请 ********************************
     */
    private void checkPermission() {
        List<String> needCheckPermissions = AVChatManager.getInstance().checkPermission(TeamAVChatVideoActivity.this);
        // With nothing left to request, the meeting starts at once; otherwise MPermission reports
        // the result through the annotated methods.
        if (needCheckPermissions.isEmpty()) {
            onBasicPermissionSuccess();
        } else {
            String[] permissions = new String[needCheckPermissions.size()];
            for (int i = 0; i < needCheckPermissions.size(); i++) {
                permissions[i] = needCheckPermissions.get(i);
            }
            MPermission.with(TeamAVChatVideoActivity.this)
                    .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(permissions)
                    .request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so MPermission can call the annotated methods with this request
        // code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        onPermissionChecked();
    }

    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "音视频通话所需权限未全部授权，部分功能可能无法正常运行！", Toast.LENGTH_SHORT).show();
        onPermissionChecked();
    }

    /**
     * ************************************* 权限申请 ********************************
     */

    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    private void launchActivity(final String teamId, final String roomName, final ArrayList<String> accounts,
                                final String teamName, final String caller, final int type) {
        // The new screen is started 1 second later with receivedCall false, so it opens the
        // meeting view rather than the answer panel. While the main task is still launching, the
        // check is posted again after another second.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!AVChatKit.isMainTaskLaunching()) {
                    if (type == AVChatType.AUDIO.getValue()) {
                        TeamAVChatAudioActivity.startActivity(AVChatKit.getContext(), false, teamId, roomName, accounts, teamName, caller);
                    } else {
                        TeamAVChatVideoActivity.startActivity(AVChatKit.getContext(), false, teamId, roomName, accounts, teamName, caller);
                    }
                } else {
                    launchActivity(teamId, roomName, accounts, teamName, caller, type);
                }
            }
        };
        // Uses the application context, which is why the starters set FLAG_ACTIVITY_NEW_TASK.
        Handlers.sharedHandler(AVChatKit.getContext()).postDelayed(r, 1000);
    }

    private JSONObject parseContentJson(CustomNotification customNotification) {
        // A null notification gives null, which isTeamAVChatInvite treats as "not an invite".
        if (customNotification != null) {
            return JSONObject.parseObject(customNotification.getContent());
        }
        return null;
    }

    private boolean isTeamAVChatInvite(JSONObject jsonObject) {
        // A missing "type" makes the unboxing throw; onEvent catches and prints that exception.
        return jsonObject != null && jsonObject.getInteger("type") == ID;
    }
}
