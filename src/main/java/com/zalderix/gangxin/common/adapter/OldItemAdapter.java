/*
 * Adapts one kale AdapterItem to the heaven7 QuickRecycleViewAdapter2, so every row uses the same
 * item's layout and bind steps. Row layouts come from getItemLayoutId rather than the 0 passed to
 * the superclass. Each bind passes the row's root view, then the row's data and position, to that
 * single item.
 */
package com.zalderix.gangxin.common.adapter;

import android.content.Context;
import android.view.View;

import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.QuickRecycleViewAdapter2;
import com.heaven7.adapter.util.ViewHelper2;

import java.util.List;

import kale.adapter.item.AdapterItem;

/**
 * like kale adapter
 */
public class OldItemAdapter<T extends ISelectable> extends QuickRecycleViewAdapter2<T> {

    private final AdapterItemWrapper<T> wrapper;

    public OldItemAdapter(AdapterItem<T> item, List<T> data) {
        // Defaults to single selection mode.
        this(item, data, SELECT_MODE_SINGLE);
    }

    public OldItemAdapter(AdapterItem<T> item, List<T> data, int mode) {
        super(0, data, mode);
        // Built after super returns so the wrapper can hand this fully constructed adapter to the
        // item.
        wrapper = new AdapterItemWrapper<>(this, item);
    }

    @Override
    protected int getItemLayoutId(int position, T t) {
        return wrapper.getLayoutResId();
    }

    /**
     * One AdapterItem instance serves every row. Each bind therefore re-runs bindViews against
     * this row's root view before setViews and handleData.
     */
    @Override
    protected void onBindData(Context context, int position, T item, int itemViewType, ViewHelper2 helper) {
        wrapper.bindViews(helper.getRootView());
        wrapper.setViews();
        wrapper.handleData(item, position);
    }

    /**
     * Forwards each AdapterItem call unchanged to base. Its only extra work is giving the adapter
     * to an ExpandAdapterItem base at construction.
     */
    static class AdapterItemWrapper<T extends ISelectable> implements AdapterItem<T> {

        private final AdapterItem<T> base;

        public AdapterItemWrapper(QuickRecycleViewAdapter2<T> adapter, AdapterItem<T> base) {
            this.base = base;
            // Only ExpandAdapterItem bases receive the adapter, through setAdapter.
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
        public void handleData(T t, int position) {
            base.handleData(t, position);
        }
    }
}
