/*
 * Builds selection data for an org tree by walking the root ResOrgBean breadth-first. Each org
 * becomes a Group that holds its member infos and child org infos, put into the caller's sparse
 * array. prepareGroups must run first: it fills the ordered member list, the org cache and the map
 * of users listed in more than one org, and the other methods read these. A selection change for
 * such a user is then copied to each of that user's member infos through that map.
 */
package com.zalderix.gangxin.select;

import android.util.LongSparseArray;

import com.zalderix.common.utils.SimpleLinkedList;
import com.zalderix.gangxin.agx.main.notice.bean.ResMemberBean;
import com.zalderix.gangxin.agx.main.notice.bean.ResOrgBean;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.zalderix.gangxin.select.item.ResMemberInfo;
import com.zalderix.gangxin.select.item.ResOrgInfo;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.base.util.SparseArrayDelegate;
import com.heaven7.java.visitor.FireVisitor;
import com.heaven7.java.visitor.MapPredicateVisitor;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.KeyValuePair;
import com.heaven7.java.visitor.collection.VisitServices;
import com.heaven7.java.visitor.util.Map;

import java.util.ArrayList;
import java.util.List;

class ResOrgDataDelegate implements OrgDataDelegate {

    private static final String TAG = "ResOrgDataDelegate";
    /**
     * Members in breadth-first org order, so a user who belongs to several orgs appears once per
     * org; travelAllMembers visits this list.
     */
    private final List<IMemberInfo> mOrderedMembers = new ArrayList<>();
    /**
     * Maps a user id to all of that user's member infos, keeping only ids with more than one
     * entry; a user in two orgs maps to a list of two. It is null until prepareGroups has run.
     */
    private Map<String, List<IMemberInfo>> mMultiJobMap;
    private ResOrgInfo mRootOrg;
    private final ResOrgBean mRootOrgBean;
    /**
     * Org infos cached by bean id, so an org created as a child and later polled as a parent
     * resolves to the same ResOrgInfo instance.
     */
    private final LongSparseArray<ResOrgInfo> mOrgMap = new LongSparseArray<>();

    public ResOrgDataDelegate(ResOrgBean rootOrgBean){
        this.mRootOrgBean = rootOrgBean;
    }
    /**
     * Clears state left by an earlier prepareGroups; mMultiJobMap is not cleared here because
     * prepareGroups reassigns it at its end.
     */
    private void reset() {
        mOrderedMembers.clear();
        mRootOrg = null;
        mOrgMap.clear();
    }

    @Override
    public void prepareGroups(SparseArrayDelegate<MazyOrgMembersManager.Group> out) {
        reset();
        final SimpleLinkedList<ResOrgBean> list = new SimpleLinkedList<>();
        list.addLast(mRootOrgBean);
        // Each polled org appends its children to the queue tail, so orgs are handled level by
        // level; the loop ends when pollFirst returns null on an empty queue.
        while (true) {
            ResOrgBean resOrgBean = list.pollFirst();
            if (resOrgBean == null) {
                break;
            }
            ResOrgInfo resOrgInfo = createResOrgInfo(resOrgBean);
            // The queue starts with mRootOrgBean, so the first bean polled is always the root.
            if (mRootOrg == null) {
                mRootOrg = resOrgInfo;
            }

            List<ResOrgInfo> children;
            if (!Predicates.isEmpty(resOrgBean.getChildren())) {
                // Child infos come from createResOrgInfo, so they are the same cached instances
                // used when those children are polled later.
                children = VisitServices.from(resOrgBean.getChildren()).map(
                        new ResultVisitor<ResOrgBean, ResOrgInfo>() {
                    @Override
                    public ResOrgInfo visit(ResOrgBean orgBean, Object param) {
                        return createResOrgInfo(orgBean);
                    }
                }).getAsList();

                list.addLastAll(resOrgBean.getChildren());
            } else {
                children = new ArrayList<>();
            }
            List uItems;
            if (!Predicates.isEmpty(resOrgBean.getUsers())) {
                uItems = VisitServices.from(resOrgBean.getUsers()).map(new ResultVisitor<ResMemberBean, ResMemberInfo>() {
                    @Override
                    public ResMemberInfo visit(ResMemberBean memberBean, Object param) {
                        // A member bean without a user name maps to null instead of a
                        // ResMemberInfo.
                        if(memberBean.getUserName() == null){
                            return null;
                        }
                        return new ResMemberInfo(memberBean);
                    }
                }).getAsList();
                mOrderedMembers.addAll(uItems);
            } else {
                uItems = new ArrayList<>();
            }
            Logger.d(TAG, resOrgBean.getId() + " , " + resOrgBean.getName() + ",u_size = " + uItems.size());
            MazyOrgMembersManager.Group group = new MazyOrgMembersManager.Group(resOrgInfo, uItems, children);
            // Groups are keyed by the hash code of the org info's id.
            out.put(resOrgInfo.getId().hashCode(), group);
        }
        //group to map for multi-job.
        mMultiJobMap = VisitServices.from(mOrderedMembers)
                .groupService(new ResultVisitor<IMemberInfo, String>() {
                    @Override
                    public String visit(IMemberInfo iMemberInfo, Object param) {
                        return iMemberInfo.getUserId();
                    }
                })
                .filter(new MapPredicateVisitor<String, List<IMemberInfo>>() {
                    @Override
                    public Boolean visit(KeyValuePair<String, List<IMemberInfo>> param, Object p) {
                        return param.getValue().size() > 1;
                    }
                }, null)
                .get();
    }

