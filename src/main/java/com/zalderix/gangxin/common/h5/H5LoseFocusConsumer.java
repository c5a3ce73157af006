/*
 * Hides the soft keyboard when the page reports losing focus. The web view arrives as userParam,
 * and its window token is handed to the input method service.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.zalderix.hybrid.protocol.H5Event;

public class H5LoseFocusConsumer extends H5EventConsumer {
    private static final String TAG = H5LoseFocusConsumer.class.getName();
    @Override
    protected boolean consumeImpl(Activity activity, H5Event event, Object userParam) {
        Log.d(TAG, "proceccEvent: ...lose focus");
        WebView mWebView = (WebView) userParam;
        // With no web view there is no window token to use, so the event is reported as not
        // consumed.
        if (mWebView == null)
            return false;

        InputMethodManager mInputMethodManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 request no extra hide options.
        mInputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
        return true;
    }
}
