/*
 * Hosts an H5 "apply" page in a WebView and connects it to native screens. initView sets up the
 * WebView, registers named H5 event consumers on a HybridEventImpl, exposes it to JavaScript as
 * "JSBridge", and loads a URL built from the server's H5 base and two intent extras. Consumers
 * open native pickers, and onActivityResult answers the page by reading the callback name stored
 * in hybridEvent and evaluating that JavaScript function with a JSON-quoted result. File inputs
 * work the other way round: the chrome client stores the page's ValueCallback and launches an
 * image picker or the file manager. onActivityResult then hands that callback a value, possibly
 * null, and clears the field.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.FileUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StringUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.ResContact;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.common.h5.H5ApiTokenConsumer;
import com.zalderix.gangxin.common.h5.H5ContactConsumer;
import com.zalderix.gangxin.common.h5.H5DateControlConsumer;
import com.zalderix.gangxin.common.h5.H5DeviceInfoConsumer;
import com.zalderix.gangxin.common.h5.H5EventWebViewProvider;
import com.zalderix.gangxin.common.h5.H5GetFocusConsumer;
import com.zalderix.gangxin.common.h5.H5LoseFocusConsumer;
import com.zalderix.gangxin.common.h5.H5NavigateBackConsumer;
import com.zalderix.gangxin.common.h5.H5NavigateToConsumer;
import com.zalderix.gangxin.common.h5.H5OrgConsumer;
import com.zalderix.gangxin.common.h5.H5PermissionConsumer;
import com.zalderix.gangxin.common.h5.H5RedirectToConsumer;
import com.zalderix.gangxin.common.h5.H5SwitchTabConsumer;
import com.zalderix.gangxin.common.h5.H5UserConsumer;
import com.zalderix.gangxin.common.h5.H5WorkFlowsConsumer;
import com.zalderix.gangxin.common.h5.HybridEventImpl;
import com.zalderix.hybrid.HybridConfig;
import com.zalderix.hybrid.core.HybridJsInterface;
import com.zalderix.hybrid.core.HybridWebViewClient;
import com.zalderix.hybrid.core.IHybridHeaderInterface;
import com.zalderix.hybrid.protocol.H5Header;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.contact.selector.activity.SelectedUser;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TodoWebViewActivity extends BaseActivity {


    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    /**
     * Notice shown by onParseIntent when the screen is opened after a kick-out; kept so onDestroy
     * can dismiss it.
     */
    private EasyAlertDialog easyAlertDialog;
    private HybridEventImpl hybridEvent;
    /**
     * Name of the page's JavaScript callback, read again from hybridEvent at the start of every
     * onActivityResult.
     */
    private String h5Callback;
    /**
     * Callback handed in by the legacy openFileChooser entry point.
     */
    private ValueCallback<Uri> mUploadMessage;
    private Uri imageUri;
    /**
     * onActivityResult picks each branch by request code alone, so these two codes must differ
     * from the consumer request codes it also checks.
     */
    private static final int REQ_CHOOSE = 1101;
    private static final int REQ_CHOOSE_FILE = 1104;
    /**
     * Pending file-chooser callback from the page; whoever consumes a chooser result calls
     * onReceiveValue once and then nulls this field, and until then the page's file input stays
     * waiting.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_todo_webivew;
    }


    private static final String TAG = TodoWebViewActivity.class.getName();
    /**
     * Applied to the content root in initView; true makes the layout pad itself for the system
     * bars.
     */
    private boolean fitSystemFlag = true;

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent1 = getIntent();
        if (intent1 != null) {
            intent1.getExtras();
        }
    }


    @Override
    protected void initView() {
        super.initView();
        // Binding has to happen before any @BindView field below is touched.
        ButterKnife.bind(this);
        // The first child of the window's content frame is the inflated layout root, so
        // fitsSystemWindows is set on it.
        ViewGroup contentFrameLayout = findViewById(Window.ID_ANDROID_CONTENT);
        View parentView = contentFrameLayout.getChildAt(0);
        parentView.setFitsSystemWindows(fitSystemFlag);

        // Offline at start only reveals the empty panel; the page load below is still attempted.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            rlEmpty.setVisibility(View.VISIBLE);
        }
        // H5 headers passed to processHeader are ignored.
        HybridJsInterface hybridInterface = new HybridJsInterface(this, webView, new IHybridHeaderInterface() {
            @Override
            public void processHeader(H5Header h5Header) {

            }
        });

        hybridInterface.setRequestProtocal(HybridConfig.getRequestProtocal());
        hybridInterface.setForwardProtocal(HybridConfig.getForwardProtocal());
        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkImage(false);
        // Plain file access stays on, but scripts loaded from file URLs may not reach other
        // origins or other files.
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources;
            // setMixedContentMode exists only from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appends an app marker to the default user agent so the page and server can tell requests
        // come from inside the app.
        String ua = settings.getUserAgentString();
        ua = ua + "/GXApp/3.4.9";
        settings.setUserAgentString(ua);
        settings.setUserAgentString(ua);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(false);
        // jsBridge must run before the interface is added and the URL loaded, so the event
        // interface is in place when the page first calls JSBridge.
        jsBridge(hybridInterface);
        webView.addJavascriptInterface(hybridInterface, "JSBridge");

        //我的申请的H5头
        Intent intent = getIntent();
        // For example, AGAR_1 "detail" and AGAR_2 "42" load the apply URL plus "/detail?id=42"; an
        // empty AGAR_2 leaves the query off.
        String s = intent.getStringExtra("AGAR_1");
        String s1 = intent.getStringExtra("AGAR_2");
        String URL =  StringUtil.buildUrl(StringUtil.buildUrl(GXServers.getH5Url(), "v2.0"),"apply");
        webView.loadUrl(URL+"/"+s+(TextUtils.isEmpty(s1)?"":"?id="+s1));

        webView.setWebChromeClient(new MyChromeWebClient());

        // showLoading and hideLoading bracket each page load; handleError brings up the empty
        // panel, which tvRefresh hides again on a retry.
        webView.setWebViewClient(new HybridWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                hideLoading();
            }

            @Override
            protected void handleError() {
                rlEmpty.setVisibility(View.VISIBLE);
                hideLoading();
            }
        });
        // The kick-out check runs after the WebView is set up, so its dialog appears over the
        // loading page.
        onParseIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    /**
     * Routes page file inputs to native pickers: image-only requests go to PickImageHelper under
     * REQ_CHOOSE, everything else to the file manager under REQ_CHOOSE_FILE, and both results
     * return through onActivityResult.
     */
    public class MyChromeWebClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            super.onShowFileChooser(view, callback, params);
            // Stored before any picker launches so onActivityResult can deliver to it; returning
            // true below tells WebView the app now owns the callback.
            TodoWebViewActivity.this.uploadMessageAboveL = callback;
            String acceptType = "*/*";
            int mode = 0;
            String title = "选择文件";
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && params != null) {
                if(params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0) {
                    String[] acceptTypes = params.getAcceptTypes();
                    acceptType = acceptTypes[0];
                }

                mode = params.getMode();
                CharSequence chooserTitle = params.getTitle();
                if(!TextUtils.isEmpty(chooserTitle)) {
                    title = chooserTitle.toString();
                }
            }

            if(mode == 0) {
                if(TextUtils.equals("image/*", acceptType)) {
                    this.selectImage(false);
                } else {
                    TodoWebViewActivity.this.chooseFile("*/*", false, title);
                }
            } else if(TextUtils.equals("image/*", acceptType)) {
                this.selectImage(true);
            } else {
                TodoWebViewActivity.this.chooseFile(TextUtils.isEmpty(acceptType)?"*/*":acceptType, true, title);
            }

            return true;
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            callback.onReceiveValue(null);
            TodoWebViewActivity.this.mUploadMessage = callback;
            if(TextUtils.equals("image/*", acceptType)) {
                this.selectImage(false);
            } else {
                TodoWebViewActivity.this.chooseFile(TextUtils.isEmpty(acceptType)?"*/*":acceptType, false, "文件选择");
            }

        }
        /**
         * Cropping is off so images come back as picked; the pending callback also travels in the
         * option, and the result arrives under REQ_CHOOSE for onActivityResultAboveL.
         */
        private void selectImage(boolean multiSelect) {
            PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
            option.multiSelect = multiSelect;
            option.crop = false;
            option.uploadMessageAboveL = TodoWebViewActivity.this.uploadMessageAboveL;
            PickImageHelper.pickImage(TodoWebViewActivity.this, REQ_CHOOSE, option,"");
        }
    }
    /**
     * Maps each JavaScript event name to a consumer that the page triggers through JSBridge.
     * Consumers that open native screens use their own request codes, which onActivityResult
     * matches. The context provider gives the consumers this WebView.
     */
    private void jsBridge(HybridJsInterface hybridInterface) {
        hybridEvent = new HybridEventImpl(this);
        hybridEvent.registerDefault();
        hybridEvent.registerEventConsumer("getApiToken", new H5ApiTokenConsumer());
        hybridEvent.registerEventConsumer("selectedWorkflows", new H5WorkFlowsConsumer());
        hybridEvent.registerEventConsumer("selectOrgs", new H5OrgConsumer());
        hybridEvent.registerEventConsumer("selectUsers", new H5UserConsumer());
        hybridEvent.registerEventConsumer("checkPermission", new H5PermissionConsumer());
        hybridEvent.registerEventConsumer("navigateTo", new H5NavigateToConsumer(true));
        hybridEvent.registerEventConsumer("redirectTo", new H5RedirectToConsumer(true));
        hybridEvent.registerEventConsumer("navigateBack", new H5NavigateBackConsumer());
        hybridEvent.registerEventConsumer("switchTab", new H5SwitchTabConsumer());
        hybridEvent.registerEventConsumer("selectDate", new H5DateControlConsumer());
        hybridEvent.registerEventConsumer("getFocus", new H5GetFocusConsumer());
        hybridEvent.registerEventConsumer("loseFocus", new H5LoseFocusConsumer());
        hybridEvent.registerEventConsumer("selectContractNo", new H5ContactConsumer());
        hybridEvent.registerEventConsumer("getDeviceInfo", new H5DeviceInfoConsumer());
        hybridEvent.setH5EventContextProvider(new H5EventWebViewProvider(webView));
        // Attached last, so the JavaScript interface only ever sees the fully registered event
        // set.
        hybridInterface.setEventInterface(hybridEvent);

    }


    /**
     * Each block checks requestCode independently and replies to the page by evaluating its
     * callback with a JSON-quoted string argument.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty name means no page callback is waiting, and every H5 reply block below is
        // skipped.
        h5Callback = hybridEvent.getH5Callback();
        // Canceled results pass here too, so a value returned from the upload screen still reaches
        // the page; with no "AGAR_1" extra, s stays "" and nothing is evaluated.
        if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && requestCode == H5NavigateToConsumer.REQ_UPLOAD_FILE) {
            if (!TextUtils.isEmpty(h5Callback)) {
                String s = "";
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        s = bundle.getString("AGAR_1");
                    }
                }
                Log.e("收到的s", s);
                if (!TextUtils.isEmpty(s)) {
                    // For example, callback "onPick" with s = a"b gives javascript:onPick("a\"b"),
                    // because toJsString turns s into an escaped, quoted JS string literal.
                    String tempJs = "javascript:" + h5Callback + "(" + toJsString(s) + ")";
                    Log.e("执行的js字符串", tempJs);
                    webView.evaluateJavascript(tempJs, null);
                }
            }
        }

        if (requestCode == H5WorkFlowsConsumer.REQ_CHOOSE_WORKFLOW && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(h5Callback) && null != data) {
                Bundle extras = data.getExtras();
                if(null != extras){
                    // Gson writes the parcelable list as a JSON array, and toJsString quotes it
                    // again, so the page receives a string rather than an object.
                    ArrayList<Parcelable> resWorkFlowDefs = extras.getParcelableArrayList("AGAR_1");
                    String json = HttpMethods.mGson.toJson(resWorkFlowDefs);
                    Log.e("Workflow",json);
                    String tempJs = "javascript:" + h5Callback + "(" + toJsString(json) + ")";
                    webView.evaluateJavascript(tempJs, null);
                }
            }
        }
        if (requestCode == H5OrgConsumer.REQ_CHOOSE_ORG && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(h5Callback)) {
                String s = "";
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        s = bundle.getString("AGAR_1");
                    }
                }
                Log.e("收到的s", s);
                if (!TextUtils.isEmpty(s)) {
                    String tempJs = "javascript:" + h5Callback + "(" + toJsString(s) + ")";
                    Log.e("执行的js字符串", tempJs);
                    webView.evaluateJavascript(tempJs, null);
                }
            }
        }


        if (requestCode == H5UserConsumer.REQ_CHOOSE_USER && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(h5Callback)) {
                // Each picked accid is looked up in the local Realm user table; records that are
                // missing or have an empty userId are dropped, and a missing or empty selection
                // still replies "[]".
                ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
                List<SelectedUser> selectedUserList = new ArrayList<>();
                if (selected != null)
                    for (String s : selected) {
                        RealmUser userEntity = DBUtils.queryFirstUsersByKey("accid", s);
                        if (userEntity != null && !TextUtils.isEmpty(userEntity.getUserId())) {
                            selectedUserList.add(new SelectedUser(userEntity.getUserId(), userEntity.getUsername()));
                        }
                    }
                String s = new Gson().toJson(selectedUserList);
                if (!TextUtils.isEmpty(s)) {
                    String tempJs = "javascript:" + h5Callback + "(" + toJsString(s) + ")";
                    Log.e("执行的js字符串", tempJs);
                    webView.evaluateJavascript(tempJs, null);
                }
            }
        }
        if (requestCode == H5ContactConsumer.REQ_CHOOSE_CONTACT && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(h5Callback)) {
                String s = data.getStringExtra("AGAR_1");
                // Wrapping the number in ResContact gives the page a JSON object string instead of
                // the bare value.
                ResContact resContact = new ResContact();
                resContact.setContractNo(s);
                String s1 = new Gson().toJson(resContact);
                if (!TextUtils.isEmpty(s1)) {
                    String tempJs = "javascript:" + h5Callback + "(" + toJsString(s1) + ")";
                    Log.e("执行的js字符串", tempJs);
                    webView.evaluateJavascript(tempJs, null);
                }
            }
        }
        // Image picker results need a pending chooser callback to deliver to; without one the
        // method returns here.
        if (requestCode == REQ_CHOOSE) {
            if (uploadMessageAboveL == null) {
               return;
            }
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(
                        requestCode, resultCode, data);
            }
        }
        if(requestCode == REQ_CHOOSE_FILE){
            switch (resultCode){
                case RESULT_OK:
                    if (uploadMessageAboveL == null) {
                        break;
                    }
                    ArrayList<CharSequence> list = data == null ? null : data.getCharSequenceArrayListExtra("files");
                    List<Uri> uris=new ArrayList<>();
                    if (list != null) {
                        for(CharSequence charSequence:list){
                            uris.add(Uri.fromFile(new File(charSequence.toString())));
                        }
                    }
                    // An OK result without a "files" list delivers an empty array rather than
                    // null.
                    uploadMessageAboveL.onReceiveValue(uris.toArray(new Uri[uris.size()]));
                    uploadMessageAboveL = null;
                    break;
                default:
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
            }
        }
    }

    /**
     * Converts a system picker result into file URIs through FileUtil.getPath, reading ClipData
     * for several items and getData for one; paths that cannot be resolved are skipped, with a
     * toast in the single-item case.
     */
    private void obtainFile(Intent intent){
        if (uploadMessageAboveL != null) {
            List<Uri> _uris = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clipData = intent.getClipData();
                if(null != clipData){
                    for(int i=0;i<clipData.getItemCount();i++){
                        Uri uri = clipData.getItemAt(i).getUri();
                        String path = "";
                        try {
                            path = FileUtil.getPath(this, uri);
                        } catch (Exception e) {
                        }
                        if(!TextUtils.isEmpty(path)){
                            _uris.add(Uri.fromFile(new File(path)));
                        }
                    }
                }else {
                    Uri result = intent.getData();
                    String path = "";
                    try {
                        path = FileUtil.getPath(this, result);
                    } catch (Exception e) {
                    }
                    if(TextUtils.isEmpty(path)){
                        Toast.makeText(this,"选择了错误的文件",Toast.LENGTH_SHORT).show();
                    }else {
                        _uris.add(Uri.fromFile(new File(path)));
                    }
                }
            }else {
                Uri result = intent.getData();
                String path = "";
                try {
                    path = FileUtil.getPath(this, result);
                } catch (Exception e) {
                }
                if(TextUtils.isEmpty(path)){
                    Toast.makeText(this,"文件异常",Toast.LENGTH_SHORT).show();
                }else {
                    _uris.add(Uri.fromFile(new File(path)));
                }
            }
            // Delivered even when empty, then cleared so the next chooser starts fresh.
            Uri[] tempUri = new Uri[_uris.size()];
            _uris.toArray(tempUri);
            uploadMessageAboveL.onReceiveValue(tempUri);
            uploadMessageAboveL = null;
        } else {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    private void onActivityResultAboveL(int requestCode,
                                        int resultCode, Intent intent) {
        // Repeats the caller's guard so the method holds up when called on its own.
        if (requestCode != REQ_CHOOSE || uploadMessageAboveL == null) {
            return;
        }
        if (uploadMessageAboveL != null) {
            if (resultCode == Activity.RESULT_OK) {
                List<Uri> mSelected = Matisse.obtainResult(intent);
                if (mSelected == null || mSelected.isEmpty()) {
                    Log.e("ssss", intent.toString());
                    Uri[] results = null;
                    if (intent.getBooleanExtra("extra_multi_flag", false)) {
                        ArrayList<String> selectedPaths = intent.getStringArrayListExtra("file_path_list");
                        ArrayList<Uri> uris = new ArrayList<>();
                        if (selectedPaths != null) {
                            for (String path : selectedPaths) {
                                if (path != null) {
                                    uris.add(Uri.fromFile(new File(path)));
                                }
                            }
                        }
                        results = uris.toArray(new Uri[uris.size()]);
                    } else {
                        String selectedPath = intent.getStringExtra("file_path");
                        // A missing single path delivers null, which WebView treats like a cancel.
                        results = (selectedPath != null)? new Uri[]{Uri.fromFile(new File(selectedPath))}:null;
                    }
                    uploadMessageAboveL.onReceiveValue(results);
                    uploadMessageAboveL = null;
                } else {
                    Uri[] tempUri = new Uri[mSelected.size()];
                    mSelected.toArray(tempUri);
                    uploadMessageAboveL.onReceiveValue(tempUri);
                    uploadMessageAboveL = null;
                }
            } else {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The page's back() gets the first chance to navigate; the activity finishes only when the
        // error panel is showing or the URL contains "loading" or "login".
        webView.evaluateJavascript("javascript:back()", null);
        if (rlEmpty.getVisibility() == View.VISIBLE || webView.getUrl().contains("loading") || webView.getUrl().contains("login")) {
            finish();
        }
    }


    /**
     * When launched with KICK_OUT, asks NIM which client type caused the kick and shows a
     * one-button notice; the REST type gets a fixed message instead of the formatted one.
     * Confirming goes to login unless the page is already a login URL.
     */
    private void onParseIntent() {
        if (getIntent().getBooleanExtra("KICK_OUT", false)) {
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            switch (type) {
                case ClientType.Web:
                    client = "网页端";
                    break;
                case ClientType.Windows:
                // Windows and MAC share the desktop label.
                case ClientType.MAC:
                    client = "电脑端";
                    break;
                case ClientType.REST:
                    //服务端被踢掉(离职)
                    client = "服务端";
                    break;
                default:
                    client = "移动端";
                    break;
            }
            String content;
            if (type == ClientType.REST)
                content = "已离职无权限登录";
            else
                content = String.format(getString(R.string.kickout_content), client);
            easyAlertDialog = EasyAlertDialogHelper.showOneButtonDiolag(TodoWebViewActivity.this, getString(R.string.kickout_notify),
                    content, getString(R.string.ok), true, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!webView.getUrl().contains("login")) {
                                ActivityUtil.toLogin(TodoWebViewActivity.this);
                            }
                        }
                    });
        }
    }


    @Override
    protected void onDestroy() {
        // Releases hybridEvent first, and dismisses any open kick-out dialog so it does not
        // outlive the window.
        hybridEvent.dispose();
        super.onDestroy();

        if (easyAlertDialog != null) {
            easyAlertDialog.dismiss();
        }
    }

    /**
     * Refresh acts only when online: it hides the empty panel and clears history, form data and
     * cache, disk files included, before reloading. The back icon finishes at once, without
     * calling the page's back().
     */
    @OnClick({R.id.iv_back, R.id.tv_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_refresh:
                if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    Toast.makeText(this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    rlEmpty.setVisibility(View.GONE);
                    webView.clearHistory();
                    webView.clearFormData();
                    webView.clearCache(true);
                    webView.reload();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void chooseFile(String acceptType, boolean multiple, String title) {
        // Launches the file manager under REQ_CHOOSE_FILE, whose result onActivityResult turns
        // into file URIs.
        ActivityUtil.toFileManager(this, REQ_CHOOSE_FILE);
    }

    /**
     * Gson encodes a String as a double-quoted literal with escapes, which is also a valid
     * JavaScript string literal.
     */
    private static String toJsString(String value) {
        return new Gson().toJson(value);
    }

    /**
     * Lets code that holds this activity show an image preview through hybridEvent.
     */
    public void previewImageUrl(String url, String name, String fileId) {
        hybridEvent.previewImageUrl(url, name, fileId);
    }
}
