/*
 * Sends a text message in a team session with a read-receipt request. A tap opens
 * SendAckMsgActivity for this session, and the text it returns under "extra_content" becomes a
 * team text message marked with setMsgAck and sent through the base action.
 */
package com.zalderix.gangxin.session.action;

import android.content.Intent;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.session.activity.SendAckMsgActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 发送需回执的消息
 */

public class AckMessageAction extends BaseAction {

    public AckMessageAction() {
        super(R.drawable.message_plus_ack_selector, R.string.input_panel_ack_msg);
    }

    @Override
    public void onClick() {
        SendAckMsgActivity.startActivity(getContainer().activity, getContainer().account,
                makeRequestCode(8));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 8 must match the value given to makeRequestCode in onClick; the result code is not
        // checked here.
        if (requestCode == 8) {
            String content = data.getStringExtra("extra_content");

            // The session type is fixed to Team, so this action only fits team sessions.
            IMMessage textMessage = MessageBuilder.createTextMessage(getContainer().account, SessionTypeEnum.Team, content);
            textMessage.setMsgAck();
            sendMessage(textMessage);
        }
    }
}
