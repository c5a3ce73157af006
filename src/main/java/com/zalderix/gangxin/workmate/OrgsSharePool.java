/*
 * Process-wide cache, reached through get(), that DataHelper uses to hand out the same OrgInfo and
 * MemberInfo objects for the same rows. Orgs are keyed by id. Members are kept in a sparse array
 * keyed by the hash of userId_orgId, in a per-user map of main-job entries keyed by orgId, and in
 * an accid-to-userId map. clear drops everything including the root, while resetItems keeps the
 * items and only unselects them.
 */
package com.zalderix.gangxin.workmate;

import com.heaven7.java.base.util.SparseArrayDelegate;
import com.heaven7.java.base.util.SparseFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Org share pool.
 */
public final class OrgsSharePool implements DataHelper.Pool{

    private final ConcurrentHashMap<String, OrgInfo> sOrgMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the hashCode of userId_orgId; a later put with an equal hash replaces the earlier
     * entry.
     */
    private final SparseArrayDelegate<MemberInfo> sAllMembers = SparseFactory.newSparseArray(100);
    /**
     * Maps userId to a map from orgId to member, holding only main-job members.
     */
    private final ConcurrentHashMap<String /* userId */, ConcurrentHashMap<String, MemberInfo>>
            mMultiJobs = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String /* acc */, String/* userId */ > mAccUid
            = new ConcurrentHashMap<>();
    private OrgInfo mRootItem;

    /**
     * Holder class, so the instance is created on the first get() call, and class initialization
     * makes it a single instance across threads.
     */
    private static final class Creator{
      static final OrgsSharePool INSTANCE = new OrgsSharePool();
    }

    public static OrgsSharePool get(){
        return Creator.INSTANCE;
    }

    @Override
    public void clear() {
        this.sOrgMap.clear();
        this.sAllMembers.clear();
        this.mMultiJobs.clear();
        this.mAccUid.clear();
        this.mRootItem = null;
    }

    /**
     * Clears selection on every cached org and member without removing any, so the same objects
     * can be reused for a new selection.
     */
    public void resetItems(){
        for(OrgInfo org : sOrgMap.values()){
            org.setSelected(false);
        }
        for(int i = 0, size = sAllMembers.size() ; i < size ; i ++){
            int key = sAllMembers.keyAt(i);
            MemberInfo member = sAllMembers.get(key);
            if(member != null){
                member.setSelected(false);
            }
        }
    }

    public void onIndexDone(){
    }

    @Override
    public void setRootOrgItem(OrgInfo root) {
        this.mRootItem = root;
    }
    @Override
    public OrgInfo getRootItem(){
        return this.mRootItem;
    }
    @Override
    public OrgInfo getOrgItem(String id) {
        return sOrgMap.get(id);
    }

    /**
     * Two-step lookup: accid to userId, then that user's main-job entries; it returns null if
     * either step finds nothing.
     */
    public MemberInfo getMemberItemByAccId(String accId) {
        String uid = mAccUid.get(accId);
        if(uid != null){
            return getMemberItemByUId(uid);
        }
        return null;
    }

    /**
     * Returns the first main-job entry whose userId matches. ConcurrentHashMap iteration order is
     * not defined, so with several orgs the entry returned is not fixed.
     */
    public MemberInfo getMemberItemByUId(String uid) {
        ConcurrentHashMap<String, MemberInfo> jobMap = mMultiJobs.get(uid);
        if(jobMap != null){
            for(MemberInfo info : jobMap.values()){
                if(info != null && uid.equals(info.getUserId()) ){
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public void putOrgItem(OrgInfo org) {
        sOrgMap.put(org.getId(), org);
    }
    @Override
    public void putMemberItem(MemberInfo member) {
        // e.g. user u1 in org o2 gets the key "u1_o2".hashCode().
        int id = (member.getUserId() + "_" + member.getOrgId()).hashCode();
        sAllMembers.put(id, member);
        this.putMainJobMember(member);
    }
    @Override
    public void putMainMemberItem(MemberInfo item) {
        putMainJobMember(item);
    }
    /**
     * Returns null unless a main-job entry was stored for this exact user and org.
     */
    @Override
    public MemberInfo getMainMemberItem(String userId, String orgId) {
        ConcurrentHashMap<String, MemberInfo> jobMap = mMultiJobs.get(userId);
        return jobMap != null ? jobMap.get(orgId) : null;
    }

    private void putMainJobMember(MemberInfo member){//主工作组织
        // ConcurrentHashMap rejects null keys and values. A member with a null userId or
        // orgId throws here, the exception is only printed, and the member stays partly unindexed.
        try{
            // Recorded for every member with an accid, main job or not; for a repeated accid the last put wins.
            if (member.getAccid() != null) {
                mAccUid.put(member.getAccid(), member.getUserId());
            }
            // Only main-job members enter the per-user map, so getMainMemberItem finds only
            // members that were main jobs when stored.
            if (member.isMainJob()) {
                ConcurrentHashMap<String, MemberInfo> jobMap = mMultiJobs.get(member.getUserId());
                if (jobMap == null) {
                    jobMap = new ConcurrentHashMap<>();
                    mMultiJobs.put(member.getUserId(), jobMap);
                }
                jobMap.put(member.getOrgId(), member);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
