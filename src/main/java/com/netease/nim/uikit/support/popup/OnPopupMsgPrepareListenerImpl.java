/*
 * Decides which actions of a message's long-press popup become visible, based on message type,
 * send and attachment status, read-only mode, SDK filters and team role. It runs as the
 * CommonPopup prepare callback, after every row exists with its starting visibility. Apart from
 * multi-select, each step only turns rows on and never hides them. Each reveal also makes the root
 * view visible.
 */
package com.netease.nim.uikit.support.popup;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class OnPopupMsgPrepareListenerImpl implements CommonPopup.OnPopupPrepareListener {

    private final Activity mActivity;
    private final IMMessage msg;
    private final boolean readOnly;

    public OnPopupMsgPrepareListenerImpl(Activity activity, IMMessage msg, boolean readOnly) {
        mActivity = activity;
        this.msg = msg;
        this.readOnly = readOnly;
    }

    @Override
    public void onPrepared(final CommonPopup popup, List<PopupItem> items) {
        // Each reveal in these steps calls setVisibility directly on getView's result. The popup
        // therefore needs a row for every type that the message qualifies for, or a
        // NullPointerException follows. Only the multi-select row is null-checked.
        prepareDialogItems(msg, popup);

        // Multi-select is forced visible for text, image and file messages and forced hidden for
        // all others, whatever its starting visibility was.
        TextView multiSelectView = popup.getView(PopupHelper.TYPE_MULTI_SELECT);
        if (multiSelectView != null) {
            switch (msg.getMsgType()) {
                case text:
                case image:
                case file:
                    multiSelectView.setVisibility(View.VISIBLE);
                    break;
                default:
                    multiSelectView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Order of steps: share, copy, revoke, voice-to-text, then forward. Copy and voice-to-text
     * both reveal the translate row, so it shows for qualifying text or audio messages.
     */
    private void prepareDialogItems(IMMessage message, CommonPopup popup) {
        MsgTypeEnum msgType = message.getMsgType();
        share(popup, msgType);
        longClickItemCopy(message, popup, msgType);

        // 撤回
        if (enableRevokeButton(message)) {
            longClickRevokeMsg(message, popup);
        }

        // 转换为文字
        longClickItemVoidToText(message, popup, msgType);

        // 转发
        if (!(NimUIKitImpl.getMsgForwardFilter().shouldIgnore(message) || readOnly)) {
            longClickItemForward(message, popup);//转发
        }
    }

    /**
     * 转发
     *
     * @param message
     * @param popup
     */
    private void longClickItemForward(IMMessage message, CommonPopup popup) {
        MsgTypeEnum msgType = message.getMsgType();
        // Forwarding is limited to image, text, video, file and location messages. Other types
        // never show the row, even when the filter and read-only checks passed.
        if (msgType == MsgTypeEnum.image
                || msgType == MsgTypeEnum.text
                || msgType == MsgTypeEnum.video
                || msgType == MsgTypeEnum.file
                || msgType == MsgTypeEnum.location) {
            popup.getRootView().setVisibility(View.VISIBLE);
            popup.getView(PopupHelper.TYPE_FORWARD).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 语音转文字
     *
     * @param item
     * @param popup
     * @param msgType
     */
    private void longClickItemVoidToText(IMMessage item, CommonPopup popup, MsgTypeEnum msgType) {
        if (msgType != MsgTypeEnum.audio) {
            return;
        }
        // Together the two checks mean an audio message qualifies only once its attachment is
        // transferred. For example, an incoming voice message still downloading leaves the rows as
        // they were initialised.
        if (item.getDirect() == MsgDirectionEnum.In && item.getAttachStatus() != AttachStatusEnum.transferred) {
            // 语音没有下载下来
            return;
        }
        if (item.getDirect() == MsgDirectionEnum.Out && item.getAttachStatus() != AttachStatusEnum.transferred) {
            // 语音没有上传成功
            return;
        }

        popup.getRootView().setVisibility(View.VISIBLE);
        popup.getView(PopupHelper.TYPE_TRANSFORM).setVisibility(View.VISIBLE);
        popup.getView(PopupHelper.TYPE_TRANSLATE_LANGUAGE).setVisibility(View.VISIBLE);
    }

    /**
     * 复制文本消息
     *
     * @param item
     * @param popup
     * @param msgType
     */
    private void longClickItemCopy(IMMessage item, CommonPopup popup, MsgTypeEnum msgType) {
        // A robot message qualifies only when it has an attachment and was not sent by the robot.
        // The cast is reached only after the robot type check.
        if (msgType == MsgTypeEnum.text || (msgType == MsgTypeEnum.robot && item.getAttachment() != null && !((RobotAttachment) item.getAttachment()).isRobotSend())) {
            popup.getRootView().setVisibility(View.VISIBLE);
            popup.getView(PopupHelper.TYPE_COPY).setVisibility(View.VISIBLE);
            popup.getView(PopupHelper.TYPE_TRANSLATE_LANGUAGE).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires a successful send status, no match in the revoke filter and read-only mode off. Any
     * outgoing message then qualifies. An incoming one qualifies only in a team session, with the
     * team-manager revoke option on, when the current account is that team's owner or a manager.
     */
    private boolean enableRevokeButton(IMMessage item) {
        boolean status = (item.getStatus() == MsgStatusEnum.success);
        // 被过滤不显示
        status = status && !NimUIKitImpl.getMsgRevokeFilter().shouldIgnore(item);
        if (status && !readOnly) {
            if (item.getDirect() == MsgDirectionEnum.Out) {
                return true;
            } else {
                if (NimUIKit.getOptions().enableTeamManagerRevokeMsg // 开关开启
                        && item.getSessionType() == SessionTypeEnum.Team) {
                    // A null member, for example when the provider has no entry for this account,
                    // leads to false.
                    TeamMember member = NimUIKit.getTeamProvider().getTeamMember(item.getSessionId(), NimUIKit.getAccount());

                    if (member != null && (member.getType() == TeamMemberType.Owner || member.getType() == TeamMemberType.Manager)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 消息撤回
     *
     * @param message
     * @param popup
     */
    private void longClickRevokeMsg(IMMessage message, CommonPopup popup) {
        popup.getRootView().setVisibility(View.VISIBLE);
        popup.getView(PopupHelper.TYPE_REVOKE).setVisibility(View.VISIBLE);
    }

    /**
     * Sharing is offered for text, image and file messages.
     */
    private void share(CommonPopup popup, MsgTypeEnum msgType) {
        if (msgType == MsgTypeEnum.text
                || msgType == MsgTypeEnum.image
                || msgType == MsgTypeEnum.file
        ) {
            popup.getRootView().setVisibility(View.VISIBLE);
            popup.getView(PopupHelper.TYPE_SHARE).setVisibility(View.VISIBLE);
        }
    }
}
