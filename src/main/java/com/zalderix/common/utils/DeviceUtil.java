package com.zalderix.common.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Device name, id and screen size.
 */
public final class DeviceUtil {

    /**
     * The device id kept by {@link GXIdManager}; null until it has been synced.
     */
    public static String getDeviceId() {
        return GXIdManager.getDid();
    }

    /**
     * The maker's name in upper case, e.g. "XIAOMI".
     */
    public static String getDeviceName() {
        String name = Build.MANUFACTURER;
        return name == null ? "" : name.toUpperCase(Locale.ROOT);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
