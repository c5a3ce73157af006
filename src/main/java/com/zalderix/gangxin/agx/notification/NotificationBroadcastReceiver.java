package com.zalderix.gangxin.agx.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.agx.main.TodoDetailActivity;
import com.zalderix.gangxin.agx.main.workflow.WorkflowActivity;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " +action);
        if (action.equals("notification_clicked")) {
            Log.d(TAG, "onReceive: activity"+GXApplication.getInstance().getCurrentActivity());
            if (GXApplication.getInstance().getCurrentActivity() instanceof TodoDetailActivity) {
                GXApplication.getInstance().getCurrentActivity().finish();
            }
            Intent intent1 = new Intent(context, WorkflowActivity.class);
            // A BroadcastReceiver context is not an Activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }

    }
}
