/*
 * Realm-stored form of an invitation notification, keyed by actionId, holding the team, inviter,
 * invitees, reason, time, type and owning account. It mirrors InviteNotifyInfoItem field for
 * field, and of copies such an item into this persistable object. InviteNotifyInfoDao writes,
 * queries and deletes these records, filtering by the accout field.
 */
package com.netease.nim.uikit.common.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class InviteNotifyInfo extends RealmObject {

    /**
     * Primary key: a second write with the same actionId through copyToRealmOrUpdate replaces the
     * earlier record instead of adding another.
     */
    @PrimaryKey
    private String actionId;
    private String inviter;
    private String teamId;
    private String reason;
    private String invitees;
    private String teamName;
    private String inviterName;
    private String inviteesName;
    /**
     * Owning account. InviteNotifyInfoDao filters on the literal field name "accout", so renaming
     * this field would silently break those string-based queries.
     */
    private String accout;
    private long time;
    private int type;

    /**
     * Copies every field from the plain item, including the owner. The result is an unmanaged
     * object that is stored only once it is handed to InviteNotifyInfoDao.insertOrUpdate. info
     * must be non-null.
     */
    public static InviteNotifyInfo of(InviteNotifyInfoItem info) {
        InviteNotifyInfo notifyInfo = new InviteNotifyInfo();
        notifyInfo.setActionId(info.getActionId());
        notifyInfo.setInviter(info.getInviter());
        notifyInfo.setTeamId(info.getTeamId());
        notifyInfo.setReason(info.getReason());
        notifyInfo.setInvitees(info.getInvitees());
        notifyInfo.setTeamName(info.getTeamName());
        notifyInfo.setInviterName(info.getInviterName());
        notifyInfo.setInviteesName(info.getInviteesName());
        notifyInfo.setTime(info.getTime());
        notifyInfo.setType(info.getType());
        // 绑定所有者
        notifyInfo.setAccout(info.getAccout());
        return notifyInfo;
    }

    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public String getInviteesName() {
        return inviteesName;
    }

    public void setInviteesName(String inviteesName) {
        this.inviteesName = inviteesName;
    }

    public String getAccout() {
        return accout;
    }

    public void setAccout(String accout) {
        this.accout = accout;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getActionId() {
        return actionId;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getInviter() {
        return inviter;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getReason() {
        return reason;
    }

    public void setInvitees(String invitees) {
        this.invitees = invitees;
    }

    public String getInvitees() {
        return invitees;
    }
}
