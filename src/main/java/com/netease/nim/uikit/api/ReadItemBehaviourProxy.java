package com.netease.nim.uikit.api;

import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息已读未读的显示代理
 *
 */
public interface ReadItemBehaviourProxy {

    /**
     * 根据不同的消息，控制是否显示未读已读文本：travelerTv
     * @param item 一个消息
     * @param travelerTv 未读文本
     */
    void setReadState(IMMessage item, TextView travelerTv);
}
