/*
 * Checks runtime permissions for an Activity and, when some are missing, either asks for them
 * again or sends the user to the app's system settings page. Both overloads sort the requested
 * permissions into three groups: granted, denied but still askable, and denied with "never ask
 * again". They return true only when nothing stands in the way. A false return from a request
 * means the outcome arrives later through the request code.
 */
package com.netease.nim.uikit.support.permission.annotation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.uikit.support.permission.BaseMPermission;
import com.netease.nim.uikit.support.permission.MPermission;

import java.util.List;

public class CheckPermissionUtils {


    /**
     * Returns true when no permission is denied. If some denied permissions can still be asked, it
     * requests them and returns false. If none can be asked and the never-ask list is empty, it
     * returns true. Otherwise it shows a short toast, opens the settings page and returns false.
     */
    public static boolean checkedPermission(String[] permission, int requestCallCode, Activity context) {
        List<String> deniedPermissions = BaseMPermission.getDeniedPermissions(context, permission);
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            return true;
        }
        List<String> deniedPermissionsWithoutNeverAskAgain = BaseMPermission.getDeniedPermissionsWithoutNeverAskAgain(context, permission);
        if (deniedPermissionsWithoutNeverAskAgain != null && deniedPermissionsWithoutNeverAskAgain.size() > 0) {
            String[] deniedPermissionsArray = new String[deniedPermissionsWithoutNeverAskAgain.size()];
            deniedPermissionsWithoutNeverAskAgain.toArray(deniedPermissionsArray);
            // The request is asynchronous, so the caller must handle the result under
            // requestCallCode instead of relying on this method's return value.
            MPermission.with(context).setRequestCode(requestCallCode).permissions(deniedPermissionsArray).request();
        } else {
            List<String> neverAskAgainPermissions = BaseMPermission.getNeverAskAgainPermissions(context, permission);
            if (neverAskAgainPermissions == null || neverAskAgainPermissions.size() <= 0) {
                return true;
            }
            Toast.makeText(context, "缺少必须权限", Toast.LENGTH_SHORT).show();
            getAppDetailSettingIntent(context);
        }
        return false;
    }

    /**
     * Follows the same decision path as the first overload. needApply controls whether askable
     * permissions are requested. needToast controls whether the settings page is opened. A
     * non-empty errorToast is shown on every path that returns false.
     */
    public static boolean checkedPermission(String[] permission, int requestCallCode, Activity context, boolean needApply, boolean needToast, String errorToast) {
        List<String> deniedPermissions = BaseMPermission.getDeniedPermissions(context, permission);
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            return true;
        }
        List<String> deniedPermissionsWithoutNeverAskAgain = BaseMPermission.getDeniedPermissionsWithoutNeverAskAgain(context, permission);
        if (deniedPermissionsWithoutNeverAskAgain != null && deniedPermissionsWithoutNeverAskAgain.size() > 0) {
            if (needApply) {
                String[] deniedPermissionsArray = new String[deniedPermissionsWithoutNeverAskAgain.size()];
                deniedPermissionsWithoutNeverAskAgain.toArray(deniedPermissionsArray);
                MPermission.with(context).setRequestCode(requestCallCode).permissions(deniedPermissionsArray).request();
            }
        } else {
            List<String> neverAskAgainPermissions = BaseMPermission.getNeverAskAgainPermissions(context, permission);
            if (neverAskAgainPermissions == null || neverAskAgainPermissions.size() <= 0) {
                return true;
            }
            if (needToast) {
                getAppDetailSettingIntent(context);
            }
        }
        if (!TextUtils.isEmpty(errorToast)) {
            Toast.makeText(context, errorToast, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static void getAppDetailSettingIntent(Activity context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Between them, the two branches cover every SDK level. API 9 and later use the
        // application-details settings action with a package URI. Older levels target the settings
        // app's installed-app-details component by class name and pass the package as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }
}
