// Stand-in for the IM SDK's MsgStatusEnum: the state of a message (sending, sent, failed, unread, read).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
