/*
 * Lets a locally built entry, such as an invite notice or a resource notification, be handled
 * wherever a NIM RecentContact is expected. Most interface getters return fixed values: null ids
 * and content, SessionTypeEnum.None, success status and time 0. Nickname, unread count, tag and
 * extension come from fields the caller sets. Its own text, category and approval bits live in
 * lContent, lTag and a flags bitmask.
 */
package com.netease.nim.uikit.business.recent;

import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class LocalRecentContact implements RecentContact {
    private String id;
    private String appId;
    private String lContent;
    private String lNickName;
    private ResRecentNotification resRecentNotification;
    private InviteNotifyInfoItem inviteNotifyInfo;//群聊通知
    private int unread;
    private long tag = 0;
    /**
     * Bitmask that is changed only through addFlags, removeFlags and hasFlags.
     */
    private int flags;
    private Map<String, Object> extension;
    /**
     * Local int category kept apart from the interface's long tag; the two are set and read
     * independently.
     */
    private int lTag;

    public static final int DEFAULT_TAG = 0;
    public static final int SEARCH_TAG = 1;
    public static final int NOTICE_TAG = 2;
    public static final int LIVE_TAG = 3;
    public static final int TEAM_TAG = 4;
    public static final int SYSTEM_TAG = 5;
    public static final int CUSTOM_MSG = 6;
    public static final int FLAG_APPROVAL = 1; // 审批

    /**
     * Example: with flags at 0, addFlags(FLAG_APPROVAL) gives 1, hasFlags(1) is then true, and
     * removeFlags(1) returns it to 0.
     */
    public void addFlags(int flag) {
        flags |= flag;
    }

    public void removeFlags(int flag) {
        flags &= ~flag;
    }

    /**
     * True only when every bit of flag is set, so hasFlags(0) is true for any flags value.
     */
    public boolean hasFlags(int flag) {
        return (flags & flag) == flag;
    }

    public void setInviteNotifyInfo(InviteNotifyInfoItem inviteNotifyInfo) {
        this.inviteNotifyInfo = inviteNotifyInfo;
    }

    public InviteNotifyInfoItem getInviteNotifyInfo() {
        return inviteNotifyInfo;
    }

    public ResRecentNotification getResRecentNotification() {
        return resRecentNotification;
    }

    public void setResRecentNotification(ResRecentNotification resRecentNotification) {
        this.resRecentNotification = resRecentNotification;
    }

    public void setlContent(String lContent) {
        this.lContent = lContent;
    }

    public String getlContent() {
        return lContent;
    }

    public void setlNickName(String lNickName) {
        this.lNickName = lNickName;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getlTag() {
        return lTag;
    }

    public void setlTag(int lTag) {
        this.lTag = lTag;
    }

    @Override
    public String getContactId() {
        // Identity is held in id and appId rather than the contact id, which is always null here.
        return null;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.None;
    }

    @Override
    public String getFromAccount() {
        return null;
    }

    /**
     * Status is fixed: the setter discards its argument and getMsgStatus always reports success.
     */
    @Override
    public void setMsgStatus(MsgStatusEnum msgStatus) {
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return MsgStatusEnum.success;
    }

    @Override
    public String getRecentMessageId() {
        return null;
    }

    @Override
    public int getUnreadCount() {
        return unread;
    }

    @Override
    public String getContent() {
        // The display text is in lContent, reached through getlContent; this interface getter
        // always returns null.
        return null;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return null;
    }

    @Override
    public MsgAttachment getAttachment() {
        return null;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public long getTag() {
        return tag;
    }


    @Override
    public String getFromNick() {
        // The nickname comes from setlNickName, not from any account lookup.
        return lNickName;
    }


    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        // Stores the caller's map reference itself, so later changes to that map show through
        // getExtension.
        this.extension = extension;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
