package com.zalderix.gangxin;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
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
     * The call kit and the UI kit read the same account (also when the start restores the saved
     * IM login, which goes through no UI kit login).
     */
    public static void setAccount(String account) {
        GXCache.account = account;
        AVChatKit.setAccount(account);
        NimUIKit.setAccount(account);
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
