/*
 * Sends the device name and device id to the page's registered callback as one JSON string, e.g.
 * javascript:cb('{"deviceName":...,"deviceCode":...}'). The script is handed to MainWorker and
 * then evaluated on the WebView passed as extra; its result only reaches the log.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zalderix.common.utils.DeviceUtil;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;

/**
 * 设备信息
 */
public class H5DeviceInfoConsumer extends H5EventConsumer {

    private static final String TAG = "H5DeviceInfoConsumer";
    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object extra) {

        // extra must be a WebView for this unchecked cast to succeed.
        final WebView webView = (WebView) extra;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceName", DeviceUtil.getDeviceName());
        jsonObject.addProperty("deviceCode",
                DeviceUtil.getDeviceId());

        final String js = "javascript:" + getH5Callback() + "('" + new Gson().toJson(jsonObject) + "')";
        MainWorker.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.d(TAG, "consumeImpl", "call js ok.");
                    }
                });
            }
        });
        // Reports consumed as soon as the script is posted, before it has run.
        return true;
    }
}
