package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import java.util.Locale;

public class FileUtil {

    /** Size with a unit: "0 B", "512 B", "1.50 KB", "2.00 MB", "1.25 GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + " B";
        }
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f %s", value, units[i]);
    }

    /** The part after the last dot of a file name ("" when there is none, never null). */
    public static String getExtensionName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        if (dot > slash && dot < filename.length() - 1) {
            return filename.substring(dot + 1);
        }
        return "";
    }
}
