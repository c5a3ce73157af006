package com.netease.nim.avchatkit;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.avchatkit.common.log.ILogUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * The call kit's process-wide settings: the application context, the logged-in account, the
 * log sink and the name providers its screens read.
 */
public class AVChatKit {

    /** The display name of an account. */
    public interface UserInfoProvider {
        String getUserDisplayName(String account);
    }

    /** The display name of a member inside a team. */
    public interface TeamDataProvider {
        String getTeamMemberDisplayName(String teamId, String account);
    }

    private static Context context;
    private static String account;
    private static boolean mainTaskLaunching;
    private static ILogUtil iLogUtil;

    private static UserInfoProvider userInfoProvider = UserInfoHelper::getUserDisplayName;

    /** The member's team nickname when it has one, else the user's name. */
    private static TeamDataProvider teamDataProvider = (teamId, account) -> {
        TeamMember member = NimUIKit.getTeamProvider() != null
                ? NimUIKit.getTeamProvider().getTeamMember(teamId, account) : null;
        if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        return userInfoProvider.getUserDisplayName(account);
    };

    public static void setContext(Context context) {
        AVChatKit.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        AVChatKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void setMainTaskLaunching(boolean launching) {
        mainTaskLaunching = launching;
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }

    public static void setiLogUtil(ILogUtil logUtil) {
        iLogUtil = logUtil;
    }

    public static ILogUtil getiLogUtil() {
        return iLogUtil;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static TeamDataProvider getTeamDataProvider() {
        return teamDataProvider;
    }
}
