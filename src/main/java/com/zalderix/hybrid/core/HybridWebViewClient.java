package com.zalderix.hybrid.core;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the hybrid pages: a failed main page load goes to {@link #handleError()}.
 */
public abstract class HybridWebViewClient extends WebViewClient {

    protected abstract void handleError();

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request == null || request.isForMainFrame()) {
            handleError();
        }
    }
}
