package com.zalderix.gangxin.login;

import com.netease.nim.uikit.api.NimUIKit;
import com.zalderix.gangxin.main.reminder.ReminderManager;

/**
 * Clears what the UI kit and the app keep for the logged-in account when it logs out.
 */
public class LogoutHelper {

    public static void logout() {
        NimUIKit.logout();
        ReminderManager.getInstance().updateSessionUnreadNum(0);
    }
}
