// Stand-in for the heaven7 adapter library (an outside library that no registry serves here):
// the rows of a QuickRecycleViewAdapter: each change is told to the adapter.
package com.heaven7.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdapterManager<T> {

    private final QuickRecycleViewAdapter<T> mAdapter;
    private final List<T> mItems;

    AdapterManager(QuickRecycleViewAdapter<T> adapter, List<T> items) {
        this.mAdapter = adapter;
        // A caller's ArrayList is kept (so the caller sees the same rows); any other list is copied.
        this.mItems = items instanceof ArrayList ? items : items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    /** The rows, the live list. */
    public List<T> getItems() {
        return mItems;
    }

    public int getItemSize() {
        return mItems.size();
    }

    public void addItem(T item) {
        mItems.add(item);
        mAdapter.notifyItemInserted(mAdapter.getHeaderSize() + mItems.size() - 1);
    }

    public void addItems(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mItems.size();
        mItems.addAll(items);
        mAdapter.notifyItemRangeInserted(mAdapter.getHeaderSize() + start, items.size());
    }

    public void removeItem(T item) {
        int index = mItems.indexOf(item);
        if (index >= 0) {
            mItems.remove(index);
            mAdapter.notifyItemRemoved(mAdapter.getHeaderSize() + index);
        }
    }

    public void removeItems(Collection<?> items) {
        if (items != null && mItems.removeAll(items)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void clearItems() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void replaceAllItems(Collection<? extends T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
