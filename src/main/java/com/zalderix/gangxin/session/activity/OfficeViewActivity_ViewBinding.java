/*
 * Binds OfficeViewActivity's title bar, web view, progress bar and error container from a root
 * view, and routes clicks on the refresh view to onClickRefresh. The refresh view is kept so
 * unbind() can detach its listener. After unbind, the target's bound fields are null and a second
 * unbind throws.
 */
package com.zalderix.gangxin.session.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.netease.nim.avchatkit.R;

public class OfficeViewActivity_ViewBinding implements Unbinder {

    private OfficeViewActivity target;
    /**
     * Held only so unbind() can remove the click listener set on it.
     */
    private View refreshView;

    public OfficeViewActivity_ViewBinding(OfficeViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OfficeViewActivity_ViewBinding(OfficeViewActivity target, View source) {
        this.target = target;

        // The title bar id comes from the avchatkit R class imported here, and the other ids come
        // from the app's own R.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.stb, "field 'mTitleBar'", StyledTitleBar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.webView, "field 'mWebView'",
                WebView.class);
        target.mPb = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.pb, "field 'mPb'", ProgressBar.class);
        target.mVg_error = Utils.findRequiredViewAsType(source, com.zalderix.gangxin.R.id.vg_net_error,
                "field 'mVg_error'", ViewGroup.class);
        View view;
        view = Utils.findRequiredView(source, com.zalderix.gangxin.R.id.tv_refresh, "method 'onClickRefresh'");
        refreshView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so one burst of clicks does not
        // trigger several refresh attempts.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRefresh(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OfficeViewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleBar = null;
        target.mWebView = null;
        target.mPb = null;
        target.mVg_error = null;

        // Removing the listener drops the anonymous class's captured reference to target.
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
