// Part of the IM SDK stand-in (see StandInServer): teams and members. The owner and managers manage a team;
// any member invites; changes reach TeamServiceObserver when the signed-in account is (or was) in the team.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class TeamServiceImpl implements TeamService, TeamServiceObserver {
    /** The team the acting account may change: 0 if allowed, else the failure code. */
    private static int check(String tid, boolean manage) {
        String acc = StandInServer.actor();
        if (acc == null) {
            return ResponseCode.RES_NOT_LOGIN;
        }
        TeamImpl t = StandInServer.TEAMS.get(tid);
        if (t == null || !t.valid) {
            return ResponseCode.RES_ENONEXIST;
        }
        TeamMemberImpl me = StandInServer.memberMap(tid).get(acc);
        if (me == null || manage && me.type == TeamMemberType.Normal) {
            return ResponseCode.RES_FORBIDDEN;
        }
        return 0;
    }

    private static boolean clientIn(String tid) {
        String client = StandInServer.loggedInAccount();
        return client != null && StandInServer.memberMap(tid).containsKey(client);
    }

    private static void teamChanged(String tid) {
        if (clientIn(tid)) {
            Hub.fire(Hub.TEAM_UPDATE, new ArrayList<Team>(Collections.singletonList(StandInServer.TEAMS.get(tid))));
        }
    }

    private static void membersChanged(String tid, List<TeamMember> changed) {
        if (clientIn(tid) && !changed.isEmpty()) {
            Hub.fire(Hub.MEMBER_UPDATE, changed);
        }
    }

    /** Takes members out; the signed-in account, if among them, hears that it lost the team. */
    private static void drop(String tid, List<String> accounts) {
        Map<String, TeamMemberImpl> map = StandInServer.memberMap(tid);
        boolean clientWasIn = clientIn(tid);
        List<TeamMember> gone = new ArrayList<>();
        for (String a : accounts) {
            TeamMemberImpl m = map.remove(a);
            if (m != null) {
                m.inTeam = false;
                gone.add(m);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        if (clientWasIn && !clientIn(tid)) {
            Hub.fire(Hub.TEAM_REMOVE, StandInServer.TEAMS.get(tid));
        } else if (clientIn(tid)) {
            Hub.fire(Hub.MEMBER_REMOVE, gone);
            teamChanged(tid);
        }
    }

    /** Adds the accounts not in the team yet while it has room; those left over go into overrun. */
    private static List<TeamMember> add(String tid, List<String> accounts, List<String> overrun) {
        Map<String, TeamMemberImpl> map = StandInServer.memberMap(tid);
        int limit = StandInServer.TEAMS.get(tid).memberLimit;
        List<TeamMember> l = new ArrayList<>();
        for (String a : accounts) {
            if (a == null || map.containsKey(a)) {
                continue;
            }
            if (map.size() >= limit) {
                overrun.add(a);
                continue;
            }
            TeamMemberImpl m = new TeamMemberImpl(tid, a);
            map.put(a, m);
            l.add(m);
        }
        return l;
    }

    private static void set(TeamImpl t, TeamFieldEnum field, Serializable value) {
        switch (field) {
            case Name:
                t.name = (String) value;
                break;
            case ICON:
                t.icon = (String) value;
                break;
            case Introduce:
                t.introduce = (String) value;
                break;
            case Announcement:
                t.announcement = (String) value;
                break;
            case Extension:
                t.extension = (String) value;
                break;
            case VerifyType:
                t.verifyType = (VerifyTypeEnum) value;
                break;
            // Any TeamFieldEnum field other than these six is ignored in this stub and never
            // reaches the team, while the SDK sends it to the server to be set.
            default:
                break;
        }
    }

    /**
     * postscript is ignored in this stub, where the SDK passes it on with the invitations to the
     * listed members.
     */
    @Override
    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type, String postscript, List<String> members) {
        String acc = StandInServer.actor();
        synchronized (StandInServer.class) {
            if (acc == null) {
                return ResultFuture.failed(ResponseCode.RES_NOT_LOGIN);
            }
            TeamImpl t = new TeamImpl(StandInServer.nextTeamId());
            t.type = type == null ? TeamTypeEnum.Advanced : type;
            t.creator = acc;
            t.createTime = StandInServer.now();
            if (fields != null) {
                for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                    set(t, e.getKey(), e.getValue());
                }
            }
            StandInServer.TEAMS.put(t.id, t);
            TeamMemberImpl owner = new TeamMemberImpl(t.id, acc);
            owner.type = TeamMemberType.Owner;
            StandInServer.memberMap(t.id).put(acc, owner);
            add(t.id, members == null ? Collections.<String>emptyList() : members, new ArrayList<String>());
            teamChanged(t.id);
            return ResultFuture.<Team>success(t);
        }
    }

    @Override
    public InvocationFuture<Team> queryTeam(String teamId) {
        Team t = queryTeamBlock(teamId);
        return t == null ? ResultFuture.<Team>failed(ResponseCode.RES_ENONEXIST) : ResultFuture.success(t);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        return StandInServer.team(teamId);
    }

    @Override
    public InvocationFuture<List<Team>> queryTeamList() {
        return ResultFuture.success(queryTeamListBlock());
    }

    @Override
    public List<Team> queryTeamListBlock() {
        List<Team> l = new ArrayList<>();
        synchronized (StandInServer.class) {
            for (Team t : StandInServer.teams()) {
                if (t.isMyTeam()) {
                    l.add(t);
                }
            }
        }
        return l;
    }

    @Override
    public List<Team> queryTeamListById(List<String> teamIds) {
        List<Team> l = new ArrayList<>();
        for (String id : teamIds) {
            Team t = StandInServer.team(id);
            if (t != null) {
                l.add(t);
            }
        }
        return l;
    }

    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        return queryTeam(teamId);
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        if (StandInServer.team(teamId) == null) {
            return ResultFuture.failed(ResponseCode.RES_ENONEXIST);
        }
        return ResultFuture.success(queryMemberListBlock(teamId));
    }

    @Override
    public List<TeamMember> queryMemberListBlock(String teamId) {
        return StandInServer.members(teamId);
    }

    @Override
    public InvocationFuture<TeamMember> queryTeamMember(String teamId, String account) {
        TeamMember m = queryTeamMemberBlock(teamId, account);
        return m == null ? ResultFuture.<TeamMember>failed(ResponseCode.RES_ENONEXIST) : ResultFuture.success(m);
    }

    @Override
    public TeamMember queryTeamMemberBlock(String teamId, String account) {
        return StandInServer.memberMap(teamId).get(account);
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        synchronized (StandInServer.class) {
            int code = check(teamId, false);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            boolean clientWasIn = clientIn(teamId);
            List<String> overrun = new ArrayList<>();
            List<TeamMember> members = add(teamId, accounts, overrun);
            if (!clientWasIn) {
                teamChanged(teamId);
            } else if (!members.isEmpty()) {
                membersChanged(teamId, members);
                teamChanged(teamId);
            }
            return ResultFuture.success(overrun);
        }
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, List<String> accounts) {
        synchronized (StandInServer.class) {
            int code = check(teamId, true);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            boolean owner = StandInServer.memberMap(teamId).get(StandInServer.actor()).type == TeamMemberType.Owner;
            for (String a : accounts) {
                TeamMemberImpl m = StandInServer.memberMap(teamId).get(a);
                if (m != null && (m.type == TeamMemberType.Owner || !owner && m.type == TeamMemberType.Manager)) {
                    return ResultFuture.failed(ResponseCode.RES_FORBIDDEN);
                }
            }
            drop(teamId, accounts);
            return ResultFuture.success(null);
        }
    }

    private static InvocationFuture<List<TeamMember>> setType(String teamId, List<String> accounts, TeamMemberType from, TeamMemberType to) {
        synchronized (StandInServer.class) {
            int code = check(teamId, true);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            if (StandInServer.memberMap(teamId).get(StandInServer.actor()).type != TeamMemberType.Owner) {
                return ResultFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            List<TeamMember> changed = new ArrayList<>();
            for (String a : accounts) {
                TeamMemberImpl m = StandInServer.memberMap(teamId).get(a);
                if (m != null && m.type == from) {
                    m.type = to;
                    changed.add(m);
                }
            }
            membersChanged(teamId, changed);
            return ResultFuture.success(changed);
        }
    }

    @Override
    public InvocationFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts) {
        return setType(teamId, accounts, TeamMemberType.Normal, TeamMemberType.Manager);
    }

    @Override
    public InvocationFuture<List<TeamMember>> removeManagers(String teamId, List<String> accounts) {
        return setType(teamId, accounts, TeamMemberType.Manager, TeamMemberType.Normal);
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        synchronized (StandInServer.class) {
            int code = check(teamId, true);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            String acc = StandInServer.actor();
            TeamMemberImpl me = StandInServer.memberMap(teamId).get(acc);
            TeamMemberImpl next = StandInServer.memberMap(teamId).get(account);
            if (me.type != TeamMemberType.Owner || next == null || next == me) {
                return ResultFuture.failed(next == null ? ResponseCode.RES_ENONEXIST : ResponseCode.RES_FORBIDDEN);
            }
            next.type = TeamMemberType.Owner;
            me.type = TeamMemberType.Normal;
            StandInServer.TEAMS.get(teamId).creator = account;
            List<TeamMember> changed = new ArrayList<>();
            changed.add(next);
            changed.add(me);
            teamChanged(teamId);
            membersChanged(teamId, changed);
            if (quit) {
                drop(teamId, Collections.singletonList(acc));
            }
            return ResultFuture.success(changed);
        }
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        synchronized (StandInServer.class) {
            int code = check(teamId, false);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            String acc = StandInServer.actor();
            if (StandInServer.memberMap(teamId).get(acc).type == TeamMemberType.Owner) {
                return ResultFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            drop(teamId, Collections.singletonList(acc));
            return ResultFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> dismissTeam(String teamId) {
        synchronized (StandInServer.class) {
            int code = check(teamId, true);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            if (StandInServer.memberMap(teamId).get(StandInServer.actor()).type != TeamMemberType.Owner) {
                return ResultFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            TeamImpl t = StandInServer.TEAMS.get(teamId);
            boolean clientWasIn = clientIn(teamId);
            t.valid = false;
            for (TeamMemberImpl m : StandInServer.memberMap(teamId).values()) {
                m.inTeam = false;
            }
            StandInServer.memberMap(teamId).clear();
            if (clientWasIn) {
                Hub.fire(Hub.TEAM_REMOVE, t);
            }
            return ResultFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        return updateTeamFields(teamId, Collections.singletonMap(field, value));
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields) {
        synchronized (StandInServer.class) {
            int code = check(teamId, true);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            TeamImpl t = StandInServer.TEAMS.get(teamId);
            for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                set(t, e.getKey(), e.getValue());
            }
            teamChanged(teamId);
            return ResultFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick) {
        synchronized (StandInServer.class) {
            boolean self = account != null && account.equals(StandInServer.actor());
            int code = check(teamId, !self);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            TeamMemberImpl m = StandInServer.memberMap(teamId).get(account);
            if (m == null) {
                return ResultFuture.failed(ResponseCode.RES_ENONEXIST);
            }
            m.teamNick = nick;
            membersChanged(teamId, Collections.<TeamMember>singletonList(m));
            return ResultFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        synchronized (StandInServer.class) {
            int code = check(teamId, false);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            StandInServer.memberMap(teamId).get(StandInServer.actor()).notifyType = notifyType;
            teamChanged(teamId);
            return ResultFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> muteTeamMember(String teamId, String account, boolean mute) {
        synchronized (StandInServer.class) {
            int code = check(teamId, true);
            if (code != 0) {
                return ResultFuture.failed(code);
            }
            TeamMemberImpl m = StandInServer.memberMap(teamId).get(account);
            if (m == null) {
                return ResultFuture.failed(ResponseCode.RES_ENONEXIST);
            }
            m.mute = mute;
            membersChanged(teamId, Collections.<TeamMember>singletonList(m));
            return ResultFuture.success(null);
        }
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        Hub.observe(Hub.TEAM_UPDATE, observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        Hub.observe(Hub.TEAM_REMOVE, observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        Hub.observe(Hub.MEMBER_UPDATE, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        Hub.observe(Hub.MEMBER_REMOVE, observer, register);
    }
}
