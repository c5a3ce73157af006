package com.zalderix.common.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide log: every line goes to logcat and into a buffer of the latest lines; while file
 * logging is open each line is also written to the log file. {@link #logNow(Context)} writes the
 * buffer out.
 */
public final class FileLogUtils {

    private static final String FILE = "gx_log.txt";
    private static final int MAX_LINES = 500;
    private static final ArrayDeque<String> sLines = new ArrayDeque<>();
    private static final FileLogger sLogger = new FileLogger(FILE);
    private static volatile boolean sOpenFile;

    public static void log(String tag, String method, String msg) {
        if (sOpenFile) {
            sLogger.log(tag, method, msg);
        } else {
            Log.d(tag, method + ": " + msg);
        }
        synchronized (sLines) {
            sLines.addLast(FileLogger.format(tag, method, msg));
            if (sLines.size() > MAX_LINES) {
                sLines.removeFirst();
            }
        }
    }

    /**
     * Writes the buffered lines to the log file and tells where.
     */
    public static void logNow(Context context) {
        final List<String> lines;
        synchronized (sLines) {
            lines = new ArrayList<>(sLines);
            sLines.clear();
        }
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        FileLogger.append(FILE, sb.toString());
        Toast.makeText(context, FileConfig.getLogDir(FILE), Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns writing each line to the log file on or off.
     */
    public static void toggleOpenFile() {
        sOpenFile = !sOpenFile;
    }

    public static boolean isOpenFile() {
        return sOpenFile;
    }
}
