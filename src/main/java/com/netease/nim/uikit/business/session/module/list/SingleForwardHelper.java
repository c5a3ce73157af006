/*
 * Forwards one message: beforeShow converts it for the target and doOkAction sends it. The sent
 * message is reported to the observer when the target is the container's own conversation.
 */
package com.netease.nim.uikit.business.session.module.list;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 单条消息转发
 */
public class SingleForwardHelper extends AbstractForwardHelper {

    private final IMMessage mForwardMsg;
    private IMMessage mRealMsg;

    public SingleForwardHelper(Container container, String sessionId, SessionTypeEnum sessionType, MsgObserver msgObserver, IMMessage fwdMsg) {
        super(container, sessionId, sessionType, msgObserver);
        this.mForwardMsg = fwdMsg;
    }

    @Override
    public boolean isForwardSupport() {
        // Non-robot messages always pass. A robot message passes only when
        // buildForwardRobotMessage produces a text copy, so robot-sent cards are refused.
        return mForwardMsg.getMsgType() != MsgTypeEnum.robot ||
                buildForwardRobotMessage(sessionId, sessionType, mForwardMsg) != null;
    }

    @Override
    public void doOkAction() {
        NIMClient.getService(MsgService.class).sendMessage(mRealMsg, false);
        msgObserver.onSendMessageOk();
        if (container.account.equals(sessionId)) {
            msgObserver.onMessageSend(mRealMsg);
        }
    }

    @Override
    public void beforeShow() {
        // doOkAction sends whatever this stores, so it must run before the OK action.
        mRealMsg= createIMMessage(mForwardMsg);
    }

    @Override
    public void afterDismiss() {

    }
}
