/*
 * Builds the contact picker from the Option carried in the intent. loadItems gathers either team
 * members, with the head accounts first and the rest sorted by name, or every distinct local user
 * except the logged-in account. Display names are cached in names. showItems narrows the rows by
 * the search text. onContactClick either opens a profile, returns one account at once, or toggles
 * a pick in the adapter. refreshSelected updates the avatar grid and the confirm button after each
 * change. finishWith returns the accounts with their names, and the org tree and the add-member
 * picker report back through onActivityResult.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.query.TextComparator;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.query.TextSearcher;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAdapter;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAvatarAdapter;
import com.netease.nim.uikit.business.contact.selector.viewholder.GXContactsMultiSelectHolder;
import com.netease.nim.uikit.business.contact.selector.viewholder.GXContactsSelectHolder;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmOrganization;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.widget.GXActionBar;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;
import com.zalderix.common.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The contact picker of the UI kit (NimUIKit.startContactSelector): colleagues of the local org
 * data or the members of a team, searchable by name, picked one or several at a time. The picked
 * accounts go back to the caller under {@link #RESULT_DATA} (names under {@link #RESULT_DATA_NAME}).
 * Multi-select of colleagues may also go through the org tree (OrganizationalStructureFragment).
 */
public class ContactSelectActivity extends BaseActivity {

    /**
     * Key read in initDataBeforeView for the Option.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";
    public static final String RESULT_DATA_NAME = "RESULT_DATA_NAME";
    /** true when a search of the org tree hands back its picks to be merged there */
    public static final String RESULT_DATA_DEAL_FLAG = "RESULT_DATA_DEAL_FLAG";

    /**
     * Request codes of the two child screens, told apart in onActivityResult.
     */
    private static final int REQ_ORG_TREE = 1;
    private static final int REQ_ADD_MEMBER = 2;

    /**
     * The only row type, so the adapter gets a single holder class.
     */
    private static final int ITEM_CONTACT = 1;

    public enum ContactSelectType {
        /** colleagues of the local org data */
        ORGANIZATION,
        /** members of option.teamId */
        TEAM_MEMBER
    }

    public enum ContactSelectStyleType {
        DEFAULT,
        /** the team's members to look at: creator and managers first, a tap opens the profile */
        TEAM_MEMBER_PREVIEW
    }

    /**
     * Travels as an intent extra, so each field, the ContactIdFilters included, has to stay
     * serializable.
     */
    public static class Option implements Serializable {
        public String title = "选择联系人";
        public ContactSelectType type = ContactSelectType.ORGANIZATION;
        public ContactSelectStyleType styleType = ContactSelectStyleType.DEFAULT;
        public String teamId;
        /** several picks confirmed with the button; else a tap picks and returns */
        public boolean multi = true;
        /** false: only look, a tap opens the profile */
        public boolean chooseFlag = true;
        /** offers the org tree to pick from (multi-select of colleagues) */
        public boolean showOrg = true;
        /** opened as the search of the org tree */
        public boolean orgSearch = false;
        /** the preview offers to add colleagues to the team */
        public boolean addFlag = false;
        /** the team asks for a confirmation of the invited */
        public boolean openVerify = false;
        /**
         * maxSelectNum is checked on each new pick. minSelectNum is checked only when the button
         * confirms.
         */
        public int minSelectNum = 1;
        public int maxSelectNum = Integer.MAX_VALUE;
        public boolean maxSelectNumVisible = false;
        public boolean allowSelectEmpty = false;
        /** picked when the screen opens; they can be taken out */
        public ArrayList<String> alreadySelectedAccounts;
        /** shown first (creator and managers) */
        public ArrayList<String> headAccounts;
        /** the team's accounts when the caller holds them */
        public ArrayList<String> teamMembers;
        /** rows it matches are left out */
        public ContactIdFilter itemFilter;
        /** rows it matches are shown but can't be picked */
        public ContactIdFilter itemDisableFilter;
        /** which id the web caller wants; the accounts are returned and it maps them */
        public int chooseIdType;
    }

    private Option option;
    private final List<ContactItem> allItems = new ArrayList<>();
    private final Map<String, String> names = new HashMap<>();
    private ContactSelectAdapter adapter;
    private ContactSelectAvatarAdapter avatarAdapter;

    private GXActionBar titleBar;
    private EditText etSearch;
    private ListView listView;
    private GridView selectedGrid;
    private View bottomPanel;
    private Button btnSelect;

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        NimUIKit.startContactSelector(context, option, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_contacts_select;
    }

