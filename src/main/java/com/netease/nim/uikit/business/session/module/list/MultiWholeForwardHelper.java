/*
 * Forwards several messages as one custom message whose attachment carries one item per source
 * message and a title naming the source conversation. beforeShow builds that message and measures
 * the length of its Gson JSON. doOkAction refuses to send when that length exceeds 4000 characters
 * and otherwise sends it through the container's proxy. In both cases the observer gets
 * onSendMessageOk.
 */
package com.netease.nim.uikit.business.session.module.list;

import com.google.gson.Gson;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.Toaster;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.attachment.MultiForwardAttachment;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class MultiWholeForwardHelper extends AbstractForwardHelper {
    private static final String TAG = "MultiWholeForwardHelper";

    private final List<IMMessage> msgs;
    private int mLength;
    private IMMessage mRealMsg;

    public MultiWholeForwardHelper(Container container, String sessionId, SessionTypeEnum sessionType, MsgObserver msgObserver, List<IMMessage> msgItems) {
        super(container, sessionId, sessionType, msgObserver);
        this.msgs = msgItems;
    }

    @Override
    public void beforeShow() {
        MultiForwardAttachment attachment = new MultiForwardAttachment();
        for (IMMessage msg : msgs) {
            attachment.addItem(MultiForwardAttachment.createItem(msg));
        }
        String title = "";
        // The title describes the source conversation taken from the container, while the message
        // goes to sessionId and sessionType. A missing user or team leaves its part of the title
        // empty.
        switch (container.sessionType) {
            case P2P:
                RealmUser self = DBUtils.queryFirstUsersByKey("accid", NimUIKit.getAccount());
                RealmUser other = DBUtils.queryFirstUsersByKey("accid", container.account);
                title = (self != null ? self.getUsername() : "") + "和"
                        + (other != null ? other.getUsername() : "") + "的聊天记录";
                break;

            case Team:
                Team tm = NimUIKit.getTeamProvider().getTeamById(container.account);
                title = (tm != null ? tm.getName() : "") + "的聊天记录";

                break;
            default:
                // Session types other than P2P and Team are not handled and throw.
                throw new RuntimeException();
        }
        attachment.setTitle(title);
        mRealMsg = MessageBuilder.createCustomMessage(sessionId, sessionType, title, attachment);
        mRealMsg.setPushContent("[聊天记录]");
        // The JSON length of the built message, not the item count, decides whether doOkAction
        // sends it.
        String str = new Gson().toJson(mRealMsg);
        Logger.d(TAG, "beforeShow", "str = "  + str);
        Logger.d(TAG, "beforeShow", "length = " + str.length());
        mLength = str.length();
    }

    @Override
    public void doOkAction() {
        // When the message is too long, a toast is shown and the observer still gets
        // onSendMessageOk, so the caller can finish.
        if(mLength > 4000){
            Toaster.show(container.activity, "内容过长，转发失败。");
            msgObserver.onSendMessageOk();
            return;
        }

        container.proxy.sendMessage(mRealMsg);
        msgObserver.onSendMessageOk();
    }

    @Override
    public boolean isForwardSupport() {
        return true;
    }
}
