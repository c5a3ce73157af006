/*
 * A selectable notice receiver that is a single user. getId and getName give its id and username,
 * and isOrg returning false tells it apart from ResOrg.
 */
package com.zalderix.gangxin.agx.entity;

import com.zalderix.gangxin.agx.main.notice.INoticeItem;
import com.heaven7.adapter.BaseSelector;

/**
 * A user a notice goes to: the user id and name.
 */
public class ResMember extends BaseSelector implements INoticeItem {
    private String id;
    private String username;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getName() {
        return username;
    }

    @Override
    public boolean isOrg() {
        return false;
    }
}
