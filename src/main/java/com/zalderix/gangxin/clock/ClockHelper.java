/*
 * Static helpers for the clock-in screens. They join a rule's Wi-Fi names for a dialog, show Wi-Fi
 * dialogs, and match the connected access point's BSSID against the rule's Wi-Fi entries. They
 * also check which packages from a fixed list are installed and read their labels, and read an
 * address from an AMap location. The helpers share no state except the log TAG. isRightWifi calls
 * getConnectedWifiMacAddress, and getExistForbidAppNameList builds on getExistForbidAppList, which
 * reads getForbidApp.
 */
package com.zalderix.gangxin.clock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ClockHelper {
    private static final String TAG = ClockHelper.class.getName();

    /**
     * Returns an empty string when the rule or its Wi-Fi entry array is null or empty. Otherwise
     * it joins the SSIDs one per line, so "A" and "B" give "A\nB".
     */
    public static CharSequence getWifiList(ClockInItem item) {
        CharSequence wifiList = "";
        if (item.getClockRule() != null && item.getClockRule().getClockWifiList() != null
                && item.getClockRule().getClockWifiList().length != 0) {

            for (String ssid : item.getClockRule().getWifiSsids()) {
                // A separator is appended only once text exists, so the first SSID has no leading
                // newline.
                wifiList = TextUtils.isEmpty(wifiList) ? wifiList : wifiList + "\n";
                wifiList = wifiList + ssid;
            }
        }
        return wifiList;
    }

    public static void showWifiList(Context context, ClockInItem item) {
        CharSequence wifiList = getWifiList(item);
        // The dialog title is read from the rule, so the item must carry a clock rule when this is
        // called.
        EasyAlertDialogHelper.showOneButtonDiolag(context, item.getClockRule().getRuleName(),
                wifiList, "我知道了", true, null).setCanceledOnTouchOutside(false);
    }

    public static void showWifiError(Context context) {
        EasyAlertDialogHelper.showOneButtonDiolag(context, "打卡失败", "请检查网络连接或者WiFi连接是否正常",
                "我知道了", true, null).setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the rule entry whose MAC matches the current BSSID, ignoring case, so "AA:bb"
     * matches "aa:BB". Returns null when no BSSID is available or no entry matches.
     */
    public static ClockInItem.ClockWifiList isRightWifi(Context context, ClockInItem item) {
        String macAddr = getConnectedWifiMacAddress(context);
        if (TextUtils.isEmpty(macAddr)) return null;
        for (ClockInItem.ClockWifiList clockWifiList : item.getClockRule().getClockWifiList()) {
            if (clockWifiList.getMacAddr().equalsIgnoreCase(macAddr)) return clockWifiList;
        }
        return null;
    }

    //    获取当前连接wifi macAddress
    public static String getConnectedWifiMacAddress(Context mContext) {
        String macAddress = null;
        // The service is taken from the application context, not the caller's context.
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // The BSSID is the access point's MAC address, not the device's. It stays null when
            // Wi-Fi info is unavailable.
            macAddress = wifiInfo.getBSSID();
        }
        Log.d(TAG, "getConnectedWifiMacAddress: ....." + macAddress);
        return macAddress;
    }

    //获取当前已安装的禁功能的application列表
    public static List<String> getExistForbidAppList(Context context) {
        // result is never assigned, so an empty list source returns null. Otherwise the method
        // returns a list that may be empty.
        List<String> result = null;
        List<String> stringList = getForbidApp();
        //新建一个列表以保存存在的包名
        List<String> stringListNew = new ArrayList<>();
        if (stringList == null || stringList.isEmpty()) return result;
        for (int i = 0; i < stringList.size(); i++) {
            String pack = stringList.get(i);
            PackageInfo packageInfo = null;
            try {
                // A package that is not installed throws NameNotFoundException. It is caught and
                // skipped, so only installed packages are added.
                packageInfo = context.getPackageManager().getPackageInfo(pack, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                stringListNew.add(packageInfo.packageName);
            }
        }
        return stringListNew;
    }


    /**
     * Labels are joined with no separator, and each new label goes in front. Packages a and b
     * labelled "A" and "B" give "BA". If a lookup throws, the labels gathered so far are returned.
     */
    public static String getExistForbidAppNameList(Context context) {
        String result = "";
        PackageManager packageManager = context.getPackageManager();
        List<String> stringList = getExistForbidAppList(context);
        if (stringList == null || stringList.size() == 0) return result;
        //存在包名，判断app名
        try {
            for (String pack : stringList) {
                ApplicationInfo ai = packageManager.getApplicationInfo(pack, PackageManager.GET_META_DATA);
                result = packageManager.getApplicationLabel(ai).toString()+result;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    //禁止功能的application
    private static List<String> getForbidApp() {
        // This list is the only source of package names for both forbid-app helpers.
        List<String> stringList = new ArrayList<>();
        stringList.add("cn.chuci.and.wkfenshen");
        return stringList;
    }

    /**
     * A null location gives "". An empty address is first turned into "" and then replaced by the
     * raw value again, so a null address comes back as null.
     */
    public static String getAddress(AMapLocation mlocation) {
            String address = "";
            if (mlocation != null) {
                address = TextUtils.isEmpty(mlocation.getAddress())?"":mlocation.getAddress();
                if (TextUtils.isEmpty(address)) {
                    address = mlocation.getAddress();
                }
            }
            return address;
        }

    /**
     * Same steps and result as getAddress.
     */
    public static String getDetailAddress(AMapLocation mlocation) {
        String address = "";
        if (mlocation != null) {
            address = TextUtils.isEmpty(mlocation.getAddress())?"":mlocation.getAddress();
            if (TextUtils.isEmpty(address)) {
                address = mlocation.getAddress();
            }
        }
        return address;
    }
}
