package com.zalderix.gangxin.common.util.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The text of one crash log file: its first line "count: N" (how often this crash has happened,
 * read back by CrashSaver), then when and where it happened, and the stack trace.
 */
class CrashSnapshot {

    static String snapshot(Context context, boolean isUIProcess, String crashTime, String stack, int crashCount) {
        StringBuilder sb = new StringBuilder();
        sb.append("count: ").append(crashCount).append('\n');
        sb.append("time: ").append(crashTime).append('\n');
        sb.append("process: ").append(isUIProcess ? "ui" : "background").append('\n');
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        } catch (Exception e) {
            sb.append("version: unknown\n");
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        sb.append('\n').append(stack).append('\n');
        return sb.toString();
    }
}
