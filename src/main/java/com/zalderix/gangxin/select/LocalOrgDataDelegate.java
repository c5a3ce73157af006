/*
 * Supplies org-picker data from the app's shared org objects. prepareGroups walks
 * OrgSelectManager's org map and copies each entry into a MazyOrgMembersManager.Group, keyed by
 * the hash of the org id. Org lookups go to OrgsSharePool, and member lookups by uid go to
 * OrgSelectManager. travelAllMembers reads only groups already in the map, so prepareGroups must
 * run first.
 */
package com.zalderix.gangxin.select;

import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.zalderix.gangxin.workmate.MemberInfo;
import com.zalderix.gangxin.workmate.OrgInfo;
import com.zalderix.gangxin.workmate.OrgsSharePool;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.base.util.SparseArrayDelegate;

import java.util.ArrayList;
import java.util.List;

class LocalOrgDataDelegate implements OrgDataDelegate{

    @Override
    public void prepareGroups(final SparseArrayDelegate<MazyOrgMembersManager.Group> map) {
        OrgSelectManager.get().visitOrgMap(new OrgSelectManager.OrgMapVisitor() {
            @Override
            public Void visit_2(OrgInfo info, OrgSelectManager.Group o) {
                // The key is the id's hashCode, the same key that MazyOrgMembersManager.getGroup
                // and its pipeline transformer use to find a group.
                map.put(info.getId().hashCode(), createGroup(o));
                return null;
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<IMemberInfo> getAllMembers(SparseArrayDelegate<MazyOrgMembersManager.Group> groupMap, List<String> uids) {
        // The cast through a raw List lets the returned list be used as IMemberInfo. The groupMap
        // argument is not consulted here.
        return (List<IMemberInfo>) (List) OrgSelectManager.get().getAllMembersByUid(uids);
    }

    @Override
    public void travelAllMembers(SparseArrayDelegate<MazyOrgMembersManager.Group> groupMap, MazyOrgMembersManager.MemberVisitor visitor) {
        MazyOrgMembersManager.Group group;
        int size = groupMap.size();
        for(int i = 0 ; i < size ; i ++){
            group = groupMap.valueAt(i);
            // Groups with a null or empty member list are skipped. Sub-org members are reached
            // through their own groups in the map, not through orgItems.
            if(!Predicates.isEmpty(group.memberItems)){
                for(IMemberInfo info : group.memberItems){
                    visitor.visit(info);
                }
            }
        }
    }

    @Override
    public IOrgInfo getRootOrgInfo() {
        return OrgsSharePool.get().getRootItem();
    }

    @Override
    public void release() {
        OrgSelectManager.get().reset();
    }

    @Override
    public List<IMemberInfo> getMultiJob(IMemberInfo info) {
        // With this delegate, MazyOrgMembersManager.hasMultiJob returns false for every member.
        return null;//always null
    }

    @Override
    public void setMemberSelectState(IMemberInfo info, boolean selected) {
        //do nothing
    }

    @Override
    public boolean shouldNotifyAllWhenSelectStateChanged(IMemberInfo info) {
        return false;
    }

    @Override
    public IOrgInfo getOrgInfo(String orgId) {
        return OrgsSharePool.get().getOrgItem(orgId);
    }

    /**
     * A null orgItems becomes a new empty list, and members are copied into a new list. Neither
     * list in the resulting Group is null, and its member list is separate from the source
     * group's.
     */
    private MazyOrgMembersManager.Group createGroup(OrgSelectManager.Group o) {
        OrgInfo parent = o.parent;
        List<OrgInfo> orgItems = o.orgItems != null ? o.orgItems : new ArrayList<OrgInfo>();
        List<MemberInfo> memberItems;
        if(Predicates.isEmpty(o.memberItems)) {
            memberItems = new ArrayList<>();
        }else {
            memberItems = new ArrayList<>();
            for (MemberInfo info : o.memberItems) {
                memberItems.add(info);
            }
        }
        return new MazyOrgMembersManager.Group(parent, memberItems, orgItems);
    }
}
