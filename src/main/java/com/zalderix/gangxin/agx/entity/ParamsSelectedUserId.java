package com.zalderix.gangxin.agx.entity;

import java.util.List;

/**
 * Params of the page's "selectUsers" event: the users already picked and the most that may be
 * picked (0: no limit of the page's own).
 */
public class ParamsSelectedUserId {
    private int maxcount;
    private List<String> selectedUserIds;

    public int getMaxcount() {
        return maxcount;
    }

    public List<String> getSelectedUserIds() {
        return selectedUserIds;
    }
}
