/*
 * Holds the selected group ids, member ids and organizational contacts in static fields shared
 * across the whole process. Each getter creates an empty collection on first use. Setters replace
 * the stored collection outright; passing null makes the next get start again with an empty one.
 * The LinkedHashSets keep insertion order and ignore duplicate ids.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SelectData {
    private static LinkedHashSet<String> groupIds;
    private static LinkedHashSet<String> membersIds;

    private static ArrayList<OrganizationalContactModel> data;

    /**
     * Returns the live set, so callers add and remove ids on the shared set directly.
     */
    public static LinkedHashSet<String> getGroupIds() {
        if (groupIds == null) {
            groupIds = new LinkedHashSet<>();
        }
        return groupIds;
    }

    public static void setGroupIds(LinkedHashSet<String> groupIds) {
        SelectData.groupIds = groupIds;
    }

    public static LinkedHashSet<String> getMembersIds() {
        if (membersIds == null) {
            membersIds = new LinkedHashSet<>();
        }
        return membersIds;
    }

    public static void setMembersIds(LinkedHashSet<String> membersIds) {
        SelectData.membersIds = membersIds;
    }

    /**
     * Returns the live shared list; changes made by one screen are seen by all others.
     */
    public static ArrayList<OrganizationalContactModel> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public static void setData(ArrayList<OrganizationalContactModel> data) {
        SelectData.data = data;
    }
}
