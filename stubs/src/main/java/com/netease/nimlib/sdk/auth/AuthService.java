// Stand-in for the IM SDK's AuthService: sign-in and sign-out of the in-process IM service.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Succeeds for a non-empty account and token; else fails with ResponseCode.RES_EUNAUTHORIZED. */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /** The ClientType of the client that kicked this one out last, ClientType.UNKNOWN if none. */
    int getKickedClientType();
}
