/*
 * Maps each item of a RecentContact list to one of five row layouts and holds two callbacks that
 * the row holders read through the getters. getViewType picks the layout. A LocalRecentContact
 * whose lTag is one of the four registered tags uses that tag as its view type, and anything else
 * falls back to the session row. getItemKey gives every row a string key built from its kind and
 * its ids.
 */
package com.netease.nim.uikit.business.recent.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.EtSearchChangeCallBack;
import com.netease.nim.uikit.business.recent.LocalRecentContact;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.holder.CustomRecentViewHolder;
import com.netease.nim.uikit.business.recent.holder.NoticeViewHolder;
import com.netease.nim.uikit.business.recent.holder.RecentViewHolder;
import com.netease.nim.uikit.business.recent.holder.SearchViewHolder;
import com.netease.nim.uikit.business.recent.holder.SystemViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * The rows of the messages tab: the search box, the announcement, the latest team invite, app
 * notices (all {@link LocalRecentContact}, told apart by their lTag) and the chat sessions.
 */
public class RecentContactAdapter extends BaseMultiItemFetchLoadAdapter<RecentContact, BaseViewHolder> {

    /**
     * The view type of each plain session row. getViewType also returns it for a
     * LocalRecentContact whose tag is none of the four registered below.
     */
    private static final int VIEW_TYPE_SESSION = 0;

    private RecentContactsCallback callback;
    private EtSearchChangeCallBack searchCallback;

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        super(recyclerView, data);
        addItemType(VIEW_TYPE_SESSION, R.layout.nim_recent_contact_list_item, RecentViewHolder.class);
        addItemType(LocalRecentContact.SEARCH_TAG, R.layout.nim_recent_search_item, SearchViewHolder.class);
        addItemType(LocalRecentContact.NOTICE_TAG, R.layout.nim_recent_notice_item, NoticeViewHolder.class);
        addItemType(LocalRecentContact.SYSTEM_TAG, R.layout.nim_recent_system_item, SystemViewHolder.class);
        // CUSTOM_MSG rows reuse the session row layout but are bound by CustomRecentViewHolder
        // instead.
        addItemType(LocalRecentContact.CUSTOM_MSG, R.layout.nim_recent_contact_list_item, CustomRecentViewHolder.class);
    }

    @Override
    protected int getViewType(RecentContact item) {
        if (item instanceof LocalRecentContact) {
            int tag = ((LocalRecentContact) item).getlTag();
            // Only these four tags become view types of their own. A LocalRecentContact with any
            // other tag still gets a session row.
            if (tag == LocalRecentContact.SEARCH_TAG || tag == LocalRecentContact.NOTICE_TAG
                    || tag == LocalRecentContact.SYSTEM_TAG || tag == LocalRecentContact.CUSTOM_MSG) {
                return tag;
            }
        }
        return VIEW_TYPE_SESSION;
    }

    @Override
    protected String getItemKey(RecentContact item) {
        if (item instanceof LocalRecentContact) {
            LocalRecentContact local = (LocalRecentContact) item;
            // Local rows are keyed by tag, app id and id. For a notice with appId "a1" and id "n9"
            // the key is NOTICE_TAG's value followed by "_a1_n9". A null part appears as the text
            // "null".
            return local.getlTag() + "_" + local.getAppId() + "_" + local.getId();
        }
        // Session rows are keyed by session type plus contact id, so a one-to-one chat and a team
        // that share an id still get different keys.
        return item.getSessionType() + "_" + item.getContactId();
    }

    /**
     * RecentViewHolder reads this to build digests for tip and custom messages. It may be null,
     * and the holder then uses its own fallback text.
     */
    public RecentContactsCallback getCallback() {
        return callback;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public EtSearchChangeCallBack getSearchCallback() {
        return searchCallback;
    }

    public void setSearchCallback(EtSearchChangeCallBack searchCallback) {
        this.searchCallback = searchCallback;
    }
}
