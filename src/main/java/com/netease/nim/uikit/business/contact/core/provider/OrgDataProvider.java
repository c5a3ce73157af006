/*
 * Builds the contact list for org lookups from every user stored in the local database, keeping
 * only main-job rows and one entry per user id. With no query every such user is returned;
 * otherwise the username must match the query through TextSearcher, using its t9 flag and text.
 * provide wraps query and logs the size of the result.
 */
package com.netease.nim.uikit.business.contact.core.provider;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.query.TextSearcher;
import com.netease.nim.uikit.business.contact.selector.activity.OrgIContact;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgDataProvider {

    public static List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> out = query(query);
        LogUtil.i("CONTACT", "contact provide data size =" + out.size());
        return out;
    }

    /**
     * The result keeps database order and the first qualifying row per user id; e.g. rows A (main
     * job), A (main job, second post), B (not main job) give a single item built from A's first
     * row.
     */
    private static final List<AbsContactItem> query(TextQuery query) {
        List<RealmUser> list= DBUtils.queryAllUsers();
        List<AbsContactItem> items = new ArrayList<AbsContactItem>();
        // 已加入的用户id，用于去重
        List<String> userIds = new ArrayList<>();
        OrgIContact contact;
        AbsContactItem item;
        if (query == null) {
            for (RealmUser tc : list) {
                if (tc.isMainJob()) {
                    if (!userIds.contains(tc.getUserId())){
                        userIds.add(tc.getUserId());
                        contact = new OrgIContact(tc.getAccid(), tc.getUsername(), tc.getPostName(), tc.getLeader());
                        item = new ContactItem(contact, 1);
                        items.add(item);
                    }
                }
            }
            return items;
        }
        for (RealmUser tc : list) {
            if (tc.isMainJob() ) {
                // Matching is checked on the username only; post name and leader are carried into
                // the contact but never searched.
                if ((TextSearcher.contains(query.t9, tc.getUsername(), query.text)) && !userIds.contains(tc.getUserId())){
                    contact = new OrgIContact(tc.getAccid(), tc.getUsername(), tc.getPostName(), tc.getLeader());
                    item = new ContactItem(contact, 1);
                    items.add(item);
                    userIds.add(tc.getUserId());
                }
            }
        }
        return items;
    }

}
