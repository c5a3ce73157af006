// Stand-in for the IM SDK's MsgService: sending, storing and querying messages, sessions and custom
// notifications of the signed-in account, kept in memory by the stand-in's server (standin/StandInServer).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** setChattingAccount: no session is open, every incoming message counts as unread. */
    String MSG_CHATTING_ACCOUNT_NONE = null;
    /** setChattingAccount: a session list is open, no incoming message counts as unread. */
    String MSG_CHATTING_ACCOUNT_ALL = "all";

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Stores a message (a tip, say) in the signed-in account's history without sending it. */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    InvocationFuture<Void> revokeMessage(IMMessage message);

    void deleteChattingHistory(IMMessage message);

    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    /** Saves the message's local extension (and status) into the store. */
    void updateIMMessage(IMMessage message);

    void updateIMMessageStatus(IMMessage message);

    /** The messages of the anchor's session before (QUERY_OLD) or after (QUERY_NEW) the anchor's time. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    List<RecentContact> queryRecentContactsBlock();

    void deleteRecentContact(RecentContact recent);

    void updateRecent(RecentContact recent);

    void deleteRecentContact(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /** Messages of this session arrive as read while it is open; MSG_CHATTING_ACCOUNT_ALL / _NONE. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    void sendTeamMessageReceipt(IMMessage message);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
