/*
 * Operations the message list panel exposes: state updates for a message, multi-select control and
 * the selected messages, forwarding of that selection, and the Ait counter read by getBeAitCount
 * and lowered by decreaseBeAitCount.
 */
package com.netease.nim.uikit.business.session.module.list;

import com.netease.nim.uikit.api.ReadItemBehaviourProxy;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MessagePanelDelegate extends MsgViewHolderBase.OnLongClickListener {

    void onMessageStateChanged(IMMessage messageItem);

    ReadItemBehaviourProxy getReadItemBehaviourProxy();

    void setMessagePanelCallback(MessagePanelCallback messagePanelCallback);

    /**
     * 开始多选消息
     */
    void setShowMultiSelect(boolean showMultiSelect);

    /**
     * 是否多了@人
     */
    int getBeAitCount();

    void decreaseBeAitCount();

    List<IMMessage> getSelectedMessages();

    void forwardSelectedMessages(boolean forwardAsSingle);
}
