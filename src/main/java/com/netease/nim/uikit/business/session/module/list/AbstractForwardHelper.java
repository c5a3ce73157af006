/*
 * Shared base for the forward helpers: it holds the target session and observer, shows an
 * OK/Cancel dialog naming the target, and turns a source message into a message addressed to that
 * target. Subclasses prepare their outgoing messages in beforeShow and send them in doOkAction,
 * and the empty dialog callbacks here are the hooks they fill in. Callers can use isForwardSupport
 * before show to learn whether forwarding is possible.
 */
package com.netease.nim.uikit.business.session.module.list;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.model.Team;

public abstract class AbstractForwardHelper implements EasyAlertDialogHelper.OnDialogActionListener, EasyAlertDialog.Callback {
    /**
     * Each subclass calls onSendMessageOk at the end of every OK action.
     */
    protected final MsgObserver msgObserver;
    protected Container container;
    protected String sessionId;
    protected SessionTypeEnum sessionType;

    public AbstractForwardHelper(Container container, String sessionId, SessionTypeEnum sessionType, MsgObserver msgObserver){
        this.container = container;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgObserver = msgObserver;
    }
    public void show(){
        // The name is looked up on each call, so the dialog shows no name when the target is not
        // found.
        String userName = getUserName();
        EasyAlertDialog dialog = EasyAlertDialogHelper.createOkCancelDiolag(container.activity, "确认转发", "确认转发给 " + userName + " ?", "确认", "取消", true, this);
        dialog.show();
    }

    protected String getUserName(){
        String userName = "";
        // Team targets are resolved through the team provider and every other type through the
        // local user table keyed by "accid"; a miss on either path returns the empty string.
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
            if (team != null) {
                userName = team.getName();
            }
        } else {
            RealmUser user = DBUtils.queryFirstUsersByKey("accid", sessionId);
            if (user != null) {
                userName = user.getUsername();
            }
        }
        return userName;
    }

    protected IMMessage createIMMessage(IMMessage message) {
        IMMessage mRealMsg;
        // Robot messages go through buildForwardRobotMessage, which can return null, so callers
        // must handle a null result.
        if(message.getMsgType() == MsgTypeEnum.robot){
            mRealMsg = buildForwardRobotMessage(sessionId, sessionType, message);
        }else {
            mRealMsg = MessageBuilder.createForwardMessage(message, sessionId, sessionType);
            // The copy has its local extension cleared, so local-only data from the source does
            // not follow it into the target session.
            mRealMsg.setLocalExtension(null);
        }
        if (mRealMsg != null) {
            // Push options for members are cleared on every non-null result.
            mRealMsg.setMemberPushOption(null);
        }

        return mRealMsg;
    }

    protected IMMessage buildForwardRobotMessage(String sessionId,SessionTypeEnum sessionType, IMMessage message) {
        // 应答机器人消息
        if (message.getMsgType() == MsgTypeEnum.robot && message.getAttachment() != null) {
            RobotAttachment a = (RobotAttachment) message.getAttachment();
            // A robot-sent message returns null, which marks it as not forwardable; any other
            // robot message is resent as plain text built from its content.
            if (a.isRobotSend()) {
                //卡片点击机器人消息
                return null;
            }
            //转化成文本消息发送
            return MessageBuilder.createTextMessage(sessionId,sessionType,message.getContent());
        }
        return null;
    }

    @Override
    public void doCancelAction() {

    }

    public abstract boolean isForwardSupport();

    @Override
    public void doOkAction() {

    }

    @Override
    public void afterDismiss() {

    }

    @Override
    public void beforeShow() {

    }
}
