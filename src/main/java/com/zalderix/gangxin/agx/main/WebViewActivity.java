/*
 * Shows a web page in a WebView under a styled title bar, loading a URL passed in the launching
 * intent's extras and connecting page JavaScript to native handlers. Setup runs in order:
 * initDataBeforeView reads the URL and mode flag, initView builds the views, title bar, WebView
 * settings and JS bridge, then initDataAfterView loads the URL. Load failures reported by the
 * WebViewClient go through ErrorProcessor, which decides whether to swap the page for the network
 * error panel. ErrorProcessor shares its focusUrl and errorShowed state with the client and
 * showContent. Org and user picker results come back through onActivityResult and are passed into
 * the page through a callback name held by the hybrid event registry.
 */
package com.zalderix.gangxin.agx.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.utils.EnvironmentUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.ViewUtil;
import com.zalderix.gangxin.common.CommonActivity;
import com.zalderix.gangxin.common.KickProcessor;
import com.zalderix.gangxin.common.h5.H5ApiTokenConsumer;
import com.zalderix.gangxin.common.h5.H5CreateCompany;
import com.zalderix.gangxin.common.h5.H5EventWebViewProvider;
import com.zalderix.gangxin.common.h5.H5JoinCompany;
import com.zalderix.gangxin.common.h5.H5NavigateBackConsumer;
import com.zalderix.gangxin.common.h5.H5NavigateToConsumer;
import com.zalderix.gangxin.common.h5.H5OrgConsumer;
import com.zalderix.gangxin.common.h5.H5PermissionConsumer;
import com.zalderix.gangxin.common.h5.H5RedirectToConsumer;
import com.zalderix.gangxin.common.h5.H5SwitchTabConsumer;
import com.zalderix.gangxin.common.h5.H5UserConsumer;
import com.zalderix.gangxin.common.h5.HybridEventImpl;
import com.zalderix.gangxin.common.microprogram.BaseChromeClient;
import com.zalderix.gangxin.common.microprogram.BaseWebViewClient;
import com.zalderix.gangxin.common.microprogram.MenuDialogHelper;
import com.zalderix.gangxin.common.microprogram.MenusDialog;
import com.zalderix.hybrid.core.HybridJsInterface;
import com.zalderix.hybrid.core.IHybridHeaderInterface;
import com.zalderix.hybrid.protocol.H5Header;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.FileUtils;
import com.heaven7.java.base.util.TextUtils;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.contact.selector.activity.SelectedUser;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;

