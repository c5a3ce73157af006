/*
 * Thin wrappers over android.util.Log. String.valueOf makes a null message log as the text "null"
 * instead of reaching Log as null.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

/**
 * The UI kit's log: Android's log, under the tag given (ui(...) under "ui").
 */
public class LogUtil {

    /**
     * ui(...) logs at info level under this tag.
     */
    private static final String UI_TAG = "ui";

    public static void ui(String msg) {
        Log.i(UI_TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
