// Stand-in for the IM SDK's NIMClient: the entry that hands out the in-process services of the stand-in
// (see standin/StandInServer for the server side that runs behind them).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.standin.StandInServer;

public final class NIMClient {
    private NIMClient() {
    }

    /** Keeps the context and options; with a LoginInfo of a non-empty account and token it signs in at once. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        StandInServer.init(context, options);
        if (info != null) {
            StandInServer.autoLogin(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return StandInServer.service(clazz);
    }

    public static StatusCode getStatus() {
        return StandInServer.status();
    }

    public static void toggleNotification(boolean on) {
        StandInServer.setNotificationOn(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        StandInServer.setStatusBarNotificationConfig(config);
    }
}
