/*
 * Keeps one shared WebView with JavaScript, DOM storage and file access turned on, and exposes a
 * bridge object to pages under the name JSBridge. getInstance builds the view on the first call,
 * under the class lock, and later calls return that same instance. The public static fields
 * currentJs and h5LoadedFlag are shared state that this class itself never reads.
 */
package com.zalderix.hybrid.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalderix.hybrid.HybridConfig;
import com.zalderix.hybrid.core.HybridJsInterface;
import com.zalderix.hybrid.core.IHybridHeaderInterface;
import com.zalderix.hybrid.protocol.H5Header;

public class SingletonWebView extends WebView {
    private static SingletonWebView singletonWebView;
    private HybridJsInterface mHybridJsInterface;
    public static String currentJs="";
    public static boolean h5LoadedFlag =false;
    /**
     * Synchronized, so concurrent first calls still create only one view. The view keeps the
     * context from the first call.
     */
    public static synchronized SingletonWebView getInstance(Context context,int widthPixels,int heightPixels){
        if(singletonWebView==null){
            singletonWebView=new SingletonWebView(context);
            Log.e("h5debug","WebViewLoadC");
        }
        return singletonWebView;
    }

    public SingletonWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        WebSettings settings = this.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // File access stays on, but pages loaded from file URLs may not read other file URLs or
        // other origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, compatibility mode lets secure pages load some insecure content,
            // following the platform's rules.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Adds a marker to the default user agent, so pages and servers can tell the request comes
        // from this app.
        settings.setUserAgentString(settings.getUserAgentString() + "/GXApp/3.4.9");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(false);

        // The header callback is empty, so headers passed from pages have no effect here.
        mHybridJsInterface = new HybridJsInterface(getContext(), this, new IHybridHeaderInterface() {
            @Override
            public void processHeader(H5Header header) {
            }
        });

        // The protocol names are read from HybridConfig once, during init.
        mHybridJsInterface.setRequestProtocal(HybridConfig.getRequestProtocal());
        mHybridJsInterface.setForwardProtocal(HybridConfig.getForwardProtocal());

        Log.e("h5debug","WebViewLoad");
        // Pages reach the bridge as window.JSBridge. On API 17 and up, only methods annotated with
        // @JavascriptInterface can be called.
        addJavascriptInterface(mHybridJsInterface, "JSBridge");
        // Remote WebView debugging is turned on only for debuggable builds on API 19 and up.
        if (Build.VERSION.SDK_INT >= 19
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
    }

    public HybridJsInterface getmHybridJsInterface() {
        return mHybridJsInterface;
    }

    /**
     * This only replaces the field. It does not call addJavascriptInterface, so pages keep the
     * bridge that init registered.
     */
    public void setmHybridJsInterface(HybridJsInterface mHybridJsInterface) {
        this.mHybridJsInterface = mHybridJsInterface;
    }
}
