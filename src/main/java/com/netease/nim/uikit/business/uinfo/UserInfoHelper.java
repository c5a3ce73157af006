package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Names of accounts and sessions as the lists show them.
 */
public class UserInfoHelper {

    /** The title of a session: the team's name, "我的电脑" for one's own account, else the user's name. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(id);
            return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : id;
        }
        if (id != null && id.equals(NimUIKit.getAccount())) {
            return "我的电脑";
        }
        return getUserDisplayName(id);
    }

    /** The user's name, or the account when there is none. */
    public static String getUserDisplayName(String account) {
        IUserInfoProvider provider = NimUIKit.getUserInfoProvider();
        UserInfo info = provider != null ? provider.getUserInfo(account) : null;
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }
}
