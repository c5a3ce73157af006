/*
 * Collects the text of a read-receipt team message and returns it through setResult, so callers
 * must launch it for a result.
 */
package com.zalderix.gangxin.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.common.activity.UI;
import com.zalderix.gangxin.R;

/**
 * Writes the text of a team message that asks for read receipts (nim_send_ack_msg_activity); the
 * text goes back to the chat in the result extra "extra_content".
 */
public class SendAckMsgActivity extends UI {

    public static final String EXTRA_CONTENT = "extra_content";

    public static void startActivity(Activity activity, String account, int requestCode) {
        // The caller's requestCode comes back in onActivityResult along with EXTRA_CONTENT.
        activity.startActivityForResult(new Intent(activity, SendAckMsgActivity.class).putExtra("account", account), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_send_ack_msg_activity);
        final EditText input = findView(R.id.ack_msg_content);
        findView(R.id.ack_msg_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are cut, so "  hi " returns "hi"; text that is empty
                // or all spaces leaves the screen open and sets no result.
                String content = input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_CONTENT, content));
                finish();
            }
        });
    }
}
