/*
 * Holds one process-wide organization root name and id, copied from the local database by
 * initOrganizationRootInfo. getOrganiZationRootInfo always hands out that same instance, whose
 * fields stay null until initialization has run.
 */
package com.netease.nim.uikit;

import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmOrganization;

/**
 * 缓存一些常用的信息的类
 *
 */
public final class OptCache {

    private static final OrganiZationRootInfo sOrgRoot = new OrganiZationRootInfo();

    public static class OrganiZationRootInfo {

        public String name;
        public String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }

    public static OrganiZationRootInfo getOrganiZationRootInfo() {
        return sOrgRoot;
    }

    public static void initOrganizationRootInfo() {
        RealmOrganization org = DBUtils.queryOrganizationRoot();
        OrganiZationRootInfo root = getOrganiZationRootInfo();
        // The fields are overwritten in place, so references obtained earlier see the new values.
        root.name = org.getName();
        root.id = org.getId();
    }

}
