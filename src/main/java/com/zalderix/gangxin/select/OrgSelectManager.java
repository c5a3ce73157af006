/*
 * Process-wide selection state for choosing people and orgs from an organization tree. It caches
 * each org's Group (direct members and child orgs) in mOrgMap, loading it on demand through
 * DataHelper, and asks OrgIndexManager to walk the whole tree and build parent, multi-parent and
 * count indexes. makeIndex uses mMakeIndexing so that only one pass runs unless one is forced; the
 * registered callbacks fire once when the pass ends. Selection lives in a SuperSelector; after the
 * index is ready, initializeSelectState marks members from the preset accids and then marks orgs
 * whose children are all selected, deepest orgs first.
 */
package com.zalderix.gangxin.select;

import android.content.Context;
import android.util.ArrayMap;

import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.workmate.DataHelper;
import com.zalderix.gangxin.workmate.MemberInfo;
import com.zalderix.gangxin.workmate.OrgInfo;
import com.zalderix.gangxin.workmate.OrgsSharePool;
import com.zalderix.gangxin.workmate.adapter.WorkmateBinder;
import com.heaven7.adapter.ISelectable;
import com.heaven7.core.util.Logger;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.FireVisitor;
import com.heaven7.java.visitor.PredicateVisitor;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.Visitor1;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmOrganization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * to make index of organizations in memory.
 */
public final class OrgSelectManager implements WorkmateBinder.SelectorDelegate {

    private static final String TAG = "OrgSelectManager";
    /**
     * Single shared instance; the constructor is private, so get() is the only way in.
     */
    private static final OrgSelectManager sInstance = new OrgSelectManager();
    private final OrgIndexManager mOIM = new OrgIndexManager();
    private OrgSelectParams mSelectParam;
    /**
     * Cached distinct-user count; -1 means not yet queried.
     */
    private int mTotalCount = -1;

    /**
     * Org to its loaded Group; filled by getGroup and recordSelects and cleared at the start of
     * each index pass.
     */
    private final Map<OrgInfo, Group> mOrgMap = new ArrayMap<>();
    /**
     * Accids to select at start, gathered from the select params; getAllMembers drops those that
     * match no indexed member.
     */
    private final List<String> mInitSelectAccids = new ArrayList<>();

    private final List<Callback> mCallbacks = Collections.synchronizedList(new ArrayList<Callback>(4));
    /**
     * True while an index pass is running; raised by makeIndex and lowered by the end callback.
     */
    private final AtomicBoolean mMakeIndexing = new AtomicBoolean(false);
    private final AtomicBoolean mSync = new AtomicBoolean(false);

    private SuperSelector<ISelectable> mSelector = new SuperSelector<>();

    public interface OrgMapVisitor extends Visitor1<OrgInfo, Group, Void> {
    }

    /**
     * One org with its direct member and child-org lists; either list may be null or empty.
     */
    public static class Group {
        public final OrgInfo parent;
        public final List<MemberInfo> memberItems;
        public final List<OrgInfo> orgItems;

        public Group(OrgInfo parent, List<MemberInfo> memberItems, List<OrgInfo> orgItems) {
            this.parent = parent;
            this.memberItems = memberItems;
            this.orgItems = orgItems;
        }

        public boolean isChildrenEmpty() {
            return Predicates.isEmpty(memberItems) && Predicates.isEmpty(orgItems);
        }

