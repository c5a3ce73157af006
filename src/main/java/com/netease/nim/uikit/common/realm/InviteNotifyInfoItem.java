/*
 * Plain in-memory twin of InviteNotifyInfo with identical fields and no tie to Realm, so it can be
 * created, held and passed between threads without an open Realm. of copies a stored record into a
 * new item, and InviteNotifyInfo.of does the reverse. Converting one way and back therefore gives
 * a field-for-field copy. A field added to one class has to be added to both classes and to both
 * of methods, or it will be dropped in conversion.
 */
package com.netease.nim.uikit.common.realm;

public class InviteNotifyInfoItem {

    private String actionId;
    private String inviter;
    private String teamId;
    private String reason;
    private String invitees;
    private String teamName;
    private String inviterName;
    private String inviteesName;
    /**
     * Owning account, copied by both of methods. Once the record is stored, this value decides
     * which account's queries in InviteNotifyInfoDao return it.
     */
    private String accout;
    private long time;
    private int type;


    /**
     * Reads the source only through its getters, so it works on both managed and unmanaged
     * records. A managed record must still belong to an open Realm on the calling thread, and info
     * must be non-null.
     */
    public static InviteNotifyInfoItem of(InviteNotifyInfo info) {
        InviteNotifyInfoItem notifyInfo = new InviteNotifyInfoItem();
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
