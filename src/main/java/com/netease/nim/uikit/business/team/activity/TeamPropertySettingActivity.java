/*
 * Edits one team field. start passes the team id, the field and its current value as extras;
 * onCreate reads them back, titles the screen for the name field and pre-fills the input. Saving
 * trims the input and refuses an empty name with a toast. Otherwise it sends updateTeam for that
 * single field. The screen closes only on success; on failure or exception it stays open with a
 * toast, so the user can try again.
 */
package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

/**
 * Edits one text field of a team (its name from the team settings) and saves it in the IM
 * service; the team settings and lists follow through the team observers.
 */
public class TeamPropertySettingActivity extends UI {

    private static final String EXTRA_TID = "EXTRA_TID";
    private static final String EXTRA_FIELD = "EXTRA_FIELD";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    public static void start(Activity activity, String teamId, TeamFieldEnum field, String initialValue) {
        // Uses startActivity, so no result comes back to the caller.
        activity.startActivity(new Intent(activity, TeamPropertySettingActivity.class)
                .putExtra(EXTRA_TID, teamId).putExtra(EXTRA_FIELD, field).putExtra(EXTRA_DATA, initialValue));
    }

    private String teamId;
    private TeamFieldEnum field;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_edit_activity);
        teamId = getIntent().getStringExtra(EXTRA_TID);
        // The enum travels as a Serializable extra and is cast back here.
        field = (TeamFieldEnum) getIntent().getSerializableExtra(EXTRA_FIELD);
        // Only the name field gets a title; every other field shows an empty one.
        setTitle(field == TeamFieldEnum.Name ? getString(R.string.team_name) : "");
        input = findView(R.id.team_edit_text);
        input.setText(getIntent().getStringExtra(EXTRA_DATA));
        findView(R.id.team_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String value = input.getText().toString().trim();
        // Only the name must be non-empty, and input made only of spaces counts as empty after
        // trim. Other fields may be saved empty.
        if (field == TeamFieldEnum.Name && TextUtils.isEmpty(value)) {
            Toast.makeText(this, R.string.team_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends only this field, with the trimmed value; the callback arrives after the request
        // completes.
        NIMClient.getService(TeamService.class).updateTeam(teamId, field, value).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Toast.makeText(TeamPropertySettingActivity.this, R.string.update_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int code) {
                // String.format fills the update_failed format with the numeric error code.
                Toast.makeText(TeamPropertySettingActivity.this, String.format(getString(R.string.update_failed), code), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                // An exception shows a separate message with no code.
                Toast.makeText(TeamPropertySettingActivity.this, R.string.team_update_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