import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends CommonActivity {

    private static final String TAG = "WebViewActivity";
    private HybridEventImpl hybridEvent;
    private StyledTitleBarHelper mHelper;
    ViewGroup mError;
    protected WebView mWebView;
    private StyledTitleBar mTitleBar;
    private String mUrl;
    private KickProcessor mKickPro;
    /**
     * This single instance is given to WebViewClient0 at construction and is also updated by
     * showContent, so both see the same errorShowed and focusUrl.
     */
    private ErrorProcessor mErrorProcess = new ErrorProcessor();
    /**
     * When true, onPageFinished clears it and shows the page unless an error panel has already
     * been recorded.
     */
    private boolean mRefreshProcessing; //是否正在刷新
    private MenusDialog mMenuDialog;
    /**
     * initDataBeforeView overwrites this from the extras and defaults to true when EXT_TYPE is
     * absent. A bundle from the one-argument createBundle therefore gets the mini-program menu
     * button.
     */
    private boolean isMiniProgram =  true;
    private static String EXT_URL = "ext_url";
    private static String EXT_TYPE = "ext_type";

    /**
     * Only the URL is stored, so the activity runs in mini-program mode.
     */
    public static Bundle createBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_URL, url);
        return bundle;
    }

    public static Bundle createBundle(String url, boolean isMiniProgram) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_URL, url);
        bundle.putBoolean(EXT_TYPE, isMiniProgram);
        return bundle;
    }

    /**
     * getExtras() must not be null here, or this throws NullPointerException; launch with one of
     * the createBundle bundles.
     */
    private String getBundleValue(String key) {
        return getIntent().getExtras().getString(key);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Runs before initView; mUrl must be set here because initWebView and the chrome client
     * compare it against fixed server URLs.
     */
    @Override
    protected void initDataBeforeView() {
        mKickPro = new KickProcessor(WebViewActivity.this);
        mUrl = getBundleValue(EXT_URL);
        isMiniProgram = getIntent().getBooleanExtra(EXT_TYPE, true);
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.webview);
        mTitleBar = findViewById(com.netease.nim.avchatkit.R.id.stb);
        mTitleBar.setVisibility(View.VISIBLE);
        mError = findViewById(R.id.vg_net_error);
        mHelper = new StyledTitleBarHelper(this, mTitleBar);
        // The retry button toasts and keeps the error panel if the device is still offline.
        // Otherwise it shows the WebView and clears history, form data and cache, including disk
        // files, before reloading.
        mError.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(NetworkUtil.getConnectivityStatus(WebViewActivity.this) == NetworkUtil.TYPE_NOT_CONNECTED){
                    Toast.makeText(WebViewActivity.this,"网络错误，请检查网络连接",Toast.LENGTH_SHORT).show();
                    showNetError(false);
                }else {
                    showNetError(true);
                    mWebView.clearHistory();
                    mWebView.clearFormData();
                    mWebView.clearCache(true);
                    mWebView.reload();
                }
            }
        });
        // Being offline at start only swaps in the error panel; the WebView is still configured,
        // and initDataAfterView still calls loadUrl.
        if(NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED){
            showNetError(false);
        }
        initTitleBar();
        initWebView();
        // createInstance must come before getInstance, which throws IllegalStateException if no
        // instance exists.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // The kick processor inspects the launching intent here and is released in onDestroy.
        mKickPro.process(getIntent());
    }

    private void initTitleBar() {
        mHelper.setTitle("");
        mHelper.setupForBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only mini-program mode adds the micro menu item, and clicking it opens the copy, browser
        // and share menu.
        if(isMiniProgram){
            mTitleBar.getMenuBinder().setMenus(this, Items.TYPE_MICRO);
            SimpleViewBinder.Item item = mTitleBar.getItemByType(Items.TYPE_MICRO);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuDialog();
                }
            });
            item.bind(this);
        }
    }

    /**
     * Passing true shows the WebView and hides the error panel, and false does the reverse. Unlike
     * showContent, it never touches errorShowed.
     */
    private void showNetError(boolean netError) {
        if(netError){
            mWebView.setVisibility(View.VISIBLE);
            mError.setVisibility(View.GONE);
        }else {
            mWebView.setVisibility(View.GONE);
            mError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDataAfterView() {
        if(mUrl.endsWith(".apk")){
            ViewUtil.openBrowser(mContext, mUrl);
            finish();
        }else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and leaves the activity only from the first
        // page.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back handled on key release is consumed here and sent through the same history logic.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check is needed because destroyWebView may already have cleared the field after
        // the window detached.
        if(mWebView != null){
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mWebView != null){
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        mKickPro.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroying here and nulling the field makes the later lifecycle callbacks skip the
        // WebView.
        destroyWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult");
        // Every result goes to the chrome client first, before the picker results are handled.
        mChrome.onActivityResult(requestCode, resultCode, data);
        // the picked orgs (the picker's JSON) or users (their ids and names) go to the page's callback
        String h5Callback = hybridEvent.getH5Callback();
        // A result reaches the page only if it succeeded, carried data, and the page left a
        // callback name.
        if (resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(h5Callback)) {
            String picked = null;
            if (requestCode == H5OrgConsumer.REQ_CHOOSE_ORG) {
                // The org picker's result string is passed to the page unchanged.
                picked = data.getStringExtra("AGAR_1");
            } else if (requestCode == H5UserConsumer.REQ_CHOOSE_USER) {
                List<SelectedUser> users = new ArrayList<>();
                // Each returned id is looked up in the local user store, and ids with no record or
                // an empty userId are dropped. For example, three ids with one unknown produce a
                // JSON array of two entries.
                List<String> accids = data.getStringArrayListExtra("RESULT_DATA");
                for (String accid : accids == null ? new ArrayList<String>() : accids) {
                    RealmUser user = DBUtils.queryFirstUsersByKey("accid", accid);
                    if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                        users.add(new SelectedUser(user.getUserId(), user.getUsername()));
                    }
                }
                // An empty list serializes as "[]", which is not empty, so the page still gets a
                // callback.
                picked = new Gson().toJson(users);
            }
            if (!TextUtils.isEmpty(picked)) {
                // The value is wrapped in a single-quoted JS string. Backslashes are doubled
                // before quotes are escaped, so a\'b does not become a\\'b. For example, a'b\c
                // becomes a\'b\\c.
                mWebView.evaluateJavascript("javascript:" + h5Callback + "('"
                        + picked.replace("\\", "\\\\").replace("'", "\\'") + "')", null);
            }
        }
    }


    /**
     * Maps page event names to native consumers and exposes them to JavaScript as the JSBridge
     * object. This must run after mWebView is assigned, because both the context provider and the
     * bridge capture that reference.
     */
    private void initH5Events() {
        hybridEvent = new HybridEventImpl(this);
        hybridEvent.registerDefault();
        hybridEvent.registerEventConsumer("getApiToken", new H5ApiTokenConsumer());
        hybridEvent.registerEventConsumer("selectOrgs", new H5OrgConsumer());
        hybridEvent.registerEventConsumer("selectUsers", new H5UserConsumer());
        hybridEvent.registerEventConsumer("navigateTo", new H5NavigateToConsumer(false));
        hybridEvent.registerEventConsumer("redirectTo", new H5RedirectToConsumer(false));
        hybridEvent.registerEventConsumer("navigateBack", new H5NavigateBackConsumer());
        hybridEvent.registerEventConsumer("switchTab", new H5SwitchTabConsumer());

        hybridEvent.registerEventConsumer("createCompany", new H5CreateCompany());
        hybridEvent.registerEventConsumer("joinCompany", new H5JoinCompany());
        hybridEvent.registerEventConsumer("checkPermission", new H5PermissionConsumer());

        hybridEvent.setH5EventContextProvider(new H5EventWebViewProvider(mWebView));

        // The header callback is left empty, so page headers change nothing on the native side.
        final HybridJsInterface jsInterface = new HybridJsInterface(getApplicationContext(), mWebView,
                new IHybridHeaderInterface() {
                    @Override
                    public void processHeader(H5Header header) {
                        //according to H5 Page , may do something now . not do now.
                    }
                });
        jsInterface.setEventInterface(hybridEvent);
        mWebView.addJavascriptInterface(jsInterface, "JSBridge");
    }

    private void initWebView() {
        final WebSettings set = mWebView.getSettings();
        // A text zoom of 100 keeps page text at its designed size whatever the system font scale.
        set.setTextZoom(100);// 文字缩放
        set.setBlockNetworkImage(false); // set false to load image immediately
        set.setAllowFileAccess(true);
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setAllowUniversalAccessFromFileURLs(true);
        set.setAllowFileAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT >= 21) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Only the login page may be served from cache; every other URL bypasses the cache.
        set.setCacheMode(mUrl.equals(GXServers.H5_LOGIN) ? WebSettings.LOAD_CACHE_ELSE_NETWORK :  WebSettings.LOAD_NO_CACHE);
        int devEnv = EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance());
        CommonUtil.setStandUserAgent(set, devEnv);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setDisplayZoomControls(false);
        // Remote WebView debugging is turned on for every environment value except 1 and 5, on API
        // 19 and later.
        if (devEnv != 1
                && devEnv != 5) {
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // The client gets the shared ErrorProcessor, so its error callbacks reach processError
        // below.
        mWebView.setWebViewClient(new WebViewClient0(mErrorProcess));
        mWebView.setWebChromeClient(mChrome);

        // hybrid.
        initH5Events();
    }


    /**
     * destroy is followed by clearing the field, so repeated calls and the null checks in onResume
     * and onPause skip the WebView.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * true records errorShowed so a later onPageFinished after a refresh keeps the panel visible.
     * showContent(false) does not reset that flag.
     */
    private void showContent(boolean error) {
        if (error) {
            mErrorProcess.errorShowed = true;
            mError.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            mError.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private class WebViewClient0 extends BaseWebViewClient {
        public WebViewClient0(ErrorProcessor processor) {
            super(processor);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facicon) {
            super.onPageStarted(view, url, facicon);
            Logger.d(TAG, "onPageStarted", "url = " + url );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The content is only revealed here for a load that followed a refresh.
            if (mRefreshProcessing) {
                mRefreshProcessing = false;
                if (!mErrorProcess.errorShowed) {
                    showContent(false);
                }
            }
            Logger.d(TAG, "onPageFinished", "url = " + url );
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);
            Logger.d(TAG, "shouldOverrideUrlLoading", "view.canGoBack() = "  + view.canGoBack());
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.d(TAG, "onLoadResource", "view.canGoBack() = "  + view.canGoBack());
            /**
             * 在发生错误页面不显示，在 onLoadResource 失败的情况下，是否发生错误，
             * 不是最终的判断依据。也无法判断，onLoadResource
             * 后就不在会为 onPageFinished ，也无法判断消费完毕？
             */
            mErrorProcess.focusUrl = url;
            super.onLoadResource( view, url);
        }
    }

    private class ErrorProcessor implements BaseWebViewClient.ErrorProcessor {

        boolean errorShowed;
        String focusUrl;

        private List<String> ignoreUrlList = new ArrayList<>();

        ErrorProcessor() {
            ignoreUrlList.add("favicon.ico");
            // Entries are matched as URL suffixes in ignore(), so failures on these files never
            // show the error panel.
            ignoreUrlList.add("umi.32802bf2.js");
        }

        @Override
        public boolean handledError23(BaseWebViewClient client, WebView view, WebResourceRequest request, WebResourceResponse response) {
            String failingUrl = request.getUrl().toString();
            return processError(failingUrl);
        }

        @Override
        public boolean handledError(BaseWebViewClient client, WebView view, int errorCode, String description, String failingUrl) {
            return processError(failingUrl);
        }

        private boolean processError(String failingUrl) {
            String suffix = FileUtils.getFileExtension(failingUrl);
            if(!TextUtils.isEmpty(suffix) && CommonUtil.isImage(suffix)){
                //fix load image error
                Logger.w(TAG, "processError", "ignore image loadfailed. failingUrl = " + failingUrl );
                return true;
            }
            Logger.e(TAG, "processError", "failingUrl = " + failingUrl );
            if (focusUrl != null) {
                if (failingUrl.equals(focusUrl)) {
                    /**
                     * handle error. 1: only handle error if current focus url == failing url,
                     * this may ensure this error belong to the nav url, else may induce by load resource.
                     */if(!ignore(failingUrl)){
                        showContent(true);
                        return true;
                    }
                }
            } else {
                // Before any resource has been tracked, any http or https failure shows the panel,
                // and other schemes return false.
                if (failingUrl.startsWith("http://") || failingUrl.startsWith("https://")) {
                    showContent(true);
                    return true;
                }
            }
            return false;
        }

        private boolean ignore(String failingUrl) {
            for (String url : ignoreUrlList) {
                if (failingUrl.endsWith(url)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Built as a field initializer, so it exists before initWebView installs it and before
     * onActivityResult forwards to it. The bind page takes the page's own title, the app market
     * gets a fixed label, and every other page keeps the empty title.
     */
    private final BaseChromeClient mChrome = new BaseChromeClient(this){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mUrl.equals(GXServers.H5_BIND)) {
                mHelper.setTitle(title);
            }else if(mUrl.equals(GXServers.H5_APP_MARKET)){
                mHelper.setTitle("应用市场");
            }
        }
    };

    /**
     * Clearing the reference lets a later dismiss call do nothing.
     */
    private void dismissMenuDialog() {
        if (mMenuDialog != null) {
            mMenuDialog.dismiss();
            mMenuDialog = null;
        }
    }

    /**
     * Builds the menu in order: copy link, open in browser, then share items from
     * MenuDialogHelper. Each item dismisses the dialog, and each call creates a new dialog that
     * replaces mMenuDialog.
     */
    private void showMenuDialog() {
        List<MenusDialog.Item> items = new ArrayList<>();
        MenusDialog.Item item = new MenusDialog.Item();
        item.setText("复制链接");
        item.setTextColor(Color.BLACK);
        item.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.clipboardCopyText(mContext, mWebView.getUrl());
                Toast.makeText(mContext, "内容复制成功", Toast.LENGTH_SHORT).show();
                dismissMenuDialog();
            }
        });
        items.add(item);

        item = new MenusDialog.Item();
        item.setText("在浏览器打开");
        item.setTextColor(Color.BLACK);
        item.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.openBrowser(mContext, mWebView.getUrl());
                dismissMenuDialog();
            }
        });
        items.add(item);

        List<MenusDialog.Item> shareItems = MenuDialogHelper.buildShareItems(mWebView, false, new Runnable() {
            @Override
            public void run() {
                dismissMenuDialog();
            }
        });
        items.addAll(shareItems);

        mMenuDialog = new MenusDialog.Builder()
                .setContext(WebViewActivity.this)
                .setLayoutId(R.layout.dialog_menus)
                .setItemsRootViewId(R.id.vg_menus)
                .setCancelViewId(R.id.tv_cancel)
                .setItemLayoutId(R.layout.view_item)
                .setItemTextViewId(R.id.tv_item)
                .addItems(items)
                .build();
        mMenuDialog.show();
    }
}
