package com.netease.nim.uikit.common.ui.recyclerview.holder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds one kind of row of a multi-type adapter
 * ({@link com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter}),
 * which makes one per row view from the class registered with addItemType, through a
 * constructor taking the adapter.
 *
 * @param <T> the adapter
 * @param <V> the row's view holder
 * @param <K> the item
 */
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends RecyclerView.ViewHolder, K> {

    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    /** Shows the item in the row. */
    public abstract void convert(V holder, K data, int position, boolean isScrolling);

    /** The list entered or left multi-select. */
    public void setMultiSelectState(boolean selected) {
    }
}
