/*
 * Shows a cloud file either as an image in an ImageView through Glide or as a web page in a
 * WebView, and offers a download entry in the title bar. initDataBeforeView reads the file's name,
 * id, size, MD5, URL and workflow flag from the intent extras; initView then configures the
 * WebView and calls initUrl, which depends on those fields. With a direct URL, images load
 * straight from it and other files first get a preview URL from the CMS service. Without one, the
 * file id is posted to one of four endpoints chosen by the workflow flag and the file type. A
 * failed request shows the empty layout, whose refresh button reloads the WebView.
 */
package com.zalderix.gangxin.agx.qrcode;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.ReqFilePreview;
import com.zalderix.gangxin.agx.entity.ResPreview;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Logger;
import com.netease.nim.uikit.common.ui.dialog.MenuDialog;
import com.netease.nim.uikit.common.ui.imageview.MultiTouchZoomableImageView;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudFilePreviewActivity extends BaseActivity {

    /**
     * The title bar id comes from another module's R class; the binding class resolves the same
     * id, so the two must agree.
     */
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar styledTitleBar;
    @BindView(R.id.wv_preview)
    WebView wvPreview;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.iv_preview)
    ImageView ivPreview;
    @BindView(R.id.mziv_preview)
    MultiTouchZoomableImageView mzivPreview;
    private StyledTitleBarHelper styledTitleBarHelper;
    private MenuDialog downloadDialog;
    private String fileId;
    private String fileName;
    private String url;
    /**
     * initUrl recomputes this from the file extension, so the initial value matters only before
     * that runs.
     */
    private boolean imageFlag = true;
    private long fileSize;
    private String fileMD5;
    private boolean loadingFinished;
    private boolean redirect;
    /**
     * Selects the process-* endpoints and adds replaceName to the request; it is also forwarded to
     * the download screen.
     */
    private boolean workflowFlag;


    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        styledTitleBarHelper = new StyledTitleBarHelper(this, styledTitleBar);
        styledTitleBarHelper.setupForBack();
        // getItemByType must use the same type that setMenus registered, or no item is found.
        styledTitleBar.getMenuBinder().setMenus(this, Items.TYPE_DOWLOAD);
        SimpleViewBinder.Item item = styledTitleBar.getItemByType(Items.TYPE_DOWLOAD);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDownloadDialog();
            }
        });
        item.bind(this);
        // Called last, after ButterKnife has bound the views, because initUrl works on wvPreview
        // and ivPreview.
        initUrl();
    }

    /**
     * Must run before initView, since initUrl reads fileName, url, fileId and workflowFlag set
     * here. Missing extras leave the strings null, the size 0 and the flag false.
     */
    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fileName = bundle.getString("AGAR_1");
                fileId = bundle.getString("AGAR_2");
                fileSize = bundle.getLong("AGAR_3");
                fileMD5 = bundle.getString("AGAR_4");
                url = bundle.getString("AGAR_5");
                workflowFlag = bundle.getBoolean("AGAR_6");
            }
        }
    }

    private void showDownloadDialog() {
        // Created once and reused. Its listener compares the clicked label with the single entry
        // and opens the download screen with the same six values read from the intent.
        if (downloadDialog == null) {
            List<String> items = new ArrayList<>();
            items.add("下载");
            downloadDialog = new MenuDialog(this, "", items, new MenuDialog.MenuDialogOnButtonClickListener() {
                @Override
                public void onButtonClick(String item) {
                    downloadDialog.dismiss();
                    if (item.equals(items.get(0))) {
                        ActivityUtil.toFileDownloadActivity(CloudFilePreviewActivity.this, fileName, fileId, fileSize, fileMD5, url, workflowFlag);
                    }
                }
            });
        }
        downloadDialog.show();
    }

    @OnClick({R.id.tv_refresh})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.tv_refresh) {
            // When offline, only a toast is shown and the empty layout stays visible; when online,
            // the layout is hidden and the WebView reloads its current page.
            if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                Toast.makeText(this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            } else {
                rlEmpty.setVisibility(View.GONE);
                wvPreview.reload();
            }
        }
    }

    private void initUrl() {
        // JavaScript, DOM storage and script-opened windows are enabled while file-scheme access
        // is off; mixed content follows compatibility mode on Lollipop and later.
        WebSettings settings = wvPreview.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持JS新开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        settings.setLoadWithOverviewMode(true);

        // Fixing text zoom at 100 keeps page text at its own size regardless of the system font
        // scale.
        settings.setTextZoom(100);
        settings.setDisplayZoomControls(false);

        // Lower-casing makes the image check case-insensitive: "Scan.JPG" gives "jpg" and counts
        // as an image, while "report.pdf" gives "pdf" and goes to the web preview.
        String extensionName = FileUtil.getExtensionName(fileName).toLowerCase();


        if (TextUtils.equals("jpg", extensionName)//  判断文件是否为常见的图片格式
                || TextUtils.equals("png", extensionName)
                || TextUtils.equals("jpeg", extensionName)
                || TextUtils.equals("gif", extensionName)) {
            imageFlag = true;
        } else {// 文件不是常见的图片格式 ——》在web网页中预览
            imageFlag = false;
        }

        // A direct URL skips the id-based endpoints: images load from it as it is, and other files
        // first need a preview URL from the CMS service.
        if (!TextUtils.isEmpty(url)) {
            if (imageFlag) {
                wvPreview.setVisibility(View.GONE);
                ivPreview.setVisibility(View.VISIBLE);

                // GIFs are requested with asGif so Glide keeps the animation instead of loading a
                // still bitmap.
                if (TextUtils.equals(extensionName, "gif")) {
                    Glide.with(ivPreview).asGif().load(url).into(ivPreview);
                } else {
                    Glide.with(ivPreview).load(url).into(ivPreview);
                }
            } else {// 文件不是常见的图片格式 ——》在web网页中预览
                ReqFilePreview reqFilePreview = new ReqFilePreview();
                ReqFilePreview.ParamsBean paramsBean = new ReqFilePreview.ParamsBean();
                paramsBean.setFileUrl(url);
                reqFilePreview.setParams(paramsBean);
                // Posts the file URL, wrapped in params, to the CMS getOssPreviewUrl endpoint on
                // the io scheduler. HttpFunc, given the HttpResult<ResPreview> type, maps the
                // reply to a ResPreview on the main thread. bindUntilEvent(DESTROY) drops the
                // result once the activity is destroyed.
                HttpMethods.getInstance().mApi
                        .postBody(GXServers.getCMSUrl() + "v1/file/getOssPreviewUrl",
                                HttpMethods.mGson.toJson(reqFilePreview))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new HttpFunc<ResPreview>(new TypeToken<HttpResult<ResPreview>>() {
                        }.getType(), GXServers.getCMSUrl() + "v1/file/getOssPreviewUrl"))
                        .compose(this.<ResPreview>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<ResPreview>() {
                            @Override
                            public void accept(ResPreview resPreview) throws Exception {
                                wvPreview.setVisibility(View.VISIBLE);
                                ivPreview.setVisibility(View.GONE);
                                wvPreview.loadUrl(resPreview.getUrl());

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Any error in the chain, whether from the request or the mapping,
                                // shows the empty layout with its refresh button and a toast with
                                // the error.
                                rlEmpty.setVisibility(View.VISIBLE);
                                ToastUtil.error(CloudFilePreviewActivity.this, throwable);
                            }
                        });
            }

        } else {
            // The request body carries the file id, plus the file name as replaceName for workflow
            // files.
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", fileId);
            if (workflowFlag) {
                map.put("replaceName", fileName);
            }

            // For example, a workflow "a.png" posts to file/process-download-url, while a
            // non-workflow "a.docx" posts to file/preview-url.
            String pathApi = "";
            if (workflowFlag) {

                if (imageFlag) {// 文件为常见的图片格式
                    pathApi = "file/process-download-url";
                } else {// 文件不是常见的图片格式 ——》在web网页中预览
                    pathApi = "file/process-preview-url";
                }
            } else {
                if (imageFlag) {// 文件为常见的图片格式
                    pathApi = "file/download-url";
                } else {// 文件不是常见的图片格式路径 ——》在web网页中预览
                    pathApi = "file/preview-url";
                }
            }
            // Same pipeline as the direct-URL case, with the chosen path used both as the request
            // target and as the address given to HttpFunc.
            HttpMethods.getInstance().mApi.postBody(pathApi, HttpMethods.mGson.toJson(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                    .map(new HttpFunc<ResPreview>(new TypeToken<HttpResult<ResPreview>>() {
                    }.getType(), pathApi))
                    .subscribe(new Consumer<ResPreview>() {
                        @Override
                        public void accept(ResPreview resPreview) throws Exception {
                            String urlCloud = "";
                            // A null reply yields an empty URL string, which is then handed to
                            // Glide or the WebView.
                            if (resPreview == null) {
                                urlCloud = "";
                            } else {
                                urlCloud = resPreview.getUrl();
                            }
                            if (imageFlag) {
                                wvPreview.setVisibility(View.GONE);
                                ivPreview.setVisibility(View.VISIBLE);

                                // The extension is worked out again from fileName here to choose
                                // between animated and still loading.
                                String extensionName = FileUtil.getExtensionName(fileName).toLowerCase();
                                if (TextUtils.equals(extensionName, "gif")) {
                                    Glide.with(ivPreview).asGif().load(urlCloud).into(ivPreview);
                                } else {
                                    Glide.with(ivPreview).load(urlCloud).into(ivPreview);
                                }
                            } else {
                                wvPreview.setVisibility(View.VISIBLE);
                                ivPreview.setVisibility(View.GONE);
                                wvPreview.loadUrl(urlCloud);
                                Logger.d("CloudFile", "urlCloud = " + urlCloud);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            rlEmpty.setVisibility(View.VISIBLE);
                            ToastUtil.error(CloudFilePreviewActivity.this, throwable);
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_file_preview;
    }
}
