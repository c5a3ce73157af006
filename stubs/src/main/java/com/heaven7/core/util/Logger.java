// Stand-in for the heaven7 core-util Logger (an outside library that no registry serves here):
// writes tagged debug lines through android.util.Log.
package com.heaven7.core.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {

    private Logger() {
    }

    private static String join(String method, String msg) {
        return "[" + method + "]: " + msg;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String method, String msg) {
        Log.d(tag, join(method, msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String method, String msg) {
        Log.i(tag, join(method, msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String method, String msg) {
        Log.w(tag, join(method, msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String method, String msg) {
        Log.e(tag, join(method, msg));
    }

    /** The throwable's stack trace as text. */
    public static String toString(Throwable t) {
        if (t == null) {
            return "null";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
