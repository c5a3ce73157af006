/*
 * Item view for a kale adapter list that shows one StringItem's text in a single TextView inflated
 * from item_clock_string. ButterKnife fills mTv in bindViews, which must run before handleData
 * writes the text.
 */
package com.zalderix.gangxin.clock.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.clock.bean.StringItem;

import kale.adapter.item.AdapterItem;

public class StringHolder implements AdapterItem<StringItem> {
    @BindView(R.id.tv)
    TextView mTv;

    @Override
    public void bindViews(View root) {
        ButterKnife.bind(this, root);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_clock_string;
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(StringItem myListItem, int position) {
        mTv.setText(myListItem.getText());
    }

}
