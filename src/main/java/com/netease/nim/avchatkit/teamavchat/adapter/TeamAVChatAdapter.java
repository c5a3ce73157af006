package com.netease.nim.avchatkit.teamavchat.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.teamavchat.holder.TeamAVChatEmptyViewHolder;
import com.netease.nim.avchatkit.teamavchat.holder.TeamAVChatItemViewHolder;
import com.netease.nim.avchatkit.teamavchat.module.TeamAVChatItem;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;

/**
 * The video meeting's member tiles. Item type 1 gives a member tile and type 2 an empty place.
 */
public class TeamAVChatAdapter extends BaseMultiItemFetchLoadAdapter<TeamAVChatItem, BaseViewHolder> {

    private static final int VIEW_TYPE_DATA = 1;
    private static final int VIEW_TYPE_HOLDER = 2;

    public TeamAVChatAdapter(RecyclerView recyclerView, List<TeamAVChatItem> data) {
        super(recyclerView, data);
        addItemType(VIEW_TYPE_DATA, R.layout.team_avchat_item, TeamAVChatItemViewHolder.class);
        addItemType(VIEW_TYPE_HOLDER, R.layout.team_avchat_holder, TeamAVChatEmptyViewHolder.class);
    }

    @Override
    protected int getViewType(TeamAVChatItem item) {
        return item.type == 2 ? VIEW_TYPE_HOLDER : VIEW_TYPE_DATA;
    }

    @Override
    protected String getItemKey(TeamAVChatItem item) {
        return item.type + "_" + item.teamId + "_" + item.account;
    }

    /** Adds a tile at the end. */
    public void appendData(TeamAVChatItem item) {
        getData().add(item);
        notifyItemInserted(getData().size() - 1);
    }

    /** The tile's video view, or null when no tile shows the item now. */
    public IVideoRender getViewHolderSurfaceView(TeamAVChatItem item) {
        TeamAVChatItemViewHolder holder = holderOf(item);
        return holder != null ? holder.getSurfaceView() : null;
    }

    /** The tile's avatar, or null when no tile shows the item now. */
    public View getViewHolderAvatar(TeamAVChatItem item) {
        TeamAVChatItemViewHolder holder = holderOf(item);
        return holder != null ? holder.getAvatarView() : null;
    }

    private TeamAVChatItemViewHolder holderOf(TeamAVChatItem item) {
        RecyclerViewHolder holder = getViewHolder(VIEW_TYPE_DATA, getItemKey(item));
        return holder instanceof TeamAVChatItemViewHolder ? (TeamAVChatItemViewHolder) holder : null;
    }
}
