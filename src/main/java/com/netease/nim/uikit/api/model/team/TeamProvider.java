package com.netease.nim.uikit.api.model.team;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * The account's teams and their members, as the UI kit reads them (NimUIKit.getTeamProvider()).
 * The get methods answer from what this device holds (null or empty when it holds nothing); the
 * fetch methods ask the IM service.
 */
public interface TeamProvider {

    Team getTeamById(String teamId);

    /** The account's teams of the type. */
    List<Team> getAllTeamsByType(TeamTypeEnum type);

    TeamMember getTeamMember(String teamId, String account);

    List<TeamMember> getTeamMemberList(String teamId);

    void fetchTeamById(String teamId, SimpleCallback<Team> callback);

    void fetchTeamMemberList(String teamId, SimpleCallback<List<TeamMember>> callback);
}
