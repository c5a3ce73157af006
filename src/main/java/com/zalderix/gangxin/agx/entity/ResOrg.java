/*
 * A selectable notice receiver that is an org. getId and getName give its id and orgName, and
 * isOrg returning true tells it apart from ResMember.
 */
package com.zalderix.gangxin.agx.entity;

import com.zalderix.gangxin.agx.main.notice.INoticeItem;
import com.heaven7.adapter.BaseSelector;

/**
 * An org a notice goes to: its id and name.
 */
public class ResOrg extends BaseSelector implements INoticeItem {
    private String id;
    private String orgName;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    @Override
    public String getName() {
        return orgName;
    }

    @Override
    public boolean isOrg() {
        return true;
    }
}
