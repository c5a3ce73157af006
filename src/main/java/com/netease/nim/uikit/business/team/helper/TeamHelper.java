package com.netease.nim.uikit.business.team.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Team helpers of the team screens: the member order, the notify-mode menu, the team type and the
 * contact-selector options for creating a team and adding members.
 */
public class TeamHelper {

    /** A team of type 1 is an enterprise team; others (2) are teams users made. */
    private static final int TYPE_USER_TEAM = 2;

    private static final String[] NOTIFY_MENU = {"所有消息都提醒", "只有管理员消息提醒", "所有消息都不提醒"};

    /** Owner first, then managers, then the others, each by join time. */
    public static final Comparator<TeamMember> teamMemberComparator = new Comparator<TeamMember>() {
        @Override
        public int compare(TeamMember a, TeamMember b) {
            int ra = rank(a.getType()), rb = rank(b.getType());
            if (ra != rb) {
                return ra - rb;
            }
            return Long.compare(a.getJoinTime(), b.getJoinTime());
        }

        private int rank(TeamMemberType type) {
            return type == TeamMemberType.Owner ? 0 : type == TeamMemberType.Manager ? 1 : 2;
        }
    };

    /** The menu items, indexed by TeamMessageNotifyTypeEnum.getValue(). */
    public static List<String> createNotifyMenuStrings() {
        return new ArrayList<>(Arrays.asList(NOTIFY_MENU));
    }

    public static TeamMessageNotifyTypeEnum getNotifyType(String menuString) {
        for (TeamMessageNotifyTypeEnum type : TeamMessageNotifyTypeEnum.values()) {
            if (NOTIFY_MENU[type.getValue()].equals(menuString)) {
                return type;
            }
        }
        return null;
    }

    /** The type kept in the team's extension JSON ("type"); teams without one are user teams. */
    public static int getTeamType(String teamId) {
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team == null || TextUtils.isEmpty(team.getExtension())) {
            return TYPE_USER_TEAM;
        }
        try {
            return new JSONObject(team.getExtension()).optInt("type", TYPE_USER_TEAM);
        } catch (Exception e) {
            return TYPE_USER_TEAM;
        }
    }

    /**
     * Picking colleagues to add to a team: its members are shown but can't be picked, so only the
     * invited come back (the callers cap the picks at the team's free places).
     */
    public static ContactSelectActivity.Option getContactSelectOption(List<String> memberAccounts) {
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.type = ContactSelectActivity.ContactSelectType.ORGANIZATION;
        option.title = "邀请成员";
        option.multi = true;
        option.itemDisableFilter = new ContactIdFilter(memberAccounts);
        return option;
    }

    /** Picking colleagues for a new team, at most maxSelectNum; selected are picked at the start. */
    public static ContactSelectActivity.Option getCreateContactSelectOption(ArrayList<String> selected, int maxSelectNum) {
        ContactSelectActivity.Option option = getContactSelectOption(null);
        option.alreadySelectedAccounts = selected == null ? new ArrayList<String>() : selected;
        option.title = "发起群聊";
        option.maxSelectNum = maxSelectNum;
        option.maxSelectNumVisible = true;
        return option;
    }

    /** The accounts the IM refused because they are in too many teams. */
    public static void onMemberTeamNumOverrun(List<String> failedAccounts, Context context) {
        List<String> names = new ArrayList<>();
        for (String account : failedAccounts) {
            UserInfo info = NimUIKit.getUserInfoProvider() == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
            names.add(info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName());
        }
        Toast.makeText(context, TextUtils.join("、", names) + " 加入的群数量已达上限，邀请失败", Toast.LENGTH_LONG).show();
    }
}
