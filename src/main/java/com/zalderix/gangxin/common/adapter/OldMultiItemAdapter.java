/*
 * Row adapter for mixed data, where the subclass picks a kale AdapterItem for each data object
 * through getAdapterItem. Each data object gets its own wrapper, created on first need in
 * getItemLayoutId or onBindData. The wrapper is cached in a WeakHashMap keyed by that object, so
 * its layout id and bind calls reuse one AdapterItem. Entries drop out once a data object is no
 * longer otherwise reachable.
 */
package com.zalderix.gangxin.common.adapter;

import android.content.Context;
import android.view.View;

import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.QuickRecycleViewAdapter2;
import com.heaven7.adapter.util.ViewHelper2;

import java.util.List;
import java.util.WeakHashMap;

import kale.adapter.item.AdapterItem;

public abstract class OldMultiItemAdapter extends QuickRecycleViewAdapter2<ISelectable> {

    private static final String TAG = "OldMultiItemAdapter";

    /**
     * Keys are compared with equals and hashCode, so two equal data objects share one cached
     * AdapterItem.
     */
    private final WeakHashMap<ISelectable, AdapterItem<ISelectable>> mMap = new WeakHashMap<>();

    public OldMultiItemAdapter(List<ISelectable> data, int mode) {
        super(0, data, mode);
    }

    public OldMultiItemAdapter(List<ISelectable> data) {
        this(data, SELECT_MODE_SINGLE);
    }

    @Override
    protected int getItemLayoutId(int position, ISelectable iSelectable) {
        AdapterItem<ISelectable> wrapper = mMap.get(iSelectable);
        if (wrapper == null) {
            // The first layout lookup for a data object creates and caches its wrapper.
            wrapper = new AdapterItemWrapper(this, getAdapterItem(iSelectable));
            mMap.put(iSelectable, wrapper);
        }
        return wrapper.getLayoutResId();
    }

    @Override
    protected void onBindData(Context context, int position, ISelectable iSelectable, int itemViewType, ViewHelper2 helper) {
        final AdapterItem<ISelectable> wrapper = mMap.get(iSelectable);
        final AdapterItem<ISelectable> wrapper2;
        // Covers a bind with no cached wrapper, such as one after the weak entry was cleared, by
        // creating the wrapper here the same way.
        if (wrapper == null) {
            wrapper2 = new AdapterItemWrapper(this, getAdapterItem(iSelectable));
            mMap.put(iSelectable, wrapper2);
        } else {
            wrapper2 = wrapper;
        }
        wrapper2.bindViews(helper.getRootView());
        wrapper2.setViews();
        wrapper2.handleData(iSelectable, position);
    }

    /**
     * get adapter item by the given data.
     */
    protected abstract AdapterItem<? extends ISelectable> getAdapterItem(ISelectable data);

    /**
     * Forwards each call to base. Its constructor gives the adapter to an ExpandAdapterItem base.
     */
    static class AdapterItemWrapper implements AdapterItem<ISelectable> {

        private final AdapterItem<ISelectable> base;

        public AdapterItemWrapper(QuickRecycleViewAdapter2<ISelectable> adapter, AdapterItem<? extends ISelectable> base) {
            // Widens the item to accept any ISelectable. This relies on getAdapterItem returning
            // an item whose handleData accepts the data object it was chosen for.
            this.base = (AdapterItem<ISelectable>) base;
            if (base instanceof ExpandAdapterItem) {
                ((ExpandAdapterItem) base).setAdapter(adapter);
            }
        }

        @Override
        public int getLayoutResId() {
            return base.getLayoutResId();
        }

        @Override
        public void bindViews(View root) {
            base.bindViews(root);
        }

        @Override
        public void setViews() {
            base.setViews();
        }

        @Override
        public void handleData(ISelectable iSelectable, int position) {
            base.handleData(iSelectable, position);
        }
    }
}
