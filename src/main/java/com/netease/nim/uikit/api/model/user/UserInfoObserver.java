package com.netease.nim.uikit.api.model.user;

import java.util.List;

/**
 * Told when the profiles of some accounts change (register it with
 * NimUIKit.getUserInfoObservable()).
 */
public interface UserInfoObserver {

    void onUserInfoChanged(List<String> accounts);
}
