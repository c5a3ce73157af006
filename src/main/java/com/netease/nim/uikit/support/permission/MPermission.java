package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through the framework and calls the asking object's methods
 * annotated with the request code back: {@link OnMPermissionGranted} when all are granted,
 * {@link OnMPermissionNeverAskAgain} when one is denied for good (else, or when there is no such
 * method, {@link OnMPermissionDenied}). Permissions already granted call back at once. The
 * activity (or fragment) passes its onRequestPermissionsResult on to
 * {@link #onRequestPermissionsResult(Object, int, String[], int[])}.
 * <pre>
 * MPermission.with(activity).setRequestCode(1).permissions(CAMERA).request();
 * </pre>
 */
public class MPermission extends BaseMPermission {

    private static final String TAG = "MPermission";

    private final Object target;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Object target) {
        this.target = target;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public static MPermission with(Fragment fragment) {
        return new MPermission(fragment);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions != null ? permissions : new String[0];
        return this;
    }

    public void request() {
        Activity activity = activityOf(target);
        if (activity == null) {
            return;
        }
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(target, OnMPermissionGranted.class, requestCode);
            return;
        }
        String[] ask = denied.toArray(new String[0]);
        markAsked(activity, ask);
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(ask, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, ask, requestCode);
        }
    }

    /** The framework's answer; calls the annotated methods of the asking object. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty() && permissions.length > 0) {
            invoke(target, OnMPermissionGranted.class, requestCode);
            return;
        }
        Activity activity = activityOf(target);
        boolean neverAsk = false;
        if (activity != null) {
            for (String p : denied) {
                neverAsk |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (!neverAsk || !invoke(target, OnMPermissionNeverAskAgain.class, requestCode)) {
            invoke(target, OnMPermissionDenied.class, requestCode);
        }
    }

    /** Logs which of the permissions are missing, before or after asking. */
    public static void printMPermissionResult(boolean preRequest, Context context, String[] permissions) {
        Log.i(TAG, (preRequest ? "before" : "after") + " request, denied: " + getDeniedPermissions(context, permissions));
    }

    private static Activity activityOf(Object target) {
        if (target instanceof Activity) {
            return (Activity) target;
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return null;
    }

    /** Calls the target's no-argument methods carrying the annotation with the code; false when none. */
    private static boolean invoke(Object target, Class<? extends Annotation> annotation, int requestCode) {
        boolean found = false;
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(annotation);
                if (a == null || codeOf(a) != requestCode || m.getParameterTypes().length != 0) {
                    continue;
                }
                found = true;
                try {
                    m.setAccessible(true);
                    m.invoke(target);
                } catch (Exception e) {
                    Log.e(TAG, "cannot call " + m, e);
                }
            }
        }
        return found;
    }

    private static int codeOf(Annotation a) {
        if (a instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) a).value();
        } else if (a instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) a).value();
        }
        return ((OnMPermissionNeverAskAgain) a).value();
    }
}
