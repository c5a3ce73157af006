/*
 * Tracks the app's activities through lifecycle callbacks to tell foreground from background and
 * to manage audio/video call screens. register must be called with an Application context before
 * any callbacks arrive. A started-activity counter marks leaving the app when it drops to 0, and
 * returning when the next activity starts. On leaving it updates the badge and stops the floating
 * call services; on return it restarts the clock, turns call activities into floating mini windows
 * and cancels notifications. A list of created activities supports bulk finishing, and a weak
 * current/previous pair supports call navigation.
 */
package com.zalderix.gangxin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.zalderix.common.utils.EventBusHelper;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.notification.NotificationHelper;
import com.zalderix.gangxin.agx.setting.LoginConfirmActivity;
import com.zalderix.gangxin.agx.signature.SignatureEditActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.badge.BadgeNumberManager;
import com.zalderix.gangxin.badge.NumsUtil;
import com.zalderix.gangxin.clock.AutoClockHelper;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.service.AudioWindowService;
import com.netease.nim.avchatkit.service.VideoWindowService;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatAudioActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatVideoActivity;
import com.netease.nim.avchatkit.teamavchat.simplelist.ContactsSimpleActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.notification.NimNotificationHelper;
import com.netease.nim.uikit.support.permission.FloatWindowManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackgroundServiceHelper implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "BackgroundServiceHelper";
    private final Context mAppContext;
    /**
     * Weak references let tracked activities still be garbage-collected; this is set on each
     * resume, and its prior value moves to mPreviousWeak.
     */
    private WeakReference<Activity> mCurrentWeak;
    private WeakReference<Activity> mPreviousWeak;
    /**
     * Every created and not yet destroyed activity, in creation order; filled by onActivityCreated
     * and pruned by onActivityDestroyed.
     */
    private List<Activity> activityStack = new ArrayList<>();
    private final AutoClockHelper mAutoClock;

    public BackgroundServiceHelper(Context context) {
        mAppContext = context;
        mAutoClock = new AutoClockHelper(context);
    }

    /**
     * Brings the previously resumed activity back to the front, but only when it still exists, is
     * not destroyed and is a call screen.
     */
    public void showAVActivityIfNeed() {
        Activity activity;
        if (mPreviousWeak != null && (activity = mPreviousWeak.get()) != null && !activity.isDestroyed()
                && isAVActivity(activity)) {
            ActivityUtil.toActivity(mAppContext, activity.getClass());
        }
    }

    public boolean isMiniShowing() {
        return AudioWindowService.isStarted || VideoWindowService.isStarted;
    }

    /**
     * A call screen counts as showing only while neither floating window service is started.
     */
    public boolean isAVActivityShowing() {
        return isAVActivity(getCurrentActivity()) && !isMiniShowing();
    }

    public void showAVMiniWindowIfNeed() {
        Activity activity = getCurrentActivity();
        // Passing null as current means the current call activity is not skipped in
        // showMiniWindowImpl.
        if (!AudioWindowService.isStarted && !VideoWindowService.isStarted && isAVActivity(activity))
            showMiniWindowImpl(null, activity);
    }

    /**
     * 停止音视频的服务
     */
    public static void stopAVService() {
        Context context = NimUIKit.getContext();
        // Stops only the service whose started flag is set; if neither flag is set, both are
        // stopped and any exception is ignored.
        if (AudioWindowService.isStarted) {
            context.stopService(new Intent(context, AudioWindowService.class));
        } else if (VideoWindowService.isStarted) {
            context.stopService(new Intent(context, VideoWindowService.class));
        } else {
            try {
                context.stopService(new Intent(context, AudioWindowService.class));
                context.stopService(new Intent(context, VideoWindowService.class));
            } catch (Exception e) {
            }
        }
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    /**
     * The constructor's context must be the Application, otherwise the cast below throws
     * ClassCastException.
     */
    public void register() {
        ((Application) mAppContext).registerActivityLifecycleCallbacks(this);
    }

    /**
     * 关闭音视频界面
     */
    public void closeAvChatActivitys() {
        if (activityStack != null && activityStack.size() > 0) {
            // Iterates the live list while finishing; finish does not remove entries here, since
            // removal happens later in onActivityDestroyed.
            for (Activity activity : activityStack) {
                if (activity instanceof TeamAVChatAudioActivity ||
                        activity instanceof TeamAVChatVideoActivity ||
                        activity instanceof AVChatActivity ||
                        activity instanceof ContactsSimpleActivity) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 关闭除主页面外的所有页面
     */
    public void closeAllActivitys() {
        Log.e(TAG, "closeAllActivitys: ");
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                if (activity instanceof MainNativeActivity) {
                    // 这个页面自己关闭
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * First finishes every non-main activity. Then, if a MainNativeActivity is in the list, it
     * kills this app's other listed processes and then its own; without one, nothing is killed.
     */
    public void exitApp() {
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                if (activity instanceof MainNativeActivity) {
                    // 这个页面自己关闭
                } else {
                    activity.finish();
                }
            }
        }
        if (activityStack != null && activityStack.size() > 0) {
            for (Activity activity : activityStack) {
                if (activity instanceof MainNativeActivity) {
                    ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid != Process.myPid()) {
                            Process.killProcess(info.pid);
                        }
                    }
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }
        }
    }

    public void startService(Intent intent) {
        mAppContext.startService(intent);
    }

    public void stopService(Intent intent) {
        mAppContext.stopService(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d(TAG, "onActivityCreated: " + activity);
        // Recorded on creation so the bulk finish methods can reach it; creating the main screen
        // also starts the clock.
        activityStack.add(activity);
        if (activity instanceof MainNativeActivity) {
            mAutoClock.startClock();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: " + activity);
        // The counter holds activities started but not yet stopped. The first start after going to
        // background clears the flag and runs the return steps only once.
        activityCount.incrementAndGet();
        if (isRunInBackground) {
            isRunInBackground = false;
            mAutoClock.startClock();
            back2App(activity);
            // 返回应用
            EventBusHelper.postEvent(EventBusHelper.TYPE_ENTER_APP);
            EventBusHelper.postEvent(EventBusHelper.TYPE_APP_UPDATE_CONFIG);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: " + activity);
        // Keeps the last two resumed activities; after the first resume mPreviousWeak is still
        // null.
        if (mCurrentWeak != null) {
            mPreviousWeak = mCurrentWeak;
        }
        mCurrentWeak = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity);
        activityCount.decrementAndGet();
        // Reaching 0 means no activity of the app is started, so the app is treated as being in
        // the background.
        if (activityCount.get() == 0) {
            leaveApp(activity);
            // 离开应用
            EventBusHelper.postEvent(EventBusHelper.TYPE_EXIT_APP);
            mAppContext.sendBroadcast(new Intent("app_exit"));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.d(TAG, "onActivitySaveInstanceState: " + activity + "bundle = " + bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: ....." + activity);
        activityStack.remove(activity);
    }

    /**
     * Changed only from lifecycle callbacks; the flag is set by leaveApp and cleared by
     * onActivityStarted.
     */
    private AtomicInteger activityCount = new AtomicInteger(0);
    private boolean isRunInBackground = false;

    private void back2App(Activity activity) {
        // These three screens are excluded from restoring call windows, the same screens that
        // leaveApp exempts from stopping the call services.
        if (!(activity instanceof ContactsSimpleActivity) &&
                !(activity instanceof SignatureEditActivity) &&
                !(activity instanceof LoginConfirmActivity)) {
            for (Activity act : activityStack) {
                // Each tracked call activity other than the returning one is turned into a
                // floating window.
                showMiniWindowImpl(activity, act);
            }
        }
        // 取消所有通知
        cacelNotification();
    }

    /**
     * Picks the window type from the call activity's class; the current activity is skipped. Team
     * calls pass elapsed seconds as milliseconds, so 75 s gives a base of 75000. A one-to-one
     * video call passes the account to the video window instead.
     */
    private void showMiniWindowImpl(Activity current, Activity other) {
        if (other instanceof TeamAVChatAudioActivity && !other.equals(current)) {
            TeamAVChatAudioActivity mTeamAVChatAudioActivity = (TeamAVChatAudioActivity) other;
            long base = mTeamAVChatAudioActivity.seconds * 1000L;
            miniWindow(mTeamAVChatAudioActivity, base, AudioWindowService.TYPE_TEAM_AUDIO);
        } else if (other instanceof TeamAVChatVideoActivity && !other.equals(current)) {
            TeamAVChatVideoActivity mTeamAVChatVideoActivity = (TeamAVChatVideoActivity) other;
            long base = mTeamAVChatVideoActivity.seconds * 1000L;
            miniWindow(mTeamAVChatVideoActivity, base, AudioWindowService.TYPE_TEAM_VIDEO);
        } else if (other instanceof AVChatActivity && !other.equals(current)) {
            AVChatActivity mAVChatActivity = (AVChatActivity) other;
            // A state equal to the video type value selects the video window; any other state is
            // shown as an audio call with getTime as its base.
            if (mAVChatActivity.state == AVChatType.VIDEO.getValue()) {
                miniWindow(mAVChatActivity, mAVChatActivity.getAccount());
            } else {
                miniWindow(mAVChatActivity, mAVChatActivity.getTime(), AudioWindowService.TYPE_P2P_AUDIO);
            }
        }
    }

    /**
     * Turns off the app's own to-do and urge notifications, and the three invitation notifications
     * by their ids.
     */
    private void cacelNotification() {
        // 取消自己的通知
        NotificationHelper mNotificationHelper = new NotificationHelper(GXApplication.getInstance());
        mNotificationHelper.activeTodoNotification(false, null);
        mNotificationHelper.activeUrgedNotification(false, null);
        // 取消云信的通知
        NimNotificationHelper nimNotificationHelper = new NimNotificationHelper(GXApplication.getInstance());
        nimNotificationHelper.activeInviteNotification(false, null, NimNotificationHelper.INVITE_NOTIFY_ID);
        nimNotificationHelper.activeInviteNotification(false, null, NimNotificationHelper.INVITE_REFUSE_NOTIFY_ID);
        nimNotificationHelper.activeInviteNotification(false, null, NimNotificationHelper.INVITE_AGREE_NOTIFY_ID);
    }

    private void leaveApp(Activity activity) {
        // Set first, so the next onActivityStarted runs the return path even if the badge update
        // throws.
        isRunInBackground = true;
        try {
            // Badge failures are only logged, so leaving the app still stops the call services.
            BadgeNumberManager.getInstance().setBadgeNumber(NumsUtil.getTotalNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity instanceof ContactsSimpleActivity ||
                activity instanceof SignatureEditActivity ||
                activity instanceof LoginConfirmActivity) {
            // 特殊界面不需要关闭音视频通话
        } else {
            stopAVService();
        }
    }

    /**
     * Without overlay permission it shows a toast and requests the permission instead of starting
     * the service; base and type go to AudioWindowService as extras.
     */
    private void miniWindow(Activity activity, long base, int status) {
        boolean hasPermission = FloatWindowManager.getInstance().checkPermission(activity);
        if (!hasPermission) {
            Toast.makeText(activity, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
            FloatWindowManager.getInstance().applyPermission(activity);
        } else {
            Intent intent = new Intent(activity, AudioWindowService.class);
            intent.putExtra("intent_extra_data", base);
            intent.putExtra("intent_extra_type", status);
            startService(intent);
        }
    }

    /**
     * Video variant: starts the video window service with the peer account, using the activity
     * itself, then moves the task to the background.
     */
    private void miniWindow(Activity activity, String account) {
        boolean hasPermission = FloatWindowManager.getInstance().checkPermission(activity);
        if (!hasPermission) {
            Toast.makeText(activity, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
            FloatWindowManager.getInstance().applyPermission(activity);
        } else {
            Intent intent = new Intent(activity, VideoWindowService.class);
            intent.putExtra("intent_extra_data", account);
            activity.startService(intent);
            activity.moveTaskToBack(true);// 切换后台
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentWeak != null ? mCurrentWeak.get() : null;
    }

    /**
     * Null is never a call screen, because instanceof is false for null.
     */
    private static boolean isAVActivity(Activity activity) {
        return activity instanceof AVChatActivity
                || activity instanceof TeamAVChatAudioActivity
                || activity instanceof TeamAVChatVideoActivity;
    }
}
