/*
 * Hosts one app-wide WebView, taken from GXApplication, that runs an H5 app. On creation the
 * WebView is moved into this screen's container and a JS bridge of named event consumers is wired
 * to it. If the H5 app is already loaded, the activity moves it to a route with a `navigate` call;
 * otherwise it loads the loading page. A custom WebViewClient keeps redirect, finish and error
 * state in three shared flags, and the PDF export checks the same flags. Results from pickers that
 * the page opens are sent back either by evaluating a page callback or through the WebView's
 * file-chooser callback. On destroy the WebView is detached and given inert clients so it can be
 * reused.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.dialog.EasyProgressDialog;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.FileConfig;
import com.zalderix.common.utils.FileProviderUtils;
import com.zalderix.common.utils.FileUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.PdfUtils;
import com.zalderix.common.utils.StatusTransparentUtils;
import com.zalderix.common.utils.StringUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.PrintPdfData;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.common.h5.H5ApiTokenConsumer;
import com.zalderix.gangxin.common.h5.H5EventWebViewProvider;
import com.zalderix.gangxin.common.h5.H5NavigateBackConsumer;
import com.zalderix.gangxin.common.h5.H5NavigateToConsumer;
import com.zalderix.gangxin.common.h5.H5OrgConsumer;
import com.zalderix.gangxin.common.h5.H5PrintPDFConsumer;
import com.zalderix.gangxin.common.h5.H5RedirectToConsumer;
import com.zalderix.gangxin.common.h5.H5SwitchTabConsumer;
import com.zalderix.gangxin.common.h5.H5UserConsumer;
import com.zalderix.gangxin.common.h5.HybridEventImpl;
import com.zalderix.hybrid.core.HybridJsInterface;
import com.zalderix.hybrid.core.HybridWebViewClient;
import com.zalderix.hybrid.ui.SingletonWebView;
import com.google.gson.Gson;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.core.util.Toaster;
import com.netease.nim.uikit.business.contact.selector.activity.SelectedUser;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * 容纳H5的webView
 * </p>;
 */
public class PreviewActivity extends BaseActivity {

    private static final String TAG = PreviewActivity.class.getName();

    private EasyProgressDialog easyProgressDialog;
    private HybridEventImpl hybridEvent;
    /**
     * Name of the page-side JS function that receives picker results; it is read again from
     * hybridEvent at every onActivityResult, so it follows the most recent bridge request.
     */
    private String h5Callback;
    /**
     * Request code for the image picker started by selectImage; its result is routed to
     * onActivityResultAboveL.
     */
    private static final int REQ_CHOOSE = 1101;
    /**
     * Request code for the system file chooser started by chooseFile; its result is routed to
     * obtainFile, or answered with null on cancel.
     */
    private static final int REQ_CHOOSE_FILE = 1104;
    private static final int REQ_PRINT_PDF = 1106;
    /**
     * Pending WebView file-chooser callback, set in onShowFileChooser. Every result path either
     * passes it URIs or passes it null, and then clears it, so the page's file input is not left
     * waiting.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @BindView(R.id.ll_web_view_top)
    LinearLayout llTop;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.ll_web_view)
    LinearLayout llWebView;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mBar;
    private StyledTitleBarHelper mHelper;
    private boolean fitSystemFlag = true;
    /**
     * Route path taken from the AGAR_1 extra and sent to the page as navigate('/' + js).
     */
    private String js;
    private SingletonWebView singletonWebView;
    /**
     * Runs once the navigate call returns; it ends the loading state and removes the top
     * placeholder bar.
     */
    private ValueCallback<String> resultCallback;
    private HybridWebViewClient hybridWebViewClient;
    private EasyAlertDialog easyAlertDialog;
    /**
     * Timestamps around a full page load; the difference is reported only when loadFlag shows this
     * activity started the load itself.
     */
    private long loadStart;
    private long loadEnd;
    private boolean loadFlag;
    private boolean mGeneratePdf;
    /**
     * Title and PDF base name; the default is overwritten by the AGAR_5 extra whenever the intent
     * carries extras.
     */
    private String mGenPdfFilename = "gx_sh";
    /**
     * Ensures only one PDF render runs at a time: it is set by compareAndSet before rendering and
     * cleared in both the success and failure callbacks.
     */
    private final AtomicBoolean mPrintPdfPending = new AtomicBoolean(false);

