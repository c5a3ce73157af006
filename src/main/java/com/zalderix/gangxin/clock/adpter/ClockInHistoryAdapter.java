/*
 * Maps a mixed list of objects to rows by picking a holder from each object's runtime class.
 * StringItem, ApprovalInfo and EmptyItem each get their own holder, and any other object is shown
 * as a clock-in history record.
 */
package com.zalderix.gangxin.clock.adpter;

import android.content.Context;

import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.zalderix.gangxin.clock.bean.EmptyItem;
import com.zalderix.gangxin.clock.bean.StringItem;
import com.zalderix.gangxin.clock.holder.ClockInHistoryHolder;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class ClockInHistoryAdapter extends CommonRcvAdapter<Object> {

    private final Context activity;

    public ClockInHistoryAdapter(Context activity,List<Object> datas) {
        super(datas);
        this.activity=activity;
    }

    @Override
    public AdapterItem createItem(Object type) {
        if(type instanceof StringItem){
            return new StringHolder();
        }else if(type instanceof ClockInItem.ApprovalInfo){
            return new ClockApprovalTypeHolder();
        }else if (type instanceof EmptyItem){
            return new EmptyHolder();
        }
        // This is the fallback for any object not matched above, not only for ClockInItem.
        return new ClockInHistoryHolder(activity);
    }

    @Override
    public Object getItemType(Object o) {
        // The data object itself serves as the type key that createItem receives, which is why
        // createItem can test it with instanceof.
        return o;
    }
}
