// Stand-in for the Huawei HMS framework logger (com.huawei.hms.framework.common.Logger):
// writes to the Android log.
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
