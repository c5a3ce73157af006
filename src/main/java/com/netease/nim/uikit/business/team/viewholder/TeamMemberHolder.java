/*
 * Fills one tile of the team member grid from a TeamMemberAdapter.TeamMemberItem: an ADD or DELETE
 * tag makes an action tile, and any other tag makes a member tile. Taps go back through the
 * adapter that owns the holder: to the add callback, to the remove callback with null, or to the
 * event listener with the member's account. refresh writes to the views that inflate found, so
 * inflate must have run first, as TViewHolder.getView does.
 */
package com.netease.nim.uikit.business.team.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.adapter.TeamMemberAdapter;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * One tile of the team member grid: a member (head, team nickname or name, owner/admin mark), or
 * the add / delete tile.
 */
public class TeamMemberHolder extends TViewHolder {

    /**
     * Handles taps on a member's head. The adapter hands it out through getEventListener, and a
     * member tile skips the call when there is none.
     */
    public interface TeamMemberHolderEventListener {
        void onHeadImageViewClick(String account);
    }

    private HeadImageView headImageView;
    private TextView nameTextView;
    private TextView identityTextView;

    @Override
    protected int getResId() {
        return R.layout.nim_team_member_item;
    }

    @Override
    protected void inflate() {
        headImageView = findView(R.id.imageViewHeader);
        nameTextView = findView(R.id.textViewName);
        identityTextView = findView(R.id.textViewIdentity);
    }

    @Override
    public void refresh(Object item) {
        // Both casts need the adapter to be a TeamMemberAdapter whose rows are TeamMemberItems;
        // anything else throws ClassCastException here.
        final TeamMemberAdapter.TeamMemberItem memberItem = (TeamMemberAdapter.TeamMemberItem) item;
        final TeamMemberAdapter adapter = (TeamMemberAdapter) getAdapter();
        // A holder is reused for other rows, so the identity label is hidden first and shown again
        // only for an owner or admin. Without this, an owner mark could stay on a recycled tile.
        // The click listener is likewise replaced on every refresh.
        identityTextView.setVisibility(View.GONE);
        if (memberItem.getTag() == TeamMemberAdapter.TeamMemberItemTag.ADD) {
            headImageView.setImageResource(R.drawable.nim_team_member_add);
            nameTextView.setText(R.string.team_member_add);
            headImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No null check here, so the add callback must be set whenever an ADD item is
                    // in the list.
                    adapter.getAddMemberCallback().onAddMember();
                }
            });
        } else if (memberItem.getTag() == TeamMemberAdapter.TeamMemberItemTag.DELETE) {
            headImageView.setImageResource(R.drawable.nim_team_member_delete);
            nameTextView.setText(R.string.team_member_remove);
            headImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes null as the account, since the delete tile stands for no single
                    // member.
                    adapter.getRemoveMemberCallback().onRemoveMember(null);
                }
            });
        } else {
            final String account = memberItem.getAccount();
            headImageView.loadBuddyAvatar(account);
            // The team nickname wins when it is non-empty. Otherwise UserInfoHelper gives the
            // user's name, or the bare account when there is no name; an empty nickname "" falls
            // through to the display name.
            TeamMember member = NimUIKit.getTeamProvider().getTeamMember(memberItem.getTid(), account);
            nameTextView.setText(member != null && !TextUtils.isEmpty(member.getTeamNick())
                    ? member.getTeamNick() : UserInfoHelper.getUserDisplayName(account));
            // Exact match against the literal values; any other desc, null included, leaves the
            // label hidden.
            if ("owner".equals(memberItem.getDesc())) {
                identityTextView.setText(R.string.team_creator);
                identityTextView.setVisibility(View.VISIBLE);
            } else if ("admin".equals(memberItem.getDesc())) {
                identityTextView.setText(R.string.team_admin);
                identityTextView.setVisibility(View.VISIBLE);
            }
            headImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.getEventListener() != null) {
                        adapter.getEventListener().onHeadImageViewClick(account);
                    }
                }
            });
        }
    }
}
