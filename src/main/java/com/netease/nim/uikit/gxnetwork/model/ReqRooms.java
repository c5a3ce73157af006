package com.netease.nim.uikit.gxnetwork.model;

/**
 * Result of "im/rooms": the state of the team's meeting room (2 = a meeting is on).
 */
public class ReqRooms {

    private int stats;

    public int getStats() {
        return stats;
    }
}
