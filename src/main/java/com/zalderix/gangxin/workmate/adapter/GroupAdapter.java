/*
 * Shows a flat list of organization rows in the group row layout, handing every row's binding to
 * the shared WorkmateBinder so clicks and select mode behave as in the multi-part list.
 */
package com.zalderix.gangxin.workmate.adapter;

import android.content.Context;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.heaven7.adapter.QuickRecycleViewAdapter2;
import com.heaven7.adapter.util.ViewHelper2;

import java.util.List;

public class GroupAdapter extends QuickRecycleViewAdapter2<IOrgInfo> {

    private WorkmateBinder binder;

    public GroupAdapter(WorkmateBinder binder, List<IOrgInfo> data) {
        super(R.layout.item_workmate_group, data);
        this.binder = binder;
    }

    @Override
    protected void onBindData(Context context, int position, IOrgInfo item, int itemLayoutId, ViewHelper2 helper) {
        binder.onBindGroupData(context, position, item, helper);
    }
}
