// Part of the IM SDK stand-in (see StandInServer): the user info of a registered account.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * getExtension renders the extension map as a JSON string, or null when the map is null.
 */
public class UserInfoImpl implements NimUserInfo {
    final String account;
    String name;
    String avatar;
    String mobile;
    Map<String, Object> extensionMap;

    UserInfoImpl(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getExtension() {
        return extensionMap == null ? null : new JSONObject(extensionMap).toString();
    }

    @Override
    public Map<String, Object> getExtensionMap() {
        return extensionMap;
    }
}
