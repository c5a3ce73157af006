/*
 * Handles the incoming-call broadcast flow. An invite posts a notification and schedules its
 * auto-dismissal, a leave action cancels that notification, and a click on the notification starts
 * the call screen. The notification, its cancellation and the timeout all use the id REQ_INVITED,
 * so a newer invite replaces an older one. State lives in statics shared across receiver
 * instances: one TimeoutTask posted on a main-looper handler, and a pending LaunchAVParameter. The
 * click path either calls processAvChat directly or parks the parameters, opens the app through an
 * "avchat" URI intent, and relies on a later handleAvChat call to launch them.
 */
package com.netease.nim.avchatkit.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalderix.common.utils.NotificationUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.LaunchAVParameter;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.lang.ref.WeakReference;

public final class AVChatReceiver extends BroadcastReceiver {

    public static final String ACTION_AV_CHAT_INVITED = "com.zalderix.av.invited";
    public static final String ACTION_AV_NOTIFY_CLICKED = "com.zalderix.av.nm-clicked";
    public static final String ACTION_AV_CHAT_LEAVE = "com.zalderix.av.user-leave";

    private static final String CHANNEL_ID = "gx_av_receiver";
    public static final String KEY_PARAMS = "params";

    public static final int REQ_INVITED = 67001;

    // 共用同一个 Handler，才能移除之前投递的超时任务
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Launches the parked parameters once and clears them so a second call does nothing, then
     * returns true. It returns false when no click is pending.
     */
    public static boolean handleAvChat(Context context) {
        if (sLaunchAVParameter != null) {
            processAvChat(context, sLaunchAVParameter);
            sLaunchAVParameter = null;
            return true;
        }
        return false;
    }

