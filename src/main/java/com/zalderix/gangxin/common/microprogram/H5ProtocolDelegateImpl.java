/*
 * Carries out each H5 protocol call on the given ITitleBar, or on the activity window for the
 * status bar, holding no state of its own beyond those two references.
 */
package com.zalderix.gangxin.common.microprogram;

import android.app.Activity;
import android.view.View;

/**
 * Define some protocols for h5.
 */
public final class H5ProtocolDelegateImpl implements H5ProtocolDelegate{

    private final Activity mContext;
    private final ITitleBar mTitleBar;

    public H5ProtocolDelegateImpl(Activity context, ITitleBar titleBar) {
        mContext = context;
        this.mTitleBar = titleBar ;
    }

    @Override
    public void setStatusBar(int statusBarColor, boolean darkMode) {
        // darkMode is passed as lightIcon, so true sets LIGHT_STATUS_BAR and the status bar shows
        // dark icons.
        CommonUtils.setStatusTransparent(mContext.getWindow(), statusBarColor, darkMode);
    }

    @Override
    public void setTitle(String title) {
        mTitleBar.getTitleView().setText(title);
    }

    @Override
    public void setTitleBackgroundColor(int color) {
        mTitleBar.setBackgroundColor(color);
    }

    @Override
    public void setTitleTextColor(int color) {
        mTitleBar.getTitleView().setTextColor(color);
    }

    @Override
    public void setBackVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden back view takes up no space.
        mTitleBar.getBackView().setVisibility(visible? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBackColor(int color) {
        TintDrawableHelper.tintImageView(mTitleBar.getBackView(), color);
    }

    @Override
    public void setMenuColor(int color) {
        mTitleBar.setMenuColor(color);
    }

    @Override
    public void setBackAction(final Runnable action) {
        // Replaces any earlier click listener, and the action runs on each click.
        mTitleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    @Override
    public void addMenuItem(MenuItem item) {
        mTitleBar.addMenuItem(item);
    }

    @Override
    public void removeMenuItemByCategory(@MenuItem.Category int category) {
        mTitleBar.removeMenuItemByCategory(category);
    }

    @Override
    public void setMinimizeAction(Runnable action) {
        mTitleBar.setMinimizeAction(action);
    }

    @Override
    public ITitleBar getTitleBar() {
        return mTitleBar;
    }
}
