/*
 * Keeps two observer lists, one for team changes and one for member changes. Each notify call is
 * passed to every observer registered for that kind. Registration and the copying of a list are
 * synchronized on the instance. The callbacks run outside the lock on a copy, on the thread that
 * called notify, so an observer may unregister itself from inside its callback.
 */
package com.netease.nim.uikit.api.model.team;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands changes of teams and members on to the observers registered (NimUIKit feeds it from the
 * IM service's team observers).
 */
public class TeamChangedObservable {

    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();

    /**
     * With register true the observer is added once, and a repeat add, judged by equals, is
     * ignored. With false it is removed. Null is ignored in both cases.
     */
    public synchronized void registerTeamDataChangedObserver(TeamDataChangedObserver o, boolean register) {
        if (o == null) {
            return;
        }
        if (register) {
            if (!teamObservers.contains(o)) {
                teamObservers.add(o);
            }
        } else {
            teamObservers.remove(o);
        }
    }

    public synchronized void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o, boolean register) {
        if (o == null) {
            return;
        }
        if (register) {
            if (!memberObservers.contains(o)) {
                memberObservers.add(o);
            }
        } else {
            memberObservers.remove(o);
        }
    }

    /**
     * Loops over a fresh copy, so an observer removed during this pass still gets this event.
     */
    public void notifyTeamDataUpdate(List<Team> teams) {
        for (TeamDataChangedObserver o : teamObservers()) {
            o.onUpdateTeams(teams);
        }
    }

    public void notifyTeamDataRemove(Team team) {
        for (TeamDataChangedObserver o : teamObservers()) {
            o.onRemoveTeam(team);
        }
    }

    public void notifyTeamMemberDataUpdate(List<TeamMember> members) {
        for (TeamMemberDataChangedObserver o : memberObservers()) {
            o.onUpdateTeamMember(members);
        }
    }

    public void notifyTeamMemberRemove(List<TeamMember> members) {
        for (TeamMemberDataChangedObserver o : memberObservers()) {
            o.onRemoveTeamMember(members);
        }
    }

    /**
     * The copy is taken under the same lock as registration, so the loop never reads a list while
     * another thread changes it.
     */
    private synchronized List<TeamDataChangedObserver> teamObservers() {
        return new ArrayList<>(teamObservers);
    }

    private synchronized List<TeamMemberDataChangedObserver> memberObservers() {
        return new ArrayList<>(memberObservers);
    }
}
