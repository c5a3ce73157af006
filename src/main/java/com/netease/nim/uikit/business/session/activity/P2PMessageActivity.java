/*
 * Fixes the chat's session type to P2P; all else, including the session id from the intent, comes
 * from BaseMessageActivity.
 */
package com.netease.nim.uikit.business.session.activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** The chat with one account (NimUIKit.startP2PSession). */
public class P2PMessageActivity extends BaseMessageActivity {

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }
}
