// Part of the IM SDK stand-in (see StandInServer): messages, sessions, read receipts and custom notifications.
// A sent message is stored for the sender and a copy for each receiver (the other account, or the team's other
// members); each side's session row shows it, and the receiver's unread count grows unless that session is the
// one it is chatting in. While notification is on, a message to the signed-in account outside the session it is
// chatting in posts a status-bar notification whose tap opens the config's entrance activity.
package com.netease.nimlib.sdk.standin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requests change StandInServer's per-account boxes under its class lock and queue Hub events,
 * mostly only for an account where isClient holds; unlike the SDK, which waits on a server,
 * outcomes are settled before futures return.
 */
final class MsgImpl implements MsgService, MsgServiceObserve {
    /** Accounts that sent a team receipt, per message uuid. */
    private final Map<String, Set<String>> acks = new HashMap<>();

    // ---- sending ----

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // of returns a MessageImpl as it is, so the status, time and sender set below show on the
        // caller's object.
        MessageImpl m = MessageImpl.of(message);
        String from = StandInServer.actor();
        synchronized (StandInServer.class) {
            if (from == null) {
                m.status = MsgStatusEnum.fail;
                return ResultFuture.failed(ResponseCode.RES_NOT_LOGIN);
            }
            m.fromAccount = from;
            m.fromNick = StandInServer.nickOf(from);
            m.direct = MsgDirectionEnum.Out;
            m.time = StandInServer.now();
            List<String> to = recipients(m.sessionType, m.sessionId, from);
            // Upload runs only when the session is reachable; otherwise an existing team the
            // sender can't post in gives RES_FORBIDDEN and anything else RES_ENONEXIST.
            int code = to != null ? upload(m) : StandInServer.TEAMS.containsKey(m.sessionId)
                    ? ResponseCode.RES_FORBIDDEN : ResponseCode.RES_ENONEXIST;
            m.status = code == ResponseCode.RES_SUCCESS ? MsgStatusEnum.success : MsgStatusEnum.fail;
            if (m.needAck && m.sessionType == SessionTypeEnum.Team && to != null) {
                m.ackCount = 0;
                // The sender is in to and is left out: a team of 5 starts at 0 read, 4 unread.
                m.unAckCount = to.size() - 1;
            }
            RecentContactImpl rc = store(from, m);
            if (StandInServer.isClient(from)) {
                Hub.fire(Hub.MSG_STATUS, m);
                Hub.fire(Hub.RECENT_CONTACT, list(rc));
            }
            if (code != ResponseCode.RES_SUCCESS) {
                return ResultFuture.failed(code);
            }
            for (String r : to) {
                if (!r.equals(from)) {
                    deliver(m.received(), r);
                }
            }
        }
        return ResultFuture.success(null);
    }

    /** The accounts a message or notification reaches (the sender among them), null if it can't be sent there. */
    private static List<String> recipients(SessionTypeEnum type, String sessionId, String from) {
        List<String> to = new ArrayList<>();
        if (type == SessionTypeEnum.Team) {
            TeamImpl t = StandInServer.TEAMS.get(sessionId);
            if (t == null || !t.valid || !StandInServer.memberMap(sessionId).containsKey(from)) {
                return null;
            }
            to.addAll(StandInServer.memberMap(sessionId).keySet());
        } else if (sessionId != null) {
            to.add(from);
            // A message to oneself lists the same account twice, and sendMessage then delivers to
            // neither.
            to.add(sessionId);
        } else {
            return null;
        }
        return to;
    }

    /** Puts a sent file on the "server": its URL and md5 are set, the transfer is done. */
    private static int upload(MessageImpl m) {
        if (m.attachment instanceof FileAttachment) {
            FileAttachment a = (FileAttachment) m.attachment;
            // A file already holding a URL is not uploaded again; with no URL and no local file
            // nothing is uploaded, yet the send succeeds.
            if (a.getUrl() == null && a.getPath() != null) {
                File f = new File(a.getPath());
                String url = StandInServer.upload(f);
                if (url == null) {
                    m.attachStatus = AttachStatusEnum.fail;
                    return ResponseCode.RES_ENONEXIST;
                }
                a.setUrl(url);
                a.setSize(f.length());
                a.setMd5(StandInServer.md5(f));
            }
            m.attachStatus = AttachStatusEnum.transferred;
        }
        return ResponseCode.RES_SUCCESS;
    }

    /** Stores the message in the account's box (in place of a copy with the same uuid) and shows it in its session. */
    private static RecentContactImpl store(String acc, MessageImpl m) {
        StandInServer.Box b = StandInServer.box(acc);
        remove(b.messages, m.uuid);
        int i = b.messages.size();
        // Keeps the box ordered by time, equal times after older entries: stored times 10, 20, 20
        // and a new 20 give index 3.
        while (i > 0 && b.messages.get(i - 1).time > m.time) {
            i--;
        }
        b.messages.add(i, m);
        RecentContactImpl rc = recent(b, m.sessionId, m.sessionType, true);
        if (m.time >= rc.time) {
            rc.show(m);
        }
        return rc;
    }

    private static void deliver(MessageImpl copy, String r) {
        RecentContactImpl rc = store(r, copy);
        if (counts(r, copy)) {
            rc.unreadCount++;
            copy.counted = true;
        }
        if (StandInServer.isClient(r)) {
            Hub.fire(Hub.RECEIVE_MESSAGE, list(copy));
            Hub.fire(Hub.RECENT_CONTACT, list(rc));
            if (StandInServer.notificationOn && counts(r, copy)) {
                notifyStatusBar(copy, StandInServer.notificationConfig);
            }
        }
    }

    /** The status-bar notification of a received message, one per session, titled with the sender. */
    private static void notifyStatusBar(final MessageImpl m, final StatusBarNotificationConfig config) {
        final Context c = StandInServer.context();
        if (c == null || config == null || config.notificationEntrance == null) {
            return;
        }
        Hub.post(new Runnable() {
            @Override
            public void run() {
                NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel("nim_message", "消息提醒",
                        NotificationManager.IMPORTANCE_HIGH));
                Intent intent = new Intent(c, config.notificationEntrance)
                        .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<IMMessage>(list(m)))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                String key = RecentContactImpl.key(m.sessionId, m.sessionType);
                // Request code and tag both come from the session key, so a session's next message
                // replaces its notification and, through FLAG_UPDATE_CURRENT, the tap's extras.
                PendingIntent tap = PendingIntent.getActivity(c, key.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                String name = StandInServer.empty(m.fromNick) ? m.fromAccount : m.fromNick;
                Notification n = new Notification.Builder(c, "nim_message")
                        .setSmallIcon(config.notificationSmallIconId != 0 ? config.notificationSmallIconId
                                : c.getApplicationInfo().icon)
                        .setContentTitle(name)
                        .setContentText(StandInServer.empty(m.pushContent) ? m.content : m.pushContent)
                        .setWhen(m.time)
                        .setContentIntent(tap)
                        .setAutoCancel(true)
                        .build();
                nm.notify(key, 0, n);
            }
        });
    }

    /**
     * Unread unless the receiver is the client and chatting: the ALL marker covers every session,
     * otherwise only the chatted one.
     */
    private static boolean counts(String r, MessageImpl copy) {
        if (!StandInServer.isClient(r) || StandInServer.chattingAccount == null) {
            return true;
        }
        if (MSG_CHATTING_ACCOUNT_ALL.equals(StandInServer.chattingAccount)) {
            return false;
        }
        return !(StandInServer.chattingAccount.equals(copy.sessionId) && StandInServer.chattingType == copy.sessionType);
    }

    private static RecentContactImpl recent(StandInServer.Box b, String contactId, SessionTypeEnum type, boolean create) {
        String key = RecentContactImpl.key(contactId, type);
        RecentContactImpl rc = b.recents.get(key);
        if (rc == null && create) {
            rc = new RecentContactImpl(contactId, type);
            b.recents.put(key, rc);
        }
        return rc;
    }

    private static MessageImpl remove(List<MessageImpl> messages, String uuid) {
        for (Iterator<MessageImpl> it = messages.iterator(); it.hasNext(); ) {
            MessageImpl m = it.next();
            if (m.uuid.equals(uuid)) {
                it.remove();
                return m;
            }
        }
        return null;
    }

    private static MessageImpl find(String acc, String uuid) {
        if (acc == null || uuid == null) {
            return null;
        }
        for (MessageImpl m : StandInServer.box(acc).messages) {
            if (m.uuid.equals(uuid)) {
                return m;
            }
        }
        return null;
    }

    private static <T> List<T> list(T item) {
        List<T> l = new ArrayList<>();
        l.add(item);
        return l;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        MessageImpl m = MessageImpl.of(message);
        String acc = StandInServer.actor();
        synchronized (StandInServer.class) {
            if (acc == null) {
                return ResultFuture.failed(ResponseCode.RES_NOT_LOGIN);
            }
            if (m.sessionId == null || m.sessionType == null) {
                return ResultFuture.failed(ResponseCode.RES_ENONEXIST);
            }
            if (m.fromAccount == null) {
                m.fromAccount = acc;
            }
            if (m.status == MsgStatusEnum.sending) {
                m.status = MsgStatusEnum.success;
            }
            RecentContactImpl rc = store(acc, m);
            if (notify && StandInServer.isClient(acc)) {
                Hub.fire(Hub.RECEIVE_MESSAGE, list(m));
                Hub.fire(Hub.RECENT_CONTACT, list(rc));
            }
        }
        return ResultFuture.success(null);
    }

    /** The sender, or a team's owner or manager, takes a message back from every account's store. */
    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        String acc = StandInServer.actor();
        synchronized (StandInServer.class) {
            MessageImpl own = find(acc, message.getUuid());
            if (own == null) {
                return ResultFuture.failed(acc == null ? ResponseCode.RES_NOT_LOGIN : ResponseCode.RES_ENONEXIST);
            }
            // A sender may revoke; in a team so may any member whose type is not Normal.
            boolean allowed = acc.equals(own.fromAccount);
            if (!allowed && own.sessionType == SessionTypeEnum.Team) {
                TeamMemberImpl me = StandInServer.memberMap(own.sessionId).get(acc);
                allowed = me != null && me.type != TeamMemberType.Normal;
            }
            if (!allowed) {
                return ResultFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            // Each box holding the uuid loses it; a counted copy lowers the unread count, and a
            // row showing it falls back to the last message left.
            for (Map.Entry<String, StandInServer.Box> e : StandInServer.BOXES.entrySet()) {
                StandInServer.Box b = e.getValue();
                MessageImpl gone = remove(b.messages, own.uuid);
                if (gone == null) {
                    continue;
                }
                RecentContactImpl rc = recent(b, gone.sessionId, gone.sessionType, false);
                if (rc != null) {
                    if (gone.counted && rc.unreadCount > 0) {
                        rc.unreadCount--;
                    }
                    if (gone.uuid.equals(rc.recentMessageId)) {
                        reshow(b, rc);
                    }
                }
                if (StandInServer.isClient(e.getKey())) {
                    Hub.fire(Hub.REVOKE, gone);
                    if (rc != null) {
                        Hub.fire(Hub.RECENT_CONTACT, list(rc));
                    }
                }
            }
        }
        return ResultFuture.success(null);
    }

    /** Shows the session's last message that is left, or nothing. */
    private static void reshow(StandInServer.Box b, RecentContactImpl rc) {
        for (int i = b.messages.size() - 1; i >= 0; i--) {
            MessageImpl m = b.messages.get(i);
            if (m.sessionType == rc.sessionType && m.sessionId.equals(rc.contactId)) {
                rc.show(m);
                return;
            }
        }
        rc.recentMessageId = null;
        rc.content = null;
        rc.msgType = null;
        rc.attachment = null;
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            if (acc != null) {
                remove(StandInServer.box(acc).messages, message.getUuid());
            }
        }
    }

    @Override
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            if (acc == null) {
                return;
            }
            for (Iterator<MessageImpl> it = StandInServer.box(acc).messages.iterator(); it.hasNext(); ) {
                MessageImpl m = it.next();
                if (m.sessionType == sessionType && m.sessionId.equals(account)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        synchronized (StandInServer.class) {
            MessageImpl stored = find(StandInServer.actor(), message.getUuid());
            if (stored != null && stored != message) {
                stored.localExtension = message.getLocalExtension();
                stored.status = message.getStatus();
                stored.attachStatus = message.getAttachStatus();
            }
        }
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            MessageImpl stored = find(acc, message.getUuid());
            if (stored == null) {
                return;
            }
            stored.status = message.getStatus();
            stored.attachStatus = message.getAttachStatus();
            RecentContactImpl rc = recent(StandInServer.box(acc), stored.sessionId, stored.sessionType, false);
            if (rc != null && stored.uuid.equals(rc.recentMessageId)) {
                rc.msgStatus = stored.status;
            }
        }
    }

    // ---- queries ----

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> result = new ArrayList<>();
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            if (acc == null) {
                return ResultFuture.failed(ResponseCode.RES_NOT_LOGIN);
            }
            boolean old = direction != QueryDirectionEnum.QUERY_NEW;
            // Time 0 with QUERY_OLD reads the whole session: the bound becomes Long.MAX_VALUE.
            long at = anchor.getTime() == 0 && old ? Long.MAX_VALUE : anchor.getTime();
            for (MessageImpl m : StandInServer.box(acc).messages) {
                if (m.sessionType == anchor.getSessionType() && m.sessionId.equals(anchor.getSessionId())
                        && !m.isTheSame(anchor) && (old ? m.time <= at : m.time >= at)) {
                    result.add(m);
                }
            }
        }
        if (limit > 0 && result.size() > limit) {
            // The box is in ascending time, so QUERY_OLD keeps the newest limit matches and
            // QUERY_NEW the oldest: 10 matches with limit 3 keep indexes 7 to 9 or 0 to 2.
            result = old(direction) ? new ArrayList<>(result.subList(result.size() - limit, result.size()))
                    : new ArrayList<>(result.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(result);
        }
        return ResultFuture.success(result);
    }

    private static boolean old(QueryDirectionEnum direction) {
        return direction != QueryDirectionEnum.QUERY_NEW;
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> l = new ArrayList<>();
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            if (acc != null && uuids != null) {
                for (MessageImpl m : StandInServer.box(acc).messages) {
                    if (uuids.contains(m.uuid)) {
                        l.add(m);
                    }
                }
            }
        }
        return l;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return ResultFuture.success(queryRecentContactsBlock());
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            return acc == null ? new ArrayList<RecentContact>() : sortedRecents(StandInServer.box(acc));
        }
    }

    /** Newest first. */
    static List<RecentContact> sortedRecents(StandInServer.Box b) {
        List<RecentContact> l = new ArrayList<RecentContact>(b.recents.values());
        Collections.sort(l, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact c) {
                return Long.compare(c.getTime(), a.getTime());
            }
        });
        return l;
    }

    /** Saves the tag and extension of the row on the stored session. */
    @Override
    public void updateRecent(RecentContact recent) {
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            RecentContactImpl stored = acc == null ? null : StandInServer.box(acc).recents.get(
                    RecentContactImpl.key(recent.getContactId(), recent.getSessionType()));
            if (stored != null) {
                stored.setTag(recent.getTag());
                stored.setExtension(recent.getExtension());
            }
        }
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        if (recent != null) {
            deleteRecentContact(recent.getContactId(), recent.getSessionType());
        }
    }

    @Override
    public void deleteRecentContact(String account, SessionTypeEnum sessionType) {
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            if (acc == null) {
                return;
            }
            RecentContactImpl gone = StandInServer.box(acc).recents.remove(RecentContactImpl.key(account, sessionType));
            if (gone != null && StandInServer.isClient(acc)) {
                Hub.fire(Hub.RECENT_DELETED, gone);
            }
        }
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        synchronized (StandInServer.class) {
            String acc = StandInServer.actor();
            if (acc == null) {
                return;
            }
            StandInServer.Box b = StandInServer.box(acc);
            RecentContactImpl rc = recent(b, account, sessionType, false);
            if (rc == null || rc.unreadCount == 0) {
                return;
            }
            rc.unreadCount = 0;
            for (MessageImpl m : b.messages) {
                if (m.sessionType == sessionType && m.sessionId.equals(account)) {
                    // Clearing counted stops a later revoke of these messages from lowering the
                    // count again.
                    m.counted = false;
                }
            }
            if (StandInServer.isClient(acc)) {
                Hub.fire(Hub.RECENT_CONTACT, list(rc));
            }
        }
    }

    @Override
    public int getTotalUnreadCount() {
        int n = 0;
        for (RecentContact rc : queryRecentContactsBlock()) {
            n += rc.getUnreadCount();
        }
        return n;
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (StandInServer.class) {
            // counts reads these when messages arrive; a null account makes every message count.
            StandInServer.chattingAccount = account;
            StandInServer.chattingType = sessionType;
        }
    }

    // ---- receipts ----

    /** The acting account has read the P2P session up to the message: the other side's sent messages are read. */
    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        String acc = StandInServer.actor();
        synchronized (StandInServer.class) {
            if (acc == null) {
                return ResultFuture.failed(ResponseCode.RES_NOT_LOGIN);
            }
            // Searches the other account's box: its sent copies in the session with the acting
            // account, up to the receipt time, become read.
            for (MessageImpl m : StandInServer.box(sessionId).messages) {
                if (m.sessionType == SessionTypeEnum.P2P && acc.equals(m.sessionId)
                        && m.direct == MsgDirectionEnum.Out && m.time <= message.getTime()) {
                    m.remoteRead = true;
                }
            }
            if (StandInServer.isClient(sessionId)) {
                Hub.fire(Hub.RECEIPT, list(new MessageReceipt(acc, message.getTime())));
            }
        }
        return ResultFuture.success(null);
    }

    /** The acting account has read a team message that asked for receipts: the sender's counts move. */
    @Override
    public void sendTeamMessageReceipt(IMMessage message) {
        String acc = StandInServer.actor();
        synchronized (StandInServer.class) {
            MessageImpl sent = find(message.getFromAccount(), message.getUuid());
            // Dropped when the sender's box lacks the message, it asked for no receipt, or the
            // sender itself reads it.
            if (acc == null || sent == null || !sent.needAck || acc.equals(sent.fromAccount)) {
                return;
            }
            Set<String> by = acks.get(sent.uuid);
            if (by == null) {
                by = new HashSet<>();
                acks.put(sent.uuid, by);
            }
            if (!by.add(acc)) {
                return;
            }
            sent.ackCount++;
            sent.unAckCount = Math.max(0, sent.unAckCount - 1);
            if (StandInServer.isClient(sent.fromAccount)) {
                Hub.fire(Hub.TEAM_RECEIPT, list(new TeamMessageReceipt(sent.uuid, sent.ackCount, sent.unAckCount)));
            }
        }
    }

    // ---- custom notifications ----

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        String acc = StandInServer.actor();
        synchronized (StandInServer.class) {
            if (acc == null) {
                return ResultFuture.failed(ResponseCode.RES_NOT_LOGIN);
            }
            if (notification.getFromAccount() == null) {
                notification.setFromAccount(acc);
            }
            notification.setTime(StandInServer.now());
            List<String> to = recipients(notification.getSessionType(), notification.getSessionId(), acc);
            if (to == null) {
                return ResultFuture.failed(ResponseCode.RES_ENONEXIST);
            }
            StandInServer.NOTIFICATIONS.add(notification);
            for (String r : to) {
                if (r.equals(acc)) {
                    continue;
                }
                // The client receiver gets the event now; others have it queued only when
                // sendToOnlineUserOnly is false, otherwise it is dropped.
                if (StandInServer.isClient(r)) {
                    Hub.fire(Hub.CUSTOM_NOTIFICATION, notification);
                } else if (!notification.isSendToOnlineUserOnly()) {
                    StandInServer.pending(r).add(notification);
                }
            }
        }
        return ResultFuture.success(null);
    }

    // ---- attachments ----

    /** Copies the attachment's file from the "server" to its getPathForSave(). */
    @Override
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        if (!(message.getAttachment() instanceof FileAttachment)) {
            return ResultFuture.failed(ResponseCode.RES_ENONEXIST);
        }
        FileAttachment a = (FileAttachment) message.getAttachment();
        File from = StandInServer.fileOfUrl(a.getUrl());
        String save = a.getPathForSave();
        // Copies on the calling thread before returning; thumb is ignored, so the whole file is
        // copied where the SDK fetches a thumbnail when it is true.
        boolean ok = from != null && save != null && StandInServer.copy(from, new File(save));
        AttachStatusEnum status = ok ? AttachStatusEnum.transferred : AttachStatusEnum.fail;
        message.setAttachStatus(status);
        synchronized (StandInServer.class) {
            MessageImpl stored = find(StandInServer.actor(), message.getUuid());
            if (stored != null) {
                stored.attachStatus = status;
            }
        }
        if (ok) {
            Hub.fire(Hub.ATTACHMENT_PROGRESS, new AttachmentProgress(message.getUuid(), from.length(), from.length()));
        }
        Hub.fire(Hub.MSG_STATUS, message);
        return ok ? ResultFuture.<Void>success(null) : ResultFuture.<Void>failed(ResponseCode.RES_ENONEXIST);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        StandInServer.parser = parser;
    }

    // ---- observers ----

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Hub.observe(Hub.RECEIVE_MESSAGE, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Hub.observe(Hub.MSG_STATUS, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Hub.observe(Hub.RECENT_CONTACT, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        Hub.observe(Hub.RECENT_DELETED, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<IMMessage> observer, boolean register) {
        Hub.observe(Hub.REVOKE, observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        Hub.observe(Hub.RECEIPT, observer, register);
    }

    @Override
    public void observeTeamMessageReceipt(Observer<List<TeamMessageReceipt>> observer, boolean register) {
        Hub.observe(Hub.TEAM_RECEIPT, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Hub.observe(Hub.CUSTOM_NOTIFICATION, observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        Hub.observe(Hub.ATTACHMENT_PROGRESS, observer, register);
    }
}
