/*
 * Shows the fixed empty-state layout for an EmptyItem row. It reads nothing from the item and
 * never sets its text view, so whatever text the layout itself defines is what appears.
 */
package com.zalderix.gangxin.clock.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.clock.bean.EmptyItem;

import kale.adapter.item.AdapterItem;

public class EmptyHolder implements AdapterItem<EmptyItem> {

    @BindView(R.id.tv_empty)
    TextView mTv_empty;

    @Override
    public int getLayoutResId() {
        return R.layout.item_empty;
    }

    @Override
    public void bindViews(View root) {
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(EmptyItem item, int position) {

    }
}
