/*
 * Forwards several messages one by one: beforeShow converts each selected message into its own
 * message for the target, and doOkAction sends them in order.
 */
package com.netease.nim.uikit.business.session.module.list;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MultiEveryForwardHelper extends AbstractForwardHelper {

    private final List<IMMessage> msgs;
    private List<IMMessage> toMsgs;

    public MultiEveryForwardHelper(Container container, String sessionId, SessionTypeEnum sessionType, MsgObserver msgObserver, List<IMMessage> msgItems) {
        super(container, sessionId, sessionType, msgObserver);
        this.msgs = msgItems;
    }

    @Override
    public void beforeShow() {
        // Messages that convert to null, such as robot-sent cards, are dropped, so toMsgs can be
        // shorter than msgs. doOkAction reads this list, so beforeShow must run first.
        toMsgs = new ArrayList<>();
        for (IMMessage msg : msgs) {
            IMMessage toMsg = createIMMessage(msg);
            if (toMsg != null) {
                toMsgs.add(toMsg);
            }
        }
    }

    @Override
    public void doOkAction() {
        for (IMMessage message : toMsgs) {
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        msgObserver.onSendMessageOk();
        // The sent list is reported only when the target is the conversation that the container
        // shows.
        if (container.account.equals(sessionId)) {
            msgObserver.onMessageSend(toMsgs);
        }
    }

    @Override
    public boolean isForwardSupport() {
        return true;
    }
}
