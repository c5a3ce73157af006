/*
 * Shows a web page in a WebView inside a pull-to-refresh layout, under a native header bar.
 * initView finds the views and installs a web client that calls the page callback "resetHeight"
 * after each load. It also exposes a HybridJsInterface to scripts as "JSBridge"; that interface's
 * header callback updates the bar and turns pull-to-refresh on or off. initDataAfterView asks for
 * storage-write permission, builds the first header from the URL's query parameters and loads the
 * page through refresh. initDataAfterView relies on the views found in initView. refresh stores
 * the URL and the mForce flag that onResume reads.
 */
package com.zalderix.hybrid.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.BaseFragment;
import com.zalderix.common.ui.IRequestPermissionResult;
import com.zalderix.common.ui.SimpleActivity;
import com.zalderix.common.utils.LogUtil;
import com.zalderix.hybrid.HybridConfig;
import com.zalderix.hybrid.R;
import com.zalderix.hybrid.core.HybridJsInterface;
import com.zalderix.hybrid.core.HybridWebViewClient;
import com.zalderix.hybrid.core.IHybridHeaderInterface;
import com.zalderix.hybrid.core.IHybridNativeInterface;
import com.zalderix.hybrid.protocol.H5Header;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class HybridFragment extends BaseFragment implements IHybridNativeInterface, SimpleActivity.IFragmentCallback {
    protected static final String ARG_PARAM_HEADER_HASBACK = "hasback";
    protected static final String ARG_PARAM_HEADER_PULLENABLE = "pullenable";
    protected static final String ARG_PARAM_HEADER_VISIBLE = "visible";
    protected static final String ARG_PARAM_HEADER_TITLE = "title";
    protected static final String ARG_PARAM_HEADER_THEME = "theme";
    protected static final String ARG_PARAM_URL = "url";

    protected ViewGroup mViewRoot;

    protected HybridHeaderView mHybridActionbar;

    protected SwipeRefreshLayout mHybridRefresh;

    protected FrameLayout mHybridViewGroup;

    protected HybridWebView mHybridWebview;

    protected String mUrl;

    protected boolean mPullEnable;

    private Disposable pullSubscribe;

    /**
     * Request code passed to requestPermissions and matched in the activity-result listener in
     * initDataAfterView.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 0x0028;
    private static final String TAG = HybridFragment.class.getName();

    //跳转进来的时候，是否要强制刷新
    private boolean mForce;

    protected HybridJsInterface mHybridJsInterface;

    /**
     * With a null URL no arguments bundle is attached, while initDataAfterView reads the URL from
     * that bundle.
     */
    public static HybridFragment newInstance(String url) {
        HybridFragment fragment = new HybridFragment();
        if (url != null) {
            Bundle args = new Bundle();
            args.putString(ARG_PARAM_URL, url);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHybridWebview.onResume();

        // refresh(…, true) leaves mForce set, so the next resume reloads; that reload passes
        // false, which clears the flag so later resumes do not reload.
        if (mForce) {
            refresh(mUrl, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHybridWebview.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending spinner-hide timer so it cannot act on the refresh layout after the
        // view is gone.
        if (pullSubscribe != null)
            pullSubscribe.dispose();
        // The WebView is detached from its parent before destroy(); nulling the field makes the
        // scroll listener's null check and refresh() skip it afterwards.
        if (mHybridWebview != null) {
            mHybridWebview.removeAllViews();
            ((ViewGroup) mHybridWebview.getParent()).removeView(mHybridWebview);
            mHybridWebview.destroy();
            mHybridWebview = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hybrid_base;
    }

    @Override
    protected void initView() {
        View root = getView();
        mViewRoot = (ViewGroup) root.findViewById(R.id.hybrid_root);
        mHybridActionbar = (HybridHeaderView) root.findViewById(R.id.hybrid_actionbar);
        mHybridRefresh = (SwipeRefreshLayout) root.findViewById(R.id.hybrid_refresh);
        mHybridViewGroup = (FrameLayout) root.findViewById(R.id.hybrid_webview_group);

        // Pull-to-refresh stays off until a header from the page enables it in processHeader.
        mHybridRefresh.setEnabled(false);

        mHybridWebview = (HybridWebView) root.findViewById(R.id.hybrid_webview);

        mHybridWebview.setWebViewClient(new HybridWebViewClient() {
            @Override
            protected void handleError() {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e(TAG, "onPageFinished");
                // After every finished page load, the page's "resetHeight" callback is called with
                // no parameters.
                mHybridJsInterface.handleHybridCallback("resetHeight", null);
            }
        });

        mHybridJsInterface = new HybridJsInterface(getContext(), mHybridWebview, new IHybridHeaderInterface() {
            @Override
            public void processHeader(H5Header header) {
                mHybridActionbar.updateHeader(header);
                // A null pullenable counts as false, so a header that omits it turns pulling off.
                mPullEnable = header.getPullenable() != null ? header.getPullenable() : false;
                mHybridRefresh.setEnabled(mPullEnable);

                if (mPullEnable) {
                    // The listener is only installed when pulling is enabled; later headers that
                    // disable it rely on setEnabled(false) to block the gesture.
                    mHybridRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            pullRefresh();
                        }
                    });
                }
            }
        });

        mHybridJsInterface.setRequestProtocal(HybridConfig.getRequestProtocal());
        mHybridJsInterface.setForwardProtocal(HybridConfig.getForwardProtocal());
        mHybridWebview.addJavascriptInterface(mHybridJsInterface, "JSBridge");
        // Pulling is allowed only while the web content is at its top; for example, at scrollY 120
        // the layout is disabled so a downward swipe scrolls the page instead of refreshing.
        mHybridRefresh.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (mHybridWebview != null && mHybridWebview.getScrollY() != 0) {
                    mHybridRefresh.setEnabled(false);
                } else {
                    mHybridRefresh.setEnabled(mPullEnable);
                }
            }
        });
    }

    /**
     * Reloads with force and hides the spinner 2 seconds later, whether or not the page has
     * finished. Any earlier timer is disposed first, so repeated pulls restart the countdown.
     */
    private void pullRefresh() {
        refresh(mUrl, true);
        if (pullSubscribe != null)
            pullSubscribe.dispose();

        pullSubscribe = Observable.timer(2, TimeUnit.SECONDS)//延时2秒关闭刷新圈
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mHybridRefresh.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    @Override
    protected void initDataAfterView() {
        FragmentActivity context = getActivity();
        // The result listener is registered only when the host is a BaseActivity. On the
        // write-permission request code it checks the permission again, then reloads if it was
        // granted, or shows a toast telling the user to enable storage permission in system
        // settings.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setActivityResult(new IRequestPermissionResult() {
                @Override
                public void onActivityResult(int requestCode) {
                    if (PERMISSION_WRITE_EXTERNAL_STORAGE == requestCode) {
                        int permssionCheck = ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (PackageManager.PERMISSION_GRANTED == permssionCheck) {//权限开启成功
                            refresh(mUrl, true);
                        } else {//权限依然不可用
                            Toast.makeText(getContext(),
                                    "请到系统设置界面去开启读写手机储存权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        checkPermission();

        // Header options come from the URL query. For "...?title=A&visible=false" the title is A
        // and visible is false, while pullenable and hasback default to true. A missing or empty
        // theme becomes GRADIENT_BLUE.
        mUrl = getArguments().getString(ARG_PARAM_URL);
        Uri uri = Uri.parse(mUrl);
        String title = uri.getQueryParameter(ARG_PARAM_HEADER_TITLE);
        boolean pullenable = uri.getBooleanQueryParameter(ARG_PARAM_HEADER_PULLENABLE, true);
        boolean visible = uri.getBooleanQueryParameter(ARG_PARAM_HEADER_VISIBLE, true);
        boolean hasback = uri.getBooleanQueryParameter(ARG_PARAM_HEADER_HASBACK, true);
        String theme = uri.getQueryParameter(ARG_PARAM_HEADER_THEME);
        theme = TextUtils.isEmpty(theme) ? HybridHeaderView.GRADIENT_BLUE : theme;

        H5Header h5Header = new H5Header(theme, title, hasback, pullenable, visible);
        mHybridActionbar.setVisibility(View.GONE);
        // Only when visible is the built header passed to the bar and this fragment set as the
        // receiver of menu clicks.
        if (visible) {
            mHybridActionbar.setVisibility(View.VISIBLE);
            mHybridActionbar.updateHeader(h5Header);
            mHybridActionbar.setJsCallback(this);
        } else {
            mHybridActionbar.setVisibility(View.GONE);
        }

        mHybridActionbar.setVisibility(View.GONE);
        refresh(mUrl, true);
    }

    /**
     * An empty URL keeps the previous mUrl. Clearing history before loading stops back navigation
     * inside the WebView from returning to earlier pages. After the view is destroyed, only the
     * URL and flag are stored.
     */
    public void refresh(String url, boolean force) {
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }

        mForce = force;

        if (mHybridWebview != null) {
            mHybridWebview.clearHistory();
            mHybridWebview.loadUrl(mUrl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Header menu clicks arrive here with their click string, which is passed on as a page
     * callback with no parameters.
     */
    @Override
    public void processJs(String eventType) {
        mHybridJsInterface.handleHybridCallback(eventType, null);
    }

    private void checkPermission() {
        FragmentActivity context = getActivity();
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission is requested only when it is not already granted; the answer arrives through
        // the listener registered in initDataAfterView.
        if (PackageManager.PERMISSION_GRANTED != permissionCheck) {//不可用
            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_EXTERNAL_STORAGE);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Runs the whole data setup again, re-registering the result listener, checking
        // permission, re-reading the URL from the arguments and reloading. The intent itself is
        // not read.
        initDataAfterView();
    }
}
