/*
 * Previews a file attached to an IM message by loading a preview URL in a WebView. Intent extras
 * carry the source URL, file name, MD5, size, a start time and the message. With an MD5, it asks
 * PreviewHelper for the preview URL and loads it after a size-based delay. Without one, it hashes
 * the local file, first downloading it through the IM SDK if it is absent, and then repeats the
 * preview with that MD5. A failed page load gets one delayed reload before the error view and its
 * refresh button appear.
 */
package com.zalderix.gangxin.session.activity;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CommonUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.StatusTransparentUtils;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.bean.UrlDataRes;
import com.zalderix.gangxin.common.microprogram.BaseWebViewClient;
import com.zalderix.gangxin.common.util.PreviewHelper;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.MainWorker;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.FileUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class OfficeViewActivity extends BaseActivity {
    private static final String TAG = "PreviewHelper";
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.pb)
    ProgressBar mPb;
    @BindView(R.id.vg_net_error)
    ViewGroup mVg_error;

    /**
     * Shared with OfficeWebViewClient. errorShowed records whether the error view is up, and
     * focusUrl holds the last resource the page requested.
     */
    private final ErrorProcessor mErrorProcess = new ErrorProcessor();
    /**
     * True from a refresh click until the next onPageFinished, which blocks overlapping reloads.
     */
    private boolean mRefreshProcessing;
    private StyledTitleBarHelper mTitleHelper;
    private IMMessage mMessage;
    private LoadTask mLoadTask;
    private final RxManager mRxM = new RxManager();

    @Override
    protected int getLayoutId() {
        return R.layout.ac_office_view;
    }

    @Override
    protected void initView() {
        StatusTransparentUtils.setStatusTransparent(getWindow(), getResources().getColor(R.color.color_ffffff));
        ButterKnife.bind(this);
        mTitleHelper = new StyledTitleBarHelper(this, mTitleBar);
        mTitleHelper.setupForBack();
        // mMessage is read when the menu is clicked, and by then preview() below has set it from
        // the intent.
        mTitleBar.getMenuBinder().setMenus(this, Items.TYPE_DOWLOAD);
        SimpleViewBinder.Item menuItem = mTitleBar.getItemByType(Items.TYPE_DOWLOAD);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //download
                FileDownloadActivity.start(mContext, mMessage);
            }
        });
        menuItem.bind(this);

        initWebView();
        // Passing true shows the loading indicator. The re-entry from doPreview passes false
        // because that indicator has not been hidden since.
        preview(true);
    }

    @Override
    protected void onDestroy() {
        // Tearing down mRxM and removing the delayed LoadTask and reload keep them from touching
        // the WebView after the activity is gone. The SDK observers are unregistered for the same
        // reason.
        mRxM.destroy();
        if (mLoadTask != null) {
            MainWorker.remove(mLoadTask);
        }
        MainWorker.remove(mReload);

        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(mMsgState, false);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(mProcessObserver, false);
        super.onDestroy();
    }

    private void preview(boolean loading) {
        String url = getIntent().getStringExtra("AGAR_1");
        String fileName = getIntent().getStringExtra("AGAR_2");
        String md5 = getIntent().getStringExtra("AGAR_3");
        // Re-read on every call. download() needs the message, and both observers compare UUIDs
        // against it.
        mMessage = (IMMessage) getIntent().getSerializableExtra("AGAR_5");
        if (loading) {
            showLoading();
        }
        Toaster.show(this, "文件正在解析...");
        // An empty or missing MD5 means the file must be hashed locally first. Control goes
        // through download() and comes back here via doPreview with the MD5 filled in.
        if (TextUtils.isEmpty(md5)) {
            download();
        } else {
            Disposable d = PreviewHelper.getPreviewUrl(url, fileName, md5, new Consumer<UrlDataRes>() {
                @Override
                public void accept(UrlDataRes res) throws Exception {
                    Logger.i(TAG, "UrlDataRes >> " + res.getUrl());
                    // Kept in a field so onDestroy can remove the task if it has not run yet.
                    mLoadTask = new LoadTask(res.getUrl());
                    MainWorker.postDelay(computeDelay(), mLoadTask);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    hideLoading();
                    throwable.printStackTrace();
                    Toaster.show(getApplication(), "sorry, 文件加载失败！");
                }
            });
            mRxM.addDisposable(d);
        }
    }

    /*包含下面的逻辑：
    * 1. 是否需要下载
    * 2. 是否需要监听状态
    * 3. 下载完成后的预览。*/
    private void download() {
        Logger.i(TAG, "UrlDataRes >> start download: " + getIntent().getStringExtra("AGAR_1"));
        FileAttachment fa = (FileAttachment) mMessage.getAttachment();
        String path = fa.getPath();
        // A file already on disk is hashed at once. Otherwise both observers are registered before
        // the download starts, so no status event for it is missed.
        if (path != null && new File(path).exists()) {
            String md5 = FileUtils.getMD5Three(path);
            Logger.i(TAG, "download >> file exists. " + path);
            doPreview(md5);
        } else {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(mMsgState, true);
            NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(mProcessObserver, true);
            NIMClient.getService(MsgService.class).downloadAttachment(mMessage, false);
        }
    }

    private void doPreview(final String md5) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Storing the MD5 in the intent makes the next preview() take the PreviewHelper
                // branch. runOnUiThread puts the re-entry on the UI thread whichever thread calls
                // doPreview, since preview() updates the loading view and shows a toast.
                getIntent().putExtra("AGAR_3", md5);
                preview(false);
            }
        });
    }

    private final Observer<IMMessage> mMsgState = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Events for other messages are ignored, and every call compares against mMessage,
            // which must already be set.
            if (!message.getUuid().equals(mMessage.getUuid())) {
                return;
            }
            // The transferred and fail states are acted on. On success both observers remove themselves,
            // so the preview starts only once. With no local path, a null md5 sends preview() back
            // into download().
            if (message.getAttachStatus() == AttachStatusEnum.transferred) {
                String path = ((FileAttachment) mMessage.getAttachment()).getPath();
                if (path != null) {
                    String md5 = FileUtils.getMD5Three(path);
                    NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(this, false);
                    NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(mProcessObserver, false);

                    Logger.i(TAG, "mMsgState >> download success. start preview." +
                            getIntent().getStringExtra("AGAR_1"));
                    doPreview(md5);
                } else {
                    doPreview(null);
                }
            } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(this, false);
                NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(mProcessObserver, false);
                hideLoading();
                Toaster.show(getApplication(), "sorry, 文件加载失败！");
            }
            // Every matching state is logged, including those neither branch acts on.
            Logger.i(TAG, "mMsgState >> state = " + message.getAttachStatus());
        }
    };
    private final Observer<AttachmentProgress> mProcessObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            if (progress.getUuid().equals(mMessage.getUuid())) {
                // Progress is only logged. A total of zero yields infinity or NaN from the float
                // division rather than an exception.
                float progressValue = progress.getTransferred() * 1.0f / progress.getTotal();
                Logger.i(TAG, "mProcessObserver >> download progress = " + progressValue);
            } else {
                Logger.i(TAG, "mProcessObserver >> uuid not equals.");
            }
        }
    };

    /**
     * The size extra defaults to 1 and is divided by 1024 twice, so anything under 1 MiB counts as
     * 1. With a 3 MiB file and 2500 ms elapsed, max(3,1) * 5000 / 2500 = 6, returned as 6000 ms.
     * Integer division means an elapsed time above size * 5000 ms gives 0, so the page loads at
     * once.
     */
    private long computeDelay() {
        //根据文件大小（至少按1M计）和已耗时间计算延迟
        long size = getIntent().getLongExtra("AGAR_4", 1);
        long startTime = getIntent().getLongExtra("AGAR_6", 0);
        long cur = SystemClock.elapsedRealtime();
        final long delay = Math.max(size / 1024 / 1024, 1) * 5000 / (cur - startTime);
        //convert
        return delay * 1000;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and leaves the activity only when there is no
        // history left.
        if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebView.goBack(); //返回上个页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initWebView() {
        CommonUtil.initWebView(mWebView);
        OfficeWebViewClient client = new OfficeWebViewClient(mErrorProcess);
        mWebView.setWebViewClient(client);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar follows load progress from 0 to 100, while onPageStarted and
                // onPageFinished show and hide it.
                mPb.setProgress(progress);
            }
        });
    }

    @OnClick(R.id.tv_refresh)
    public void onClickRefresh(View v) {
        // 网络环境错误
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Toast.makeText(this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mRefreshProcessing) {
            Toast.makeText(this, "不要紧张，数据还在加载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared in onPageFinished. errorShowed is reset so that a successful reload lets
        // onPageFinished reveal the WebView again, which stays invisible until then.
        mRefreshProcessing = true;
        mErrorProcess.errorShowed = false; //重置
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.reload();
    }

    /**
     * 出错时先延迟重试一次，再次出错才显示错误页。
     */
    private final AtomicBoolean mRetried = new AtomicBoolean();
    /**
     * Set by showContent(true) and cleared in onPageStarted. onPageFinished resets mRetried only
     * when the load that just finished had no error.
     */
    private boolean mLoadFailed;
    /**
     * Posted 500 ms after a first error, and removed in onDestroy.
     */
    private final Runnable mReload = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "showContent", "start reload." + mWebView.getUrl());
            mWebView.reload();
        }
    };

    /**
     * On an error, the first failure posts one reload and the second shows the error view. The
     * second also clears mRetried, so the next failure cycle again gets its retry first.
     */
    private void showContent(boolean error) {
        if (error) {
            mLoadFailed = true;
            if (mRetried.compareAndSet(false, true)) {
                MainWorker.postDelay(500, mReload);
            } else {
                mErrorProcess.errorShowed = true;
                mVg_error.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                mRetried.set(false);
            }
        } else {
            // The success branch is reached only from onPageFinished, after a refresh that
            // produced no error view.
            mVg_error.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private class OfficeWebViewClient extends BaseWebViewClient {

        OfficeWebViewClient(BaseWebViewClient.ErrorProcessor processor) {
            super(processor);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d(TAG, "onPageStarted", "url = " + url);
            // Each new page load starts clean, and an error callback during that load sets the
            // flag again.
            mLoadFailed = false;
            mPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mPb.setVisibility(View.GONE);
            if (!mLoadFailed) {
                mRetried.set(false);
            }
            if (mRefreshProcessing) {
                mRefreshProcessing = false;
                // After a refresh, the WebView stays invisible unless no error view was shown.
                if (!mErrorProcess.errorShowed) {
                    showContent(false);
                }
            }
            Logger.d(TAG, "onPageFinished", "url = " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(TAG, "shouldOverrideUrlLoading", "view.canGoBack() = " + view.canGoBack());
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String focusUrl) {
            Logger.d(TAG, "onLoadResource", "view.canGoBack() = " + view.canGoBack());
            // Records the latest resource request, so processError then counts only a failure of
            // that same URL as a load error.
            mErrorProcess.focusUrl = focusUrl;
            super.onLoadResource(view, focusUrl);
        }
    }

    private class ErrorProcessor implements BaseWebViewClient.ErrorProcessor {
        boolean errorShowed;
        String focusUrl;

        @Override
        public boolean handledError23(BaseWebViewClient client, WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Both error callbacks reduce to the failing URL and share processError's decision.
            return processError(request.getUrl().toString());
        }

        @Override
        public boolean handledError(BaseWebViewClient client, WebView view, int errorCode, String description, String failingUrl) {
            return processError(failingUrl);
        }

        private boolean processError(String failingUrl) {
            Logger.e(TAG, "processError", "failingUrl = " + failingUrl);
            // Until a resource has loaded, any http or https failure counts. Afterwards only a
            // failure of the last requested resource does, and other URLs are only logged and
            // return false. For example, with focusUrl set to a stylesheet, an error on an image
            // URL is ignored.
            if (this.focusUrl != null) {
                if (failingUrl.equals(this.focusUrl)) {
                    //网络错误
                    showContent(true);
                    return true;
                }
            } else if (failingUrl.startsWith("http://") || failingUrl.startsWith("https://")) {
                showContent(true);
                return true;
            }
            Logger.e(TAG, "processError", "real failingUrl = " + failingUrl);
            return false;
        }
    }

    private class LoadTask implements Runnable {
        final String url;

        public LoadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Hides the loading indicator shown by preview(true) right before the WebView starts
            // on the preview URL.
            hideLoading();
            mWebView.loadUrl(url);
        }
    }

}
