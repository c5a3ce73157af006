/*
 * Builds a multi-choice dialog from a list of (account, muted) pairs, one row per pair in list
 * order. It shows each member's team display name and checks the muted rows. Toggles change a
 * local array only. Confirm sends the listener a new list holding every member with the final
 * state; cancel sends nothing.
 */
package com.netease.nim.avchatkit.teamavchat;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Pair;

import com.netease.nim.avchatkit.AVChatKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a meeting member choose whose voice not to hear: one checked row per member in the call
 * (checked = muted). Confirming hands the new (account, muted) pairs to the listener.
 */
public class TeamAVChatVoiceMuteDialog {

    public interface TeamVoiceMuteListener {
        void onVoiceMuteChange(List<Pair<String, Boolean>> pairs);
    }

    private final Context context;
    private final String teamId;
    /**
     * Row order follows this list; the dialog reads it but never changes it.
     */
    private final List<Pair<String, Boolean>> voiceMutes;
    private TeamVoiceMuteListener listener;

    public TeamAVChatVoiceMuteDialog(Context context, String teamId, List<Pair<String, Boolean>> voiceMutes) {
        this.context = context;
        this.teamId = teamId;
        this.voiceMutes = voiceMutes;
    }

    public void setTeamVoiceMuteListener(TeamVoiceMuteListener listener) {
        this.listener = listener;
    }

    public void show() {
        int n = voiceMutes.size();
        String[] names = new String[n];
        final boolean[] checked = new boolean[n];
        for (int i = 0; i < n; i++) {
            Pair<String, Boolean> pair = voiceMutes.get(i);
            names[i] = AVChatKit.getTeamDataProvider().getTeamMemberDisplayName(teamId, pair.first);
            // A null muted value shows as unmuted.
            checked[i] = pair.second != null && pair.second;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("屏蔽成员声音")
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // Holds all members, not only changed ones, each paired with its final
                    // checkbox state.
                    List<Pair<String, Boolean>> result = new ArrayList<>();
                    for (int i = 0; i < n; i++) {
                        result.add(new Pair<>(voiceMutes.get(i).first, checked[i]));
                    }
                    // With no listener set, confirming just closes the dialog.
                    if (listener != null) {
                        listener.onVoiceMuteChange(result);
                    }
                })
                .create();
        dialog.show();
    }
}
