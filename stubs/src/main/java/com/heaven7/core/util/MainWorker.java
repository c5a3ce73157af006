// Stand-in for the heaven7 core-util MainWorker (an outside library that no registry serves here):
// runs tasks on the main looper.
package com.heaven7.core.util;

import android.os.Handler;
import android.os.Looper;

public final class MainWorker {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainWorker() {
    }

    /** Posts the task to the main looper; it runs later, also when posted from the main thread. */
    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelay(long delayMillis, Runnable task) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void remove(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
