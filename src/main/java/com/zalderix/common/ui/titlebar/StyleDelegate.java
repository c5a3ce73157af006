/*
 * Base class for title-bar styles. Its constructor stores the context and title bar, calls the
 * subclass's initView to build the style's root view, and wraps that root in a ViewHelper for
 * later lookups. act then swaps this root into the title bar in place of its current children.
 */
package com.zalderix.common.ui.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.heaven7.core.util.ViewHelper;

/**
 * the style delegate.
 */
public abstract class StyleDelegate {
    private final Context mContext;
    private final StyledTitleBar mTitleBar;
    private final ViewHelper mHelper;

    public StyleDelegate(Context context, StyledTitleBar titleBar){
        this.mContext = context;
        this.mTitleBar = titleBar;
        // initView runs inside the base constructor, so getContext and getTitleBar are available
        // there but the subclass's own fields are not yet initialized.
        View view = initView(getContext(), titleBar);
        this.mHelper = new ViewHelper(view);
    }
    public StyleDelegate(StyledTitleBar titleBar) {
        this(titleBar.getContext(), titleBar);
    }

    protected abstract View initView(Context context, StyledTitleBar titleBar);

    public Context getContext() {
        return mContext;
    }

    public StyledTitleBar getTitleBar() {
        return mTitleBar;
    }

    public Resources getResource() {
        return getContext().getResources();
    }

    public ViewHelper getViewHelper() {
        return mHelper;
    }

    public void act() {
        // Removing the existing children first means that only one style's root is shown at a
        // time.
        getTitleBar().removeAllViews();
        getTitleBar().addView(mHelper.getRootView());
    }

}
