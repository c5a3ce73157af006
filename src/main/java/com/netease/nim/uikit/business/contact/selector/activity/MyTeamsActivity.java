/*
 * Shows the user's advanced teams in a list that is filtered by the title-bar search text and
 * sorted by creation time. A tap on a row opens that team's session. A long press offers to
 * dismiss the team if the user created it, or to quit it otherwise. The activity keeps one list,
 * allTeamsByType, which the adapter also holds. notifyData refills that list in place and then
 * notifies the adapter. notifyData runs on search text changes, on team update and remove events
 * from the team service, and after each dismiss or quit request. The add menu opens the contact
 * selector, and the accounts it returns are passed on to the create-team module.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.dialog.DialogMaker;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SearchStyleDelegate;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CharFilter;
import com.zalderix.common.view.ClearableEditText;
import com.heaven7.core.util.TextWatcherAdapter;
import com.netease.nim.uikit.HeadImageCallback;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.query.TextSearcher;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class MyTeamsActivity extends BaseActivity {


    private RecyclerView rvList;
    private StyledTitleBar mTitleBar;
    private ClearableEditText mSearchView;
    /**
     * Built in initList over allTeamsByType, so notifyData only needs to change that list and call
     * notifyDataSetChanged.
     */
    private TeamIteamAdpter mTeamAdpter;
    /**
     * Sent with the contact selector launch and checked in onActivityResult to pick out its
     * result.
     */
    protected final int REQUEST_CODE_CREATE_TEAM = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_teams_my;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (StyledTitleBar) findViewById(R.id.stb);
        setupTitleBar();
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        // Registers the team observers; onDestroy removes them by calling this with false.
        registerObservers(true);
        // Creates the adapter that notifyData uses, then fills the list for the first time.
        initList();
    }

    private void setupTitleBar() {
        // Adds the search and add menu items; getItemByType below looks them up to attach click
        // handlers.
        mTitleBar.getMenuBinder().setMenus(this, Items.TYPE_SEARCH, Items.TYPE_ADD);
        SimpleViewBinder.Item back = mTitleBar.getItemByType(Items.TYPE_TITLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.bind(this);
        SimpleViewBinder.Item search = mTitleBar.getItemByType(Items.TYPE_SEARCH);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to the search style brings up the search view whose text watcher is
                // attached below.
                mTitleBar.setStyle(StyledTitleBar.STYLE_SEARCH);
            }
        });
        search.bind(this);
        SimpleViewBinder.Item add = mTitleBar.getItemByType(Items.TYPE_ADD);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择联系人创建群
                ArrayList<String> selected = new ArrayList<>();
                // The current account is preselected so the creator is in the selection passed to
                // the selector.
                selected.add(NimUIKit.getAccount());

                ContactSelectActivity.Option option = TeamHelper.getCreateContactSelectOption(selected, 2000);
                NimUIKit.startContactSelector(MyTeamsActivity.this, option, REQUEST_CODE_CREATE_TEAM);

            }
        });
        add.bind(this);


        // The search style's back view returns the bar to its normal title-and-menus style without
        // clearing the query.
        final SearchStyleDelegate searchDelegate = mTitleBar.getSearchStyleDelegate();
        searchDelegate.getBackView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTitleBar.setStyle(StyledTitleBar.STYLE_START_TITLE_END_MENUS);
            }
        });
        mSearchView = (ClearableEditText) searchDelegate.getRealSearchView();
        mSearchView.setFilters(new InputFilter[]{CharFilter.wnrCharFilter()});
        mSearchView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the text and rebuilds the list; clearing the text back to
                // empty shows all teams again.
                textQuery = s.toString();
                notifyData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While searching, back only leaves search mode; a second back press closes the activity.
        if (mTitleBar.getStyle() == StyledTitleBar.STYLE_SEARCH) {
            mTitleBar.setStyle(StyledTitleBar.STYLE_START_TITLE_END_MENUS);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //消除注册的监听
        registerObservers(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of this activity's own create-team request is handled.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CREATE_TEAM) {
            // The selector returns the chosen account ids under the "RESULT_DATA" extra.
            final ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");

            ArrayList<String> name = new ArrayList<>();
            for (String s : accounts) {
                // Looks up each account's local user record by its "accid" field and takes the
                // username, so names[i] belongs to accounts[i].
                name.add(DBUtils.queryFirstUsersByKey("accid", s).getUsername());
            }

            // Hands the parallel account and name lists to the create-team module, which does the
            // creating.
            ELPublicApiHelper.getModuleApi(ELPublicApi.SkipCreateTeam.class)
                    .createELAdvancedTeam(
                            this,
                            accounts,
                            name
                    );
        }
    }

    /**
     * Any team update rebuilds the whole list from the provider instead of patching single rows.
     */
    private Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            notifyData();
        }
    };

    private Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            notifyData();
        }
    };

    /**
     * ****************************** 观察者 ****************************************
     */
    public void registerObservers(boolean register) {
        // true adds the observers and false removes them; removal needs the same instances, which
        // is why both observers are fields.
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, register);
    }

    /**
     * Current search text; an empty string means no filter.
     */
    private String textQuery = "";

    /**
     * Extra key put into the result intent after a dismiss or quit; its value is one of the two
     * reason constants below.
     */
    public static final String RESULT_EXTRA_REASON = "RESULT_EXTRA_REASON";
    // 解散或者退出群之后需要反馈的Code值
    public static final String RESULT_EXTRA_REASON_DISMISS = "RESULT_EXTRA_REASON_DISMISS";
    public static final String RESULT_EXTRA_REASON_QUIT = "RESULT_EXTRA_REASON_QUIT";

    /**
     * Refilled in place and never reassigned, because the adapter holds this same list object.
     */
    private List<Team> allTeamsByType = new ArrayList<>();

    protected void notifyData() {
        // Only teams of type Advanced are listed; a null result from the provider is treated as no
        // teams.
        List<Team> teams1 = NimUIKit.getTeamProvider().getAllTeamsByType(TeamTypeEnum.Advanced);
        if (teams1 == null) {
            teams1 = new ArrayList<>();
        }
        // With a query, only teams whose name matches through TextSearcher.contains are kept,
        // using the t9 flag and text that TextQuery derives from the query; a null team is matched
        // against the name "".
        if (!TextUtils.isEmpty(textQuery) && teams1 != null) {
            allTeamsByType.clear();
            for (Team team : teams1) {
                String teamName = team == null ? "" : team.getName();
                TextQuery query = new TextQuery(textQuery);
                if (TextSearcher.contains(query.t9, teamName, query.text)) {
                    allTeamsByType.add(team);
                }
            }
        } else {
            // Without a query, every advanced team is shown.
            allTeamsByType.clear();
            allTeamsByType.addAll(teams1);
        }

        // sort by createTime asc

        Collections.sort(allTeamsByType, new Comparator<Team>() {

            @Override
            public int compare(final Team lhs, final Team rhs) {
                // Only the sign of the difference is returned; equal times give 0, and since
                // Collections.sort is stable, those teams keep their provider order.
                if (lhs.getCreateTime() - rhs.getCreateTime() > 0) {
                    return 1;
                } else if (lhs.getCreateTime() - rhs.getCreateTime() == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        mTeamAdpter.notifyDataSetChanged();
    }

    private void initList() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mTeamAdpter = new TeamIteamAdpter(allTeamsByType);
        rvList.setAdapter(mTeamAdpter);
        notifyData();
    }

    /**
     * Adapter over Team rows; createItem ignores the type and always builds a TeamsItemViewHolder.
     */
    public class TeamIteamAdpter extends CommonRcvAdapter<Team> {

        public TeamIteamAdpter(List<Team> data) {
            super(data);
        }

        @Override
        public AdapterItem createItem(Object type) {
            return new TeamsItemViewHolder();
        }

        @Override
        public Team getItemType(Team team) {
            // Each team object is used as its own item type, and every type maps to the same
            // holder kind.
            return team;
        }

    }

    public class TeamsItemViewHolder implements kale.adapter.item.AdapterItem<Team> {

        private HeadImageView hivTeamIcon;
        private TextView tvTeamName;
        /**
         * Set in handleData on each bind and read by the listeners set once in setViews, so a
         * recycled row acts on the team it currently shows.
         */
        private Team teamInfo;
        private LinearLayout llRoot;

        @Override
        public int getLayoutResId() {
            return R.layout.item_teams;
        }

        @Override
        public void bindViews(View root) {
            hivTeamIcon = (HeadImageView) root.findViewById(R.id.hiv_team_icon);
            tvTeamName = (TextView) root.findViewById(R.id.tv_team_name);
            llRoot = (LinearLayout) root.findViewById(R.id.ll_root);
        }

        @Override
        public void setViews() {
            // A tap passes false, which opens the session; a long press passes true, which opens
            // the dismiss or quit menu.
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLongClickMenu(false, teamInfo);
                }
            });
            llRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showLongClickMenu(true, teamInfo);
                    // Returning true consumes the long press, so the tap handler does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public void handleData(Team data, int position) {
            teamInfo = data;
            tvTeamName.setText(data.getName());
            if (teamInfo != null) {
                // Loads the team's head image keyed by team id and row position; applyDefault
                // shows the group placeholder when no image is applied.
                TeamHeadImageManager.get().loadHeadImage(teamInfo.getId(), position, new HeadImageCallback(hivTeamIcon) {
                    @Override
                    public void applyDefault(String account, int position) {
                        hivTeamIcon.setImageResource(R.drawable.nim_avatar_group);
                    }
                });
            } else {
                hivTeamIcon.setImageResource(R.drawable.nim_avatar_group);
            }
        }
    }

    /**
     * 显示长按菜单
     *
     * @param teamInfo
     */

    private void showLongClickMenu(boolean ifDismissTeam, Team teamInfo) {
        // A null team shows the not-in-team toast and stops.
        if (teamInfo == null) {
            Toast.makeText(mContext, "已不在该群", Toast.LENGTH_SHORT).show();
            return;
        }
        // When TeamHelper.getTeamType returns 1, a long press does nothing; a tap on the same team
        // still opens its session.
        if (TeamHelper.getTeamType(teamInfo.getId()) == 1 && ifDismissTeam) {
            return;
        }
        final String creator = teamInfo.getCreator();
        final String account = NimUIKit.getAccount();
        // 是否是群主
        final boolean isSelfAdmin = TextUtils.equals(creator, account);
        final String teamId = teamInfo.getId();
        // The single menu item reads dismiss for the creator and quit for anyone else, and picks
        // the matching request.
        if (ifDismissTeam) {
            CustomAlertDialog dialog = new CustomAlertDialog(this);
            // 解散或退出群
            dialog.addItem(isSelfAdmin ? "解散该群" : "退出群聊",
                    new CustomAlertDialog.onSeparateItemClickListener() {

                        @Override
                        public void onClick() {
                            // An empty team id shows the not-in-team toast instead of sending a
                            // request.
                            if (!TextUtils.isEmpty(teamId)) {
                                if (isSelfAdmin) {
                                    dismissTeam(teamId);
                                } else {
                                    quitTeam(teamId);
                                }
                            } else {
                                Toast.makeText(mContext, "已不在该群", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            dialog.show();
        } else {
            // Tap path: opens the chat session for this team.
            NimUIKit.startTeamSession(this, teamId);
        }
    }

    /**
     * 解散群
     */
    private void dismissTeam(String teamId) {
        // The progress dialog stays up until a callback arrives; each of the three callbacks
        // dismisses it.
        DialogMaker.showProgressDialog(this, getString(R.string.empty), true);
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                // Reports the dismiss reason to the caller through RESULT_EXTRA_REASON; the
                // activity stays open and refreshes its list.
                setResult(RESULT_OK, new Intent().putExtra(RESULT_EXTRA_REASON, RESULT_EXTRA_REASON_DISMISS));
                Toast.makeText(MyTeamsActivity.this, R.string.dismiss_team_success, Toast.LENGTH_SHORT).show();
                notifyData();
            }

            @Override
            public void onFailed(int code) {
                // On failure the list is still rebuilt and a failure toast is shown; onException
                // only rebuilds and closes the dialog, with no toast.
                notifyData();
                DialogMaker.dismissProgressDialog();

                Toast.makeText(MyTeamsActivity.this, R.string.dismiss_team_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                notifyData();
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Same flow as dismissTeam, but it sends a quit request and sets the quit reason on success.
     */
    private void quitTeam(String teamId) {
        DialogMaker.showProgressDialog(this, getString(R.string.empty), true);
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(MyTeamsActivity.this, R.string.quit_team_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent().putExtra(RESULT_EXTRA_REASON, RESULT_EXTRA_REASON_QUIT));
                notifyData();
            }

            @Override
            public void onFailed(int code) {
                notifyData();
                DialogMaker.dismissProgressDialog();

                Toast.makeText(MyTeamsActivity.this, R.string.quit_team_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                notifyData();
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
