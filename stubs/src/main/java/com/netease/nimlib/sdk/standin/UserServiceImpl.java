// Part of the IM SDK stand-in (see StandInServer): user infos of the registered accounts.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads StandInServer.USERS under a lock on StandInServer; fetchUserInfo answers from that map
 * instead of a server and skips unknown accounts.
 */
final class UserServiceImpl implements UserService {
    @Override
    public NimUserInfo getUserInfo(String account) {
        synchronized (StandInServer.class) {
            return account == null ? null : StandInServer.USERS.get(account);
        }
    }

    @Override
    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> l = new ArrayList<>();
        if (accounts != null) {
            for (String a : accounts) {
                NimUserInfo u = getUserInfo(a);
                if (u != null) {
                    l.add(u);
                }
            }
        }
        return l;
    }

    @Override
    public List<NimUserInfo> getAllUserInfo() {
        synchronized (StandInServer.class) {
            return new ArrayList<NimUserInfo>(StandInServer.USERS.values());
        }
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return ResultFuture.success(getUserInfoList(accounts));
    }
}
