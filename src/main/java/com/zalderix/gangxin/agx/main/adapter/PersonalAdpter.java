/*
 * Chooses the row item for a list of organisations by a mode fixed at construction: TYPE_MINE
 * gives OrgMineItem rows and any other value gives OrgItem rows. The per-entry type key is
 * ignored, so every row in one adapter uses the same item class.
 */
package com.zalderix.gangxin.agx.main.adapter;

import com.zalderix.gangxin.agx.main.user.OrgItem;
import com.zalderix.gangxin.agx.main.user.OrgMineItem;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class PersonalAdpter extends CommonRcvAdapter<Object> {
    /**
     * 我的企业
     */
    public static final int TYPE_MINE = 1;
    /**
     * 用户关联的企业列表
     */
    public static final int TYPE_USER = 2;
    private int type = TYPE_MINE;

    public PersonalAdpter(List<Object> list, int type) {
        super(list);
        this.type = type;
    }


    @Override
    public AdapterItem createItem(Object type) {
        if (this.type == TYPE_MINE) {
            return new OrgMineItem();
        } else {
            return new OrgItem();
        }
    }

    @Override
    public Object getItemType(Object object) {
        return object;
    }
}
