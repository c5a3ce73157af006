package com.zalderix.gangxin.select;

import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.heaven7.java.base.util.SparseArrayDelegate;

import java.util.List;

/**
 * the org select data delegate
 */
public interface OrgDataDelegate {

    /**
     * prepare such as init the groups
     * @param groupMap the group map
     */
    void prepareGroups(SparseArrayDelegate<MazyOrgMembersManager.Group> groupMap);

    /**
     * get all the members by the given user ids.
     * @param groupMap the group map
     * @param uids  the user ids
     * @return all the members.
     */
    List<IMemberInfo> getAllMembers(SparseArrayDelegate<MazyOrgMembersManager.Group> groupMap, List<String> uids);

    /**
     * travel all the members by visitor
     * @param groupMap the group map
     * @param visitor the member visitor
     */
    void travelAllMembers(SparseArrayDelegate<MazyOrgMembersManager.Group> groupMap,
                                                      MazyOrgMembersManager.MemberVisitor visitor);
    /**
     * release any resource.
     */
    void release();

    /**
     * get root org info
     * @return  the root org info
     */
    IOrgInfo getRootOrgInfo();

    /**
     * get the multi job list.
     * @param info the info to get multi job info.
     * @return the member list. may be null or empty.
     */
    List<IMemberInfo> getMultiJob(IMemberInfo info);

    /**
     * set the IMemberInfo selected state
     * @param info  the member
     * @param selected true if selected.
     */
    void setMemberSelectState(IMemberInfo info, boolean selected);
    /**
     * check should notify all the data set changed when the member selected state changed.
     * @param info the member info.
     * @return true if should notify all
     */
    boolean shouldNotifyAllWhenSelectStateChanged(IMemberInfo info);

    /**
     * get the org info by id.
     * @param id the org id
     * @return the org info.
     */
    IOrgInfo getOrgInfo(String id);
}
