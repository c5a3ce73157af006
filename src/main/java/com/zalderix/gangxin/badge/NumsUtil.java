package com.zalderix.gangxin.badge;

import com.zalderix.gangxin.main.reminder.ReminderManager;

/**
 * The number shown on the launcher icon's badge.
 */
public class NumsUtil {

    /**
     * The unread messages of all sessions.
     */
    public static int getTotalNum() {
        return ReminderManager.getInstance().getSessionUnreadNum();
    }
}
