// Stand-in for the IM SDK's Team: a team as the stand-in's TeamService keeps it; the notify type and
// isMyTeam are those of the signed-in account.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    TeamTypeEnum getType();

    String getIntroduce();

    String getAnnouncement();

    String getExtension();

    String getCreator();

    long getCreateTime();

    int getMemberCount();

    int getMemberLimit();

    VerifyTypeEnum getVerifyType();

    TeamMessageNotifyTypeEnum getMessageNotifyType();

    boolean isMyTeam();
}
