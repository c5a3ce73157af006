/*
 * Callback for the message panel's multi-select mode: it reports count changes and the mode being
 * shown or hidden.
 */
package com.netease.nim.uikit.business.session.module.list;

/**
 * 当多选消息条数变化时回调
 */
public interface MessagePanelCallback {
    void onMultiSelectItemCountChanged(int count);
    void onMultiSelectStateChanged(MessagePanelDelegate delegate, boolean isShow);
}
