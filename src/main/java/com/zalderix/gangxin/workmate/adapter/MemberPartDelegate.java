/*
 * Supplies the member section of a MultiPartAdapter. Rows are bound through WorkmateBinder, and a
 * full raw list is kept for filtering beside the shown list. A selected member is mapped to all
 * its copies and to their adapter positions.
 */
package com.zalderix.gangxin.workmate.adapter;

import android.content.Context;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.util.ViewHelper2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * the multi part delegate of member.
 */
public class MemberPartDelegate implements MultiPartAdapter.PartDelegate, MultiPartAdapter.FilterPartDelegate {

    private final WorkmateBinder binder;
    /**
     * Currently shown members; setData swaps this for a filtered list.
     */
    private List<IMemberInfo> mItems;
    /**
     * Full member list that every filter pass starts from; nothing in this class replaces it after
     * construction.
     */
    private List<IMemberInfo> mRawData;

    public MemberPartDelegate(WorkmateBinder binder, List<? extends IMemberInfo> mItems) {
        this.binder = binder;
        this.mItems = (List<IMemberInfo>) mItems;
        // Both fields start as the same list, so before any filter runs the shown and raw members
        // are identical.
        this.mRawData = (List<IMemberInfo>) mItems;
    }

    @Override
    public List<? extends ISelectable> getData() {
        return mItems;
    }

    @Override
    public void onBindData(Context context, int position, ViewHelper2 helper) {
        IMemberInfo item = mItems.get(position);
        binder.onBindMemberData(context, position, item, helper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_workmate_member;
    }

    @Override
    public void setData(List<? extends ISelectable> items) {
        this.mItems = (List<IMemberInfo>) items;
    }

    @Override
    public List<? extends ISelectable> getIndexesItems(int basePosition, ISelectable item, List<Integer> output) {
        // Non-member items, such as an org bean that notifyItemChange also hands to this section,
        // yield no items and no positions.
        if (!(item instanceof IMemberInfo)) {
            return Collections.emptyList();
        }
        List<ISelectable> outItems = new ArrayList<>();
        // Example: a user id appears three times in the raw list and is shown at indexes 0 and 4
        // with basePosition 7. Three items come back, and 7 and 11 are added to output.
        IMemberInfo member = (IMemberInfo) item;
        int size = mRawData.size();
        // Matches by user id across the raw list, so every copy of one person is returned. Only
        // shown copies are reported, at basePosition + their shown index. Raw user ids must be
        // non-null.
        for (int i = 0; i < size; i++) {
            IMemberInfo raw = mRawData.get(i);
            if (raw.getUserId().equals(member.getUserId())) {
                outItems.add(raw);
            }
        }
        for (int i = 0, shown = mItems.size(); i < shown; i++) {
            if (mItems.get(i).getUserId().equals(member.getUserId())) {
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
