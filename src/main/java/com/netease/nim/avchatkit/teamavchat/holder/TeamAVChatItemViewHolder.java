/*
 * Binds one meeting member's tile. It looks up its views on each bind, then sets the name from the
 * team data provider and the avatar from the local user store. Visibility of the video, avatar,
 * camera cover, state text and voice bar is derived from the item's state, videoLive, showAvatar,
 * volume and volumeMute. The adapter reaches the video renderer and avatar through the two
 * getters.
 */
package com.netease.nim.avchatkit.teamavchat.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.teamavchat.module.TeamAVChatItem;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.avchat.video.AVChatTextureViewRenderer;
import com.netease.nrtc.video.render.IVideoRender;

/**
 * A video tile of the meeting grid: the member's video (or avatar when it has none or shows in
 * the big window), a cover while their camera is off, their name, call state and voice level.
 */
public class TeamAVChatItemViewHolder extends TeamAVChatItemViewHolderBase {

    private AVChatTextureViewRenderer surfaceView;
    private HeadImageView avatarImage;
    private View cameraCover;
    private TextView nickNameText;
    private TextView stateText;
    private ProgressBar volumeBar;

    public TeamAVChatItemViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflate(BaseViewHolder holder) {
        surfaceView = holder.getView(R.id.surface);
        avatarImage = holder.getView(R.id.avatar_image);
        cameraCover = holder.getView(R.id.camera_cover);
        nickNameText = holder.getView(R.id.nick_name_text);
        stateText = holder.getView(R.id.avchat_state_text);
        volumeBar = holder.getView(R.id.avchat_volume);
    }

    @Override
    protected void refresh(TeamAVChatItem item) {
        nickNameText.setText(AVChatKit.getTeamDataProvider().getTeamMemberDisplayName(item.teamId, item.account));
        // A member missing from the local store gets an empty avatar address.
        RealmUser user = DBUtils.queryFirstUsersByKey("accid", item.account);
        avatarImage.loadAvatar(user != null ? user.getAvatar() : "");

        // State 1 is in the call. 0 shows the connecting text, 3 the avchat_has_hangup string, 2
        // the avchat_no_pick_up string, and any other value shows no text.
        boolean inCall = item.state == 1;
        // Example: state 1 with videoLive true and showAvatar false shows video. If videoLive is
        // false, the avatar and the camera cover both show instead.
        boolean showVideo = inCall && item.videoLive && !item.showAvatar;
        surfaceView.setVisibility(showVideo ? View.VISIBLE : View.INVISIBLE);
        avatarImage.setVisibility(showVideo ? View.GONE : View.VISIBLE);
        // While in the big window, the tile of a member whose camera is off shows the cover.
        cameraCover.setVisibility(inCall && !item.showAvatar && !item.videoLive ? View.VISIBLE : View.GONE);

        if (item.state == 0) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText("连接中");
        } else if (item.state == 2 || item.state == 3) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(item.state == 3 ? R.string.avchat_has_hangup : R.string.avchat_no_pick_up);
        } else {
            stateText.setVisibility(View.GONE);
        }
        volumeBar.setVisibility(inCall ? View.VISIBLE : View.GONE);
        // A muted member keeps the bar visible but at 0; members not in the call hide it.
        volumeBar.setProgress(inCall && !item.volumeMute ? item.volume : 0);
    }

    /**
     * Lets the adapter hand this tile's renderer to the engine.
     */
    public IVideoRender getSurfaceView() {
        return surfaceView;
    }

    public View getAvatarView() {
        return avatarImage;
    }
}
