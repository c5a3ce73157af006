/*
 * Checks location permission and whether the device's location providers are switched on, then
 * hands control to a subclass hook once both hold. requestLocation works only with an Activity
 * context: it asks for fine location permission, then checks for GPS or network (or GPS alone),
 * and shows a dialog leading to system location settings when that check fails. Only after both
 * checks does it call onLocationEnabled with the caller's payload of type C, which is empty here
 * and meant to be overridden. The static helpers query LocationManager directly and can be used
 * without an instance.
 */
package com.zalderix.gangxin.session;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.support.permission.BaseMPermission;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;

import java.util.List;

/**
 * 描述：得到最底层类位置信息
 */
public class SimpleLocationProvider<C> {
    /**
     * Only fine location is requested; the same array drives the permission request in
     * requestLocation and the denied-permission check in isLocalSeviceOpen.
     */
    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * 定位权限请求码
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * 定位、网络、Gps同时
     */
    public final void requestLocation(Context context, boolean net_gps, C data) {
        // The permission request and the alert dialog both need an Activity, so any other context
        // gets only a toast and the hook is never reached.
        if (context instanceof Activity) {//如果是 Activity context
            // A false result ends the call here; the hook does not run, so the caller must call
            // requestLocation again once permission is granted.
            if (!CheckPermissionUtils.checkedPermission(BASIC_PERMISSIONS, REQUEST_PERMISSIONS, (Activity) context)) {
                // 检查该权限是否已经获取  // 如果之前没有获取权限--》申请
                return;
            }
            // net_gps picks the test: true accepts GPS or network, false demands GPS. For example,
            // with GPS off and network on, true goes on to the hook while false shows the dialog.
            if ((net_gps ? !isLocServiceEnable(context) : !isLocGpsServiceEnable(context))) {//如果定位服务不可用
                final EasyAlertDialog alertDialog = new EasyAlertDialog(context);
                alertDialog.setMessage("位置服务未开启");
                alertDialog.addNegativeButton("取消", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // Dismisses first, then opens system location settings; the return below means the
                // hook is not called even if the user turns location on there.
                alertDialog.addPositiveButton("设置", EasyAlertDialog.NO_TEXT_COLOR, EasyAlertDialog.NO_TEXT_SIZE, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // A failure to launch the settings screen is only logged, so the user is
                        // left on the current screen with the dialog closed.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogUtil.e("LOC", "start ACTION_LOCATION_SOURCE_SETTINGS error");
                        }
                    }
                });
                alertDialog.show();
                return;
            }
            /*
             * 获取地理位置
             */
            onLocationEnabled(context, data);
        } else {
            Toast.makeText(context, "请开启定位权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 见 {@link  Context#getSystemService(String)} method
     */
    public static boolean isLocServiceEnable(Context context) {
        boolean gps;
        boolean network;
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough; the result is false only when both GPS and network location
        // are off.
        return gps || network;
    }

    /**
     * 只gps是否可用
     */
    public static boolean isLocGpsServiceEnable(Context context) {
        boolean gps;
        LocationManager locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps)
            return true;
        return false;
    }

    /**
     * 定位服务是否开启
     */
    public static boolean isLocalSeviceOpen(Context context) {
        // Stays null for contexts that are neither Activity nor Service, and null counts as all
        // permissions granted below.
        List<String> denides = null;
        if (context instanceof Activity) {
            denides = BaseMPermission.getDeniedPermissions((Activity) context,
                    BASIC_PERMISSIONS);
        }
        if (context instanceof Service) {
            denides = BaseMPermission.getDeniedPermissions((Service) context,
                    BASIC_PERMISSIONS);
        }
        // An empty or null denied list means permission is held.
        boolean isPermission = (denides == null || denides.size() == 0);
        // Unlike requestLocation with net_gps true, this needs the GPS provider itself; network
        // location alone gives false.
        if (isPermission && isLocGpsServiceEnable(context)) {
            return true;
        }
        return false;
    }

    /**
     * 当位置可用 回调此方法
     *
     * @param object
     */
    protected void onLocationEnabled(Context context, C object) {

    }
}