    /**
     * One instance is reused across invites, so only the latest invite's dismissal can be pending.
     */
    private static TimeoutTask sTimeoutTask;
    /**
     * Set only on the click path when TeamHeadImageManager.get() is null, and consumed by
     * handleAvChat.
     */
    private static LaunchAVParameter sLaunchAVParameter;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_AV_CHAT_INVITED.equals(intent.getAction())) {
            // 收到邀请
            LaunchAVParameter params = intent.getParcelableExtra(KEY_PARAMS);
            sendNotification(context, params);

        } else if (ACTION_AV_CHAT_LEAVE.equals(intent.getAction())) {
            // 用户离开
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(REQ_INVITED);
            }
        } else if (ACTION_AV_NOTIFY_CLICKED.equals(intent.getAction())) {
            // 通知点击。启动音视频
            if (sTimeoutTask != null) {
                // The clicked flag makes run() return early even if the task is already running,
                // and removeCallbacks drops it if it is still queued. Together they keep the
                // dismissal from firing after a click.
                sTimeoutTask.setClicked(true);
                sHandler.removeCallbacks(sTimeoutTask);
            }
            LaunchAVParameter params = intent.getParcelableExtra(KEY_PARAMS);

            // With no TeamHeadImageManager instance the call is not launched here. The parameters
            // wait in sLaunchAVParameter while the app is opened.
            if (TeamHeadImageManager.get() == null) {
                sLaunchAVParameter = params;

                Intent avIntent = createAvChatIntent(context);
                context.startActivity(avIntent);
            } else {
                processAvChat(context, params);
            }
        }
    }

    private static void processAvChat(Context context, LaunchAVParameter params) {
        // Team calls mark TeamAVChatProfile as chatting before launching the team activity with
        // room, accounts and caller. One-to-one calls pass the AVChatData together with the
        // caller's display name.
        if (params.isTeam()) {
            TeamAVChatProfile.sharedInstance().setTeamAVChatting(true);
            TeamAVChatProfile.launchActivity(true, params.getTeamId(), params.getRoomName(), params.getAccounts(),
                    params.getTeamName(), params.getCaller(), params.getType());
        } else {
            AVChatData chatData = params.getChatData();
            AVChatActivity.incomingCall(context, chatData, AVChatKit.getUserInfoProvider().getUserDisplayName(chatData.getAccount()), AVChatActivity.FROM_BROADCASTRECEIVER);
        }
    }

    private static Intent createAvChatIntent(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is needed because a receiver's context is not an activity. setPackage keeps the
        // implicit URI intent resolving only inside this app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("app://oa.example").buildUpon().appendPath("avchat").build();
        intent.setData(uri);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    private static void sendNotification(Context context, LaunchAVParameter params) {
        // Only team calls get a title, for example "群聊：" followed by the team name, while
        // one-to-one calls leave it null. The body is the caller name plus "：发起了", then 语音会议 when
        // the type equals AVChatType.AUDIO's value and 视频会议 for any other type, then "请求".
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(params.getCaller());
        String teamName = null;
        if (params.isTeam()) {
            teamName = "群聊：" + params.getTeamName();
        }
        String meeting = params.getType() == AVChatType.AUDIO.getValue() ?
                "语音会议" : "视频会议";

        StringBuilder builder = new StringBuilder();
        builder.append(userInfo.getName());
        builder.append("：发起了");
        builder.append(meeting);
        builder.append("请求");

        // 设置点击事件
        String title = teamName;
        String text = builder.toString();
        String summaryText = builder.toString();
        int smallIcon = R.mipmap.ic_notification;
        // Reusing REQ_INVITED with FLAG_UPDATE_CURRENT replaces the extras of an earlier pending
        // intent. A click therefore always delivers the latest invite's parameters.
        PendingIntent startIntent = PendingIntent.getBroadcast(context, REQ_INVITED,
                createInviteIntent(context, params), PendingIntent.FLAG_UPDATE_CURRENT);

        // notify
        Notification n = NotificationUtils.makeNotification(context, CHANNEL_ID, startIntent, title,
                text, summaryText, smallIcon, false, false);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(REQ_INVITED, n);
            // The dismissal timer starts only when the notification was actually posted.
            startTimeoutTask(context);
        }
    }

    /**
     * An explicit intent back to this receiver, carrying the invite parameters as the click
     * action.
     */
    private static Intent createInviteIntent(Context context, LaunchAVParameter params) {
        Intent intent = new Intent();
        intent.setAction(ACTION_AV_NOTIFY_CLICKED);
        intent.setClass(context, AVChatReceiver.class);
        intent.putExtra(KEY_PARAMS, params);
        return intent;
    }

    private static void startTimeoutTask(Context context) {
        if (sTimeoutTask == null) {
            sTimeoutTask = new TimeoutTask();
        }
        // The application context is stored behind a weak reference, so the queued task does not
        // keep a context alive for up to three minutes.
        sTimeoutTask.setContext(context.getApplicationContext());

        Handler handler = sHandler;
        // Removing the queued task before reposting it means a repeated invite restarts the
        // 180,000 ms window instead of adding a second timer. Resetting clicked lets the new timer
        // fire.
        handler.removeCallbacks(sTimeoutTask);
        sTimeoutTask.setClicked(false);

        // 通知3分钟后自动消失
        final long AUTO_DISMISS_MS = 3 * 60 * 1000;
        handler.postDelayed(sTimeoutTask, AUTO_DISMISS_MS);
    }


    /**
     * Delayed task that cancels the invite notification unless it was clicked. If the stored
     * context has been collected, it does nothing.
     */
    private static class TimeoutTask implements Runnable {

        boolean clicked;
        private WeakReference<Context> weakCtx;

        public Context getContext() {
            return weakCtx != null ? weakCtx.get() : null;
        }

        public void setContext(Context ctx) {
            this.weakCtx = new WeakReference<>(ctx);
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }

        @Override
        public void run() {
            if (isClicked()) {
                return;
            }
            Context context = getContext();
            if (context != null) {
                NotificationManager nm = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(REQ_INVITED);
                }
            }
        }
    }

}
