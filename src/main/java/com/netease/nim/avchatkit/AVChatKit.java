package com.netease.nim.avchatkit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.common.log.ILogUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

    /** Starts the kit (the IM SDK is set up): keeps the context and listens for meeting invites. */
    public static void setContext(Context context) {
        AVChatKit.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TeamAVChatProfile.sharedInstance().registerObserver(true);
    }

    /**
     * Starts a call from a chat (callType: an AVChatType value). In a team chat (account is the
     * team's id) it opens a new meeting of the team that this user hosts, calling the team's other
     * members; otherwise a one-to-one call with the account.
     */
    public static void outgoingCall(Activity activity, String account, String displayName, int callType, int source) {
        Team team = NimUIKit.getTeamProvider() != null ? NimUIKit.getTeamProvider().getTeamById(account) : null;
        if (team == null) {
            AVChatActivity.outgoingCall(activity, account, displayName, callType, source);
            return;
        }
        // the caller first: a callee's ringing screen shows accounts[0] as the caller, and its grid
        // lists the accounts other than its own
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add(getAccount());
        List<TeamMember> members = NimUIKit.getTeamProvider().getTeamMemberList(account);
        if (members != null) {
            for (TeamMember member : members) {
                if (!TextUtils.equals(member.getAccount(), getAccount())) {
                    accounts.add(member.getAccount());
                }
            }
        }
        String roomName = UUID.randomUUID().toString().replace("-", "");
        // each member is called by a P2P invite, to the ones online now
        String content = TeamAVChatProfile.sharedInstance().buildContent(roomName, account, accounts, team.getName(),
                getAccount(), callType);
        for (String member : accounts.subList(1, accounts.size())) {
            CustomNotificationConfig config = new CustomNotificationConfig();
            config.enablePush = true;
            config.enablePushNick = false;
            config.enableUnreadCount = true;
            CustomNotification invite = new CustomNotification();
            invite.setSessionId(member);
            invite.setSessionType(SessionTypeEnum.P2P);
            invite.setConfig(config);
            invite.setContent(content);
            invite.setSendToOnlineUserOnly(true);
            NIMClient.getService(MsgService.class).sendCustomNotification(invite);
        }
        TeamAVChatProfile.launchActivity(false, account, roomName, accounts, team.getName(), getAccount(), callType);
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
