/*
 * Wires the activity's title bar, web view and error view fields, and the error view's refresh
 * handler, to views found under a root view, and undoes all of it in unbind. The binding keeps the
 * target and the error view so that unbind can clear the fields and remove the click listener.
 * Unbind can run only once.
 */
package com.zalderix.gangxin.common.microprogram;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalderix.gangxin.R;

/**
 * Binds MicroProgramActivity's title bar, web view and network error view (a tap on it reloads).
 */
public class MicroProgramActivity_ViewBinding implements Unbinder {
    private MicroProgramActivity target;

    private View viewNetError;

    public MicroProgramActivity_ViewBinding(MicroProgramActivity target) {
        // Uses the window's decor view as the root, so the ids are looked up across the activity's
        // whole window.
        this(target, target.getWindow().getDecorView());
    }

    public MicroProgramActivity_ViewBinding(final MicroProgramActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb, "field 'mTitleBar'", TitleBar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.vg_net_error, "field 'mVg_error' and method 'onClickRefresh'");
        target.mVg_error = Utils.castView(view, R.id.vg_net_error, "field 'mVg_error'", ViewGroup.class);
        // The error view is also kept here, because unbind has to remove its click listener.
        viewNetError = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRefresh(v);
            }
        });
    }

    @Override
    public void unbind() {
        MicroProgramActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mWebView = null;
        target.mVg_error = null;

        viewNetError.setOnClickListener(null);
        viewNetError = null;
    }
}
