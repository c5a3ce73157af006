// Part of the IM SDK stand-in (see StandInServer): a team with its members; the notify type and isMyTeam are
// those of the account acting now.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamImpl implements Team {
    final String id;
    String name;
    String icon;
    TeamTypeEnum type;
    String introduce;
    String announcement;
    String extension;
    String creator;
    long createTime;
    /**
     * A fixed value in this stub that no call changes, while the SDK reports the limit the server
     * keeps for the team.
     */
    int memberLimit = 2000;
    VerifyTypeEnum verifyType = VerifyTypeEnum.Apply;
    boolean valid = true;

    TeamImpl(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int getMemberCount() {
        return StandInServer.memberMap(id).size();
    }

    @Override
    public int getMemberLimit() {
        return memberLimit;
    }

    @Override
    public VerifyTypeEnum getVerifyType() {
        return verifyType;
    }

    @Override
    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        TeamMemberImpl me = member(StandInServer.actor());
        return me == null ? TeamMessageNotifyTypeEnum.All : me.notifyType;
    }

    @Override
    public boolean isMyTeam() {
        return valid && member(StandInServer.actor()) != null;
    }

    TeamMemberImpl member(String account) {
        return account == null ? null : StandInServer.memberMap(id).get(account);
    }

    @Override
    public String toString() {
        return "Team{" + id + " " + name + "}";
    }
}
