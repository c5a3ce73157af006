/*
 * Persists one user entry as a Realm object keyed by id, holding an organisation id, a user id, a
 * post name, display fields, and integer flags and sort orders. The constructor seeds both sort
 * orders, so a row whose order is never assigned still has a defined value. The getters return
 * stored values unchanged, except for the post name and the main-job test.
 */
package com.netease.nim.uikit.common.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmUser extends RealmObject {

    /**
     * Realm primary key: stored rows are identified by this value, so it must be unique among
     * persisted RealmUser rows.
     */
    @PrimaryKey
    private String id;
    private String orgId;
    private String userId;
    private String leader;
    private int mainJob;//是否为主要职位，0：否，1：是
    private String postName;
    private String accid;
    private String username;
    private String avatar;
    private int displayOrder;
    private int leaveStatus;
    private int delFlag;
    private int rankOrder;

    public RealmUser() {
        // MAX_VALUE is the default for both orders, so in an ascending sort a row whose order was
        // never set lands after every row with a real order.
        setRankOrder(Integer.MAX_VALUE);
        setDisplayOrder(Integer.MAX_VALUE);
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(int leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getPostName() {
        // Null becomes an empty string, so callers can show or compare the post name without a
        // null check.
        return postName != null ? postName : "";
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getMainJob() {
        return mainJob;
    }

    public void setMainJob(int mainJob) {
        this.mainJob = mainJob;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isMainJob() {
        // Only the value 1 counts as the main job; 0 and any other number give false.
        return getMainJob() == 1;
    }

    public int getRankOrder() {
        return rankOrder;
    }

    public void setRankOrder(int rankOrder) {
        this.rankOrder = rankOrder;
    }
}
