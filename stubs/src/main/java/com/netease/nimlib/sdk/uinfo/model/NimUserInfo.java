// Stand-in for the IM SDK's NimUserInfo: an account's user info as the stand-in's UserService keeps it.
package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

public interface NimUserInfo extends UserInfo {
    String getMobile();

    String getExtension();

    Map<String, Object> getExtensionMap();
}
