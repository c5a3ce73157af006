package com.netease.nim.uikit.business.contact.core.eventbus;

/**
 * Posted on EventBus when a team call ends: the team id, or "NewChat" when a new call takes over.
 */
public class EventFinish {

    private final String teamId;

    public EventFinish(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }
}
