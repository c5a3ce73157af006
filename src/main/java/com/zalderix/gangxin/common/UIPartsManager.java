/*
 * Keeps a stack of UiPartDelegate views inside one parent ViewGroup. showNew asks the subclass for
 * a new part and inflates its layout into the parent. It then pushes the part and calls
 * onBindData, followed by onAttach. pop reverses this for the top part: it calls onDetach, removes
 * the part's view and clears it.
 */
package com.zalderix.gangxin.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class UIPartsManager {

    private final FragmentActivity mActivity;
    /**
     * Ordered oldest first, so the last element is the visible top part.
     */
    private final List<UiPartDelegate> mUiParts = new ArrayList<>(5);
    private final ViewGroup mParent;

    public UIPartsManager(FragmentActivity activity, ViewGroup parent) {
        this.mActivity = activity;
        this.mParent = parent;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public void showNew(Bundle arg) {
        final UiPartDelegate d = onCreateUIPart(this);
        d.setArguments(arg);
        // attachToRoot is false so the parent supplies layout params, but the view is added
        // explicitly on the next lines.
        View v = LayoutInflater.from(getActivity()).inflate(d.getLayoutId(), mParent, false);
        d.setView(v);
        mParent.addView(v);
        mUiParts.add(d);
        // Runs after the view is added and set, so getView is usable inside onBindData and
        // onAttach.
        d.onBindData(getActivity(), v, arg);
        d.onAttach();
    }

    public UiPartDelegate getTopPart() {
        // Returns null when no part is shown.
        return mUiParts.isEmpty() ? null : mUiParts.get(mUiParts.size() - 1);
    }

    /**
     * Returns the internal list itself, so changes made through it skip the view add and remove
     * done by showNew and pop.
     */
    public List<UiPartDelegate> getUiParts() {
        return mUiParts;
    }

    public ViewGroup getContainer() {
        return mParent;
    }

    /**
     * Returns false and does nothing when the stack is empty.
     */
    public boolean pop() {
        if (mUiParts.isEmpty()) {
            return false;
        }
        final UiPartDelegate d = mUiParts.remove(mUiParts.size() - 1);
        d.onDetach();
        final View v = d.getView();
        mParent.removeView(v);
        d.setView(null);
        return true;
    }

    protected abstract UiPartDelegate onCreateUIPart(UIPartsManager manager);
}
