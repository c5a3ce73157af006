package com.netease.nim.uikit.business.contact.selector.activity;

import java.io.Serializable;
import java.util.List;

/**
 * One organization of the tree the server sends (org/getNoticeOrgTree, org/getOrgTree): its id,
 * name, whether it may be picked, and its child organizations. It travels between the levels of
 * the org picker inside the (serializable) option.
 */
public class ResOrgGroup implements Serializable {

    private String id;
    private String parentId;
    private String name;
    private boolean enabled = true;
    private List<ResOrgGroup> children;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<ResOrgGroup> getChildren() {
        return children;
    }
}
