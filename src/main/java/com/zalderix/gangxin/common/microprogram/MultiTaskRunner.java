package com.zalderix.gangxin.common.microprogram;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a mini-program screen, either in the caller's task or in a task of its own (a new
 * document, so several mini-programs can stay open side by side).
 */
public class MultiTaskRunner {
    private final Activity mActivity;

    public MultiTaskRunner(Activity activity) {
        mActivity = activity;
    }

    public void startActivity(Intent intent, boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        mActivity.startActivity(intent);
    }
}