        /**
         * True when every member and child org is selected, treating self as selected too; this
         * lets a caller ask whether toggling self would complete the group. Example: m1 selected
         * and m2 not gives isAllSelect(m2) true and isAllSelect(null) false.
         */
        public boolean isAllSelect(ISelectable self) {
            if (!Predicates.isEmpty(memberItems)) {
                for (MemberInfo item : memberItems) {
                    if (!item.isSelected()) {
                        if (!item.equals(self)) {
                            return false;
                        }
                    }
                }
            }
            if (!Predicates.isEmpty(orgItems)) {
                for (OrgInfo item : orgItems) {
                    if (!item.isSelected()) {
                        if (!item.equals(self)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Copies the parent and child orgs through the pool, so one id always maps to a single
         * copy. The copy carries no members.
         */
        public Group copyOrg(DataHelper.Pool pool) {
            OrgInfo pParent = pool.getOrgItem(parent.getId());
            if (pParent == null) {
                pParent = parent.copy();
                pool.putOrgItem(pParent);
            }
            Group copy = new Group(pParent, null, new ArrayList<OrgInfo>());
            for (OrgInfo org : orgItems) {
                OrgInfo pOrg = pool.getOrgItem(org.getId());
                if (pOrg == null) {
                    pOrg = org.copy();
                    pool.putOrgItem(pOrg);
                }
                copy.orgItems.add(pOrg);
            }
            return copy;
        }
    }

    /**
     * Builds a copy of the whole group map, with keys and groups taken through the same pool so
     * keys and parents share instances.
     */
    public Map<OrgInfo, Group> copyOrgs(DataHelper.Pool pool) {
        Map<OrgInfo, Group> result = new ArrayMap<>();
        for (Map.Entry<OrgInfo, Group> entry : mOrgMap.entrySet()) {
            OrgInfo org = entry.getKey();
            Group group = entry.getValue();
            OrgInfo pOrg = pool.getOrgItem(org.getId());
            if (pOrg == null) {
                pOrg = org.copy();
                pool.putOrgItem(pOrg);
            }
            result.put(pOrg, group.copyOrg(pool));
        }
        return result;
    }

    private OrgSelectManager() {
    }

    public static OrgSelectManager get() {
        return sInstance;
    }

    public void visitOrgMap(OrgMapVisitor visitor) {
        for (Map.Entry<OrgInfo, Group> entry : mOrgMap.entrySet()) {
            visitor.visit_2(entry.getKey(), entry.getValue());
        }
    }

    public int getInitSelectCount() {
        return mInitSelectAccids.size();
    }

    public boolean isMakeCacheDoing() {
        // True while the root org is not set yet or a walk is running.
        return OrgsSharePool.get().getRootItem() == null || mOIM.isProcessing();
    }

    public boolean isSyncOrMakingCache() {
        // Like isMakeCacheDoing, but also true while the sync flag is set.
        return isSync() || OrgsSharePool.get().getRootItem() == null || mOIM.isProcessing();
    }

    /**
     * Callbacks are removed automatically after they fire, so each registration is notified of at
     * most one finished pass.
     */
    public void addCallback(Callback l) {
        if (!mCallbacks.contains(l)) {
            mCallbacks.add(l);
        }
    }

    public void removeCallback(Callback l) {
        mCallbacks.remove(l);
    }

    /**
     * Appends both accid lists to the initial selection; entries from earlier calls stay until
     * reset().
     */
    public void setOrgSelectParams(OrgSelectParams param) {
        this.mSelectParam = param;
        if (!Predicates.isEmpty(param.getSelectedOpAccids())) {
            mInitSelectAccids.addAll(param.getSelectedOpAccids());
        }
        if (!Predicates.isEmpty(param.getSelectedUnOpAccids())) {
            mInitSelectAccids.addAll(param.getSelectedUnOpAccids());
        }
    }

    public int getMemberCount(OrgInfo org) {
        return mOIM.getTotalMemberCount(org);
    }

    public int getTotalCountForOrgUser() {
        if (mTotalCount < 0) {
            // Queried once from the database and cached until reset() sets it back to -1.
            mTotalCount = DBUtils.queryDistinctAllUsers().size();
        }
        return mTotalCount;
    }

    public SuperSelector<ISelectable> getSelector() {
        return mSelector;
    }

    //-----------------------重置-----------------------
    public void reset() {
        // Clears the selection, the cached user count, the initial accids and the shared pool
        // items; the group map and indexes are left as they are.
        mSelector.clear();
        mTotalCount = -1;
        mInitSelectAccids.clear();
        OrgsSharePool.get().resetItems();
    }

    //---------------------建立缓存----------------------
    public void makeIndex(final Context context, boolean force) {
        // Without force, a call is ignored while a pass runs. With force, if the flag was already
        // raised the running walk is closed and a new one starts.
        if (force || !mMakeIndexing.get()) {
            if (!mMakeIndexing.compareAndSet(false, true)) {
                //stop others.
                mOIM.close();
            }
            makeIndexImpl(context);
        }
    }

    private synchronized void makeIndexImpl(Context context) {
        // Clears the group cache and the shared pool first, so the new walk reloads every Group.
        mOrgMap.clear();
        OrgsSharePool.get().clear();
        Logger.d(TAG, "makeIndex", "make index -- > Start.");
        OrgsSharePool pool = OrgsSharePool.get();
        RealmOrganization root = DBUtils.queryOrganizationRoot();
        OrgInfo rootOrg = pool.getOrgItem(root.getId());
        // The root org is created from the database row and registered in the pool as the root
        // when the pool does not have it.
        if (rootOrg == null) {
            rootOrg = OrgInfo.of(root);
            pool.putOrgItem(rootOrg);
            pool.setRootOrgItem(rootOrg);
        }
        // Callbacks fire once per finished pass and are cleared when taken. The flag is lowered last, so
        // later makeIndex calls start a new pass.
        mOIM.makeIndex(context, rootOrg, new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "makeIndex", "make index ---> end.");
                List<Callback> callbacks;
                synchronized (mCallbacks) {
                    callbacks = new ArrayList<>(mCallbacks);
                    mCallbacks.clear();
                }
                for (Callback l : callbacks) {
                    l.onMakeCacheEnd();
                }
                // Lowered after the callbacks run, so a callback that calls makeIndex without
                // force during the loop is ignored.
                mMakeIndexing.compareAndSet(true, false);
            }
        });
    }

    //------------------------ for init -------------------------------------------------------/

    public void initializeSelectState() {
        if (!mInitSelectAccids.isEmpty()) {
            //init by accid
            List<ISelectable> selects = OrgSelectManager.get().getSelector().getSelects();
            // A copy is passed because getAllMembers removes matched ids from the list it gets,
            // while mInitSelectAccids loses only the ids that matched nothing.
            for (MemberInfo info : OrgSelectManager.get().getAllMembers(new ArrayList<>(mInitSelectAccids))) {
                info.setSelected(true);
                selects.add(info);
            }
            checkOrgSelects();
        }
    }

    private void checkOrgSelects() {
        // Deepest groups first, so a child org marked selected here already counts when its parent
        // group is checked. Example: if every member of B is selected, B is marked, and then its
        // parent A may become fully selected too.
        VisitServices.from(OrgSelectManager.get().getGroups()).asListService()
                .sortService(new Comparator<Group>() {
                    @Override
                    public int compare(Group o1, Group o2) {
                        return Integer.compare(o2.parent.getLevel(), o1.parent.getLevel());
                    }
                })
                .fire(new FireVisitor<Group>() {
                    @Override
                    public Boolean visit(Group group, Object param) {
                        // Groups with no children are skipped, because isAllSelect would be true
                        // for them without anything being selected.
                        if (!group.isChildrenEmpty() && group.isAllSelect(null)) {
                            OrgSelectManager.get().getSelector().getSelects().add(group.parent);
                            group.parent.setSelected(true);
                        }
                        return null;
                    }
                });
    }



    /**
     * 通过MemberInfo获取对应的父Organization
     */
    public List<OrgInfo> getMultiParentIndexes(Context context, MemberInfo member) {
        return mOIM.getMultiParentIndexes(context, member);
    }

    //选中的人的总数
    public int getSelectMemberCount() {
        // Counts only MemberInfo entries; selected orgs are left out.
        return VisitServices.from(mSelector.getSelects()).filter(new PredicateVisitor<ISelectable>() {
            @Override
            public Boolean visit_2(ISelectable select, Object param) {
                return select instanceof MemberInfo;
            }
        }).size();
    }

    public List<IMemberInfo> getSelectMembers() {
        return VisitServices.from(mSelector.getSelects()).map(new ResultVisitor<ISelectable, IMemberInfo>() {
            @Override
            public IMemberInfo visit_2(ISelectable select, Object param) {
                if (select instanceof IMemberInfo) {
                    return (IMemberInfo) select;
                }
                return null;
            }
        }).getAsList();
    }

    public List<MemberInfo> getAllMembersByUid(List<String> userIds) {
        return getAllMembers(userIds, null, true);
    }

    public List<MemberInfo> getAllMembers(List<String> accIds) {
        return getAllMembers(accIds, null, false);
    }

    /**
     * Matches only main-job members from the index. An empty or null id list returns all of them;
     * otherwise it stops early once every id matched, and ids that matched nothing are dropped
     * from the initial selection and from the params' unop accids.
     */
    public List<MemberInfo> getAllMembers(List<String> ids, Comparator<MemberInfo> comparator, boolean usedUid) {
        // matched ids are removed from the given list
        List<MemberInfo> all = mOIM.getAllMembers();
        List<MemberInfo> result = new ArrayList<>();
        if (Predicates.isEmpty(ids)) {
            result.addAll(all);
        } else {
            if (usedUid) {
                for (MemberInfo info : all) {
                    // List.remove returns true only if the id was present, so each id matches at
                    // most one member even when it appears under several orgs.
                    if (ids.remove(info.getUserId())) {
                        result.add(info);
                        if (ids.isEmpty()) {
                            break;
                        }
                    }
                }
            } else {
                for (MemberInfo info : all) {
                    if (ids.remove(info.getAccid())) {
                        result.add(info);
                        if (ids.isEmpty()) {
                            break;
                        }
                    }
                }
            }

            Logger.d(TAG, "getAllMembers", "left accIds = " + ids);
            if (!ids.isEmpty()) {
                mInitSelectAccids.removeAll(ids);
                if(mSelectParam != null && mSelectParam.getSelectedUnOpAccids() != null){
                    mSelectParam.getSelectedUnOpAccids().removeAll(ids);
                }
            }
        }

        if (comparator != null) {
            // Without a comparator the result keeps the index's display-order sort.
            Collections.sort(result, comparator);
        }
        return result;
    }

    /**
     * 记录组织中的信息
     *
     * @param org         organization
     * @param memberItems 当前组织中的成员
     * @param orgItems    当前组织中的所有子组织
     * @return group信息
     */
    public Group recordSelects(OrgInfo org, List<MemberInfo> memberItems, List<OrgInfo> orgItems) {
        // Stores the group under org, replacing any cached one, so getGroup returns it from then
        // on.
        Group group = new Group(org, memberItems, orgItems);
        mOrgMap.put(org, group);
        return group;
    }

    /**
     * 获取org对应的group信息
     *
     * @param parent organization
     * @return 对应的group信息
     */
    public Group getGroup(OrgInfo parent) {
        // A cache hit avoids a new load; on a miss the group built by DataCallback0 is cached and
        // returned.
        Group gp = getRecordSelects(parent);
        if (gp != null) {
            return gp;
        }
        DataCallback0 callback0 = new DataCallback0();
        DataHelper.getByParentId(parent, OrgsSharePool.get(), callback0, false);
        mOrgMap.put(parent, callback0.children);
        return callback0.children;
    }

    /**
     * 查询父亲节点
     */
    public OrgInfo getParent(Object member) {
        // Returns null for objects that are neither a member nor an org, or that are not in the
        // index.
        if (member instanceof MemberInfo) {
            return mOIM.getParent((MemberInfo) member);
        }
        if (member instanceof OrgInfo) {
            return mOIM.getParent((OrgInfo) member);
        }
        return null;
    }

    /**
     * Holds the Group built from the parent and the children passed to onGetSuccess, so getGroup
     * can read it afterwards.
     */
    private static class DataCallback0 extends DataHelper.AbstractCallback {

        Group children;

        @Override
        public void onGetSuccess(OrgInfo source, List<MemberInfo> members, List<OrgInfo> orgInfos) {
            children = new Group(source, members, orgInfos);
        }
    }

    public Group getRecordSelects(OrgInfo org) {
        return mOrgMap.get(org);
    }

    @Override
    public void toggleSelect(ISelectable select) {
        mSelector.toggleSelect(select);
    }

    public List<Group> getGroups() {
        // Returns a new list, so callers may sort it without touching the map.
        return new ArrayList<>(mOrgMap.values());
    }

    public void setSync(boolean sync) {
        // The flag ends up equal to sync: the compare-and-set only fails when it already holds
        // that value.
        this.mSync.compareAndSet(!sync, sync);
    }

    public boolean isSync() {
        return mSync.get();
    }

    public boolean isLeader(String accId, IMemberInfo memberInfo) {
        // Looks up the full member record in the shared pool by user id and accid; the argument is
        // used only when no record is found.
        MemberInfo info = mOIM.getMainMemberInfo(memberInfo.getUserId(), accId);
        if (info == null) {
            /*
            message memberInfo may only contains part of data(display name)
             */
            return memberInfo.isLeader();
        }
        return info.isLeader();
    }

    //工作圈，底部多选框，一个人的数据可能无时无刻都在更新，所以这里只能以uid为标识，比较标识，解决
    public boolean isSelect(String uid) {
        for (ISelectable item : mSelector.getSelects()){
            if(item instanceof IMemberInfo){
                IMemberInfo info = (IMemberInfo) item;
                if(info.getUserId().equals(uid)){
                    return true;
                }
            }
        }
        return false;
    }

    public interface Callback {
        void onMakeCacheEnd();
    }

}
