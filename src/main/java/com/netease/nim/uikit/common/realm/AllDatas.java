package com.netease.nim.uikit.common.realm;

import java.util.List;

/**
 * Result of the incremental org sync calls ("org/getAllOrg", "org/getAllOrgUser"): the rows that
 * changed since the query time sent, and the server time to send on the next call.
 */
public class AllDatas<T> {

    private List<T> list;
    private long currentTime;

    public List<T> getList() {
        return list;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
