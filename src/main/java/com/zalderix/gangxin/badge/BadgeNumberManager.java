package com.zalderix.gangxin.badge;

/**
 * The number on the launcher icon's badge. Badges are a launcher's own feature with no common
 * Android API, so the number is only kept here.
 */
public class BadgeNumberManager {
    private static final BadgeNumberManager INSTANCE = new BadgeNumberManager();
    private int badgeNumber;

    public static BadgeNumberManager getInstance() {
        return INSTANCE;
    }

    public void setBadgeNumber(int number) {
        badgeNumber = Math.max(number, 0);
    }
}
