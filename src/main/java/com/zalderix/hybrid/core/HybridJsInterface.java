/*
 * Bridges a WebView page and native code in both directions. The page calls the
 * @JavascriptInterface methods with JSON, which Gson turns into events or headers for the given
 * interfaces. Native code calls back into the page by evaluating script. Header handling and
 * script calls are posted to the main thread through one Handler, while the protocol strings are
 * only stored for other code to read.
 */
package com.zalderix.hybrid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.zalderix.hybrid.protocol.H5Event;
import com.zalderix.hybrid.protocol.H5Header;

/**
 * The object a hybrid page reaches as "JSBridge": {@link #postMessage} takes an {@link H5Event}
 * as JSON and hands it to the event interface, {@link #setHeader} takes an {@link H5Header}.
 * {@link #handleHybridCallback} calls a function of the page.
 */
public class HybridJsInterface {
    private static final String TAG = "HybridJsInterface";
    private static final Gson GSON = new Gson();

    private final Context mContext;
    private final WebView mWebView;
    private final IHybridHeaderInterface mHeaderInterface;
    /**
     * Bound to the main looper, because JavaScript interface calls arrive on a WebView background
     * thread and views must be touched on the main one.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IHybridEventInterface mEventInterface;
    private String mRequestProtocal;
    private String mForwardProtocal;

    public HybridJsInterface(Context context, WebView webView, IHybridHeaderInterface headerInterface) {
        mContext = context;
        mWebView = webView;
        mHeaderInterface = headerInterface;
    }

    public void setEventInterface(IHybridEventInterface eventInterface) {
        mEventInterface = eventInterface;
    }

    public void setRequestProtocal(String requestProtocal) {
        mRequestProtocal = requestProtocal;
    }

    public void setForwardProtocal(String forwardProtocal) {
        mForwardProtocal = forwardProtocal;
    }

    public String getRequestProtocal() {
        return mRequestProtocal;
    }

    public String getForwardProtocal() {
        return mForwardProtocal;
    }

    @JavascriptInterface
    public void postMessage(String json) {
        final H5Event event;
        try {
            // Malformed JSON is logged and dropped; empty input gives a null event, which is
            // dropped as well.
            event = GSON.fromJson(json, H5Event.class);
        } catch (Exception e) {
            Log.e(TAG, "bad event: " + json, e);
            return;
        }
        if (event != null && mEventInterface != null) {
            // Unlike setHeader, the event is handed over on the bridge thread, so the event
            // interface must move any view work to the main thread itself.
            mEventInterface.proceccEvent(event);
        }
    }

    @JavascriptInterface
    public void setHeader(String json) {
        final H5Header header;
        try {
            header = GSON.fromJson(json, H5Header.class);
        } catch (Exception e) {
            Log.e(TAG, "bad header: " + json, e);
            return;
        }
        if (header != null && mHeaderInterface != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHeaderInterface.processHeader(header);
                }
            });
        }
    }

    /**
     * Calls the page's function {@code event} with {@code data} as JSON (none when null).
     */
    public void handleHybridCallback(String event, Object data) {
        if (event == null || mWebView == null) {
            return;
        }
        // For event "onResult" and data holding a = 1, js is javascript:onResult({"a":1}); null
        // data gives javascript:onResult().
        final String js = "javascript:" + event + "(" + (data == null ? "" : GSON.toJson(data)) + ")";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript must run on the main thread, hence the post; the null
                // callback discards the script's result.
                mWebView.evaluateJavascript(js, null);
            }
        });
    }
}
