package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Profiles of IM accounts (name, avatar) for the UI kit (NimUIKit.getUserInfoProvider()); the app
 * may register its own.
 */
public interface IUserInfoProvider {

    /** The profile this device holds, or null. */
    UserInfo getUserInfo(String account);
}
