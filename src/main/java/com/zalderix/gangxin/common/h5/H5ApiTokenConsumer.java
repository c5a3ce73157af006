/*
 * Answers the page with the native login's API token by calling the page's registered callback
 * through the WebView passed as extra, on the UI thread. The token is an empty string when there
 * is no login or no token.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.hybrid.protocol.H5Event;

/**
 * 将apiToken 传给H5
 */
public class H5ApiTokenConsumer extends H5EventConsumer {

    @Override
    protected boolean consumeImpl(final Activity activity, H5Event event, Object extra) {
        try {
            String token = "";
            // The token is used only when both the login and a non-empty token exist; otherwise it
            // stays empty.
            if (DataManager.getNativeLogin() != null && !TextUtils.isEmpty(DataManager.getNativeLogin().getApiToken())){
                token = DataManager.getNativeLogin().getApiToken();
            }
            // For callback cb and token abc this builds javascript:cb('"abc"'), so the page
            // receives the token inside double quotes.
            String js = "javascript:" + getH5Callback()+ "('\""+ token + "\"')";
            if (extra == null) {
                return false;
            }
            final WebView webView = (WebView) extra;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
            return true;
        } catch (Exception e) {
            // Any exception, including a failed cast of extra, reports the event as not consumed.
            return false;
        }
    }
}
