/*
 * Extends the team chat's title bar with a text button that opens the group settings for this
 * session through the module API that ELPublicApiHelper returns. The session type is fixed to
 * Team, which also makes the base class start the read-count updates.
 */
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;

/** The chat of a team (NimUIKit.startTeamSession); its title bar's menu opens the team settings. */
public class TeamMessageActivity extends BaseMessageActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first: it inflates the layout that findView searches and sets
        // sessionId, which the button's click passes on.
        super.onCreate(savedInstanceState);
        View title = findView(R.id.message_title);
        TextView menu = new TextView(this);
        menu.setId(R.id.message_team_setting);
        menu.setText(R.string.team_setting_menu);
        menu.setGravity(Gravity.CENTER);
        menu.setPadding(24, 0, 24, 0);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ELPublicApiHelper.getModuleApi(ELPublicApi.SkipApi.class).toELGroupSetting(TeamMessageActivity.this, sessionId);
            }
        });
        ((ViewGroup) title.getParent()).addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }
}
