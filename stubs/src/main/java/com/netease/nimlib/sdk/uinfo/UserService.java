// Stand-in for the IM SDK's UserService: user infos of the accounts the stand-in's server knows
// (registered through standin/StandInServer.registerUser).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The cached info of the account, null if none was fetched or registered. */
    NimUserInfo getUserInfo(String account);

    List<NimUserInfo> getUserInfoList(List<String> accounts);

    List<NimUserInfo> getAllUserInfo();

    /** The infos of the known accounts among the given ones. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
