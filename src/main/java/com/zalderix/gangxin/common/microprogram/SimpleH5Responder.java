/*
 * Carries out a mini-program page's requests on the native screen. Header and URL settings go to
 * the title bar delegate, with colours read by one parser that ignores empty or malformed values.
 * Page requests such as picking users, previewing images or switching tabs are wrapped in an
 * H5Event with the common module and handed to the app's consumers along with the web view.
 * Answers go back to the page as a JavaScript call run on the UI thread. Back, from the title bar
 * or from the page, steps through the web view's history before it closes the activity.
 */
package com.zalderix.gangxin.common.microprogram;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.common.dialog.DateDialogUtil;
import com.zalderix.gangxin.common.h5.H5EventConsumer;
import com.zalderix.gangxin.common.h5.H5NavigateToConsumer;
import com.zalderix.gangxin.common.h5.H5PreviewImageConsumer;
import com.zalderix.gangxin.common.h5.H5RedirectToConsumer;
import com.zalderix.gangxin.common.h5.H5SwitchTabConsumer;
import com.zalderix.gangxin.common.h5.H5UserConsumer;
import com.zalderix.gangxin.common.microprogram.bean.AppData;
import com.zalderix.gangxin.common.microprogram.bean.HeaderData;
import com.zalderix.gangxin.common.microprogram.bean.TokenData;
import com.zalderix.hybrid.protocol.H5Event;

import java.net.URLDecoder;

/**
 * The mini-program screen's side of {@link JsBridge}: title bar through the
 * {@link H5ProtocolDelegate}, answers to the page through its callbacks, and the page's requests
 * (pick users, preview, navigate) through the app's H5 event consumers.
 */
public class SimpleH5Responder implements H5Responder {

    final Activity mActivity;
    private final WebView mWebView;
    private final H5ProtocolDelegate mDelegate;

    public SimpleH5Responder(Activity activity, WebView webView, H5ProtocolDelegate delegate) {
        mActivity = activity;
        mWebView = webView;
        mDelegate = delegate;
        mDelegate.setBackAction(new Runnable() {
            @Override
            public void run() {
                performBack();
            }
        });
        // Minimize moves the whole task behind other tasks without finishing the activity, so the
        // page and its state stay alive.
        mDelegate.setMinimizeAction(new Runnable() {
            @Override
            public void run() {
                mActivity.moveTaskToBack(true);
            }
        });
        // The menu entries built for this web view are added once, when the responder is created.
        for (MenuItem item : MenuDialogHelper.buildMenuItems(webView, true)) {
            mDelegate.addMenuItem(item);
        }
    }

    public void setBackVisible(boolean visible) {
        mDelegate.setBackVisible(visible);
    }

    @Override
    public void applyHeader(HeaderData header) {
        if (header == null) {
            return;
        }
        if (header.getTitle() != null) {
            setTitle(header.getTitle());
        }
        // The background is applied before the explicit colour, so an explicit colour replaces the
        // black or white that applyBackground picks. For example, backgroundColor "#ffffff" first
        // sets black text, and color "#ff0000" then turns it red.
        applyBackground(header.getBackgroundColor());
        Integer color = parseColor(header.getColor());
        if (color != null) {
            mDelegate.setTitleTextColor(color);
            mDelegate.setBackColor(color);
            mDelegate.setMenuColor(color);
        }
        if (header.getHasBack() != null) {
            setBackVisible(header.getHasBack());
        }
    }

    private void applyBackground(String value) {
        Integer bg = parseColor(value);
        if (bg == null) {
            return;
        }
        // A light background gets black text and icons and a dark one gets white, and the status
        // bar is told which case applies.
        boolean light = CommonUtils.isLightColor(bg);
        int fg = light ? Color.BLACK : Color.WHITE;
        mDelegate.setTitleBackgroundColor(bg);
        mDelegate.setStatusBar(bg, light);
        mDelegate.setTitleTextColor(fg);
        mDelegate.setBackColor(fg);
        mDelegate.setMenuColor(fg);
    }

    /**
     * Returns null when the value is empty or Color.parseColor rejects it, for example "#12".
     * Callers then leave the colour unchanged.
     */
    private static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void RedirectTo(JsonObject params) {
        consume(new H5RedirectToConsumer(false), params);
    }

    @Override
    public void callbackJs(String callbackId, String s) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        // Backslashes are escaped first, so the backslashes added for quotes and line breaks are
        // not doubled. For example, it's becomes 'it\'s' inside the call. A null answer is sent as
        // an empty string.
        String arg = s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        final String js = "javascript:" + callbackId + "('" + arg + "')";
        // Posted to the UI thread, so this method can be called from any thread while
        // evaluateJavascript still runs on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    public void performBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mActivity.finish();
        }
    }

    @Override
    public void setTitle(String title) {
        mDelegate.setTitle(title);
    }

    @Override
    public void navigateBack() {
        performBack();
    }

    @Override
    public void previewImage(JsonObject params) {
        consume(new H5PreviewImageConsumer(), params);
    }

    @Override
    public void selectUsers(JsonObject params) {
        consume(new H5UserConsumer(), params);
    }

    @Override
    public void selectFile(JsonObject params) {
        consume(new H5NavigateToConsumer(false), params);
    }

    private void consume(H5EventConsumer consumer, JsonObject params) {
        // Every consumer gets the common module and the page's params unchanged.
        H5Event event = new H5Event();
        event.setModule(H5Event.MODULE_COMMON);
        event.setParams(params);
        consumer.consume(mActivity, event, mWebView);
    }

    @Override
    public String getToken(AppData appData) {
        // Returns an empty string when there is no native login.
        return DataManager.getNativeLogin() == null ? "" : DataManager.getNativeLogin().getApiToken();
    }

    @Override
    public String getUserInfo(TokenData params) {
        return new Gson().toJson(DataManager.getUserCenter());
    }

    /**
     * Reads the title and the title bar colour from the query the desktop grid puts on the URL
     * (title=..&backgroundColor=.., encoded as one value).
     */
    @Override
    public void applyFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String query = Uri.parse(url).getEncodedQuery();
        if (query == null) {
            return;
        }
        try {
            query = URLDecoder.decode(query, "UTF-8");
        } catch (Exception e) {
            return;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            // Skips pairs with no '=' or an empty key. The value keeps everything after the first
            // '=', including any later '='.
            if (i <= 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            if ("title".equals(key)) {
                setTitle(value);
            } else if ("backgroundColor".equals(key)) {
                applyBackground(value);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no space in the layout.
     */
    @Override
    public void showOrHideNav(boolean show) {
        ((android.view.View) mDelegate.getTitleBar()).setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void selectDate(JsonObject params, DateDialogUtil.OnClickCallBack onClickCallBack) {
        // With no params, the format defaults to "date" and no initial value is passed.
        String format = params != null && params.has("format") ? params.get("format").getAsString() : "date";
        String value = params != null && params.has("value") ? params.get("value").getAsString() : null;
        DateDialogUtil.showTimeDialog(mActivity, value, format, false, onClickCallBack);
    }

    @Override
    public void switchTab(JsonObject params) {
        consume(new H5SwitchTabConsumer(), params);
    }
}
