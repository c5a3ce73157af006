package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * The holder of one row of a ListView/GridView adapter: inflates its layout once, finds its views
 * in {@link #inflate()} and shows an item in {@link #refresh(Object)}. Made by the adapter from
 * the class a {@link TAdapterDelegate} names (so it needs a no-argument constructor).
 */
public abstract class TViewHolder {

    protected Context context;
    protected BaseAdapter adapter;
    protected View view;
    protected int position;

    /** The row's layout. */
    protected abstract int getResId();

    /** Finds the row's views. */
    protected abstract void inflate();

    /** Shows the item. */
    protected abstract void refresh(Object item);

    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The row is being recycled. */
    public void reclaim() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) view.findViewById(resId);
    }
}
