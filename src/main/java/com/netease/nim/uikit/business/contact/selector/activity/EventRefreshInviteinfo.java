/*
 * Event object pairing an invite notification item with a refresh mode. The constructor sets only
 * the item; type stays 0, matching neither ADPTER_UPDATE nor INTERFECE_UPDATE, until setType is
 * called.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;

public class EventRefreshInviteinfo {

    public static final int ADPTER_UPDATE = 1;

    public static final int INTERFECE_UPDATE = 2;

    /**
     * 刷新方式：{@link #ADPTER_UPDATE} 或 {@link #INTERFECE_UPDATE}
     */
    private int type;

    private InviteNotifyInfoItem info;

    public EventRefreshInviteinfo(InviteNotifyInfoItem info) {
        this.info = info;
    }

    public void setInfo(InviteNotifyInfoItem info) {
        this.info = info;
    }

    public InviteNotifyInfoItem getInfo() {
        return info;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