    @Override
    protected void initDataBeforeView() {

        super.initDataBeforeView();
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Bundle.getBoolean returns false for an absent key, so a missing AGAR_6 leaves
                // PDF mode off.
                js = bundle.getString("AGAR_1");
                fitSystemFlag = bundle.getBoolean("AGAR_2");
                mGeneratePdf = bundle.getBoolean("AGAR_6", false);
                mGenPdfFilename = bundle.getString("AGAR_5");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Called on the UI thread by the printPDF consumer; it installs the share menu item, and
     * tapping it renders the current page using the page type carried in PrintPdfData.
     */
    private void enableRight(final PrintPdfData ppd) {
        // the right-hand share button
        mBar.getMenuBinder().setMenus(this, Items.TYPE_SHARE);
        SimpleViewBinder.Item shareItem = mBar.getItemByType(Items.TYPE_SHARE);
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatePdfIfNeed(ppd.getPageType());
            }
        });
        shareItem.bind(PreviewActivity.this);
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        mHelper = new StyledTitleBarHelper(this, mBar);
        // A title is shown only in PDF mode, where it is the file name; otherwise the title bar
        // keeps its layout visibility.
        final String title = mGeneratePdf ? mGenPdfFilename : "";
        if (!TextUtils.isEmpty(title)) {
            mBar.setVisibility(View.VISIBLE);
            mHelper.setTitle(title);
        }
        mHelper.setupForBack(new StyledTitleBarHelper.OnItemClickInterface() {
            @Override
            public void OnItemClick(View v) {
                onBackPressed();
            }
        });
        View contentFrameLayout = findViewById(android.R.id.content);
        View parentView = ((ViewGroup) contentFrameLayout).getChildAt(0);
        // Makes the first content child fit system windows, so content stays below the status bar
        // that is made transparent on the next line.
        parentView.setFitsSystemWindows(true);
        StatusTransparentUtils.setStatusTransparent(getWindow(), getResources().getColor(R.color.color_ffffff));
        // When offline, the loaded flag is cleared so the next entry reloads the app, and the
        // empty view and title bar are shown so the user can tap refresh.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            SingletonWebView.h5LoadedFlag = false;
            rlEmpty.setVisibility(View.VISIBLE);
            mBar.setVisibility(View.VISIBLE);
        }
        singletonWebView = GXApplication.getInstance().getSingletonWebView();
        // The WebView is shared across screens, so it is first removed from any previous parent;
        // ViewGroup.addView throws IllegalStateException for a child that still has a parent. The
        // addView is skipped if the container is already filled.
        if (null != singletonWebView && llWebView.getChildCount() == 0) {
            ViewParent webParent = singletonWebView.getParent();
            if (null != webParent) {//如果parent已经存在则移除
                ViewGroup p = (ViewGroup) webParent;
                p.removeView(singletonWebView);
            }
            llWebView.addView(singletonWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The bridge is rebuilt on each creation because its consumers capture this activity
        // instance.
        jsBridge(singletonWebView.getmHybridJsInterface());
        singletonWebView.setWebChromeClient(new MyChromeWebClient());
        llTop.setVisibility(View.INVISIBLE);
        showLoading();
        resultCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                hideLoading();
                Log.e("h5_native", value + "======");
                llTop.setVisibility(View.GONE);
            }
        };
        loadStart = System.currentTimeMillis();
        // Two paths: if the H5 app is already loaded it is routed on the client side; otherwise
        // the loading page is loaded and loadFlag is set so the load time is recorded. With js =
        // "a'b", the script is navigate('/a\'b'). String.valueOf turns a null js into "null".
        if (SingletonWebView.h5LoadedFlag) {
            singletonWebView.evaluateJavascript("javascript:navigate('/" + escapeJs(String.valueOf(js)) + "')", resultCallback);
        } else {
            loadFlag = true;
            String indexUrl = StringUtil.buildUrl(NetworkConfig.getH5DefaultUrl(), "v2.0");
            String loadingUrl = StringUtil.buildUrl(indexUrl, "/loading/");
            singletonWebView.loadUrl(loadingUrl);
        }

        // Reads and writes the outer fields loadingFinished, redirect and finishedWithErrorFlag,
        // so a page load counts as finished only after the last page of a redirect chain.
        hybridWebViewClient = new HybridWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new page start means loading is not finished until onPageFinished says so.
                loadingFinished = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // mailto links go to a system app, and true is returned so the WebView never tries
                // to load the scheme itself; a missing handler is only logged.
                if (url.startsWith("mailto:")) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    Context context = view.getContext();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
                    // An Intent started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                    // or startActivity throws.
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

                // An override while the current page is still loading counts as a redirect. The
                // URL is then loaded into the same shared WebView instead of leaving that to the
                // default handling.
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                singletonWebView.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    Context context = view.getContext();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(url));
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

                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                singletonWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Trace: A starts, then redirects to B, which sets redirect. When A finishes,
                // redirect is still set, so the else branch only clears it. B starts and clears
                // loadingFinished; when B finishes, loadingFinished becomes true and the success
                // branch runs once.
                if (!redirect) {
                    loadingFinished = true;
                }

                if (loadingFinished && !redirect && !finishedWithErrorFlag) {

                    Log.e("h5", "h5加载成功 js = " + js);
                    // The page is routed only when the shared currentJs matches this screen's
                    // route; clearing it first stops a later finish from routing again.
                    if (TextUtils.equals(SingletonWebView.currentJs, js)) {
                        SingletonWebView.currentJs = "";
                        singletonWebView.evaluateJavascript("javascript:navigate('/" + escapeJs(String.valueOf(js)) + "')", resultCallback);
                    }
                    if (!mGeneratePdf) {//when generating a pdf, setting this here would cause always loading. we just need to load once
                        SingletonWebView.h5LoadedFlag = true;
                    }
                    loadEnd = System.currentTimeMillis();
                    // Load time is reported only for the full load started in initView, not for
                    // client-side navigation.
                    if (loadFlag) {
                        long total = loadEnd - loadStart;
                        Map<String, String> map = new HashMap<>();
                        map.put("total", String.valueOf(total));
                        MobclickAgent.onEvent(PreviewActivity.this, "h5_load_time_ms", map);
                    }
                } else {
                    redirect = false;
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // After any reported error the success branch is skipped until a refresh clears
                // the flag.
                finishedWithErrorFlag = true;
                hideLoading();
            }

            @Override
            protected void handleError() {
                finishedWithErrorFlag = true;
                hideLoading();
                mBar.setVisibility(View.VISIBLE);
                rlEmpty.setVisibility(View.VISIBLE);
            }
        };
        singletonWebView.setWebViewClient(hybridWebViewClient);
        onParseIntent();
    }

    /**
     * Runs only in PDF mode on a fully loaded page with no redirect in progress; extra taps during
     * a render are ignored. The page type "A4" selects the boolean page-size argument, and any
     * other value gives false.
     */
    private void generatePdfIfNeed(final String pageType) {
        if (!mGeneratePdf || !loadingFinished || redirect) {
            return;
        }
        if (!mPrintPdfPending.compareAndSet(false, true)) {//has printing now.ignore
            return;
        }
        // The file name comes from the title with slashes replaced; for example "a/b" becomes
        // "a、b.pdf" in the PDF directory.
        final String path = FileConfig.getPdfGenDir(encodeFilename(mGenPdfFilename) + ".pdf");
        Logger.e("PreviewActivity", "generatePdfIfNeed", "pageType = " + pageType + " ," + "path = " + path);
        PdfUtils.generatePdf2(singletonWebView, path, "A4".equals(pageType), new Runnable() {
            @Override
            public void run() {//success
                mPrintPdfPending.compareAndSet(true, false);
                sharePdf(path);
            }
        }, new Runnable() {
            @Override
            public void run() {//failed
                mPrintPdfPending.compareAndSet(true, false);
                Toaster.show(getApplication(), getString(R.string.share_failed));
            }
        });
    }

    private void sharePdf(final String path) {
        // Sharing is posted through MainWorker with a delay argument of 5 instead of running
        // inside the render's success callback.
        MainWorker.postDelay(5L, new Runnable() {
            @Override
            public void run() {
                PdfUtils.sharePdf(PreviewActivity.this, FileProviderUtils.getAuthority(PreviewActivity.this),
                        path, mGenPdfFilename, REQ_PRINT_PDF);
            }
        });
    }

    /**
     * A slash would act as a path separator in the PDF path, so each one is replaced with "、";
     * names without a slash are returned unchanged.
     */
    private static String encodeFilename(String filename) {
        if (filename.contains("/")) {
            //重命名。No use of slash here
            return filename.replace("/", "、");
        }
        return filename;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see its extras.
        setIntent(intent);
    }

    /**
     * Registers page events by name with their consumers, then links the event handler to the JS
     * interface and to this WebView as its context.
     */
    private void jsBridge(HybridJsInterface hybridJsInterface) {
        Log.e("h5debug", "loadJSTrue");
        hybridEvent = new HybridEventImpl(this);
        hybridEvent.registerDefault();
        hybridEvent.registerEventConsumer("getApiToken", new H5ApiTokenConsumer());
        hybridEvent.registerEventConsumer("selectOrgs", new H5OrgConsumer());
        hybridEvent.registerEventConsumer("selectUsers", new H5UserConsumer());
        hybridEvent.registerEventConsumer("navigateTo", new H5NavigateToConsumer(false));
        hybridEvent.registerEventConsumer("redirectTo", new H5RedirectToConsumer(false));
        hybridEvent.registerEventConsumer("navigateBack", new H5NavigateBackConsumer());
        hybridEvent.registerEventConsumer("switchTab", new H5SwitchTabConsumer());
        // enableRight touches views, and the consumer may be called off the main thread, so the
        // work is moved to the UI thread.
        H5PrintPDFConsumer pdfConsumer = new H5PrintPDFConsumer() {
            @Override
            protected void consume(Activity act, final PrintPdfData ppd, Object data) {
                PreviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableRight(ppd);
                    }
                });
            }
        };
        // The printPDF consumer is enabled only in PDF mode.
        pdfConsumer.setEnabled(mGeneratePdf);
        hybridEvent.registerEventConsumer("printPDF", pdfConsumer);
        hybridEvent.setH5EventContextProvider(new H5EventWebViewProvider(singletonWebView));
        hybridJsInterface.setEventInterface(hybridEvent);
    }

    /**
     * Load-state flags shared by the WebViewClient, generatePdfIfNeed and the refresh handler.
     */
    boolean finishedWithErrorFlag = false;
    boolean loadingFinished = true;
    boolean redirect = false;

    /**
     * 转义后放入单引号括起的js字符串中
     */
    private static String escapeJs(String value) {
        // Backslashes must be doubled before quotes are escaped, or the backslash added for each
        // quote would be doubled too. Example: a'b\c becomes a\'b\\c, which is safe inside '...'.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        h5Callback = hybridEvent.getH5Callback();
        // Upload results are accepted on both OK and CANCELED, but the page is called only when
        // the AGAR_1 string is non-empty.
        if ((resultCode == RESULT_OK || resultCode == RESULT_CANCELED) && requestCode == H5NavigateToConsumer.REQ_UPLOAD_FILE && !TextUtils.isEmpty(h5Callback)) {
            String uploadedFiles = "";
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    uploadedFiles = bundle.getString("AGAR_1");
                }
            }
            Log.e("收到的s", uploadedFiles);
            if (!TextUtils.isEmpty(uploadedFiles)) {
                String uploadCallbackJs = "javascript:" + h5Callback + "('" + escapeJs(uploadedFiles) + "')";
                Log.e("执行的js字符串", uploadCallbackJs);
                singletonWebView.evaluateJavascript(uploadCallbackJs, null);
            }
        }
        // The organisation picker returns its selection as a string in AGAR_1, which is passed to
        // the page callback unchanged apart from escaping.
        if (requestCode == H5OrgConsumer.REQ_CHOOSE_ORG && resultCode == RESULT_OK && !TextUtils.isEmpty(h5Callback)) {
            String orgs = "";
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    orgs = bundle.getString("AGAR_1");
                }
            }
            Log.e("收到的s", orgs);
            if (!TextUtils.isEmpty(orgs)) {
                String orgCallbackJs = "javascript:" + h5Callback + "('" + escapeJs(orgs) + "')";
                Log.e("执行的js字符串", orgCallbackJs);
                singletonWebView.evaluateJavascript(orgCallbackJs, null);
            }
        }

        if (requestCode == H5UserConsumer.REQ_CHOOSE_USER && resultCode == RESULT_OK && !TextUtils.isEmpty(h5Callback)) {
            // Each selected account id is looked up as a RealmUser; ids with no record or an empty
            // user id are dropped. The JSON is never empty, since even an empty list serialises to
            // "[]", so the page always gets a callback.
            List<String> selectedAccounts = data.getStringArrayListExtra("RESULT_DATA");
            List<SelectedUser> selectedUsers = new ArrayList<>();
            if (selectedAccounts != null) {
                for (String accid : selectedAccounts) {
                    RealmUser first_users = DBUtils.queryFirstUsersByKey("accid", accid);
                    if (null != first_users && !TextUtils.isEmpty(first_users.getUserId())) {
                        SelectedUser selectedUser = new SelectedUser(first_users.getUserId(), first_users.getUsername());
                        selectedUsers.add(selectedUser);

                    }

                }
            }

            Gson gson = new Gson();
            String gsonString = gson.toJson(selectedUsers);
            if (!TextUtils.isEmpty(gsonString)) {
                String userCallbackJs = "javascript:" + h5Callback + "('" + escapeJs(gsonString) + "')";
                Log.e("执行的js字符串", userCallbackJs);
                singletonWebView.evaluateJavascript(userCallbackJs, null);
            }
        }
        // Image-picker results are handled only while a WebView chooser callback is waiting.
        if (requestCode == REQ_CHOOSE) {
            if (null == uploadMessageAboveL) {
                return;
            }
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            }
        }
        // On cancel the pending chooser callback is answered with null, so the page's file input
        // can be used again.
        if (requestCode == REQ_CHOOSE_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                obtainFile(data);
            } else {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        }
    }

    /**
     * 解析文件路径
     */
    private void obtainFile(Intent intent) {
        if (null != uploadMessageAboveL) {
            List<Uri> results = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clipData = intent.getClipData();
                if (null != clipData) {//多选文件
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        String filePath = "";
                        try {
                            filePath = FileUtil.getPath(this, uri);
                        } catch (Exception exceptione) {
                            filePath = "";
                        }
                        if (!TextUtils.isEmpty(filePath)) {
                            results.add(Uri.fromFile(new File(filePath)));
                        }
                    }

                } else {//单选文件
                    Uri uri = intent.getData();
                    String filePath = "";
                    try {
                        filePath = FileUtil.getPath(this, uri);
                    } catch (Exception exceptione) {
                        filePath = "";
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        results.add(Uri.fromFile(new File(filePath)));
                    } else {
                        Toast.makeText(this, "选择了错误的文件", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {//单选文件
                Uri uri = intent.getData();
                String filePath = "";
                try {
                    filePath = FileUtil.getPath(this, uri);
                } catch (Exception exceptione) {
                    filePath = "";
                }
                if (!TextUtils.isEmpty(filePath)) {
                    results.add(Uri.fromFile(new File(filePath)));
                } else {
                    Toast.makeText(this, "选择了错误的文件", Toast.LENGTH_SHORT).show();
                }
            }
            Uri[] uriArray = new Uri[results.size()];
            results.toArray(uriArray);
            uploadMessageAboveL.onReceiveValue(uriArray);
            uploadMessageAboveL = null;
        }
    }


    /**
     * A file_path extra, when present, gives one file; otherwise the picked URIs are read with
     * Matisse.obtainResult. A non-OK result sends null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CHOOSE) {
            if (null == uploadMessageAboveL) {
                return;
            }
            if (resultCode == RESULT_OK) {
                Uri[] results = null;
                // Check that the response is a good one
                String filePath = data.getStringExtra("file_path");
                if (filePath == null) {
                    List<Uri> resultsList = Matisse.obtainResult(data);
                    results = new Uri[resultsList.size()];
                    results = resultsList.toArray(results);
                } else {
                    results = new Uri[]{Uri.fromFile(new File(filePath))};
                }
                Logger.d("PreviewActivity", "onActivityResultAboveL", "results = " + results);
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            } else {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The page is always told to go back. The activity finishes only in PDF mode, when the
        // empty view is shown, or when the URL is empty or contains "loading" or "login";
        // otherwise the H5 app handles back itself.
        singletonWebView.evaluateJavascript("javascript:back()", null);
        if (mGeneratePdf) {
            finish();
        } else if (rlEmpty.getVisibility() == View.VISIBLE || TextUtils.isEmpty(singletonWebView.getUrl()) || singletonWebView.getUrl().contains
                ("loading") || singletonWebView.getUrl().contains("login")) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    /**
     * 解析通过intent传递过来的参数。
     */
    private void onParseIntent() {
        // After a kick-out, the client type reported by the NIM SDK picks the label for the
        // message. REST gets its own fixed message. Tapping OK opens login unless the WebView is
        // already on a login URL.
        if (getIntent().getBooleanExtra("KICK_OUT", false)) {
            int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
            String client = "移动端";

            switch (clientType) {
                case ClientType.Web:
                    client = "网页端";
                    break;
                case ClientType.Windows:
                case ClientType.MAC:
                    client = "电脑端";
                    break;
                case ClientType.REST:
                    client = "服务端";
                    break;
                default:
                    break;
            }
            if (clientType == ClientType.REST) {
                easyAlertDialog =
                        EasyAlertDialogHelper.showOneButtonDiolag(this, getString(R.string.kickout_notify), "已离职无权限登录",
                                getString(R.string.ok),
                                true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!singletonWebView.getUrl().contains("login")) {
                                            ActivityUtil.toLogin(PreviewActivity.this);

                                        }
                                    }
                                });
            } else {
                easyAlertDialog =
                        EasyAlertDialogHelper.showOneButtonDiolag(this, getString(R.string.kickout_notify), String.format(getString(R.string
                                        .kickout_content), client), getString(R.string.ok),
                                true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!singletonWebView.getUrl().contains("login")) {
                                            ActivityUtil.toLogin(PreviewActivity.this);
                                        }
                                    }
                                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The bridge is disposed, and the WebView is detached only if it is still in this
        // container, since another screen may already have taken it. Both clients are replaced so
        // later WebView callbacks do not reach this destroyed activity.
        hybridEvent.dispose();
        if (null != singletonWebView && singletonWebView.getParent() == llWebView) {
            llWebView.removeView(singletonWebView);
            singletonWebView.setWebChromeClient(null);
            singletonWebView.setWebViewClient(new WebViewClient());
        }
        super.onDestroy();
        if (easyAlertDialog != null) {
            easyAlertDialog.dismiss();
            hybridWebViewClient = null;
        }


    }

    @OnClick({R.id.iv_back, R.id.tv_refresh})
    public void onViewClicked(View view) {
        // Refresh needs a connection. It restores the title bar for the current mode, hides the
        // empty view and clears the error flag so the next finished load can count, then reloads.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_refresh:
                if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    Toast.makeText(this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mGeneratePdf) {
                    mBar.setVisibility(View.VISIBLE);
                } else {
                    mBar.setVisibility(View.GONE);
                }
                rlEmpty.setVisibility(View.GONE);
                finishedWithErrorFlag = false;
                singletonWebView.reload();
                break;
        }
    }

    /**
     * Sends page file-input requests to the image picker or the system file chooser.
     */
    public class MyChromeWebClient extends WebChromeClient {
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
            // The legacy callback is answered with null at once. A later pick reaches the page
            // only through uploadMessageAboveL, and only if it is pending.
            uploadMsgs.onReceiveValue(null);
            if (TextUtils.equals("image/*", acceptType)) {
                selectImage();
            } else {
                if (TextUtils.isEmpty(acceptType)) {
                    acceptType = "*/*";
                }
                chooseFile(acceptType, false, "文件选择");
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            uploadMessageAboveL = filePathCallback;
            String chooserTitle = "选择文件";
            String acceptType = "*/*";
            int mode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null) {//5.0 以上
                if (null != fileChooserParams && null != fileChooserParams.getAcceptTypes() && fileChooserParams.getAcceptTypes().length > 0) {
                    acceptType = fileChooserParams.getAcceptTypes()[0];
                }
                mode = fileChooserParams.getMode();//1 表示多选 0单选
                CharSequence cs = fileChooserParams.getTitle();
                if (!TextUtils.isEmpty(cs)) {
                    chooserTitle = cs.toString();
                }
            }
            if (mode == 0) {
                if (TextUtils.equals("image/*", acceptType)) {
                    selectImage();
                    return true;
                } else {
                    chooseFile(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType, false, chooserTitle);
                }
            } else {
                if (TextUtils.isEmpty(acceptType)) {
                    acceptType = "*/*";
                }
                chooseFile(acceptType, true, chooserTitle);
            }
            return true;
        }

        /**
         * The pending chooser callback is passed into the picker options; the picked image comes
         * back under REQ_CHOOSE.
         */
        private void selectImage() {
            /**
             * 选择图片
             */
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            option.multiSelect = false;//单张
            option.crop = false;//不裁剪
            option.uploadMessageAboveL = uploadMessageAboveL;
            PickImageHelper.pickImage(PreviewActivity.this, REQ_CHOOSE, option, "");
        }
    }

    /**
     * Opens an openable GET_CONTENT chooser for the MIME type, allowing several items when
     * multiSelect is true. If no app can handle it, a toast is shown.
     */
    private void chooseFile(String acceptType, boolean multiSelect, String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(acceptType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (multiSelect) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(Intent.createChooser(intent, title), REQ_CHOOSE_FILE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "亲，木有文件管理器啊-_-!!", Toast.LENGTH_SHORT).show();
        }
    }
}
