package com.bralarex.sdk.barcodeprinter.util;

import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Trace of the SDK's calls and of the bytes it sends. It is on when the tag "BarcodePrinter" is
 * loggable at DEBUG (adb shell setprop log.tag.BarcodePrinter DEBUG) and goes to the device log.
 */
public final class LogFile {

    private static final String TAG = "BarcodePrinter";

    private LogFile() {
    }

    public static boolean getEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void append(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Logs the bytes one char per byte, as the printer reads its commands.
     */
    public static void append(byte[] buffer, int offset, int count) {
        Log.d(TAG, new String(buffer, offset, count, StandardCharsets.ISO_8859_1));
    }
}
