/*
 * Keeps items, the IM's sessions plus the rows the subclass adds, and shown, the adapter's list:
 * the search row first, then the items that match the search. onActivityCreated builds the views,
 * registers observers and loads the sessions. The load keeps local rows, replaces the IM's rows,
 * lets the subclass add its invite and cached notices, and then refreshMessages sorts, filters,
 * rebinds and reports the unread total. The session, deletion, team and badge observers, and pin
 * and delete from the long-press menu, change items and end in refreshMessages. Pins are kept in
 * the cache by user id and shown through the RECENT_TAG_STICKY bit.
 */
package com.netease.nim.uikit.business.recent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages tab: the chat sessions of the IM with their unread counts, and the rows the app
 * adds (the latest team invite, app notices). Rows can be pinned and deleted (long press), searched
 * (the search row) and opened (the callback). The "+" of the title bar opens a popup to create a
 * team or scan a code. The app's subclass fills in its rows and hooks.
 */
public abstract class RecentContactsFragment extends TFragment {

    /** The tag bit of a pinned row. */
    public static final long RECENT_TAG_STICKY = 1;
    /** The request code of the contact selector that picks the members of a new team. */
    protected static final int REQUEST_CREATE_TEAM = 1;
    /**
     * The cap handed to TeamHelper when building the create-team selector option.
     */
    private static final int MAX_TEAM_MEMBERS = 200;
    /**
     * Cache key of stickCustomMessage, read on load and written on each app notice pin change.
     */
    private static final String CACHE_STICK = "stickCustomMessage";
    /**
     * Cache key of the app notices handed to handleExtraMessage once the sessions load.
     */
    private static final String CACHE_APP_NOTICE = "APP_NOTICE";
    /** The team pins that the team settings keep: user id, then team id, to true when pinned. */
    private static final String CACHE_STICK_TEAMS = "StickTeams";

    protected StyledTitleBar mTitleBar;
    protected RecyclerView recyclerView;
    /** Every row but the search row, in no order (refreshMessages sorts them). */
    protected List<RecentContact> items = new ArrayList<>();
    /** True once the IM's sessions are loaded. */
    protected boolean msgLoadSuccess;
    /** Pinned app notices: user id, then app id, to true when pinned. */
    protected HashMap<String, HashMap<String, Boolean>> stickCustomMessage = new HashMap<>();

    private RecentContactAdapter adapter;
    /**
     * The adapter was built on this list object, so refreshMessages edits it in place; index 0 is
     * always searchRow.
     */
    private final List<RecentContact> shown = new ArrayList<>();
    /**
     * It isn't in items, so sorting and searching never move or drop it.
     */
    private final LocalRecentContact searchRow = new LocalRecentContact();
    private RecentContactsCallback callback;
    /**
     * Trimmed text; empty shows every row.
     */
    private String searchText = "";
    private PopupWindow popupWindow;

    /**
     * Works before or after the views exist: initViews hands over whatever callback is set by
     * then.
     */
    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
        if (adapter != null) {
            adapter.setCallback(callback);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_recent_contacts, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViews comes first so initMyView finds the title bar, and both run before super, so
        // the adapter and list exist when a sticky invite arrives.
        initViews();
        initMyView();
        // registers on the EventBus: a sticky invite arrives from here on
        super.onActivityCreated(savedInstanceState);
        registerObservers(true);
        registerCustomNotification(true);
        requestMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sorts on return, for instance after team pins changed in team settings; the unread
        // total isn't reported.
        refreshMessages(false);
    }

    @Override
    public void onDestroy() {
        // These are the same observer objects as at registration, so the SDK can match them.
        registerObservers(false);
        registerCustomNotification(false);
        DropManager.getInstance().removeDropListener(dropListener);
        super.onDestroy();
    }

