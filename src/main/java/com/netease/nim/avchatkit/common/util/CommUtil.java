/*
 * Static helpers for the audio/video chat module: one checks whether another app's task is in
 * front, one brings this app's task forward or relaunches it, and the rest save and load the last
 * single-call data and team notification as JSON strings. The save and load paths share one
 * SharedPreferences file named after the current user account, which is read through the
 * application context. Data written under one account is therefore not seen under another. Loads
 * return the raw JSON, and callers deserialize it themselves.
 */
package com.netease.nim.avchatkit.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalderix.common.infoprovider.SettingInfoProvidDelegate;
import com.google.gson.Gson;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.List;

public class CommUtil {

    /**
     * 判断应用是否已切到后台
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        // Only the single most recent task is requested. The result is true only when that task's
        // top activity belongs to a different package, and an empty task list yields false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ComponentName topActivity = tasks.get(0).topActivity;
        if (!topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 把任务栈切换到前台
     */
    public static void moveTaskToFront(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks for one whose top activity is from this package but is not
        // the calling context's own class. The first match is moved to the front and the method
        // returns.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(100);
        String className = context.getClass().getName();
        String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            ComponentName topActivity = taskInfo.topActivity;
            if (topActivity.getPackageName().equals(packageName)) {
                if (!topActivity.getClassName().equals(className)) {

                    am.moveTaskToFront(taskInfo.id, 0);
                    return;
                }
            }
        }

        // Reached only when no matching task was found, so the app is started afresh through its
        // launcher intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(intent);
    }

    private static final String KEY_SINGLE_DATA = "single_data";
    private static final String KEY_TEAM_DATA = "team_data";

    public static void setSingleData(AVChatData chatData) {
        saveObject(KEY_SINGLE_DATA, chatData);
    }

    public static void setTeamData(CustomNotification data) {
        saveObject(KEY_TEAM_DATA, data);
    }

    /**
     * Returns the JSON written by setSingleData, or the default when nothing has been saved for
     * this account.
     */
    public static String getSingleData() {
        return getObject(KEY_SINGLE_DATA, "");
    }

    public static String getTeamData() {
        return getObject(KEY_TEAM_DATA, "");
    }

    private static String getObject(String key, String defValue) {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getString(key, defValue);
    }

    private static void saveObject(String key, Object o) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // A new Gson instance serializes the object. commit() writes synchronously, so a get right
        // after the save sees the new value.
        editor.putString(key, new Gson().toJson(o));
        editor.commit();
    }

    private static SharedPreferences getSharedPreferences() {
        Context context = AVChatKit.getContext();
        // The account string is the file name, so each signed-in account gets its own storage.
        return context.getSharedPreferences(getAccount(), Context.MODE_PRIVATE);
    }

    private static String getAccount() {
        Context context = AVChatKit.getContext();
        // The application object must implement SettingInfoProvidDelegate, or this cast throws
        // ClassCastException.
        return ((SettingInfoProvidDelegate) context.getApplicationContext()).getSettingInfoProvider().getUserAccount();
    }
}
