/*
 * Base for one part shown by UIPartsManager. It holds its manager, its inflated view and an
 * argument Bundle. The manager calls its hooks in this order: onBindData, then onAttach after
 * showNew, and onDetach on pop. The default onBindData binds ButterKnife fields to the part's root
 * view.
 */
package com.zalderix.gangxin.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.zalderix.common.utils.SystemConfig;

public abstract class UiPartDelegate {

    private final UIPartsManager mManager;
    /**
     * Null until UIPartsManager.showNew sets it and again after pop.
     */
    private View mView;
    private Bundle mArgument;

    public UiPartDelegate(UIPartsManager manager) {
        this.mManager = manager;
    }

    public UIPartsManager getUIPartsManager() {
        return mManager;
    }

    public Activity getActivity() {
        return mManager.getActivity();
    }

    public Context getContext() {
        return getActivity();
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public abstract int getLayoutId();

    /**
     * Never returns null. If showNew passed a null Bundle, the first call here creates an empty
     * one and keeps it.
     */
    public Bundle getArguments() {
        if (mArgument == null) {
            mArgument = new Bundle();
        }
        return mArgument;
    }

    public void setArguments(Bundle mArgument) {
        this.mArgument = mArgument;
    }


    /**
     * Needs a set view whose layout params are MarginLayoutParams, so call it only after showNew.
     * fix true sets the top margin to the system UI height, false sets it to 0, and requestLayout
     * applies the change.
     */
    public void fixActionBar(boolean fix) {
        int action_height = SystemConfig.getSystemUIHeight(getActivity());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
        final int topMargin = fix ? action_height : 0;
        mlp.topMargin = topMargin;
        getView().requestLayout();
    }

    /**
     * bind views
     */
    public void onBindData(FragmentActivity context, View rootView, Bundle extra) {
        ButterKnife.bind(this, rootView);
    }

    public void onAttach() {

    }

    public void onDetach() {

    }
}
