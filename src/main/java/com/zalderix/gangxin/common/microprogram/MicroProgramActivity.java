/*
 * Hosts a web page in a WebView and links it to native features through JsBridge. The bridge is
 * exposed to page script as JSBridge and also drives the title bar, the back button, location and
 * a barcode printer connection. onCreate reads the URL from the intent, builds the bridge,
 * configures the WebView and loads the page. The WebViewClient and WebChromeClient subclasses pass
 * page events to the bridge, the loading indicator and the error view. Results from the image,
 * file, user and scan pickers return through onActivityResult, keyed by request code, to a pending
 * ValueCallback or to the bridge. A CommonEvent on the event bus triggers a barcode print.
 */
package com.zalderix.gangxin.common.microprogram;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBBarCodeType;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBMediaType;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBOrient;
import com.bralarex.sdk.barcodeprinter.emulation.pplb.PPLBPrintMode;
import com.bralarex.sdk.barcodeprinter.util.Encoding;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.eventbus.CommonEvent;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.EnvironmentUtil;
import com.google.gson.Gson;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.FileUtils;
import com.netease.nim.uikit.business.contact.selector.activity.SelectedUser;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MicroProgramActivity extends BaseActivity {
    /**
     * Request codes matched in onActivityResult. REQ_SCAN_CODE is package-visible, unlike the two
     * chooser codes.
     */
    private static final int REQ_CHOOSE = 1101;
    private static final int REQ_CHOOSE_FILE = 1104;
    static final int REQ_SCAN_CODE = 4444;
    private static final String TAG = MicroProgramActivity.class.getName();
    @BindView(R.id.tb)
    TitleBar mTitleBar;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.vg_net_error)
    ViewGroup mVg_error;

    /**
     * onCreate replaces this with the AGAR_1 intent extra, which is null if the extra is absent.
     */
    private String mUrl = "http://www.baidu.com?" + URLEncoder.encode("title=钢信&backgroundColor=#ffffff");

    private JsBridge mBridge;
    /**
     * True from a refresh tap until the next onPageFinished, and while it is set, further refresh
     * taps only show a toast.
     */
    private boolean mRefreshProcessing;

    private ErrorProcessor mErrorProcess = new ErrorProcessor();
    /**
     * the LBS helper
     */
    private LBSApi mLbs;
    /**
     * True until page progress first reaches 90. After that, onProgressChanged no longer touches
     * the loading indicator, even on reloads.
     */
    private boolean isFirst = true;


    /**
     * Puts the URL into the AGAR_1 extra that onCreate reads, and passes asRoot to MultiTaskRunner
     * unchanged.
     */
    public static void start(final Activity ct, String url, boolean asRoot) {
        final MultiTaskRunner runner = new MultiTaskRunner(ct);
        Intent intent = new Intent(ct, MicroProgramActivity.class);
        intent.putExtra("AGAR_1", url);
        runner.startActivity(intent, asRoot);
    }

    @Override
    protected void initView() {
        super.initView();
        // The first child of android.R.id.content is this activity's inflated layout, and
        // fitsSystemWindows pads it clear of the system bars.
        ViewGroup rootView = findViewById(android.R.id.content);
        ViewGroup contentView = (ViewGroup) rootView.getChildAt(0);
        contentView.setFitsSystemWindows(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        mUrl = getIntent().getStringExtra("AGAR_1");
        mLbs = new LBSApiImpl(getApplicationContext());
        // The bridge must exist before initWebView registers it as the script interface. It also
        // gets the URL and the location helper before the first load.
        mBridge = new JsBridge(this, mWebView, mTitleBar);
        mBridge.applyFromUrl(mUrl);
        mBridge.registerLBS(mLbs);

        initWebView();
        // The load starts only after the clients and the interface are installed, so the first
        // page's callbacks reach them.
        mWebView.loadUrl(mUrl);
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setTextZoom(100);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true); //sdcard操作权限
        settings.setJavaScriptEnabled(true); //js支持
        settings.setDomStorageEnabled(true); //dom操作权限，比如前端的数据缓存，特别是localStorage
        // File URLs may not reach other file or web origins, even though file access itself is
        // allowed.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, compatibility mode lets an https page load some http content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Every load goes to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The environment value chooses the user agent and, further down, whether web content
        // debugging is turned on.
        final int environment = EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance());
        CommonUtil.setStandUserAgent(settings, environment);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//准许js弹窗
        settings.setDisplayZoomControls(false);//隐藏默认的缩放按钮

        mWebView.addJavascriptInterface(mBridge, "JSBridge");

        // web contents debugging stays off for environments 1 and 5
        if (environment != 1
                && environment != 5
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // mErrorProcess decides, for both error callbacks, whether the error view replaces the
        // page.
        WebViewClient0 client = new WebViewClient0(mErrorProcess);
        mWebView.setWebViewClient(client);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's document title goes to the bridge, which holds the title bar.
                mBridge.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.d("mic", "onProgressChanged"+newProgress);
                // Trace: progress 5 does nothing, progress 15 shows the loading indicator, and
                // progress 95 hides it and clears isFirst.
                if(isFirst){
                    if(newProgress>=90){
                        hideSimpleLoading();
                        isFirst=false;
                    }else if (newProgress > 10) {
                        showSimpleLoading();
                    }
                }
            }

            @Override
            @Deprecated
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Adapts the single-Uri callback: a Uri[] wrapper in uploadMessageAboveL lets the
                // shared result handling pass the first Uri, or null for a null or empty array, to
                // the older callback and clear it.
                mUploadMessage = valueCallback;
                uploadMessageAboveL = new ValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(value != null && value.length > 0 ? value[0] : null);
                            mUploadMessage = null;
                        }
                    }
                };
                if (TextUtils.equals("image/*", acceptType)) {
                    selectImage(false);
                } else {
                    chooseFile(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType, false, "文件选择");
                }
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this code owns filePathCallback and must answer it, with
                // null when the user cancels.
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                uploadMessageAboveL = filePathCallback;
                String acceptType0;
                int mode;
                String title0 = "选择文件";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null) {
                    if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                        acceptType0 = fileChooserParams.getAcceptTypes()[0];
                    } else {
                        acceptType0 = "*/*";
                    }
                    mode = fileChooserParams.getMode();
                    CharSequence title = fileChooserParams.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        title0 = title.toString();
                    }
                } else {
                    acceptType0 = "*/*";
                    mode = FileChooserParams.MODE_OPEN;
                }

                if (mode == FileChooserParams.MODE_OPEN) {
                    if (TextUtils.equals("image/*", acceptType0)) {
                        selectImage(false);
                    } else {
                        chooseFile("*/*", false, title0);
                    }
                } else {
                    if (TextUtils.equals("image/*", acceptType0)) {
                        selectImage(true);
                    } else {
                        chooseFile(TextUtils.isEmpty(acceptType0) ? "*/*" : acceptType0, true, title0);
                    }
                }
                return true;
            }

            // The picker gets the pending Uri[] callback directly, and its result also comes back
            // under REQ_CHOOSE.
            private void selectImage(boolean multiSelector) {
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = multiSelector;
                option.crop = false;
                option.uploadMessageAboveL = uploadMessageAboveL;
                PickImageHelper.pickImage(MicroProgramActivity.this, REQ_CHOOSE, option, "");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Location updates stop before super.onDestroy. Any printer connection is then closed and
        // released, and failures are only logged.
        mLbs.stop();
        super.onDestroy();
        //关闭连接
        try {
            if (mBridge.printer != null) {
                mBridge.printer.getConnection().close();
                mBridge.printer = null; // 释放连接资源
            }
        } catch (Exception e) {
            Log.e(TAG, null, e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            // Destroy failures are printed and ignored, so super.onDetachedFromWindow still runs.
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the bridge, and super.onBackPressed is not called here.
        mBridge.performBack();
    }

    @OnClick(R.id.vg_net_error)
    public void onClickRefresh(View v) {
        // Checks run in order: with no network, a toast appears and nothing reloads; while a
        // refresh is running, another toast appears; otherwise errorShowed is cleared and the
        // reload starts with the WebView hidden, for onPageFinished to reveal.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Toast.makeText(this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else if (mRefreshProcessing) {
            Toast.makeText(this, "不要紧张，数据还在加载中...", Toast.LENGTH_SHORT).show();
        } else {
            mRefreshProcessing = true;
            mErrorProcess.errorShowed = false;
            mWebView.setVisibility(View.INVISIBLE);
            mWebView.reload();
        }
    }

    //showError = false 表示 show webView
    private void showContent(boolean showError) {
        if (showError) {
            // Setting errorShowed makes a pending refresh's onPageFinished keep the error view
            // instead of showing the page.
            mErrorProcess.errorShowed = true;
            mVg_error.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            mVg_error.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void chooseFile(String mimeType, boolean multiple, String title) {
        ActivityUtil.toFileManager(this, REQ_CHOOSE_FILE);
    }

    /**
     * Set while a chooser is open, and nulled right after each answer in the shown result paths.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode = " + requestCode + " ; resultCode = " + resultCode);

        // User picker result: each returned accid is looked up locally, and contacts that are
        // missing or have no user id are skipped. The rest go to the page as a Gson JSON array, so
        // an empty selection still sends [].
        if (requestCode == H5Responder.REQ_CHOOSE_USER && resultCode == RESULT_OK) {
            if (data != null) {
                /**
                 * 选人返回
                 */
                ArrayList<String> selDatas = data.getStringArrayListExtra("RESULT_DATA");
                List<SelectedUser> users = new ArrayList<>();
                if (selDatas != null) {
                    for (String accid : selDatas) {
                        RealmUser contact = DBUtils.queryFirstUsersByKey("accid", accid);
                        if (contact != null && !TextUtils.isEmpty(contact.getUserId())) {
                            users.add(new SelectedUser(contact.getUserId(), contact.getUsername()));
                        }
                    }
                }
                String usersJson = new Gson().toJson(users);
                if (!TextUtils.isEmpty(usersJson)) {
                    Log.e("用户列表", usersJson);
                    mBridge.sendUsers(usersJson);
                }

            }
        }
        // Image picker results are handled only while a chooser callback is pending.
        if (requestCode == REQ_CHOOSE) {
            if (uploadMessageAboveL == null) {
                return;
            }
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            }
        }
        // The file manager returns paths as a CharSequence list under files, and each becomes a
        // file Uri. RESULT_OK with no paths answers an empty array, and any other result answers
        // null.
        if (requestCode == REQ_CHOOSE_FILE) {
            if (resultCode == RESULT_OK) {
                List<Uri> uris = new ArrayList<>();
                ArrayList<CharSequence> fs = data == null ? null : data.getCharSequenceArrayListExtra("files");
                if (fs != null) {
                    for (CharSequence f : fs) {
                        uris.add(Uri.fromFile(new File(f.toString())));
                    }
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(uris.toArray(new Uri[uris.size()]));
                    uploadMessageAboveL = null;
                }
            } else {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        }
        // The scan value is read under the key exactly as spelled, and a null result intent sends
        // nothing to the page.
        if (requestCode == REQ_SCAN_CODE) {
            if (data != null) {
                String scanCode = data.getStringExtra("sacnCode");
                mBridge.sendScanCode(scanCode);
            }
        }
    }

    /**
     * Matisse results are tried first. If there are none, the picker's own extras are read: with
     * the multi flag set, file_path_list, otherwise a single file_path. With neither present, null
     * is delivered.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_CHOOSE || uploadMessageAboveL == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            List<Uri> uri = Matisse.obtainResult(data);
            if (uri != null && !uri.isEmpty()) {
                uploadMessageAboveL.onReceiveValue(uri.toArray(new Uri[uri.size()]));
                uploadMessageAboveL = null;
            } else {
                Log.e("ssss", data.toString());
                Uri[] choice = null;
                String filePath;
                // Null entries in the path list are dropped before conversion.
                if (data.getBooleanExtra("extra_multi_flag", false)) {
                    ArrayList<String> paths = data.getStringArrayListExtra("file_path_list");

                    List<Uri> uris = new ArrayList<>();
                    if (paths != null) {
                        for (String p : paths) {
                            if (p != null) {
                                uris.add(Uri.fromFile(new File(p)));
                            }
                        }
                    }
                    choice = uris.toArray(new Uri[uris.size()]);
                } else if ((filePath = data.getStringExtra("file_path")) != null) {
                    choice = new Uri[]{Uri.fromFile(new File(filePath))};
                }
                uploadMessageAboveL.onReceiveValue(choice);
                uploadMessageAboveL = null;
            }
        } else {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Decides which load failures replace the page with the error view. focusUrl holds the last
     * resource URL that WebViewClient0 saw load.
     */
    private class ErrorProcessor implements BaseWebViewClient.ErrorProcessor {
        boolean errorShowed;
        String focusUrl;

        @Override
        public boolean handledError23(BaseWebViewClient client, WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Uri uri = request.getUrl();//6.0以前是failingUrl
            final String failingUrl = uri.toString();
            boolean handled = processError(failingUrl);
            return handled;
        }

        @Override
        public boolean handledError(BaseWebViewClient client, WebView view, int errorCode, String description, String failingUrl) {
            return processError(failingUrl);
        }

        private boolean processError(String failingUrl) {
            // Image failures are swallowed: an extension the helper counts as an image, e.g.
            // logo.png, returns true without showing the error view.
            final String ext = FileUtils.getFileExtension(failingUrl);
            if (!com.heaven7.java.base.util.TextUtils.isEmpty(ext) && CommonUtil.isImage(ext)) {
                Logger.w("MicroProgramActivity", "processError", "ignore image loadfailed. failingUrl = " + failingUrl);
                return true;
            } else {
                Logger.e("MicroProgramActivity", "processError", "failingUrl = " + failingUrl);
                final String tempFoucsUrl = focusUrl;
                boolean handled = false;
                // If a last-loaded URL is known, only a failure of exactly that URL shows the
                // error view. If none is known, any http or https failure does, and every other
                // failure returns false.
                if (tempFoucsUrl != null) {
                    if (failingUrl.equals(tempFoucsUrl)) {
                        showContent(true);
                        handled = true;
                    }
                } else {
                    //如果是网络错误加载的url
                    if (failingUrl.startsWith("http://") || failingUrl.startsWith("https://")) {
                        showContent(true);
                        handled = true;
                    }
                }
                //如果显示了错误界面 已经，点击 refresh的时候会刷新 tempFoucsUrl
                return handled;
            }
        }
    }

    private class WebViewClient0 extends BaseWebViewClient {
        public WebViewClient0(BaseWebViewClient.ErrorProcessor errorProcessor) {
            super(errorProcessor);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d("MicroProgramActivity", "onPageStarted", "url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends a refresh: the WebView hidden by onClickRefresh is shown again, unless the
            // error view appeared during the reload.
            if (mRefreshProcessing) {
                mRefreshProcessing = false;
                if (!mErrorProcess.errorShowed) {
                    showContent(false);
                }
            }
            //关闭连接
            try {
                if (mBridge.printer != null) {
                    mBridge.printer.getConnection().close();
                    mBridge.printer = null; // 释放连接资源
                }
            } catch (Exception e) {
                Log.e(TAG, null, e);
            }

            Logger.d("MicroProgramActivity", "onPageFinished", "url = " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("MicroProgramActivity", "shouldOverrideUrlLoading", "view.canGoBack() = " + view.canGoBack());
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.d("MicroProgramActivity", "onLoadResource", "view.canGoBack() = " + view.canGoBack());
            //set back visible
            mBridge.setBackVisible(view.canGoBack());
            mErrorProcess.focusUrl = url;
            super.onLoadResource(view, url);
        }

    }


    /**
     * Runs when a CommonEvent is posted on the bus: it first builds the label commands, then sends
     * them on a background thread.
     */
    @Subscribe
    public void onSubscribeCommonEvent(CommonEvent event) {
        printBarcode(event.getBarCode());
        sendBarcode();
    }

    /**
     * Needs mBridge.printer to be set, and any exception, including a null printer, is logged and
     * the label skipped. It sets direct thermal media in tear-off mode, clears the image buffer,
     * sets width 480, adds one Code 128 mode A barcode of the UTF-8 bytes, and asks for one copy.
     */
    private void printBarcode(String baseStr) {
        try {
            Log.i(TAG, "printBarcode  " + baseStr);
            Encoding encoding = Encoding.UTF_8;
            mBridge.printer.getEmulation().getSetUtil()
                    .setHardwareOption(PPLBMediaType.Direct_Thermal_Media, PPLBPrintMode.Tear_Off, 0); // 选择耗材及打印模式
            mBridge.printer.getEmulation().getSetUtil().setOrientation(false); // 选择列印方向
            mBridge.printer.getEmulation().getSetUtil().setClearImageBuffer();
            mBridge.printer.getEmulation().getSetUtil().setPrintWidth(480);
            byte[] data = encoding.getBytes(baseStr);
            mBridge.printer.getEmulation().getBarcodeUtil().printOneDBarcode(111, 80, PPLBOrient.Clockwise_0_Degrees,
                    PPLBBarCodeType.Code_128_Mode_A, 1, 3, 50, true, data);
            mBridge.printer.getEmulation().getSetUtil().setPrintOut(1, 1); // 开始列印
        } catch (Exception e) {
            Log.e(TAG, null, e);
        }
    }

    /**
     * Calls printOut on a new thread so the printer I/O runs off the calling thread, and errors
     * are only logged.
     */
    private void sendBarcode() {
        Log.i(TAG, "sendBarcode  ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBridge.printer.getEmulation().getIOUtil().printOut(); // 开始列印
                } catch (Exception e) {
                    Log.e(TAG, null, e);
                }
            }
        }).start();
    }


    @Override
    protected int getLayoutId() {
        // The layout must contain tb, webView and vg_net_error for ButterKnife.bind in onCreate.
        return R.layout.ac_min_program;
    }
}
