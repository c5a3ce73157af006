/*
 * Records page errors in a flag, works out when a navigation finished without a redirect, keeps
 * mailto: and tel: links out of the WebView, and answers favicon requests with an empty image.
 * Error callbacks first ask the optional ErrorProcessor, and handleError, which sets
 * mErrorReceived, runs only when there is no processor or it returns false.
 * shouldOverrideUrlLoading, onPageStarted and onPageFinished share mRedirect and mLoadFinished, so
 * that after a redirect one onPageFinished is skipped before onLoadFinished, a hook for
 * subclasses, is called.
 */
package com.zalderix.gangxin.common.microprogram;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.heaven7.core.util.Logger;

import java.net.HttpURLConnection;

public class BaseWebViewClient extends WebViewClient {

    /**
     * May be null, and then every reported error sets the flag.
     */
    private final ErrorProcessor mErrorProcessor;

    public interface ErrorProcessor {
        /**
         * Returning true means the error is handled and the client will not call handleError.
         */
        boolean handledError23(BaseWebViewClient client, WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

        boolean handledError(BaseWebViewClient client, WebView view,
                             int errorCode, String description, String failingUrl);
    }

    /**
     * Counts only errors on URLs containing ".html" and ignores failed images, scripts and other
     * subresources.
     */
    public static class HybridErrorProcessor implements ErrorProcessor {

        @Override
        public boolean handledError23(BaseWebViewClient client, WebView view,
                                      WebResourceRequest request, WebResourceResponse errorResponse) {
            int errorCode = errorResponse.getStatusCode();
            // A 404 on "/img/a.png" returns true here and is ignored.
            if (!request.getUrl().toString().contains(".html")) {
                return true;
            } else if (HttpURLConnection.HTTP_NOT_FOUND == errorCode
                    || HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode) {
                client.handleError();
                return true;
            }
            // Other statuses on ".html" URLs, such as a 403, return false, and the client then
            // calls handleError itself, so every ".html" HTTP error is flagged.
            return false;
        }

        @Override
        public boolean handledError(BaseWebViewClient client, WebView view,
                                    int errorCode, String description, String failingUrl) {
            // A failing "/app.js" returns true and is swallowed, while "/index.html" returns false
            // and is flagged.
            return !(failingUrl.contains(".html"));
        }
    }

    public BaseWebViewClient() {
        this(null);
    }

    public BaseWebViewClient(ErrorProcessor errorProcessor) {
        mErrorProcessor = errorProcessor;
    }

    /**
     * Nothing in this class resets it once it is set.
     */
    protected boolean mErrorReceived = false;

    public boolean isErrorReceived() {
        return mErrorReceived;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Both request and response are serialized to JSON with Gson for the log on every HTTP
        // error.
        Logger.e(BaseWebViewClient.class.getName(), "onReceivedHttpError",
                "request = " + new Gson().toJson(request));
        Logger.e(BaseWebViewClient.class.getName(), "onReceivedHttpError",
                "errorResponse = " + new Gson().toJson(errorResponse));
        if (mErrorProcessor != null && mErrorProcessor.handledError23(this, view, request, errorResponse)) {
            return;
        }
        handleError();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mErrorProcessor != null && mErrorProcessor.handledError(this, view, errorCode, description, failingUrl)) {
            return;
        }
        handleError();

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Marks a load in progress, which shouldOverrideUrlLoading reads to detect a redirect.
        mLoadFinished = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleLoadUrl(view, url)) {
            return true;
        }
        // A navigation that arrives before the current page finished counts as a redirect: page A
        // starts, jumps to B, and mRedirect becomes true.
        if (!mLoadFinished) {
            mRedirect = true;
        }
        mLoadFinished = false;
        // The URL is loaded in this same view, and returning true stops WebView from also loading
        // it.
        view.loadUrl(url);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Matches anywhere in the lowercased URL, while the request overload matches only
        // sub-frame requests whose path ends in "/favicon.ico".
        if (url.toLowerCase().contains("/favicon.ico")) {
            try {
                // A non-null response with a null stream answers the request with an empty PNG
                // body instead of fetching it.
                return new WebResourceResponse("image/png", null, null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!request.isForMainFrame() && request.getUrl().getPath() != null && request
                .getUrl().getPath().endsWith("/favicon.ico")) {
            try {
                return new WebResourceResponse("image/png", null, null);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the load without asking the user.
        handler.cancel();
    }

    private boolean mRedirect = false;
    private boolean mLoadFinished = true;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // In the redirect example, A's finish is skipped and clears mRedirect, so B's finish then
        // sets mLoadFinished and calls onLoadFinished.
        if (!mRedirect) {
            mLoadFinished = true;
        }
        if (mLoadFinished && !mRedirect) {
            onLoadFinished();
        } else {
            mRedirect = false;
        }
    }

    protected void onLoadFinished() {

    }

    protected boolean handleLoadUrl(WebView view, String url) {
        // Returns true even when no app can handle the link, so WebView never tries to load the
        // mailto: or tel: scheme.
        if (url.startsWith(WebView.SCHEME_MAILTO)) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith(WebView.SCHEME_TEL)) {
            Context context = view.getContext();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Public so that ErrorProcessor implementations can flag an error themselves.
     */
    public void handleError() {
        mErrorReceived = true;
    }
}
