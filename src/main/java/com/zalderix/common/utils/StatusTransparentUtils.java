/*
 * Makes the window's status bar transparent or coloured and switches its icon colour between dark
 * and light. Platform flags do the work from Lollipop and Marshmallow on; below Marshmallow, and
 * on API 23 devices whose DeviceUtil name equals the checked string, miTrans sets a vendor window
 * flag through reflection. changeStatusTextColor can later flip the icon colour alone.
 */
package com.zalderix.common.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 更改状态栏透明
 */
public class StatusTransparentUtils {

    /**
     * 初始话状态栏，很多情况这个就够了。
     */
    public static void setStatusTransparent(Window window, @ColorInt int statusBarColor) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0 全透明实现
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lays content out beneath the status bar; the bar is then drawn in statusBarColor
            // once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //5.0以下 4.4以上 半透明实现
            window.addFlags(window.getAttributes().flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // setSystemUiVisibility replaces the whole value, so on Marshmallow and later
        // LAYOUT_STABLE from above is dropped and dark icons are turned on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0 设置黑色文字图标透明
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            //6.0以下通过 MIUI 接口设置黑色文字
            miTrans(window, true);
        }
        // 小米6.0需要单独设置
        if (Build.VERSION.SDK_INT == 23 && DeviceUtil.getDeviceName().equals("XIAOMI")) {
            // A luminance of 0.5 or more picks dark icons: Color.WHITE, the default of the
            // one-argument overload, gives 1.0 and dark icons; black gives 0 and light icons.
            if (ColorUtils.calculateLuminance(statusBarColor) >= 0.5) {
                miTrans(window, true);
            } else {
                miTrans(window, false);
            }
        }
    }


    /**
     * 切换状态栏文字颜色
     * @param darkText true 为黑色文字图标，false 为白色文字图标
     */
    public static void changeStatusTextColor(Window window, boolean darkText) {
        if (darkText) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //小米6.0需要单独设置
                if (Build.VERSION.SDK_INT == 23 && DeviceUtil.getDeviceName().equals("XIAOMI")) {
                    miTrans(window, true);
                }else{
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }

            } else {
                //6.0以下通过 MIUI 接口设置黑色文字
                miTrans(window, true);
            }
        } else {
            // Setting only the layout flags clears LIGHT_STATUS_BAR, which gives light icons;
            // below Lollipop this branch does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //白色文字
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
    public static void setStatusTransparent(Window window) {
        setStatusTransparent(window, Color.WHITE);
    }

    /**
     * 让状态栏上字体变黑
     *
     * @param darkmode 是否把状态栏字体及图标颜色设置为深色
     */
    public static void miTrans(Window window, boolean darkmode) {
        if (window == null) {
            return;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // The class and field are looked up by name; where they do not exist, the exception is
            // caught and printed, so the call changes nothing.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
            // passing 0 with the flag as mask clears it.
            if (darkmode) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
