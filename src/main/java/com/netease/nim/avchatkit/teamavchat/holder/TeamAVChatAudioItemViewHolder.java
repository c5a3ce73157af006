/*
 * Holds one member row in a group audio call. inflate caches the row's views once, and refresh
 * fills the name, job position, avatar and call state from a TeamAVChatItem. The adapter then
 * changes only the volume level, through updateVolume.
 */
package com.netease.nim.avchatkit.teamavchat.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.avchatkit.teamavchat.module.TeamAVChatItem;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nrtc.video.render.IVideoRender;

/**
 * 音频ViewHolder
 */

public class TeamAVChatAudioItemViewHolder extends TeamAVChatItemViewHolderBase {

    private HeadImageView avatarImage;

    private TextView nickNameText;
    private TextView positionText;
    private TextView stateText;
    private ProgressBar volumeBar;

    public TeamAVChatAudioItemViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflate(BaseViewHolder holder) {
        // These ids come from team_avchat_audio_item, the layout the audio adapter registers with
        // this holder.
        avatarImage = holder.getView(R.id.avatar_image);
        nickNameText = holder.getView(R.id.nick_name_text);
        positionText = holder.getView(R.id.nick_position_text);
        stateText = holder.getView(R.id.avchat_state_text);
        volumeBar = holder.getView(R.id.avchat_volume);
    }

    @Override
    protected void refresh(TeamAVChatItem item) {
        // The display name comes from the team data provider, by team id and account.
        nickNameText.setText(AVChatKit.getTeamDataProvider()
                .getTeamMemberDisplayName(item.teamId, item.account));

        String position = DBUtils.queryUserMainPostByACCID(item.account);
        positionText.setText(position);

        RealmUser user = DBUtils.queryFirstUsersByKey("accid", item.account);
        // When no user is stored for the account, an empty string is passed in place of an avatar.
        avatarImage.loadAvatar(user != null ? user.getAvatar() : "");
        // Hidden first on every refresh, because a recycled holder may still show the bar from an
        // earlier item; only state 1 shows it again.
        volumeBar.setVisibility(View.GONE);

        // State 0 shows the connecting text with zero volume.
        if (item.state == 0) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("连接中");
            updateVolume(0);
        } else if (item.state == 1) {
            stateText.setVisibility(View.GONE);
            volumeBar.setVisibility(View.VISIBLE);

            // A muted member shows zero whatever volume was reported.
            if(item.volumeMute) {
                updateVolume(0);
            } else {
                updateVolume(item.volume);
            }
        } else if (item.state == 2 || item.state == 3) {
            stateText.setVisibility(View.VISIBLE);
            // States 2 and 3 share the text view: 3 shows the hang-up string and 2 shows the
            // no-answer string.
            stateText.setText(item.state == 3 ? R.string.avchat_has_hangup : R.string.avchat_no_pick_up);
            updateVolume(0);
        } else {
            updateVolume(0);
        }
    }

    public void updateVolume(int volume) {
        // The value goes straight to the ProgressBar, which clamps it between 0 and the bar's max.
        volumeBar.setProgress(volume);
    }

    /**
     * Always null, so the adapter's getViewHolderSurfaceView gives null for audio members.
     */
    public IVideoRender getSurfaceView() {
        return null;
    }

}
