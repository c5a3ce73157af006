package com.zalderix.gangxin;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.zalderix.gangxin.main.activity.WelcomeActivity;

/**
 * The logged-in IM account and the app-wide IM settings, kept for the process.
 */
public class GXCache {
    private static String account;
    private static StatusBarNotificationConfig notificationConfig;

    public static String getAccount() {
        return account;
    }

    /**
     * The call kit reads the same account.
     */
    public static void setAccount(String account) {
        GXCache.account = account;
        AVChatKit.setAccount(account);
    }

    /**
     * The default status-bar notification config: a tap opens WelcomeActivity, which routes the
     * notification's content.
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
            notificationConfig.notificationEntrance = WelcomeActivity.class;
        }
        return notificationConfig;
    }

    /**
     * Set while the launcher page routes a start, so a call screen does not start main itself.
     */
    public static void setMainTaskLaunching(boolean launching) {
        AVChatKit.setMainTaskLaunching(launching);
    }
}
