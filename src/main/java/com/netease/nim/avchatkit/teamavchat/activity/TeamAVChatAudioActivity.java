package com.netease.nim.avchatkit.teamavchat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.teamavchat.adapter.TeamAVChatAudioAdapter;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.util.ArrayList;

/**
 * Team voice meeting: the video meeting's screen and its logic (ringing, joining, the server's
 * room, invites, mute, the 45 s answer checks, hanging up, the floating window) on an audio call,
 * without a camera; the members show in a grid with the level of their voice.
 */
public class TeamAVChatAudioActivity extends TeamAVChatVideoActivity {

    public static void startActivity(Context context, boolean receivedCall, String teamId, String roomId,
                                     ArrayList<String> accounts, String teamName, String creatorAccount) {
        Intent intent = createIntent(context, receivedCall, teamId, roomId, accounts, teamName, creatorAccount);
        intent.setClass(context, TeamAVChatAudioActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        for (int id : new int[]{R.id.small_size_preview, R.id.avchat_switch_camera, R.id.avchat_enable_video}) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    protected AVChatType avChatType() {
        return AVChatType.AUDIO;
    }

    @Override
    protected void initTiles() {
        adapter = new TeamAVChatAudioAdapter(recyclerView, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }
}
