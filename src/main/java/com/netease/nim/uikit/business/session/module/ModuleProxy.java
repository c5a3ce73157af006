package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** What the chat screen does for its actions and rows. */
public interface ModuleProxy {

    boolean sendMessage(IMMessage msg);
}
