// Stand-in for the heaven7 core-util ViewHelper (an outside library that no registry serves
// here): looks up (and caches) the child views of a root view by id and sets their text,
// visibility, images, backgrounds, enabled state and click listeners in chained calls.
package com.heaven7.core.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.heaven7.core.util.viewhelper.action.IViewGetter;

public class ViewHelper {

    private final View mRoot;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHelper(View root) {
        this.mRoot = root;
    }

    public View getRootView() {
        return mRoot;
    }

    public Context getContext() {
        return mRoot.getContext();
    }

    public View getView(int id) {
        View v = mViews.get(id);
        if (v == null) {
            v = mRoot.getId() == id ? mRoot : mRoot.findViewById(id);
            if (v != null) {
                mViews.put(id, v);
            }
        }
        return v;
    }

    public ViewHelper setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public ViewHelper setVisibility(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHelper setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    public ViewHelper setEnable(int id, boolean enable) {
        getView(id).setEnabled(enable);
        return this;
    }

    public ViewHelper setBackgroundRes(int id, int resId) {
        getView(id).setBackgroundResource(resId);
        return this;
    }

    public ViewHelper setOnClickListener(int id, View.OnClickListener l) {
        getView(id).setOnClickListener(l);
        return this;
    }

    public ViewHelper setRootOnClickListener(View.OnClickListener l) {
        mRoot.setOnClickListener(l);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> ViewHelper performViewGetter(int id, IViewGetter<V> getter) {
        getter.onGotView((V) getView(id), this);
        return this;
    }

    /** Chained calls on the one view of this id. */
    public ViewOps view(int id) {
        return new ViewOps(getView(id));
    }

    public static class ViewOps {
        private final View mView;

        ViewOps(View view) {
            this.mView = view;
        }

        public View getView() {
            return mView;
        }

        public ViewOps setText(CharSequence text) {
            ((TextView) mView).setText(text);
            return this;
        }

        public ViewOps setVisibility(boolean visible) {
            mView.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        public ViewOps setImageResource(int resId) {
            ((ImageView) mView).setImageResource(resId);
            return this;
        }

        public ViewOps setOnClickListener(View.OnClickListener l) {
            mView.setOnClickListener(l);
            return this;
        }
    }
}
