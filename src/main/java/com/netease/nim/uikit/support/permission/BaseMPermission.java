package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of some runtime permissions are missing. A permission counts as "never ask again" when
 * it is denied, has been asked for before (MPermission records that) and the system would no
 * longer show the request.
 */
public class BaseMPermission {

    private static final String PREFS = "uikit_mpermission";

    /** The permissions not granted. */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** The permissions not granted that the system still lets the app ask for. */
    public static List<String> getDeniedPermissionsWithoutNeverAskAgain(Activity activity, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String p : getDeniedPermissions(activity, permissions)) {
            if (!isNeverAskAgain(activity, p)) {
                result.add(p);
            }
        }
        return result;
    }

    /** The permissions not granted that the user told the system never to ask for again. */
    public static List<String> getNeverAskAgainPermissions(Activity activity, String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String p : getDeniedPermissions(activity, permissions)) {
            if (isNeverAskAgain(activity, p)) {
                result.add(p);
            }
        }
        return result;
    }

    static boolean isNeverAskAgain(Activity activity, String permission) {
        return hasAsked(activity, permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    static void markAsked(Context context, String[] permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String p : permissions) {
            editor.putBoolean(p, true);
        }
        editor.apply();
    }

    private static boolean hasAsked(Context context, String permission) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
    }
}
