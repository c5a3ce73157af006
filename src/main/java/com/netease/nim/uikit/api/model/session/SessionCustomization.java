package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.api.ReadItemBehaviourProxy;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;

/**
 * The "+" panel actions the app gives the P2P and the team chats (set by the app at start), and
 * what shows a message's read state under it.
 */
public class SessionCustomization {

    private static SessionCustomization p2p = new SessionCustomization();
    private static SessionCustomization team = new SessionCustomization();

    public ArrayList<BaseAction> actions = new ArrayList<>();
    public ReadItemBehaviourProxy readItemBehaviourProxy;

    public static SessionCustomization get(SessionTypeEnum type) {
        return type == SessionTypeEnum.Team ? team : p2p;
    }

    public static void set(SessionTypeEnum type, SessionCustomization customization) {
        if (type == SessionTypeEnum.Team) {
            team = customization;
        } else {
            p2p = customization;
        }
    }
}
