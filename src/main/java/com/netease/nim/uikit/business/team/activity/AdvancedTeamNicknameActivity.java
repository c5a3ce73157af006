package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;

/**
 * Edits the own nickname in a team. The new name goes back to the team settings (request code 20)
 * in the result extra EXTRA_NAME; the settings screen sends it to the IM service.
 */
public class AdvancedTeamNicknameActivity extends UI {

    private static final int REQUEST_CODE = 20;
    public static final String EXTRA_NAME = "EXTRA_NAME";

    public static void start(Activity activity, String nickname) {
        activity.startActivityForResult(new Intent(activity, AdvancedTeamNicknameActivity.class).putExtra(EXTRA_NAME, nickname), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_edit_activity);
        setTitle(R.string.team_my_nickname);
        final EditText input = findView(R.id.team_edit_text);
        input.setText(getIntent().getStringExtra(EXTRA_NAME));
        findView(R.id.team_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, input.getText().toString().trim()));
                finish();
            }
        });
    }
}
