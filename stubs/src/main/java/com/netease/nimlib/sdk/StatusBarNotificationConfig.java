// Stand-in for the IM SDK's StatusBarNotificationConfig: how new-message notifications show (posted by
// standin/MsgImpl).
package com.netease.nimlib.sdk;

import android.app.Activity;

import java.io.Serializable;

public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public String notificationSound;
    public boolean vibrate = true;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public boolean hideContent;
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
    public boolean titleOnlyShowAppName;
    public int notificationSmallIconId;
    public Class<? extends Activity> notificationEntrance;
}