    @Override
    protected void initDataBeforeView() {
        // With no extra, every default of Option applies: colleagues, multi-select, picking on.
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        if (option == null) {
            option = new Option();
        }
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.gxa_title);
        etSearch = findViewById(R.id.et_search);
        listView = findViewById(R.id.contact_list_view);
        selectedGrid = findViewById(R.id.contact_select_area_grid);
        bottomPanel = findViewById(R.id.rlCtrl);
        btnSelect = findViewById(R.id.btnSelect);
        TextView tvOrg = findViewById(R.id.tv_org_entry);
        TextView tvAdd = findViewById(R.id.tv_add_member);

        titleBar.setTitle(option.title);
        titleBar.setRightText(null);
        // As the search of the org tree, both back controls go through onBackPressed, which hands
        // the picks back instead of only closing.
        if (option.orgSearch) {
            View.OnClickListener back = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            };
            titleBar.tvBack.setOnClickListener(back);
            titleBar.ivBack.setOnClickListener(back);
        }

        // picking is false for a preview or when chooseFlag is off; then taps open profiles and no
        // pick controls show.
        boolean picking = picking();
        // The org tree entry needs colleagues, showOrg, multi-select and picking, and is hidden
        // when this screen is the tree's own search.
        tvOrg.setVisibility(option.type == ContactSelectType.ORGANIZATION && option.showOrg && option.multi
                && picking && !option.orgSearch ? View.VISIBLE : View.GONE);
        tvOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrgTree();
            }
        });
        tvAdd.setVisibility(option.styleType == ContactSelectStyleType.TEAM_MEMBER_PREVIEW && option.addFlag ? View.VISIBLE : View.GONE);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMembers();
            }
        });
        // The bottom panel shows only when picking several; a single-select pick returns on the
        // tap.
        bottomPanel.setVisibility(picking && option.multi ? View.VISIBLE : View.GONE);

        adapter = new ContactSelectAdapter(this, option.itemDisableFilter);
        // The multi-select holder is used when picking several, the plain holder otherwise.
        adapter.addViewHolder(ITEM_CONTACT, picking && option.multi ? GXContactsMultiSelectHolder.class : GXContactsSelectHolder.class);
        adapter.setCallback(new AbsContactViewHolder.Callback() {
            @Override
            public boolean shouldShowJob() {
                return true;
            }
        });
        // Pre-picked accounts reach the adapter before the first refreshSelected, so the grid and
        // button count them from the start.
        adapter.setAlreadySelectedAccounts(option.alreadySelectedAccounts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onContactClick(position);
            }
        });

        avatarAdapter = new ContactSelectAvatarAdapter(this);
        selectedGrid.setAdapter(avatarAdapter);
        selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IContact contact = avatarAdapter.getItem(position);
                if (contact != null) {
                    // Tapping an avatar unpicks that account in the list, then the grid and button
                    // are redrawn.
                    adapter.cancelAccount(contact.getContactId());
                    refreshSelected();
                }
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(false);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters the full row list again; trimming stops surrounding spaces
                // from affecting the match.
                showItems(s.toString().trim());
            }
        });

        // Rows must be loaded before showItems hands them to the adapter. refreshSelected then
        // reads the pre-picked accounts already in the adapter.
        loadItems();
        showItems("");
        refreshSelected();
    }

    private boolean picking() {
        return option.chooseFlag && option.styleType != ContactSelectStyleType.TEAM_MEMBER_PREVIEW;
    }

    /** The rows: colleagues (one a account) or team members, filtered by option.itemFilter. */
    private void loadItems() {
        allItems.clear();
        List<String> accounts = new ArrayList<>();
        // Members come from option.teamMembers when the caller gives them. Otherwise they come
        // from the team provider's local list. With no provider or no teamId, only the head
        // accounts are listed.
        if (option.type == ContactSelectType.TEAM_MEMBER) {
            if (option.headAccounts != null) {
                accounts.addAll(option.headAccounts);
            }
            List<String> members = option.teamMembers;
            if (members == null) {
                members = new ArrayList<>();
                List<TeamMember> teamMembers = NimUIKit.getTeamProvider() == null || option.teamId == null
                        ? null : NimUIKit.getTeamProvider().getTeamMemberList(option.teamId);
                if (teamMembers != null) {
                    for (TeamMember member : teamMembers) {
                        members.add(member.getAccount());
                    }
                }
            }
            List<String> rest = new ArrayList<>();
            for (String account : members) {
                // Drops head accounts and repeats, so each account appears once. For example, head
                // [a] and members [b, a, b] give rest [b].
                if (!accounts.contains(account) && !rest.contains(account)) {
                    rest.add(account);
                }
            }
            sortByName(rest);
            for (String account : accounts) {
                addItem(account, true);
            }
            for (String account : rest) {
                addItem(account, false);
            }
        } else {
            String self = NimUIKit.getAccount();
            // Colleague rows are every distinct local user with a non-empty account id except the
            // logged-in one.
            for (RealmUser user : DBUtils.queryDistinctAllUsers()) {
                if (!TextUtils.isEmpty(user.getAccid()) && !TextUtils.equals(self, user.getAccid())) {
                    accounts.add(user.getAccid());
                }
            }
            sortByName(accounts);
            for (String account : accounts) {
                addItem(account, false);
            }
        }
    }

    private void addItem(String account, boolean head) {
        // the head accounts stay listed whatever the filter says
        if (!head && option.itemFilter != null && option.itemFilter.filter(account)) {
            return;
        }
        // The name is resolved here through nameOf, so search and sorting use the same cached
        // names.
        allItems.add(new ContactItem(new OrgIContact(account, nameOf(account)), ITEM_CONTACT));
    }

    private void sortByName(List<String> accounts) {
        Collections.sort(accounts, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // nameOf fills the cache, so the database lookup runs once per account rather than
                // once per comparison.
                return TextComparator.compare(nameOf(a), nameOf(b));
            }
        });
    }

    /**
     * The cache lasts as long as the activity and also holds the fallback of the bare account. A
     * later change to the local data does not show on this screen.
     */
    private String nameOf(String account) {
        String name = names.get(account);
        if (name == null) {
            name = queryName(account);
            names.put(account, name);
        }
        return name;
    }

    /**
     * Tries the account's main-job record first, then the first record with that account id. With
     * no usable name, the account id itself is returned.
     */
    private static String queryName(String account) {
        RealmUser user = DBUtils.queryUserByAccidAndMainJob(account);
        if (user == null || TextUtils.isEmpty(user.getUsername())) {
            user = DBUtils.queryFirstUsersByKey(DBUtils.KEY_USER_ACCID, account);
        }
        return user != null && !TextUtils.isEmpty(user.getUsername()) ? user.getUsername() : account;
    }

    private void showItems(String query) {
        // An empty query shows every loaded row.
        if (TextUtils.isEmpty(query)) {
            adapter.setItems(allItems);
            return;
        }
        TextQuery textQuery = new TextQuery(query);
        List<ContactItem> found = new ArrayList<>();
        for (ContactItem item : allItems) {
            // Case-insensitive substring match on the display name; for example, "li" matches "Li
            // Wei".
            if (TextSearcher.contains(textQuery.t9, item.getContact().getDisplayName(), textQuery.text)) {
                found.add(item);
            }
        }
        adapter.setItems(found);
    }

    private void onContactClick(int position) {
        // Rows matched by itemDisableFilter are shown but do nothing on tap.
        if (!adapter.isEnabled(position)) {
            return;
        }
        String account = ((ContactItem) adapter.getItem(position)).getContact().getContactId();
        // The order of checks decides the result: profile when not picking, immediate return for
        // single-select, then toggle, with a new pick refused at the limit.
        if (!picking()) {
            toUserInfo(account);
        } else if (!option.multi) {
            finishWith(Collections.singletonList(account), false);
        } else if (adapter.isSelected(position)) {
            adapter.cancel(position);
            refreshSelected();
        } else if (adapter.getSelectedAccounts().size() >= option.maxSelectNum) {
            // The unpick branch comes first, so at the limit, for example 3 of 3, a picked row can
            // still be unpicked, while a fourth shows this toast.
            Toast.makeText(this, "最多选择" + option.maxSelectNum + "人", Toast.LENGTH_SHORT).show();
        } else {
            adapter.select(position);
            refreshSelected();
        }
    }

    private void refreshSelected() {
        List<IContact> contacts = new ArrayList<>();
        for (String account : adapter.getSelectedAccounts()) {
            contacts.add(new OrgIContact(account, nameOf(account)));
        }
        avatarAdapter.setSelectedContactItems(contacts);
        // One column per avatar keeps them on one row; an empty grid still gets one column.
        selectedGrid.setNumColumns(Math.max(1, contacts.size()));
        avatarAdapter.notifyDataSetChanged();
        int count = contacts.size();
        // With nothing picked, the button is enabled only when allowSelectEmpty is set.
        btnSelect.setEnabled(option.allowSelectEmpty || count > 0);
        // Shows the count, plus the limit when maxSelectNumVisible is set; for example, 2 picked
        // with a limit of 5 reads "(2/5)".
        btnSelect.setText("确定 (" + count + (option.maxSelectNumVisible ? "/" + option.maxSelectNum : "") + ")");
    }

    private void confirm(boolean dealFlag) {
        List<String> selected = adapter.getSelectedAccounts();
        // A hand-back from the tree search (dealFlag) skips the minimum. Otherwise, with a minimum
        // of 2 and 1 picked, the toast shows. With a minimum of 1, 0 picked and allowSelectEmpty
        // set, an empty list is returned.
        if (!dealFlag && selected.size() < option.minSelectNum && !(option.allowSelectEmpty && selected.isEmpty())) {
            Toast.makeText(this, "至少选择" + option.minSelectNum + "人", Toast.LENGTH_SHORT).show();
            return;
        }
        finishWith(selected, dealFlag);
    }

    private void finishWith(List<String> accounts, boolean dealFlag) {
        // Names line up by index with the accounts.
        ArrayList<String> names = new ArrayList<>();
        for (String account : accounts) {
            names.add(nameOf(account));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(RESULT_DATA, new ArrayList<>(accounts));
        data.putStringArrayListExtra(RESULT_DATA_NAME, names);
        // Tells the caller whether these are search picks to merge (true) or a final confirmation
        // (false).
        data.putExtra(RESULT_DATA_DEAL_FLAG, dealFlag);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The search's picks go back to the tree through confirm(true) instead of a plain back.
        if (option.orgSearch && picking()) {
            // the picks made in the search go back to the tree, which stays open
            confirm(true);
        } else {
            super.onBackPressed();
        }
    }

    private void toUserInfo(String account) {
        // Same lookup order as queryName, but it accepts a record only when it has a user id,
        // which the profile screen is opened with.
        RealmUser user = DBUtils.queryUserByAccidAndMainJob(account);
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            user = DBUtils.queryFirstUsersByKey(DBUtils.KEY_USER_ACCID, account);
        }
        // Any failure to open the profile, a missing record included, ends in a toast.
        try {
            ELPublicApiHelper.getModuleApi(ELPublicApi.SkipApi.class).toELPreviewActivity(this, user.getUserId());
        } catch (Exception e) {
            Toast.makeText(this, "账号状态异常", Toast.LENGTH_SHORT).show();
        }
    }

    /** The org tree, picking members from the root org down; it hands back every account picked. */
    private void openOrgTree() {
        // With no root organisation in the local data, there is no tree to open.
        RealmOrganization root = DBUtils.queryOrganizationRoot();
        if (root == null || TextUtils.isEmpty(root.getId())) {
            Toast.makeText(this, "暂无组织数据", Toast.LENGTH_SHORT).show();
            return;
        }
        OrganizationalStructureFragment.Option treeOption = new OrganizationalStructureFragment.Option();
        treeOption.chooseFlag = true;
        treeOption.chooseType = OrganizationalStructureFragment.ChooseType.MEMBER;
        treeOption.rootId = root.getId();
        treeOption.labels.add(root.getName());
        // The tree starts with the current picks and the same limits, so the selection carries on
        // there.
        treeOption.members = new LinkedHashSet<>(adapter.getSelectedAccounts());
        treeOption.maxSelectNum = option.maxSelectNum;
        treeOption.maxSelectNumVisible = option.maxSelectNumVisible;
        treeOption.allowSelectEmpty = option.allowSelectEmpty;
        treeOption.requestCode = REQ_ORG_TREE;
        // Only loaded rows are checked against the disable filter; matches are passed on as
        // disableAccount.
        if (option.itemDisableFilter != null) {
            for (ContactItem item : allItems) {
                String account = item.getContact().getContactId();
                if (option.itemDisableFilter.filter(account)) {
                    treeOption.disableAccount.add(account);
                }
            }
        }
        OrganizationalStructureFragment.toOrganizationalStructureActivity(this, treeOption);
    }

    /** The colleagues to add to the previewed team; what is picked goes back to the caller. */
    private void addMembers() {
        // Current members go to TeamHelper.getContactSelectOption to build the add picker's
        // Option. This screen's limit and verify setting are then copied onto it.
        List<String> members = new ArrayList<>();
        for (ContactItem item : allItems) {
            members.add(item.getContact().getContactId());
        }
        Option add = TeamHelper.getContactSelectOption(members);
        add.title = "添加";
        add.maxSelectNum = option.maxSelectNum;
        add.maxSelectNumVisible = true;
        add.openVerify = option.openVerify;
        NimUIKit.startContactSelector(this, add, REQ_ADD_MEMBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with no data leaves the screen unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQ_ORG_TREE) {
            // The tree's pick list replaces the adapter's picks rather than adding to them.
            ArrayList<String> accounts = data.getStringArrayListExtra("AGAR_2");
            if (accounts != null) {
                adapter.setAlreadySelectedAccounts(accounts);
                refreshSelected();
            }
            // When the tree sets this flag, the screen confirms at once with the new picks, still
            // checking the minimum.
            if (data.getBooleanExtra("AGAR_1", false)) {
                confirm(false);
            }
        } else if (requestCode == REQ_ADD_MEMBER) {
            // The add picker's result is handed unchanged to this screen's caller, and the preview
            // closes.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
