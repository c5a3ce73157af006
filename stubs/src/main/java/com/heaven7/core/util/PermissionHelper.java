// Stand-in for the heaven7 core-util PermissionHelper (an outside library that no registry serves
// here): asks an activity for one runtime permission and reports the answer.
package com.heaven7.core.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public interface ICallback {
        void onRequestPermissionResult(String permission, int requestCode, boolean granted);

        /**
         * Called when the user refused the permission before. Return true to handle it (and run
         * rawTask to ask again); false lets the helper ask directly.
         */
        boolean handlePermissionHadRefused(String permission, int requestCode, Runnable rawTask);
    }

    private final Activity mActivity;
    private String mPermission;
    private int mRequestCode;
    private ICallback mCallback;

    public PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void startRequestPermission(final String permission, final int requestCode, ICallback callback) {
        this.mPermission = permission;
        this.mRequestCode = requestCode;
        this.mCallback = callback;
        if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onRequestPermissionResult(permission, requestCode, true);
            return;
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
            }
        };
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)
                && callback.handlePermissionHadRefused(permission, requestCode, request)) {
            return;
        }
        request.run();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mCallback == null || requestCode != mRequestCode) {
            return;
        }
        boolean granted = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permissions[i].equals(mPermission)) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        ICallback cb = mCallback;
        mCallback = null;
        cb.onRequestPermissionResult(mPermission, requestCode, granted);
    }
}
