// Stand-in for the IM SDK's MessageBuilder: makes the messages that MsgService sends, from the signed-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.MessageImpl;

import java.io.File;

/**
 * Builds every message in process through MessageImpl.outgoing and reads a file only for its path,
 * name and length, so image messages carry no width or height, which the SDK's builder reads from
 * the picture.
 */
public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MessageImpl m = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.text);
        m.setContent(text);
        return m;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return fileMessage(sessionId, sessionType, MsgTypeEnum.image, new ImageAttachment(), file, displayName);
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return fileMessage(sessionId, sessionType, MsgTypeEnum.file, new FileAttachment(), file, displayName);
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment a = new AudioAttachment();
        a.setDuration(duration);
        return fileMessage(sessionId, sessionType, MsgTypeEnum.audio, a, file, file.getName());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, null, attachment);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        MessageImpl m = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.custom);
        m.setContent(content);
        m.setAttachment(attachment);
        return m;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.tip);
    }

    /** A message with no content, used as the anchor of a query at the given time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        MessageImpl m = MessageImpl.outgoing(sessionId, sessionType, MsgTypeEnum.undef);
        m.setTime(time);
        return m;
    }

    /** A new message to another session with the content and attachment of the given one. */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        MessageImpl m = MessageImpl.outgoing(sessionId, sessionType, message.getMsgType());
        m.setContent(message.getContent());
        m.setAttachment(message.getAttachment());
        m.setAttachStatus(message.getAttachStatus());
        m.setRemoteExtension(message.getRemoteExtension());
        return m;
    }

    private static IMMessage fileMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                                         FileAttachment a, File file, String displayName) {
        a.setPath(file.getPath());
        a.setSize(file.length());
        a.setDisplayName(displayName != null ? displayName : file.getName());
        if (a.getExtension() == null && file.getName().lastIndexOf('.') > 0) {
            a.setExtension(file.getName().substring(file.getName().lastIndexOf('.') + 1));
        }
        MessageImpl m = MessageImpl.outgoing(sessionId, sessionType, type);
        m.setAttachment(a);
        return m;
    }
}
