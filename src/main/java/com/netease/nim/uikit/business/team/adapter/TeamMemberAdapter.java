/*
 * A BaseAdapter over a list of TeamMemberItem that the caller supplies. The delegate decides the
 * view type count, which positions are enabled and which TeamMemberHolder class builds each
 * position. For a new view, getView creates a holder by reflection, gives it the context and this
 * adapter, and stores it in the view's tag; a reused view takes its holder from the tag. Each call
 * then gives the holder its position and item to refresh. Holders reach the callbacks and the
 * event listener through the getters.
 */
package com.netease.nim.uikit.business.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.business.team.viewholder.TeamMemberHolder;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;

import java.util.List;

/**
 * The tiles of the team settings' member grid: one per shown member, then the add and delete
 * tiles. The delegate names the holder class of each tile; the add and delete tiles call back to
 * the screen, a member's head to the holder event listener.
 */
public class TeamMemberAdapter extends BaseAdapter {

    public enum TeamMemberItemTag {
        NORMAL, ADD, DELETE
    }

    /** A tile: its kind, and for a member its team, account and identity ("owner", "admin" or null). */
    public static class TeamMemberItem {
        private final TeamMemberItemTag tag;
        private final String tid;
        private final String account;
        private final String desc;

        public TeamMemberItem(TeamMemberItemTag tag, String tid, String account, String desc) {
            this.tag = tag;
            this.tid = tid;
            this.account = account;
            this.desc = desc;
        }

        public TeamMemberItemTag getTag() {
            return tag;
        }

        public String getTid() {
            return tid;
        }

        public String getAccount() {
            return account;
        }

        public String getDesc() {
            return desc;
        }
    }

    public interface AddMemberCallback {
        void onAddMember();
    }

    public interface RemoveMemberCallback {
        void onRemoveMember(String account);
    }

    private final Context context;
    /**
     * Kept as the caller's list, so changes to it appear after notifyDataSetChanged.
     */
    private final List<TeamMemberItem> items;
    private final TAdapterDelegate delegate;
    private final AddMemberCallback addMemberCallback;
    private final RemoveMemberCallback removeMemberCallback;
    /**
     * Set after construction. Holders fetch it through getEventListener, so it is null until
     * setEventListener runs.
     */
    private TeamMemberHolder.TeamMemberHolderEventListener eventListener;

    public TeamMemberAdapter(Context context, List<TeamMemberItem> items, TAdapterDelegate delegate,
                             AddMemberCallback addMemberCallback, RemoveMemberCallback removeMemberCallback) {
        this.context = context;
        this.items = items;
        this.delegate = delegate;
        this.addMemberCallback = addMemberCallback;
        this.removeMemberCallback = removeMemberCallback;
    }

    public void setEventListener(TeamMemberHolder.TeamMemberHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public TeamMemberHolder.TeamMemberHolderEventListener getEventListener() {
        return eventListener;
    }

    public AddMemberCallback getAddMemberCallback() {
        return addMemberCallback;
    }

    public RemoveMemberCallback getRemoveMemberCallback() {
        return removeMemberCallback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TeamMemberItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions the delegate disables can't be clicked.
        return delegate.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamMemberHolder holder;
        if (convertView == null) {
            try {
                // newInstance needs an accessible no-argument constructor on the holder class. Any
                // reflection failure is rethrown as IllegalStateException.
                holder = (TeamMemberHolder) delegate.viewHolderAtPosition(position).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            holder.setContext(context);
            holder.setAdapter(this);
            convertView = holder.getView(LayoutInflater.from(context));
            // The tag links the view to its holder so the else branch can reuse it.
            convertView.setTag(holder);
        } else {
            holder = (TeamMemberHolder) convertView.getTag();
        }
        // The position is updated on every call, because a reused holder may now show a different
        // position.
        holder.setPosition(position);
        holder.refresh(getItem(position));
        return convertView;
    }
}
