/*
 * Shows one avatar for each account string in the given list. Each account is looked up in the
 * local user database when its row is bound.
 */
package com.netease.nim.avchatkit.teamavchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;

import java.util.List;

public class TeamAVChatWatchAdapter extends RecyclerView.Adapter<TeamAVChatWatchAdapter.ViewHolder> {

    private Context context;

    private List<String> watchAccounts;

    public TeamAVChatWatchAdapter(Context context, List<String> accounts) {
        this.context = context;
        // The caller's list is stored as is, so later changes to it need a notify call to show up.
        this.watchAccounts = accounts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.avchat_watch_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Runs a database query on every bind, on the thread that binds rows.
        RealmUser user = DBUtils.queryFirstUsersByKey
                ("accid", watchAccounts.get(position));
        // Users missing from the database and users without an avatar both take the fallback
        // branch.
        if(user != null && TextUtils.isEmpty(user.getAvatar()) == false){
            holder.iconImage.loadAvatar(user.getAvatar());
        }else{
            holder.iconImage.loadAvatar("");
        }
    }

    @Override
    public int getItemCount() {
        return watchAccounts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        HeadImageView iconImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // The avatar view is found once here and reused on every bind.
            iconImage = itemView.findViewById(R.id.img_header);
        }
    }
}
