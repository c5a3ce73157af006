/*
 * Maps between the app's user ids and NIM account ids and looks up a user's main post name. Each
 * lookup reads the local Realm user table first and, for the user id and post name, falls back to
 * the NIM user's extension map. The methods share no state, and each returns an empty string
 * rather than null when nothing is found.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heaven7.core.util.Logger;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

public final class AccountUtils {

    /**
     * Returns the accid of the first local user whose userId matches. The result is an empty
     * string when no row matches or the query throws, and the context argument is not used.
     */
    public static String getAccountIdByUserId(Context context, String userId) {
        String accid = "";

        try {
            RealmUser user = DBUtils.queryFirstUsersByKey("userId", userId);
            if (user != null)
                accid = user.getAccid();
        } catch (Exception e) {
            Log.e("accountId", e.getMessage());
        }

        return accid;
    }

    public static String getUserIdByAccountId(Context context, String accId) {
        String userId = "";

        try {
            RealmUser user = DBUtils.queryFirstUsersByKey("accid", accId);
            if (user != null)
                userId = user.getUserId();
            // This runs both when there is no local row and when the row's userId is empty. The
            // extension value is cast to String, and if anything in the try throws, the error is
            // logged and the empty default is kept.
            if (TextUtils.isEmpty(userId)) {
                NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accId);
                Map<String, Object> extension = userInfo.getExtensionMap();
                if (!extension.isEmpty()) {
                    userId = (String) extension.get("userId");
                }
            }
        } catch (Exception e) {
            Log.e("getUserId", e.getMessage());
        }

        return userId == null ? "" : userId;
    }

    /**
     * 通过accountId获取 User主职postName
     */
    public static String getUserMainPostByAccountId(String accountId) {
        // A local post name wins, and the extension's postName is read only when it is empty. A
        // missing extension entry still ends as an empty string.
        String name = DBUtils.queryUserMainPostByACCID(accountId);
        if(TextUtils.isEmpty(name)){
            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(accountId);
            if(userInfo != null){
                Map<String, Object> extension = userInfo.getExtensionMap();
                if(extension != null && !extension.isEmpty()) {
                    name = (String) extension.get("postName");
                }
            }else {
                Logger.e(AccountUtils.class.getSimpleName(), "getUserMainPostByAccountId","can't get userinfo . accId = " + accountId);
            }
        }
        return name == null ? "" : name;
    }


}
