/*
 * Shows a flat list of member rows in the member row layout, with each row bound by the shared
 * WorkmateBinder.
 */
package com.zalderix.gangxin.workmate.adapter;

import android.content.Context;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.heaven7.adapter.QuickRecycleViewAdapter2;
import com.heaven7.adapter.util.ViewHelper2;

import java.util.List;

public class MemberAdapter extends QuickRecycleViewAdapter2<IMemberInfo> {

    private WorkmateBinder binder;

    public MemberAdapter(WorkmateBinder binder, List<? extends IMemberInfo> data) {
        // The unchecked cast lets a list of any IMemberInfo subtype be passed; rows read items
        // here only through IMemberInfo.
        super(R.layout.item_workmate_member, (List<IMemberInfo>) data);
        this.binder = binder;
    }

    @Override
    protected void onBindData(Context context, int position, IMemberInfo item, int itemLayoutId, ViewHelper2 helper) {
        binder.onBindMemberData(context, position, item, helper);
    }
}