    private void initViews() {
        mTitleBar = findView(R.id.stb);
        mTitleBar.setTitle(getString(R.string.recent_title_im));
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchRow.setlTag(LocalRecentContact.SEARCH_TAG);
        shown.add(searchRow);
        adapter = new RecentContactAdapter(recyclerView, shown);
        adapter.setCallback(callback);
        adapter.setSearchCallback(new EtSearchChangeCallBack() {
            @Override
            public void etSearchChange(String text, EditText editText) {
                // A null text counts as empty, so every row shows.
                searchText = text == null ? "" : text.trim();
                refreshMessages(false);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                RecentContact recent = adapter.getItem(position);
                // The search row isn't a session, so taps on it are ignored.
                if (recent != null && recent != searchRow && callback != null) {
                    callback.onItemClick(recent);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter a, View view, int position) {
                RecentContact recent = adapter.getItem(position);
                if (recent == null || recent == searchRow) {
                    // Returning false leaves the long press unhandled on the search row.
                    return false;
                }
                showLongClickMenu(recent);
                return true;
            }
        });
        recyclerView.setAdapter(adapter);
        // Removed again in onDestroy.
        DropManager.getInstance().addDropListener(dropListener);
    }

    /**
     * Loads the app notice pins, then the IM's sessions asynchronously; everything else happens in
     * the callback.
     */
    private void requestMessages() {
        Object sticks = CacheUtil.get(getContext()).getAsObject(CACHE_STICK);
        // Without a cached map of the right type, the current map stays.
        if (sticks instanceof HashMap) {
            stickCustomMessage = (HashMap<String, HashMap<String, Boolean>>) sticks;
        }
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // The fragment may be gone by the time the SDK answers.
                if (isDestroyed()) {
                    return;
                }
                // Runs backwards so removal skips nothing; local rows stay, and old IM rows go so
                // a second load doesn't duplicate them.
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (!(items.get(i) instanceof LocalRecentContact)) {
                        items.remove(i);
                    }
                }
                if (result != null) {
                    items.addAll(result);
                }
                // Set before the hooks below, which see it true.
                msgLoadSuccess = true;
                loadSystemMessage(null);
                // app notices that came while the sessions loaded
                Object notices = CacheUtil.get(getContext()).getAsObject(CACHE_APP_NOTICE);
                if (notices instanceof List) {
                    // Copied into a new list before the subclass gets it.
                    handleExtraMessage(new ArrayList<ResAppNotcie>((List<ResAppNotcie>) notices));
                }
                // True, because the loaded sessions bring their unread counts.
                refreshMessages(true);
                if (callback != null) {
                    callback.onRecentContactsLoaded();
                }
            }
        });
    }

    /**
     * Sorts the rows (pinned first, then the newest first), shows those that match the search and,
     * when the unread counts may have changed, tells the callback the new total.
     */
    public void refreshMessages(boolean unreadChanged) {
        // Team pins are read from the cache on each refresh, so a change made in team settings
        // shows here. Only IM team rows with an entry are touched: true sets the bit, false clears
        // it, and a team with no entry keeps whatever bit it has.
        HashMap<String, Boolean> teamPins = stickTeams().get(getUserId());
        for (RecentContact recent : items) {
            Boolean pin = teamPins == null || recent.getSessionType() != SessionTypeEnum.Team
                    || recent instanceof LocalRecentContact ? null : teamPins.get(recent.getContactId());
            if (pin != null && pin) {
                CommonUtil.addTag(recent, RECENT_TAG_STICKY);
            } else if (pin != null) {
                CommonUtil.removeTag(recent, RECENT_TAG_STICKY);
            }
        }
        // Sorts items itself, so their order carries over between refreshes.
        Collections.sort(items, comparator);
        List<RecentContact> matching = new ArrayList<>();
        for (RecentContact recent : items) {
            if (matches(recent)) {
                matching.add(recent);
            }
        }
        // Before initViews there is no adapter; items are still sorted and the total is still
        // reported.
        if (adapter != null) {
            int before = shown.size();
            // Drops every row after the search row; with only the search row shown it clears
            // nothing.
            shown.subList(1, before).clear();
            shown.addAll(matching);
            // the search row stays bound (it holds the text being typed)
            adapter.notifyItemRangeRemoved(1, before - 1);
            // Example: with the search row plus 4 rows shown and 2 matching, rows 1 to 4 are
            // removed and 2 are inserted at 1.
            adapter.notifyItemRangeInserted(1, matching.size());
        }
        if (unreadChanged && callback != null) {
            // Sums all items, not just the shown ones, so a search doesn't change the total.
            int unread = 0;
            for (RecentContact recent : items) {
                unread += recent.getUnreadCount();
            }
            callback.onUnreadCountChange(unread);
        }
    }

    /**
     * A case-sensitive substring match: local rows match on their from-nick and own content, IM
     * rows on the title UserInfoHelper gives and the last message content. Example: searching "Li"
     * finds "Lily" but not "lily".
     */
    private boolean matches(RecentContact recent) {
        if (TextUtils.isEmpty(searchText)) {
            return true;
        }
        String name;
        String content;
        if (recent instanceof LocalRecentContact) {
            name = recent.getFromNick();
            content = ((LocalRecentContact) recent).getlContent();
        } else {
            name = UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType());
            content = recent.getContent();
        }
        return (name != null && name.contains(searchText)) || (content != null && content.contains(searchText));
    }

    /**
     * The time a row sorts by: an invite row uses the invite's time, and another local row uses
     * its GX_DRAFT_TIME extension when that is a Long, else 0, which puts it below every unpinned
     * row with a positive time.
     */
    private static long timeOf(RecentContact recent) {
        if (recent instanceof LocalRecentContact) {
            LocalRecentContact local = (LocalRecentContact) recent;
            if (local.getInviteNotifyInfo() != null) {
                return local.getInviteNotifyInfo().getTime();
            }
            Map<String, Object> extension = local.getExtension();
            Object time = extension == null ? null : extension.get("GX_DRAFT_TIME");
            return time instanceof Long ? (Long) time : 0;
        }
        return recent.getTime();
    }

    /**
     * Pinned rows come first, then newer before older; ties give 0, and Collections.sort is
     * stable, so tied rows keep their order. Example: an old pinned row goes above a new unpinned
     * one.
     */
    private static final Comparator<RecentContact> comparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact a, RecentContact b) {
            boolean pinA = CommonUtil.isTagSet(a, RECENT_TAG_STICKY);
            boolean pinB = CommonUtil.isTagSet(b, RECENT_TAG_STICKY);
            if (pinA != pinB) {
                return pinA ? -1 : 1;
            }
            long ta = timeOf(a);
            long tb = timeOf(b);
            // Compared rather than subtracted, so a large gap between two long times can't wrap
            // when made an int.
            return ta == tb ? 0 : (ta > tb ? -1 : 1);
        }
    };

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // One flag registers or unregisters all three observers.
        service.observeRecentContact(recentObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, register);
    }

    /** A renamed team shows its new name. */
    private final TeamDataChangedObserver teamObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            refreshMessages(false);
        }

        @Override
        public void onRemoveTeam(Team team) {
        }
    };

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            // A session already held, with the same contact id and session type, is replaced in
            // place; a new one is appended and the sort places it.
            for (RecentContact recent : changed) {
                int index = indexOf(recent.getContactId(), recent.getSessionType());
                if (index >= 0) {
                    items.set(index, recent);
                } else {
                    items.add(recent);
                }
            }
            refreshMessages(true);
        }
    };

    private final Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recent) {
            int index = indexOf(recent.getContactId(), recent.getSessionType());
            // A session that isn't held is ignored without a refresh.
            if (index >= 0) {
                items.remove(index);
                refreshMessages(true);
            }
        }
    };

    /**
     * Skips local rows, so one can't be mistaken for a session with the same id.
     */
    private int indexOf(String contactId, SessionTypeEnum type) {
        for (int i = 0; i < items.size(); i++) {
            RecentContact item = items.get(i);
            if (!(item instanceof LocalRecentContact) && item.getSessionType() == type
                    && TextUtils.equals(item.getContactId(), contactId)) {
                return i;
            }
        }
        return -1;
    }

    /** A badge pulled off a row clears that row's unread count. */
    private final DropManager.IDropListener dropListener = new DropManager.IDropListener() {
        @Override
        public void onDropBegin() {
        }

        @Override
        public void onDropEnd(Object id, boolean explosive) {
            // Only a badge that explodes on release clears the count, and only on a row.
            if (!explosive || !(id instanceof RecentContact)) {
                return;
            }
            // A local row's count is cleared here and refreshed; an IM row's count is cleared
            // through the SDK, with no refresh here.
            if (id instanceof LocalRecentContact) {
                ((LocalRecentContact) id).setUnread(0);
                refreshMessages(true);
            } else {
                RecentContact recent = (RecentContact) id;
                NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), recent.getSessionType());
            }
        }
    };

    private void showLongClickMenu(final RecentContact recent) {
        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        final boolean pinned = CommonUtil.isTagSet(recent, RECENT_TAG_STICKY);
        // IM rows and app notice rows (CUSTOM_MSG) can be pinned; other local rows get only
        // delete.
        if (!(recent instanceof LocalRecentContact) || ((LocalRecentContact) recent).getlTag() == LocalRecentContact.CUSTOM_MSG) {
            dialog.addItem(getString(pinned ? R.string.recent_unstick_im : R.string.recent_stick_im), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    setPinned(recent, !pinned);
                }
            });
        }
        dialog.addItem(getString(R.string.recent_delete_im), new CustomAlertDialog.onSeparateItemClickListener() {
            @Override
            public void onClick() {
                deleteRecent(recent);
            }
        });
        dialog.show();
    }

    /**
     * The new state goes to the cache, app notices by app id and teams by team id, both under the
     * user id, and to the tag bit at once, so the next sort shows it. A one-to-one session has no
     * cache entry; its pin lives only in the tag, saved through updateRecent.
     */
    private void setPinned(RecentContact recent, boolean pin) {
        if (recent instanceof LocalRecentContact) {
            HashMap<String, Boolean> pins = stickCustomMessage.get(getUserId());
            if (pins == null) {
                pins = new HashMap<>();
                stickCustomMessage.put(getUserId(), pins);
            }
            pins.put(((LocalRecentContact) recent).getAppId(), pin);
            // The whole map goes back to the cache, with every user's entries.
            CacheUtil.get(getContext()).put(CACHE_STICK, stickCustomMessage);
        } else if (recent.getSessionType() == SessionTypeEnum.Team) {
            HashMap<String, HashMap<String, Boolean>> sticks = stickTeams();
            HashMap<String, Boolean> pins = sticks.get(getUserId());
            if (pins == null) {
                pins = new HashMap<>();
                sticks.put(getUserId(), pins);
            }
            pins.put(recent.getContactId(), pin);
            CacheUtil.get(getContext()).put(CACHE_STICK_TEAMS, sticks);
        }
        if (pin) {
            CommonUtil.addTag(recent, RECENT_TAG_STICKY);
        } else {
            CommonUtil.removeTag(recent, RECENT_TAG_STICKY);
        }
        if (!(recent instanceof LocalRecentContact)) {
            // Local rows aren't SDK sessions, so only IM rows are written back through
            // updateRecent.
            NIMClient.getService(MsgService.class).updateRecent(recent);
        }
        refreshMessages(false);
    }

    private HashMap<String, HashMap<String, Boolean>> stickTeams() {
        Object sticks = CacheUtil.get(getContext()).getAsObject(CACHE_STICK_TEAMS);
        // A fresh empty map when none is cached; setPinned fills it and writes it back.
        return sticks instanceof HashMap ? (HashMap<String, HashMap<String, Boolean>>) sticks
                : new HashMap<String, HashMap<String, Boolean>>();
    }

    private void deleteRecent(RecentContact recent) {
        if (recent instanceof LocalRecentContact) {
            // Only app notice rows are remembered as deleted; other local rows leave memory only.
            if (((LocalRecentContact) recent).getlTag() == LocalRecentContact.CUSTOM_MSG) {
                saveDeleteMessage((LocalRecentContact) recent);
            }
            items.remove(recent);
            // True, because the removed row's unread count no longer adds to the total.
            refreshMessages(true);
        } else {
            // the deletion observer takes the row away
            NIMClient.getService(MsgService.class).deleteRecentContact(recent);
            // Removed here too, so the row goes at once; whichever of this and the deletion
            // observer runs second finds no index and does nothing.
            int index = indexOf(recent.getContactId(), recent.getSessionType());
            if (index >= 0) {
                items.remove(index);
                refreshMessages(true);
            }
        }
    }

    /** Takes the team's session away (the team is gone or left). */
    public void deleteRecentContactForTeam(String teamId) {
        NIMClient.getService(MsgService.class).deleteRecentContact(teamId, SessionTypeEnum.Team);
        // As in deleteRecent, the row is also removed here at once.
        int index = indexOf(teamId, SessionTypeEnum.Team);
        if (index >= 0) {
            items.remove(index);
            refreshMessages(true);
        }
    }

    /** The "+" popup of the title bar: create a team, scan a code. */
    public void showPopupWindow() {
        // Built on first use and reused after that.
        if (popupWindow == null) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.nim_recent_plus_popup, null);
            // Focusable and touchable outside, so a tap outside closes it.
            popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            content.findViewById(R.id.tv_create_team).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The picked members come back to onActivityResult with REQUEST_CREATE_TEAM.
                    Serializable option = TeamHelper.getCreateContactSelectOption(null, MAX_TEAM_MEMBERS);
                    Intent intent = new Intent().setClassName(getContext(), NimUIKitImpl.CONTACT_SELECT_ACTIVITY);
                    intent.putExtra(NimUIKitImpl.EXTRA_DATA, option);
                    startActivityForResult(intent, REQUEST_CREATE_TEAM);
                }
            });
            content.findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    setScanListener();
                }
            });
        }
        // Anchored under the title bar's TYPE_ADD item, which initMyView has to have added.
        popupWindow.showAsDropDown(mTitleBar.getItemByType(Items.TYPE_ADD).getView());
    }

    /** Custom notifications the tab listens to, besides the IM's sessions. */
    protected void registerCustomNotification(boolean register) {
    }

    /** The announcement of this id is opened (and now read). */
    protected void toNotificationActivity(String id) {
        // By default this only refreshes, reporting the unread total.
        refreshMessages(true);
    }

    /** The id under which the user's pins and deletions are kept. */
    public String getUserId() {
        // By default this is the UI kit's current account, so each account keeps its own pins.
        return NimUIKit.getAccount();
    }

    /** Whether the user may search and use the "+" popup. */
    public boolean hasPermission() {
        // By default every user may.
        return true;
    }

    /** Puts the app notices among the rows. */
    public abstract void handleExtraMessage(ArrayList<ResAppNotcie> list);

    /** Remembers that the user deleted this app notice row. */
    protected abstract void saveDeleteMessage(LocalRecentContact recent);

    /** Shows the team invite (null: the latest one stored) as the system row. */
    protected abstract void loadSystemMessage(InviteNotifyInfoItem item);

    /** Sets up the title bar's menus. */
    public abstract void initMyView();

    /** The popup's "scan". */
    public abstract void setScanListener();
}
