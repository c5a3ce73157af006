/*
 * Status-bar helpers: choose icon contrast from a colour's brightness, make the status bar
 * transparent or coloured, and switch its icon colour. Newer platforms use window flags and system
 * UI visibility, and older ones fall back to a vendor window-manager class looked up by
 * reflection.
 */
package com.zalderix.gangxin.common.microprogram;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class CommonUtils {
    public static boolean isLightColor(int color) {
        double sum = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        // Weighted luma decides it: white gives 1 − 255/255 = 0 and is light, gray 128 gives 0.498
        // and is light, gray 127 gives 0.502 and is dark.
        return 1 - sum / 255 < 0.5;
    }

    public static void setStatusTransparent(Window window, int statusBarColor, boolean lightIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            // Layout flags let content draw under the status bar while its colour is set below.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = window.getAttributes().flags;
            flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // Below Lollipop, a translucent status bar is the only option, added to the existing
            // flags.
            window.addFlags(flags);
        }
        changeStatusTextColor(window, lightIcon);
    }

    public static void changeStatusTextColor(Window window, boolean lightIcon) {
        if (lightIcon) {
            if (Build.VERSION.SDK_INT >= 23) {
                // These flags replace the visibility wholesale, so the layout flags are repeated
                // or content would stop drawing under the bar; LIGHT_STATUS_BAR makes the system
                // draw dark icons.
                int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(vis);
            } else {
                miTrans(window, true);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(option);
            }
            if (Build.VERSION.SDK_INT < 23) {
                miTrans(window, false);
            }
        }
    }

    /**
     * Works only where the reflected class and setExtraFlags exist, and elsewhere the exception is
     * printed and nothing changes.
     */
    private static void miTrans(Window window, boolean dark) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags takes (value, mask): passing the flag as both sets it, and passing
                // 0 with the flag as mask clears it.
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
