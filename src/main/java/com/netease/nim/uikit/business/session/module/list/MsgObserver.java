/*
 * Receives forwarding results: one sent message or a list of them, plus a completion signal after
 * the send step.
 */
package com.netease.nim.uikit.business.session.module.list;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 用来监听1v1的消息发送情况
 */
public interface MsgObserver {

    void onMessageSend(IMMessage message);

    void onMessageSend(List<IMMessage> toMsgs);

    void onSendMessageOk();
}
