// Stand-in for the IM SDK's AttachStatusEnum: the transfer state of a message's attachment file.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
