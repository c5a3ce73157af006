/*
 * Saves a crash report to the log storage area, one file per distinct stack trace, with a count of
 * how often that trace was seen. save() renders the throwable and its causes into a string and
 * hashes it into a file name. If a file with that name exists, the previous count is read from its
 * first line and the file is deleted. A fresh report built by CrashSnapshot is then written with
 * the count raised by one. Nothing is saved when external storage is missing or the hash is empty,
 * and failures are caught and printed rather than thrown.
 */
package com.zalderix.gangxin.common.util.crash;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class CrashSaver {

    public static final void save(Context context, Throwable throwable, boolean isUIProcess) {
        if (!StorageUtil.isExternalStorageExist()) {
            return;
        }
        String stackString = "";
        StringWriter writer = null;
        PrintWriter printWriter = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            // The throwable and then each cause down the chain are printed into the same buffer.
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            stackString = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
        // one file per distinct stack trace, ignoring the parenthesised parts
        String fileName = MD5.getStringMD5(stackString.replaceAll("\\([^\\(]*\\)", ""));
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        int crashCount;
        // the time when the exception occurs
        String crashTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        BufferedWriter bufferedWriter = null;
        Exception error;
        try {
            File crashFile = new File(StorageUtil.getWritePath(fileName + ".crashlog", StorageType.TYPE_LOG));
            File fileFolder = crashFile.getParentFile();
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            if (crashFile.exists()) {
                LineNumberReader reader = null;
                try {
                    reader = new LineNumberReader(new FileReader(crashFile));
                    String firstLine = reader.readLine();
                    // Only a first line starting with count is read as a counter. For "count: 3"
                    // the text after the colon is " 3", which is trimmed and parsed to 3, so the
                    // new count is 4. Any other shape, an empty file or a parse error falls back
                    // to 1.
                    if (firstLine.startsWith("count")) {
                        int index = firstLine.indexOf(":");
                        if (index != -1) {
                            String _count = firstLine.substring(index + 1);
                            if (_count != null) {
                                crashCount = Integer.parseInt(_count.trim()) + 1;
                            } else {
                                crashCount = 1;
                            }
                        } else {
                            crashCount = 1;
                        }
                    } else {
                        crashCount = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    crashCount = 1;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The old file is removed and recreated, so only the latest report is kept,
                // carrying the accumulated count.
                crashFile.delete();
            } else {
                crashCount = 1;
            }
            crashFile.createNewFile();
            bufferedWriter = new BufferedWriter(new FileWriter(crashFile, true));
            bufferedWriter.append(CrashSnapshot.snapshot(context, isUIProcess, crashTime, stackString, crashCount));
            bufferedWriter.flush();
        } catch (Exception e) {
            error = e;
            error.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
