/*
 * Validates the picked accounts and builds the team fields. It then creates the team through the
 * SDK while a progress dialog is shown. Each callback dismisses the dialog; success opens the new
 * team's chat, and failure shows a toast.
 */
package com.zalderix.gangxin.team;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.zalderix.common.ui.dialog.DialogMaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates an advanced team from the picked accounts and opens its chat. The team is named after
 * the picked members' names; the current account becomes its owner.
 */
public class TeamCreateHelper {

    public static void createAdvancedTeam(final Context context, ArrayList<String> accounts, ArrayList<String> names) {
        // The list is copied so the caller's accounts stay as passed; remove drops only the first
        // occurrence of the current account.
        ArrayList<String> members = new ArrayList<>(accounts);
        members.remove(NimUIKit.getAccount());
        // Picking only oneself, or nobody, leaves no member, so a toast is shown and no request is
        // sent.
        if (members.isEmpty()) {
            Toast.makeText(context, "请选择群成员", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name uses every passed name, not only those of the remaining members; names A, B and
        // C give A、B、C, cut to its first 30 chars when longer.
        String name = TextUtils.join("、", names);
        if (name.length() > 30) {
            name = name.substring(0, 30);
        }
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);
        DialogMaker.showProgressDialog(context, "", true);
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", members)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        DialogMaker.dismissProgressDialog();
                        NimUIKit.startTeamSession(context, team.getId());
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        // The SDK's error code is appended to the failure toast; an exception gets
                        // the same toast without a code.
                        Toast.makeText(context, "创建群失败：" + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(context, "创建群失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
