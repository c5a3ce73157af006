/*
 * Checks runtime permissions when the page asks and reports the result back to JavaScript. The
 * permission type in the params picks one of two permission sets, each with its own request code.
 * The check runs on the UI thread, and its boolean is passed as a quoted string to the callback
 * function named by getH5Callback, on the web view given as target. Unknown or missing types do
 * nothing but still report consumed, and only an exception while parsing returns false.
 */
package com.zalderix.gangxin.common.h5;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.zalderix.gangxin.agx.entity.H5ReadData;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.support.permission.annotation.CheckPermissionUtils;

public class H5PermissionConsumer extends H5EventConsumer {
    /**
     * The image-picking set adds the camera to the two storage permissions.
     */
    private static final String[] BASIC_PERMISSIONS_CHOOSEIMAGE = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    private static final String[] BASIC_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };
    private static final String TAG = H5PermissionConsumer.class.getName();
    private static final int REQUEST_PERMISSIONS = 1;
    public static final int REQUEST_PERMISSIONS_CHOOSE_IMAGE = 2;

    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object target) {
        JsonObject params = event.getParams();
        try {
            Gson gson = new Gson();
            H5ReadData readData = gson.fromJson(params, H5ReadData.class);
            if (readData != null && !TextUtils.isEmpty(readData.getPermissionType())) {
                String permissionType = readData.getPermissionType();
                switch (permissionType) {
                    case "readData":
                        requestPermission(activity, target, BASIC_PERMISSIONS, REQUEST_PERMISSIONS);

                        break;
                    case "chooseImage":
                        requestPermission(activity, target, BASIC_PERMISSIONS_CHOOSEIMAGE, REQUEST_PERMISSIONS_CHOOSE_IMAGE);
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString() + "==" + e.getMessage());
            return false;
        }
    }

    /**
     * The work is posted to the UI thread because WebView calls such as evaluateJavascript belong
     * there. A target that is not a WebView fails the cast inside the Runnable, not in
     * consumeImpl.
     */
    private void requestPermission(final Activity activity, final Object target, final String[] permissions, final int requestCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView webView1 = (WebView) target;
                // The callback runs on either outcome, so the page gets an answer for every
                // handled type.
                if (permissionFlag(activity, permissions, requestCode)) {
                    callback(webView1, true);
                } else {
                    callback(webView1, false);
                }
            }
        });
    }

    public void callback(WebView webView1, boolean result) {
        if (webView1 != null) {
            // If getH5Callback returns cb, this builds javascript:cb('true'). The null second
            // argument discards the script's return value.
            webView1.evaluateJavascript("javascript:" +
                    getH5Callback() + "('" + result + "')", null);// 通过js代码调用
        }
    }

    /**
     * Delegates to CheckPermissionUtils with the request code, and its boolean becomes the result
     * reported to the page.
     */
    private boolean permissionFlag(Activity activity, String[] permissions, int requestCode) {
        return CheckPermissionUtils.checkedPermission(permissions, requestCode, activity);
    }
}
