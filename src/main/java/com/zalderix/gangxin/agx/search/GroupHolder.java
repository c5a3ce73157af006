/*
 * Renders one team found by search with its head image and highlighted name, and opens the team
 * chat on tap. The head image arrives through a callback from TeamHeadImageManager, requested by
 * team id and list position.
 */
package com.zalderix.gangxin.agx.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.Team;

import kale.adapter.item.AdapterItem;

public class GroupHolder extends BaseSearchItem implements AdapterItem<Team> {
    @BindView(R.id.root)
    FrameLayout root;
    @BindView(R.id.img_head)
    HeadImageView imgHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    private Context context;

    @Override
    public int getLayoutResId() {
        return R.layout.item_group;
    }

    @Override
    public void bindViews(View view) {
        this.context = view.getContext();
        ButterKnife.bind(this, view);
    }

    @Override
    public void setViews() {
    }


    @Override
    public void handleData(final Team t, int position) {

        setTeamIcon(t, position);

        setText(tvNickname, t.getName());

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team id comes from the item captured at bind time, so a recycled row opens
                // the team it currently shows.
                NimUIKit.startTeamSession(context, t.getId());
            }
        });
    }

    private void setTeamIcon(final Team team, int position) {

        // The image is set only inside the callback. A non-null bitmap replaces the current image,
        // a null bitmap leaves it unchanged, and applyDefault shows the group placeholder.
        TeamHeadImageManager.get().loadHeadImage(team.getId(), position, new TeamHeadImageManager.Callback() {
            @Override
            public void apply(String teamId, int position, Bitmap bitmap) {
                if (bitmap != null) {
                    imgHead.setImageBitmap(bitmap);
                }
            }

            @Override
            public void applyDefault(String teamId, int position) {
                imgHead.setImageResource(R.drawable.nim_avatar_group);
            }
        });
    }
}
