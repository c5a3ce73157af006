package com.zalderix.gangxin.common.util.sys;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * System information about the app's own task.
 */
public class SysInfoUtil {

    /**
     * True when the activity's task already holds another activity below it, i.e. the app was
     * running and the launcher page was only put on top of it.
     */
    public static boolean stackResumed(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            ComponentName base = info.baseActivity;
            if (info.taskId == activity.getTaskId() && base != null && info.numActivities > 1
                    && !base.getClassName().equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }
}
