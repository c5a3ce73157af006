package com.zalderix.gangxin.common.adapter;

import com.heaven7.adapter.QuickRecycleViewAdapter2;

import kale.adapter.item.AdapterItem;

/**
 * An adapter item that is handed the adapter it shows in, so it can act on the adapter's data.
 */
public interface ExpandAdapterItem<T> extends AdapterItem<T> {

    void setAdapter(QuickRecycleViewAdapter2<?> adapter);
}
