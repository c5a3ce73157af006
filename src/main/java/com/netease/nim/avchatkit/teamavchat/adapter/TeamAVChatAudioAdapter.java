/*
 * Supplies the rows of a group audio call list, choosing a layout from each item's type. It keys
 * items by type, team and account, so the bound holder for an item can be found again. That lets
 * volume updates reach a single row without rebinding the list.
 */
package com.netease.nim.avchatkit.teamavchat.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.avchatkit.teamavchat.holder.TeamAVChatAudioItemViewHolder;
import com.netease.nim.avchatkit.teamavchat.holder.TeamAVChatEmptyViewHolder;
import com.netease.nim.avchatkit.teamavchat.module.TeamAVChatItem;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamAVChatAudioAdapter extends TeamAVChatAdapter {

    // view type
    private static final int VIEW_TYPE_DATA = 1;
    private static final int VIEW_TYPE_ADD = 2;
    private static final int VIEW_TYPE_HOLDER = 3;

    OnItemClickListener onItemClickListener;

    /**
     * Filled in the constructor with the same holder-to-type pairs that are registered through
     * addItemType.
     */
    private Map<Class<? extends RecyclerViewHolder>, Integer> holder2ViewType = new HashMap<>();

    public interface OnItemClickListener {
        void onItemClick(View v);

        void onItemLongClick(View v);
    }

    public TeamAVChatAudioAdapter(RecyclerView recyclerView, List<TeamAVChatItem> data) {
        super(recyclerView, data);
        addItemType(VIEW_TYPE_DATA, R.layout.team_avchat_audio_item, TeamAVChatAudioItemViewHolder.class);
        addItemType(VIEW_TYPE_HOLDER, R.layout.team_avchat_holder, TeamAVChatEmptyViewHolder.class);

        holder2ViewType.put(TeamAVChatAudioItemViewHolder.class, VIEW_TYPE_DATA);
        holder2ViewType.put(TeamAVChatEmptyViewHolder.class, VIEW_TYPE_HOLDER);
    }

    @Override
    protected int getViewType(TeamAVChatItem item) {
        // Type 1 maps to an audio member row, type 2 to a placeholder row, and every other value
        // to VIEW_TYPE_ADD.
        if (item.type == 1) {
            return VIEW_TYPE_DATA;
        } else if (item.type == 2) {
            return VIEW_TYPE_HOLDER;
        } else {
            return VIEW_TYPE_ADD;
        }
    }

    @Override
    protected String getItemKey(TeamAVChatItem item) {
        // For example, type 1, team "t100" and account "alice" give "1_t100_alice"; the same
        // account in two teams gets two distinct keys.
        return item.type + "_" + item.teamId + "_" + item.account;
    }

    public IVideoRender getViewHolderSurfaceView(TeamAVChatItem item) {
        // Looks up only among data-type holders. It returns null when no audio holder is bound for
        // the key, and also for a bound audio holder, whose getSurfaceView returns null.
        RecyclerViewHolder holder = getViewHolder(VIEW_TYPE_DATA, getItemKey(item));
        if (holder instanceof TeamAVChatAudioItemViewHolder) {
            return ((TeamAVChatAudioItemViewHolder) holder).getSurfaceView();
        } else {
            return null;
        }
    }

    public void updateVolumeBar(TeamAVChatItem item) {
        // Changes only the volume bar of a bound holder, avoiding a full refresh of that row.
        RecyclerViewHolder holder = getViewHolder(VIEW_TYPE_DATA, getItemKey(item));
        if (holder instanceof TeamAVChatAudioItemViewHolder) {
            ((TeamAVChatAudioItemViewHolder) holder).updateVolume(item.volume);
        }
    }
}
