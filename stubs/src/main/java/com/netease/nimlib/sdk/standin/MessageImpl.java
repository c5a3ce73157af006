// Part of the IM SDK stand-in (see StandInServer): the IMMessage it builds, stores and delivers. Each account
// holds its own copy of a message (same uuid); a received copy has direction In and the sender (P2P) or the
// team as its session.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Fields are package-visible so MsgImpl edits stored copies in place. equals and hashCode go by
 * uuid alone, so a sender's copy and a receiver's copy of one message compare equal; of copies
 * other IMMessage types but leaves remoteRead and the team receipt counts at their defaults.
 */
public class MessageImpl implements IMMessage {
    String uuid;
    String sessionId;
    SessionTypeEnum sessionType;
    String fromAccount;
    String fromNick;
    MsgTypeEnum msgType;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    MsgStatusEnum status = MsgStatusEnum.sending;
    String content;
    long time;
    MsgAttachment attachment;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    Map<String, Object> localExtension;
    Map<String, Object> remoteExtension;
    String pushContent;
    MemberPushOption memberPushOption;
    boolean needAck;
    boolean remoteRead;
    int ackCount;
    int unAckCount;
    /** Whether this received copy was counted in the session's unread count. */
    transient boolean counted;

    /** A new message from the account acting now, not yet sent. */
    public static MessageImpl outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        MessageImpl m = new MessageImpl();
        // Dashes removed: 32 hex characters.
        m.uuid = UUID.randomUUID().toString().replace("-", "");
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.msgType = type;
        m.fromAccount = StandInServer.actor();
        m.time = System.currentTimeMillis();
        return m;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** A MessageImpl with the fields of any IMMessage. */
    static MessageImpl of(IMMessage o) {
        if (o instanceof MessageImpl) {
            return (MessageImpl) o;
        }
        MessageImpl m = new MessageImpl();
        m.uuid = o.getUuid();
        m.sessionId = o.getSessionId();
        m.sessionType = o.getSessionType();
        m.fromAccount = o.getFromAccount();
        m.fromNick = o.getFromNick();
        m.msgType = o.getMsgType();
        m.direct = o.getDirect();
        m.status = o.getStatus();
        m.content = o.getContent();
        m.time = o.getTime();
        m.attachment = o.getAttachment();
        m.attachStatus = o.getAttachStatus();
        m.localExtension = o.getLocalExtension();
        m.remoteExtension = o.getRemoteExtension();
        m.pushContent = o.getPushContent();
        m.memberPushOption = o.getMemberPushOption();
        m.needAck = o.needMsgAck();
        return m;
    }

    /** The copy that a receiver gets: its own attachment copy, no local data. */
    MessageImpl received() {
        MessageImpl m = new MessageImpl();
        m.uuid = uuid;
        m.sessionType = sessionType;
        // A P2P copy's session is the sender: a message A sends in session B sits, in B's box, in
        // session A.
        m.sessionId = sessionType == SessionTypeEnum.P2P ? fromAccount : sessionId;
        m.fromAccount = fromAccount;
        m.fromNick = fromNick;
        m.msgType = msgType;
        m.direct = MsgDirectionEnum.In;
        m.status = MsgStatusEnum.unread;
        m.content = content;
        m.time = time;
        m.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        m.pushContent = pushContent;
        m.needAck = needAck;
        m.attachment = StandInServer.copyAttachment(attachment);
        // A received file has no local path, so getPath finds it only after a download to
        // getPathForSave.
        if (m.attachment instanceof FileAttachment) {
            ((FileAttachment) m.attachment).setPath(null);
            m.attachStatus = AttachStatusEnum.def;
        } else {
            m.attachStatus = attachStatus;
        }
        return m;
    }

    static Object deepCopy(Object o) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(o);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            // Any failure to serialize or read back returns the same object, not a copy.
            return o;
        }
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid != null && uuid.equals(other.getUuid());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IMMessage && isTheSame((IMMessage) o);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }

    @Override
    public String getSessionId() {
        return sessionId;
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
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        this.attachStatus = status;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        this.localExtension = extension;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        this.remoteExtension = extension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption option) {
        this.memberPushOption = option;
    }

    @Override
    public void setMsgAck() {
        needAck = true;
    }

    @Override
    public boolean needMsgAck() {
        return needAck;
    }

    @Override
    public boolean isRemoteRead() {
        return remoteRead;
    }

    @Override
    public int getTeamMsgAckCount() {
        return ackCount;
    }

    @Override
    public int getTeamMsgUnAckCount() {
        return unAckCount;
    }

    @Override
    public String toString() {
        return "IMMessage{" + uuid + " " + msgType + " " + fromAccount + "->" + sessionType + ":" + sessionId + " " + content + "}";
    }
}
