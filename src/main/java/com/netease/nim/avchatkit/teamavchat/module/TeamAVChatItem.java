package com.netease.nim.avchatkit.teamavchat.module;

import java.io.Serializable;

/**
 * One member's tile of a team meeting: type 1 a member, 2 an empty place.
 */
public class TeamAVChatItem implements Serializable {
    public int type;
    public String teamId;
    public String account;
    /** 0 connecting, 1 in the call, 2 no answer, 3 hung up. */
    public int state;
    public boolean videoLive;
    public boolean showAvatar;
    public boolean showCamera;
    public int volume;
    public boolean volumeMute;

    public TeamAVChatItem(int type, String teamId, String account) {
        this.type = type;
        this.teamId = teamId;
        this.account = account;
    }
}
