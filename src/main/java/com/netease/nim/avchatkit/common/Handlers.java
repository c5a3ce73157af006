package com.netease.nim.avchatkit.common;

import android.content.Context;
import android.os.Handler;

/**
 * One handler on the main thread, shared by the call kit's delayed tasks.
 */
public final class Handlers {
    private static Handler sharedHandler;

    private Handlers() {
    }

    public static synchronized Handler sharedHandler(Context context) {
        if (sharedHandler == null) {
            sharedHandler = new Handler(context.getMainLooper());
        }
        return sharedHandler;
    }
}
