/*
 * Keeps four process-wide sets of selected member and group ids, two sets each. The getters return
 * the live sets, so callers add and clear entries directly; insertion order is kept and duplicate
 * ids are dropped.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import java.util.LinkedHashSet;

/**
 * 和同事选中的数据
 */
public class CheckedWorkmateData {

    private static LinkedHashSet<String> membersIds = new LinkedHashSet<>();

    private static LinkedHashSet<String> unMembers = new LinkedHashSet<>();


    private static LinkedHashSet<String> groupIds = new LinkedHashSet<>();

    private static LinkedHashSet<String> unGroups = new LinkedHashSet<>();

    public static LinkedHashSet<String> getGroupIds() {
        return groupIds;
    }

    public static LinkedHashSet<String> getUnMembers() {
        return unMembers;
    }

    public static LinkedHashSet<String> getUnGroups() {
        return unGroups;
    }

    public static LinkedHashSet<String> getMembersIds() {
        return membersIds;
    }



}
