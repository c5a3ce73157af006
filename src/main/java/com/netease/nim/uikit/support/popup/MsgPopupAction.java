/*
 * Base popup action bound to one IMMessage: each click passes the popup, the clicked view and that
 * message to the subclass, then dismisses the popup.
 */
package com.netease.nim.uikit.support.popup;

import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息类型通用操作
 */
public abstract class MsgPopupAction implements PopupAction {
    private final IMMessage msg;

    public MsgPopupAction(IMMessage msg) {
        this.msg = msg;
    }

    @Override
    public void onClick(CommonPopup popup, View anchor) {
        // The subclass work runs before dismiss, so it can still use the popup and its views.
        onClickImpl(popup, anchor, msg);
        popup.dismiss();
    }

    protected abstract void onClickImpl(CommonPopup popup, View view, IMMessage msg);
}
