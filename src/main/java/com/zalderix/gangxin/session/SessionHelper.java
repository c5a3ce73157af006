/*
 * Wires the app's chat extensions into the IM SDK and the UI kit. init registers a parser that
 * turns custom attachment JSON into objects, maps each attachment class to the row class that
 * draws it, and installs per-session-type customizations listing the panel actions. The team
 * customization also makes the read state of outgoing messages open the read-receipt screen. The
 * two start methods just forward to the UI kit.
 */
package com.zalderix.gangxin.session;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.ReadItemBehaviourProxy;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.recent.attachment.IDCardAttachment;
import com.netease.nim.uikit.business.recent.attachment.MultiForwardAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zalderix.gangxin.session.action.AVChatAction;
import com.zalderix.gangxin.session.action.AckMessageAction;
import com.zalderix.gangxin.session.action.FileAction;
import com.zalderix.gangxin.session.action.IDCardAction;
import com.zalderix.gangxin.session.viewholder.MsgViewHolderFile;
import com.zalderix.gangxin.session.viewholder.MsgViewHolderIDCard;
import com.zalderix.gangxin.session.viewholder.MsgViewHolderMultiForward;
import com.zalderix.gangxin.team.TeamMessageReadStateActivity;

/**
 * The app's part of the chats: the parser of its own message kinds (contact card, merged
 * forward), the rows that show them and the "+" panel actions of the P2P and the team chats.
 * init() runs once the IM SDK and the UI kit are set up.
 */
public class SessionHelper {

    public static void init() {
        // The parser must be in place before messages carrying these attachment types are parsed;
        // types it does not recognise come back as null.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        MsgViewHolderFactory.register(FileAttachment.class, MsgViewHolderFile.class);
        MsgViewHolderFactory.register(IDCardAttachment.class, MsgViewHolderIDCard.class);
        MsgViewHolderFactory.register(MultiForwardAttachment.class, MsgViewHolderMultiForward.class);
        SessionCustomization p2p = new SessionCustomization();
        // P2P chats get the file and contact card actions, added in this order.
        p2p.actions.add(new FileAction());
        p2p.actions.add(new IDCardAction());
        SessionCustomization.set(SessionTypeEnum.P2P, p2p);
        SessionCustomization team = new SessionCustomization();
        // Team chats add the read-receipt message action and a video call action to the same file
        // and contact card actions.
        team.actions.add(new FileAction());
        team.actions.add(new AckMessageAction());
        team.actions.add(new IDCardAction());
        team.actions.add(new AVChatAction(AVChatType.VIDEO));
        // the read state under my team messages opens who read them
        team.readItemBehaviourProxy = new ReadItemBehaviourProxy() {
            @Override
            public void setReadState(final IMMessage item, TextView travelerTv) {
                // Only messages this account sent, and never tip messages, get the read state; for
                // all others the view is left as it was.
                if (item.getDirect() != MsgDirectionEnum.Out || item.getMsgType() == MsgTypeEnum.tip) {
                    return;
                }
                travelerTv.setVisibility(View.VISIBLE);
                travelerTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message uuid is the id the read state screen queries its readers by.
                        TeamMessageReadStateActivity.start(v.getContext(), item.getUuid());
                    }
                });
            }
        };
        SessionCustomization.set(SessionTypeEnum.Team, team);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String teamId) {
        NimUIKit.startTeamSession(context, teamId);
    }

    /** The app's attachments, as their toJson wrote them: {"type":..,"data":{..}}. */
    private static class CustomAttachParser implements MsgAttachmentParser {
        @Override
        public MsgAttachment parse(String attach) {
            JSONObject json = JSONObject.parseObject(attach);
            JSONObject data = json.getJSONObject("data");
            // A missing "type" reads as 0; any value matching neither TYPE constant falls to
            // default and returns null.
            switch (json.getIntValue("type")) {
                case IDCardAttachment.TYPE:
                    return IDCardAttachment.fromJson(data);
                case MultiForwardAttachment.TYPE:
                    return MultiForwardAttachment.fromJson(data);
                default:
                    return null;
            }
        }
    }
}
