/*
 * Returns the one WebView it was built with for every context and event identifier, so each
 * consumer receives that WebView as extra.
 */
package com.zalderix.gangxin.common.h5;

import android.content.Context;
import android.webkit.WebView;

public class H5EventWebViewProvider implements H5EventContextProvider {

    private final WebView webView;

    public H5EventWebViewProvider(WebView webView) {
        this.webView = webView;
    }

    @Override
    public Object provideExtra(Context context, String eventIdentifier) {
        return webView;
    }
}
