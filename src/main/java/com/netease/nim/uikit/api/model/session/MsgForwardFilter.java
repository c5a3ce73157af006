package com.netease.nim.uikit.api.model.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Which messages can't be forwarded. */
public interface MsgForwardFilter {

    boolean shouldIgnore(IMMessage message);
}
