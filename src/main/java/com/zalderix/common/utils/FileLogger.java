/*
 * Turns each line into a timestamp, tag, optional method and message, prints it to logcat at info
 * level, and queues the file append on one executor thread shared by all instances, so appends
 * from every logger run one at a time in submission order. format and append are package-private
 * and are also called directly by other code in the package.
 */
package com.zalderix.common.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends timestamped lines to a log file in the app's log folder ({@link FileConfig#getLogDir}),
 * on one background thread, and to logcat.
 */
public class FileLogger {

    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    private final String mFileName;

    public FileLogger(String fileName) {
        this.mFileName = fileName;
    }

    public void log(String tag, String msg) {
        log(tag, null, msg);
    }

    public void log(String tag, String method, String msg) {
        final String line = format(tag, method, msg);
        Log.i(tag, line);
        sWriter.execute(new Runnable() {
            @Override
            public void run() {
                append(mFileName, line);
            }
        });
    }

    static String format(String tag, String method, String msg) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe; the
        // time has millisecond precision in the device's default zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        // A null method is dropped along with its space, giving "tag: msg".
        return time + " " + tag + (method == null ? "" : " " + method) + ": " + msg;
    }

    static void append(String fileName, String text) {
        // The file is opened in append mode and closed on each line. An IOException is only
        // logged, and that text is lost.
        try (Writer w = new FileWriter(FileConfig.getLogDir(fileName), true)) {
            w.write(text);
            w.write('\n');
        } catch (IOException e) {
            Log.w("FileLogger", "can't write " + fileName, e);
        }
    }
}