    @Override
    public List<IMemberInfo> getAllMembers(SparseArrayDelegate<MazyOrgMembersManager.Group> groups,
                                           List<String> selectedUsers){
        // Walks every group in index order and keeps members whose user id is in selectedUsers,
        // skipping any member that out already contains as judged by equals.
        final List<IMemberInfo> out = new ArrayList<>();
        for (int i = 0, len = groups.size(); i < len; i++) {
            MazyOrgMembersManager.Group g = groups.valueAt(i);
            if (!Predicates.isEmpty(g.memberItems)) {
                VisitServices.from(g.memberItems).fire(new FireVisitor<IMemberInfo>() {
                    @Override
                    public Boolean visit(IMemberInfo memberInfo, Object param) {
                        if(!out.contains(memberInfo) && selectedUsers.contains(memberInfo.getUserId())){
                            out.add(memberInfo);
                        }
                        return null;
                    }
                });
            }
        }
        return out;
    }

    @Override
    public void travelAllMembers(SparseArrayDelegate<MazyOrgMembersManager.Group> groups,
                                 final MazyOrgMembersManager.MemberVisitor visitor) {
        // The groups argument is not read; members are visited in the order prepareGroups stored
        // them, once per org they belong to.
        VisitServices.from(mOrderedMembers).fire(new FireVisitor<IMemberInfo>() {
            @Override
            public Boolean visit(IMemberInfo memberInfo, Object param) {
                visitor.visit(memberInfo);
                return null;
            }
        });
    }

    @Override
    public void setMemberSelectState(IMemberInfo memberInfo, boolean selected) {
        // The lookup finds only users in more than one org; for a user in a single org it returns
        // null and this method changes nothing.
        final List<IMemberInfo> multiJob = mMultiJobMap.get(memberInfo.getUserId());
        //change all select state.
        if (!Predicates.isEmpty(multiJob)) {
            for (IMemberInfo info : multiJob) {
                info.setSelected(selected);
            }
        }
    }

    @Override
    public IOrgInfo getRootOrgInfo() {
        return mRootOrg;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean shouldNotifyAllWhenSelectStateChanged(IMemberInfo memberInfo) {
        // True exactly when the user id is a key of the multi-job map, that is, when the user
        // appears in more than one org.
        return mMultiJobMap.get(memberInfo.getUserId()) != null;
    }

    @Override
    public List<IMemberInfo> getMultiJob(IMemberInfo memberInfo) {
        // Returns null for a user who appears in only one org.
        return mMultiJobMap.get(memberInfo.getUserId());
    }

    @Override
    public IOrgInfo getOrgInfo(String orgId) {
        if (orgId == null) {
            return null;
        }
        // The trimmed id is parsed as a long to match the bean ids used as cache keys; a
        // non-numeric id makes Long.valueOf throw NumberFormatException.
        return mOrgMap.get(Long.valueOf(orgId.trim()));
    }

    /**
     * Returns the cached info for the bean id, or creates one and caches it, so each org id maps
     * to a single ResOrgInfo.
     */
    private ResOrgInfo createResOrgInfo(ResOrgBean orgBean) {
        ResOrgInfo resOrgInfo = mOrgMap.get(orgBean.getId());
        if (resOrgInfo == null) {
            resOrgInfo = new ResOrgInfo(orgBean);
            mOrgMap.put(orgBean.getId(), resOrgInfo);
        }
        return resOrgInfo;
    }
}
