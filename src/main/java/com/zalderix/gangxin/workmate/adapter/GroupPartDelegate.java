/*
 * Supplies the organization section of a MultiPartAdapter. It binds rows through WorkmateBinder
 * and keeps the full list for filtering beside the list currently shown. It also maps a selected
 * org to every matching copy and to those copies' adapter positions.
 */
package com.zalderix.gangxin.workmate.adapter;

import android.content.Context;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.util.ViewHelper2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * the multi part delegate of group.
 */
public class GroupPartDelegate implements MultiPartAdapter.PartDelegate, MultiPartAdapter.FilterPartDelegate{

    private final WorkmateBinder binder;
    /**
     * Rows currently shown; filtering replaces this list while mRawData keeps the full one.
     */
    private List<IOrgInfo> mItems;
    private List<? extends ISelectable> mRawData;

    public GroupPartDelegate(WorkmateBinder binder, List<? extends IOrgInfo> mItems) {
        this.binder = binder;
        // Both fields start as the same instance, so until setData is called the shown and raw
        // lists are one list.
        this.mItems = (List<IOrgInfo>) mItems;
        this.mRawData = mItems;
    }

    @Override
    public List<? extends ISelectable> getData() {
        return mItems;
    }

    @Override
    public void onBindData(Context context, int position, ViewHelper2 helper) {
        IOrgInfo item = mItems.get(position);
        binder.onBindGroupData(context, position, item, helper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_workmate_group;
    }

    @Override
    public void setData(List<? extends ISelectable> items) {
        this.mItems = (List<IOrgInfo>) items;
    }

    @Override
    public List<? extends ISelectable> getIndexesItems(int basePosition, ISelectable item, List<Integer> output) {
        // Items that are not orgs match nothing in this section, so no items are returned and no
        // positions are added.
        if (!(item instanceof IOrgInfo)) {
            return Collections.emptyList();
        }
        List<ISelectable> outItems = new ArrayList<>();
        IOrgInfo org = (IOrgInfo) item;
        // Matches by id. Every raw copy is returned so its selection can be updated, but only
        // shown copies add a position. For example, the raw list holds the id twice and one copy
        // is shown at index 2 with basePosition 4: two items are returned and 6 is added to
        // output.
        int size = mRawData.size();
        for (int i = 0; i < size; i++) {
            IOrgInfo raw = (IOrgInfo) mRawData.get(i);
            if (raw.getId().equals(org.getId())) {
                outItems.add(raw);
            }
        }
        for (int i = 0, shown = mItems.size(); i < shown; i++) {
            if (mItems.get(i).getId().equals(org.getId())) {
                output.add(basePosition + i);
            }
        }
        return outItems;
    }

    @Override
    public List<? extends ISelectable> getRawData() {
        return mRawData;
    }
}
