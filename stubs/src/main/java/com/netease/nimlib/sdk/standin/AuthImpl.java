// Part of the IM SDK stand-in (see StandInServer): sign-in. Any non-empty account and token is accepted.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Delegates sign-in to StandInServer; online status reaches observers through Hub's ONLINE_STATUS
 * event.
 */
final class AuthImpl implements AuthService, AuthServiceObserver {
    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return StandInServer.login(info);
    }

    @Override
    public void logout() {
        StandInServer.logout();
    }

    @Override
    public int getKickedClientType() {
        synchronized (StandInServer.class) {
            return StandInServer.kickedClientType;
        }
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        Hub.observe(Hub.ONLINE_STATUS, observer, register);
    }
}
