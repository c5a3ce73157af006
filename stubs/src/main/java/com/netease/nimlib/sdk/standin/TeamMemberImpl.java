// Part of the IM SDK stand-in (see StandInServer): an account's membership of a team.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;

public class TeamMemberImpl implements TeamMember {
    final String tid;
    final String account;
    TeamMemberType type = TeamMemberType.Normal;
    String teamNick;
    boolean mute;
    boolean inTeam = true;
    long joinTime = System.currentTimeMillis();
    TeamMessageNotifyTypeEnum notifyType = TeamMessageNotifyTypeEnum.All;

    TeamMemberImpl(String tid, String account) {
        this.tid = tid;
        this.account = account;
    }

    @Override
    public String getTid() {
        return tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public String toString() {
        return "TeamMember{" + tid + " " + account + " " + type + "}";
    }
}
