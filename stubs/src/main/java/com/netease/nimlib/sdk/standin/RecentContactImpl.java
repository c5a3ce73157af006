// Part of the IM SDK stand-in (see StandInServer): an account's session row, updated by every message of the
// session that the account sends or receives.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

/**
 * Keeps one session row per contact and session type, with key joining the type, a slash and the
 * contact id; show copies the last message's sender, nick, status, id, content, time, type and
 * attachment, and leaves unreadCount, tag and extension as they are.
 */
public class RecentContactImpl implements RecentContact {
    final String contactId;
    final SessionTypeEnum sessionType;
    String fromAccount;
    String fromNick;
    MsgStatusEnum msgStatus;
    String recentMessageId;
    int unreadCount;
    String content;
    long time;
    MsgTypeEnum msgType;
    MsgAttachment attachment;
    long tag;
    Map<String, Object> extension;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    static String key(String contactId, SessionTypeEnum type) {
        return type + "/" + contactId;
    }

    /** Shows the message as the session's last one. */
    void show(MessageImpl m) {
        fromAccount = m.fromAccount;
        fromNick = m.fromNick;
        msgStatus = m.status;
        recentMessageId = m.uuid;
        content = m.content;
        time = m.time;
        msgType = m.msgType;
        attachment = m.attachment;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum status) {
        this.msgStatus = status;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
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
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "RecentContact{" + sessionType + ":" + contactId + " unread=" + unreadCount + " " + content + "}";
    }
}
