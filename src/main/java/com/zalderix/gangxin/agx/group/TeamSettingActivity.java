/*
 * Drives a group-chat settings screen: it reads a team id from the launching intent, loads the
 * team from the UIKit team provider (fetching it when it is not cached), fetches the member list,
 * and keeps both current through team, member and user-info observers. These observers are
 * registered in initView and unregistered in onDestroy. Member records flow from the SDK into
 * members, then into memberAccounts and managerList by addTeamMembers, and from those lists into
 * the grid's dataSource by updateTeamMemberDataSource. The flags isSelfAdmin and isSelfManager,
 * together with creator and teamType, decide which rows, buttons and grid action cells appear.
 * Actions such as quitting, dismissing, editing the own nickname, changing push mode, uploading an
 * icon, adding, removing or inviting members and transferring ownership call TeamService,
 * NosService or MsgService asynchronously and report the outcome with toasts. Picker screens
 * return through onActivityResult, which dispatches on request code.
 */
package com.zalderix.gangxin.agx.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.dialog.DialogMaker;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.CacheUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.GXCache;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.notification.CustomInviteNotificationProfile;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.team.activity.AdvancedTeamNicknameActivity;
import com.netease.nim.uikit.business.team.activity.TeamPropertySettingActivity;
import com.netease.nim.uikit.business.team.adapter.TeamMemberAdapter;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.team.ui.TeamInfoGridView;
import com.netease.nim.uikit.business.team.viewholder.TeamMemberHolder;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoDao;
import com.netease.nim.uikit.common.realm.InviteNotifyInfoItem;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.ui.dialog.MenuDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.eventbus.EventDelete;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.zhihu.matisse.Matisse;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own adapter delegate and grid callback target, so the TeamMemberAdapter calls
 * onAddMember, onRemoveMember and onHeadImageViewClick here. It also asks enabled,
 * getViewTypeCount and viewHolderAtPosition how to lay out cells.
 */
public class TeamSettingActivity extends BaseActivity implements
        TAdapterDelegate, TeamMemberAdapter.AddMemberCallback, TeamMemberAdapter.RemoveMemberCallback, TeamMemberHolder.TeamMemberHolderEventListener {
    private static final String TAG = TeamSettingActivity.class.getName();
    private static final String EXTRA_ID = "EXTRA_ID";

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;

    @BindView(R.id.tgv_members)
    TeamInfoGridView gridView;
    @BindView(R.id.tv_member_num)
    TextView tvMemberNum;
    @BindView(R.id.ll_group_member)
    LinearLayout llGroupMember;

    @BindView(R.id.iv_group)
    HeadImageView ivGroup;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_my_name)
    TextView tvMyName;
    @BindView(R.id.ll_my_name)
    LinearLayout llMyName;
    @BindView(R.id.tv_group_type)
    TextView tvGroupType;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_notification)
    TextView tvNotification;
    @BindView(R.id.ll_group_name)
    LinearLayout llGroupName;
    @BindView(R.id.ll_notification)
    LinearLayout llNotification;

    @BindView(R.id.tv_files)
    TextView tvFiles;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.ll_trans_admin)
    LinearLayout llTransAdmin;
    @BindView(R.id.ll_group_manage)
    LinearLayout llGroupManage;
    @BindView(R.id.ll_group_manage_div)
    LinearLayout llGroupManageDiv;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.ll_history_div)
    LinearLayout llHistoryDiv;
    @BindView(R.id.sw_history)
    Switch swHistory;
    @BindView(R.id.sw_top)
    Switch swTop;
    @BindView(R.id.tv_clear)
    TextView tvClear;

    @BindView(R.id.tv_to_report)
    TextView tvToReport;
    @BindView(R.id.tv_out)
    TextView tvOut;
    @BindView(R.id.tv_dismiss)
    TextView tvDismiss;


    /**
     * Id of the team shown, read from the "AGAR_1" extra and passed to every SDK call; it stays
     * null when the intent carries no such extra.
     */
    private String teamId;
    private Team team;
    /**
     * Accounts in the same order as members after sorting. addTeamMembers rebuilds it, and it
     * feeds duplicate checks, the grid cells and the contact pickers.
     */
    private List<String> memberAccounts;
    /**
     * Member records, re-sorted with TeamHelper.teamMemberComparator on every addTeamMembers pass;
     * the member observer replaces entries in place by account.
     */
    private List<TeamMember> members;
    /**
     * Items the grid renders: a role-dependent number of NORMAL member cells followed by ADD
     * and/or DELETE cells. updateTeamMemberDataSource rebuilds it from scratch, and the adapter
     * holds the same list instance.
     */
    private List<TeamMemberAdapter.TeamMemberItem> dataSource;
    private TeamMemberAdapter adapter;
    /**
     * Accounts whose member type is Manager, rebuilt from members in addTeamMembers and patched by
     * refreshAdmin. The owner is not included; it is tracked separately in creator.
     */
    private List<String> managerList;
    private String creator;

    /**
     * True when the current account has type Manager in the member list; reset to false at the
     * start of every addTeamMembers pass that has input.
     */
    private boolean isSelfManager = false;
    /**
     * True when the current account is the Owner in the member list, or is the team's creator as
     * set by updateTeamInfo. It gates dismissal, ownership transfer and wider delete rights.
     */
    private boolean isSelfAdmin = false;
    /**
     * When true, the next updateTeamInfo clears this team's cached head image entry and forces
     * TeamHeadImageManager to rebuild it. Member removal sets it, and addMember sets it when the
     * team had fewer than 4 members.
     */
    private boolean isChangeTeamIcon = false;

    private String key;
    private Object asObject;
    /**
     * Pinned-team flags cached under key "StickTeams": the outer map is keyed by
     * DataManager.getUserId() and the inner map by team id, so each local user keeps separate
     * pins.
     */
    private HashMap<String, HashMap<String, Boolean>> stickTeam;

    /**
     * Upper bound used to compute how many more members may be picked. It is overwritten by the
     * team's member limit once updateTeamInfo runs.
     */
    private int teamMaxMemberCount = 500;
    /**
     * Team type from TeamHelper.getTeamType. Value 1 is the branch the code comments call an
     * enterprise group: it hides quit and dismiss and changes which action cells appear. The
     * default 2 applies until updateTeamInfo runs.
     */
    private int teamType = 2;

    /**
     * The four menu dialogs are created lazily on first use and reused afterwards, so their
     * listeners capture the items list built the first time.
     */
    private MenuDialog quiteTeamDialog;
    private MenuDialog historyDialog;
    private MenuDialog teamNotifyDialog;
    private MenuDialog dismissTeamDialog;
    private UserInfoObserver userInfoObserver;
    /**
     * Pending NOS upload, non-null only while an icon upload is in flight. cancelUpload aborts it,
     * and onUpdateDone clears it.
     */
    private AbortableFuture<String> uploadFuture;

    public static final String RESULT_EXTRA_REASON = "RESULT_EXTRA_REASON";
    public static final String RESULT_EXTRA_REASON_QUIT = "RESULT_EXTRA_REASON_QUIT"; // 主动退群
    public static final String RESULT_EXTRA_REASON_DISMISS = "RESULT_EXTRA_REASON_DISMISS"; // 解散

    /**
     * Milliseconds (30 s) after an icon upload starts before outimeTask tries to cancel it.
     */
    private static final int ICON_TIME_OUT = 30000;
    /**
     * Largest batch passed to one addMembers call. For example, 450 selected accounts go out as
     * batches of 200, 200 and then 50.
     */
    public static final int DIV_COUNT = 200;

    /**
     * Request codes dispatched in onActivityResult; that switch also matches the literal codes 20
     * and 11.
     */
    private static final int REQUEST_CODE_TRANSFER = 101;
    private static final int REQUEST_CODE_MEMBER_LIST = 102;
    private static final int REQUEST_CODE_CONTACT_SELECT = 103;
    private static final int REQUEST_PICK_ICON = 104;
    private static final int REQUEST_CODE_CONTACT_SELECT_DELETE = 105;
    private static final int REQUEST_CODE_TEAM_MEMBER = 106;

    /**
     * Cell budget for the member grid, equal to the 6 columns set in initAdapter. Action cells
     * take part of this budget, as described in updateTeamMemberDataSource.
     */
    private static final int TEAM_MEMBERS_SHOW_LIMIT = 6;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_setting;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                teamId = bundle.getString("AGAR_1");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        initAdapter();
        loadTeamInfo();
        requestMembers();
        registerObservers(true);
        NimUIKit.getTeamProvider().getTeamById(teamId);

        new StyledTitleBarHelper(this, mTitleBar).setupForBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Close the realm instance
        Realm realm = InviteNotifyInfoDao.getRealm();
        // Closes the instance only while it is still open.
        if (!realm.isClosed())
            realm.close();

        registerObservers(false);
    }

    /**
     * Creates the backing lists before the adapter. dataSource is handed to the adapter as the
     * same instance, so a later clear or add followed by notifyDataSetChanged changes what the
     * grid shows.
     */
    private void initAdapter() {
        memberAccounts = new ArrayList<>();
        members = new ArrayList<>();
        dataSource = new ArrayList<>();
        managerList = new ArrayList<>();
        adapter = new TeamMemberAdapter(this, dataSource, this, this, this);
        adapter.setEventListener(this);
        gridView.setSelector(R.color.transparent);
        gridView.setNumColumns(6);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Rebinds all grid cells once scrolling settles into the idle state.
                if (i == SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        gridView.setAdapter(adapter);
    }

    /**
     * Uses the locally cached team when present. Otherwise it asks the provider to fetch the team,
     * and either shows the result or toasts and closes the screen.
     */
    private void loadTeamInfo() {
        Team t = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (t != null) {
            updateTeamInfo(t);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(teamId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        onGetTeamInfoFailed();
                    }
                }
            });
        }
    }

    /**
     * Opens the image picker with single selection and a 720x720 crop. The chosen file comes back
     * in onActivityResult under the given request code.
     */
    private void showSelector(int titleId, int requestCode) {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = titleId;
        option.multiSelect = false;
        option.crop = true;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 720;
        PickImageHelper.pickImage(this, requestCode, option, "修改群头像");
    }

    /**
     * Fetches the full member list asynchronously. A failed, null or empty result leaves the
     * current grid untouched.
     */
    private void requestMembers() {
        NimUIKit.getTeamProvider().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result, int code) {
                // 群成员信息从服务器获取，获取到后可刷新群成员列表
                if (success && result != null && !result.isEmpty()) {
                    updateTeamMember(result);
                }
            }
        });
    }

    /**
     * Treats the given list as the whole membership. It first refreshes the own nickname row, then
     * rebuilds members from scratch by passing isRegister=true.
     */
    private void updateTeamMember(List<TeamMember> members) {
        if (members != null && members.isEmpty()) {
            return;
        }

        // 更新群名片
        updateTeamBusinessCard(members);

        // 添加成员
        addTeamMembers(members, true);
    }

    /**
     * Looks only for the current account. When found, the row shows that member's team nickname,
     * or the "未设置" placeholder when none is set; when absent, the text is left unchanged.
     */
    private void updateTeamBusinessCard(List<TeamMember> members) {
        for (TeamMember member : members) {
            if (member == null) {
                continue;
            }

            if (member.getAccount().equals(NimUIKit.getAccount())) {
                tvMyName.setText(member.getTeamNick() != null ? member.getTeamNick() : "未设置");
            }
        }
    }

    /**
     * Drops the account from memberAccounts, members and dataSource, removing the first match in
     * each, and sets the count label from members.size(). The break after each remove stops the
     * for-each loop right after the list changes. It also flags the team icon for a rebuild on the
     * next updateTeamInfo.
     */
    private void removeMember(String account) {

        if (TextUtils.isEmpty(account)) {
            return;
        }

        memberAccounts.remove(account);

        for (TeamMember m : members) {
            if (m.getAccount().equals(account)) {
                members.remove(m);
                break;
            }
        }
        tvMemberNum.setText(String.format("%d人", members.size()));


        for (TeamMemberAdapter.TeamMemberItem item  : dataSource) {
            if (item.getAccount() != null && item.getAccount().equals(account)) {
                dataSource.remove(item);
                break;
            }
        }
        isChangeTeamIcon = true;
        adapter.notifyDataSetChanged();

    }

    /**
     * Adds the account to managerList or removes it from managerList. The grid is rebuilt only
     * when the list actually changed, so the owner and admin labels from getIdentity follow the
     * new role.
     */
    private void refreshAdmin(boolean isAdmin, String account) {
        if (isAdmin) {
            if (managerList.contains(account)) {
                return;
            }
            managerList.add(account);
            updateTeamMemberDataSource();
        } else {
            if (managerList.contains(account)) {
                managerList.remove(account);
                updateTeamMemberDataSource();
            }
        }
    }

    /**
     * Called with true in initView and false in onDestroy. Both calls must pass the same observer
     * instances, which is why teamMemberObserver and teamDataObserver are fields.
     */
    private void registerObservers(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);

        registerUserInfoChangedObserver(register);
    }

    /**
     * Creates the user-info observer once and reuses it, so unregistering passes the same instance
     * that was registered.
     */
    private void registerUserInfoChangedObserver(boolean register) {
        if (register) {
            if (userInfoObserver == null) {
                userInfoObserver = new UserInfoObserver() {
                    @Override
                    public void onUserInfoChanged(List<String> accounts) {
                        // A profile change can alter names or avatars shown in the grid, so both
                        // the role-dependent views and the grid items are rebuilt.
                        updateAuthenView();
                        updateTeamMemberDataSource();
                    }
                };
            }
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
        } else {
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    /**
     * 群成员数据变化通知，更新界面
     */
    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Only entry 0 is compared with teamId, so the whole batch is accepted or skipped on
            // that single check.
            boolean shouldUpdate = members.size() >= 1 ? TextUtils.equals(members.get(0).getTid(), teamId)
                    : true;
            if (shouldUpdate) {
                // Replaces the stored record for each account already known, so role and nickname
                // changes take effect. Accounts not yet known are appended by addTeamMembers
                // below.
                for (TeamMember m : members) {
                    for (TeamMember old : TeamSettingActivity.this.members) {
                        if (m.getAccount().equals(old.getAccount())) {
                            TeamSettingActivity.this.members.set(TeamSettingActivity.this.members.indexOf(old), m);
                            break;
                        }
                    }
                }
                // isRegister=false merges: accounts not in memberAccounts are appended, then the
                // whole list is re-sorted and roles are recomputed.
                addTeamMembers(members, false);
            }
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> members) {
            // Same first-entry team check as onUpdateTeamMember; each account in an accepted batch
            // goes through removeMember.
            boolean shouldRefresh = members.size() >= 1 ? TextUtils.equals(members.get(0).getTid(), teamId)
                    : true;
            if (shouldRefresh) {
                for (TeamMember m : members) {
                    removeMember(m.getAccount());
                }
            }
        }
    };

    /**
     * 群信息变化通知，更新界面
     */
    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            for (Team team : teams) {
                if (team.getId().equals(teamId)) {
                    updateTeamInfo(team);
                    updateTeamMemberDataSource();
                    updateAuthenView();
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            // Stores the removed team and closes the screen when the removed team is the one
            // shown.
            if (team.getId().equals(teamId)) {
                TeamSettingActivity.this.team = team;
                finish();
            }
        }
    };

    /**
     * Merges or replaces members, sorts them, then derives memberAccounts, managerList,
     * isSelfManager and isSelfAdmin, and sets creator when the current user is Owner. With
     * isRegister the old lists are cleared first; otherwise accounts already in memberAccounts are
     * skipped. A null or empty input returns before the role flags are reset.
     */
    private void addTeamMembers(List<TeamMember> member, boolean isRegister) {
        if (member == null || member.isEmpty()) {
            return;
        }
        // The role flags are recomputed from member types below, so a user whose role changed
        // loses or gains rights on this pass.
        isSelfManager = false;
        isSelfAdmin = false;
        if (isRegister) {
            members.clear();
            memberAccounts.clear();
        }
        // When members is empty (on first load, or after isRegister cleared it), the input is
        // copied without duplicate checks.
        if (members.isEmpty()) {
            members.addAll(member);
        } else {
            for (TeamMember m : member) {
                if (memberAccounts.contains(m.getAccount())) {
                    continue;
                }
                members.add(m);
            }
        }
        // Sorting happens before memberAccounts is rebuilt, so both lists share one order, which
        // the grid cells follow.
        Collections.sort(members, TeamHelper.teamMemberComparator);
        memberAccounts.clear();
        managerList.clear();
        for (TeamMember t : members) {
            if (t == null) {
                continue;
            }
            if (t.getType() == TeamMemberType.Manager) {
                managerList.add(t.getAccount());
            }
            if (t.getAccount().equals(NimUIKit.getAccount())) {
                if (t.getType() == TeamMemberType.Manager) {
                    isSelfManager = true;
                } else if (t.getType() == TeamMemberType.Owner) {
                    isSelfAdmin = true;
                    creator = NimUIKit.getAccount();
                }
            }
            memberAccounts.add(t.getAccount());
        }
        // Role views are refreshed before the grid, and both read the flags just computed.
        updateAuthenView();
        updateTeamMemberDataSource();
    }

    /**
     * Shows a progress dialog and asks the server to remove the current user from the team. On
     * success it returns RESULT_OK with reason RESULT_EXTRA_REASON_QUIT to the caller, then
     * finishes. The progress dialog is dismissed in every callback branch.
     */
    private void quitTeam() {
        DialogMaker.showProgressDialog(this, getString(R.string.empty), true);
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(TeamSettingActivity.this, R.string.quit_team_success, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, new Intent().putExtra(RESULT_EXTRA_REASON, RESULT_EXTRA_REASON_QUIT));
                finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(TeamSettingActivity.this, R.string.quit_team_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable e) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * On success it posts an EventDelete carrying 1 and teamId on the default EventBus for other
     * subscribers, then finishes. Unlike quitTeam, it sets no activity result.
     */
    private void dismissTeam() {
        DialogMaker.showProgressDialog(this, getString(R.string.empty), true);
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                EventBus.getDefault().post(new EventDelete(1, teamId));
                DialogMaker.dismissProgressDialog();
                Toast.makeText(TeamSettingActivity.this, R.string.dismiss_team_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(TeamSettingActivity.this, R.string.dismiss_team_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable e) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Sets visibility from the role flags. An owner sees management, transfer and dismiss; a
     * manager sees management and quit; a plain member sees only quit. The nickname row and the
     * history rows are hidden in every case. When teamType is 1, quit and dismiss are both hidden
     * whatever the role, and the type label follows teamType.
     */
    private void updateAuthenView() {
        llMyName.setVisibility(View.GONE);
        if (isSelfAdmin || isSelfManager) {

            llGroupManage.setVisibility(View.VISIBLE);
            llGroupManageDiv.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.GONE);
            llHistoryDiv.setVisibility(View.GONE);

            if (isSelfAdmin) {
                tvDismiss.setVisibility(View.VISIBLE);
                tvOut.setVisibility(View.GONE);
                llTransAdmin.setVisibility(View.VISIBLE);
            } else {
                llTransAdmin.setVisibility(View.GONE);
                tvOut.setVisibility(View.VISIBLE);
                tvDismiss.setVisibility(View.GONE);
            }
        } else {
            llGroupManage.setVisibility(View.GONE);
            llGroupManageDiv.setVisibility(View.GONE);
            llHistory.setVisibility(View.GONE);
            llHistoryDiv.setVisibility(View.GONE);
            tvOut.setVisibility(View.VISIBLE);
            tvDismiss.setVisibility(View.GONE);
            llTransAdmin.setVisibility(View.GONE);
        }

        // 企业群
        if (teamType == 1) {
            tvOut.setVisibility(View.GONE);
            tvDismiss.setVisibility(View.GONE);
            tvGroupType.setText("企业群");
        } else {
            tvGroupType.setText("普通群");
        }
    }

    /**
     * Builds the grid items. Member cells are capped by role and type: an owner or manager gets
     * 6-2=4 cells; a plain member of a team whose type is not 1 gets 6-1=5; a plain member of a
     * type-1 team gets all 6, since no action cell is added then. For example, a manager in a
     * normal team with 10 members sees 4 members plus ADD and DELETE, and the label reads 10人.
     */
    private void updateTeamMemberDataSource() {
        if (members.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            llGroupMember.setVisibility(View.VISIBLE);
            dataSource.clear();
            int i = 0;
            for (String account : memberAccounts) {
                int showCount = TEAM_MEMBERS_SHOW_LIMIT;// 最多显示的成员数
                if ((isSelfAdmin || isSelfManager)) {
                    showCount = TEAM_MEMBERS_SHOW_LIMIT - 2;// 减2: 操作
                } else if (teamType != 1) {
                    showCount = TEAM_MEMBERS_SHOW_LIMIT - 1;// 减1: 操作
                }
                if (i < showCount) {
                    String identity = getIdentity(account);
                    dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.NORMAL, teamId, account, identity));
                }
                i++;
            }
            // A team whose type is not 1 always gets an ADD cell. An owner or manager also gets
            // DELETE, and in a type-1 team gets both ADD and DELETE, since the general ADD cell
            // was skipped there.
            if (teamType != 1) {
                // 添加成员
                dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.ADD, null, null, null));
            }
            if (isSelfAdmin || isSelfManager) {
                // 删除群成员
                if (teamType != 1) {
                    //是管理员并且是普通群
                    dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.DELETE, null, null, null));
                } else {
                    //是管理员并且是企业群
                    dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.ADD, null, null, null));
                    dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.DELETE, null, null, null));
                }
            }

            adapter.notifyDataSetChanged();
            // After the loop, i equals memberAccounts.size(), so the label shows the full member
            // count rather than the number of cells shown.
            tvMemberNum.setText(String.format("%d人", i));
        } else {
            // With no members loaded yet, the grid and its header row stay hidden.
            gridView.setVisibility(View.GONE);
            llGroupMember.setVisibility(View.GONE);
        }
    }

    private String getIdentity(String account) {
        // The owner check wins over the admin check. A creator that is not yet known matches no
        // account.
        return TextUtils.equals(creator, account) ? "owner" : managerList.contains(account) ? "admin" : null;
    }

    /**
     * Stores the team and derives the member limit, type and creator from it before laying out the
     * header. A null team toasts and closes the screen. Setting isSelfAdmin from creator can mark
     * the owner before the member list arrives; addTeamMembers later recomputes it from member
     * types.
     */
    private void updateTeamInfo(Team team) {
        this.team = team;
        if (this.team == null) {
            Toast.makeText(this, getString(R.string.team_not_exist), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        teamMaxMemberCount = this.team.getMemberLimit();
        teamType = TeamHelper.getTeamType(teamId);
        creator = this.team.getCreator();
        if (creator.equals(NimUIKit.getAccount())) {
            isSelfAdmin = true;
        }
        Log.d(TAG, "updateTeamInfo: .......");
        initLayoutData();
        // Runs only after a member removal or a small-team add. It blanks the cached head image
        // entry for this team id, then calls startForce so that TeamHeadImageManager rebuilds the
        // image.
        if (isChangeTeamIcon) {
            CacheUtil.get(NimUIKit.getContext()).put(this.team.getId(), "");
            TeamHeadImageManager.get().startForce(this.team.getId(), 0, null);
        }
    }

    /**
     * Fills the header from the current team, then restores the pin switch from the cached
     * StickTeams map for the current user. A missing map, user entry or team entry all show as
     * unpinned.
     */
    private void initLayoutData() {
        updateTeamIcon();
        tvGroup.setText(team.getName());
        tvMemberNum.setText(team.getMemberCount() + "人");

        CacheUtil asCache = CacheUtil.get(GXApplication.getInstance().getBaseContext());
        key = "StickTeams";
        asObject = asCache.getAsObject(key);

        if (asObject == null) {
            stickTeam = new HashMap<>();
        } else {
            // The cached object is taken to be the nested map that the sw_top click handler writes
            // back; an object of any other type would fail this cast.
            stickTeam = (HashMap<String, HashMap<String, Boolean>>) asObject;
        }
        HashMap<String, Boolean> myTeam = stickTeam.get(DataManager.getUserId());
        Boolean aBoolean = myTeam == null ? null : myTeam.get(teamId);
        if (aBoolean != null && aBoolean) {
            swTop.setChecked(true);
        } else {
            swTop.setChecked(false);
        }
        tvGroupName.setText(team.getName());

        updateTeamNotifyText(team.getMessageNotifyType());
    }

    /**
     * Loads the team's head image asynchronously and falls back to the default group avatar when
     * the manager reports no image.
     */
    private void updateTeamIcon() {
        TeamHeadImageManager.get().loadHeadImage(team.getId(), 0, new TeamHeadImageManager.Callback() {
            @Override
            public void apply(String id, int dpSize, Bitmap bmp) {
                ivGroup.setImageBitmap(bmp);
            }

            @Override
            public void applyDefault(String id, int dpSize) {
                ivGroup.setImageResource(R.drawable.nim_avatar_group);
            }
        });
    }

    private void onGetTeamInfoFailed() {
        Toast.makeText(this, "该群不存在", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Single ButterKnife click handler for all the listed views, dispatched by view id.
     */
    @OnClick({R.id.iv_group, R.id.tv_photo, R.id.tv_files, R.id.tv_link, R.id.ll_group_member, R.id.ll_group_manage
            , R.id.ll_group_name, R.id.ll_my_name, R.id.ll_notification, R.id.sw_top, R.id.sw_history
            , R.id.ll_trans_admin, R.id.tv_out, R.id.tv_dismiss, R.id.tv_clear, R.id.tv_to_report})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_group:
                break;
            case R.id.ll_group_member:
                toTeamMember();
                break;
            case R.id.ll_group_name:
                // Only owners and managers can open the name editor; for other users, tapping the
                // row does nothing.
                if (isSelfAdmin || isSelfManager) {
                    TeamPropertySettingActivity.start(TeamSettingActivity.this, teamId, TeamFieldEnum.Name, team.getName());
                }
                break;
            case R.id.ll_notification:
                showTeamNotifyMenu();
                break;
            case R.id.ll_my_name:
                AdvancedTeamNicknameActivity.start(TeamSettingActivity.this, tvMyName.getText().toString());
                break;
            // The switch has already toggled when the click arrives, so isChecked gives the new
            // state. The flag is stored as true or false rather than removed, and the whole map is
            // written back under key, which initLayoutData set when the team was shown.
            case R.id.sw_top:
                HashMap<String, Boolean> myTeam = stickTeam.get(DataManager.getUserId());
                if (myTeam == null) {
                    myTeam = new HashMap<>();
                }
                if (swTop.isChecked()) {
                    myTeam.put(teamId, true);
                    stickTeam.put(DataManager.getUserId(), myTeam);
                } else {
                    myTeam.put(teamId, false);
                    stickTeam.put(DataManager.getUserId(), myTeam);
                }
                CacheUtil asCache = CacheUtil.get(GXApplication.getInstance().getBaseContext());
                asCache.put(key, stickTeam);

                break;
            case R.id.ll_trans_admin:
                onTransferTeam();
                break;
            case R.id.ll_group_manage:
                // The cast holds because initAdapter creates managerList as an ArrayList.
                ActivityUtil.toTeamManagerActivity(this, (ArrayList<String>) managerList, team, creator, isSelfAdmin);
                break;
            case R.id.tv_clear:
                clearHistoryDialog();
                break;
            case R.id.tv_to_report:
                ActivityUtil.toReport(this);
                break;
            case R.id.tv_out:
                // Built once and reused. Only the confirm item calls quitTeam; any other button
                // text just closes the menu.
                if (quiteTeamDialog == null) {
                    List<String> items = new ArrayList<>();
                    items.add("确认");
                    quiteTeamDialog = new MenuDialog(this, "退出后仅通知群主和管理员，且不会再接收此群聊消息", items, R.color.color_f74c4c, new MenuDialog.MenuDialogOnButtonClickListener() {
                        @Override
                        public void onButtonClick(String string) {
                            quiteTeamDialog.dismiss();
                            if (string.equals(items.get(0))) {
                                quitTeam();
                            }
                        }
                    });
                }
                quiteTeamDialog.show();

                break;
            case R.id.tv_dismiss:
                showDismissTeamDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the stored chat history for this team session, then notifies message panels with the
     * team id so they can drop what they show.
     */
    private void clearHistory() {
        NIMClient.getService(MsgService.class).clearChattingHistory(teamId, SessionTypeEnum.Team);
        MessageListPanelHelper.getInstance().notifyClearMessages(teamId);
    }

    /**
     * Built once and reused; history is cleared only when the confirm item is chosen.
     */
    private void clearHistoryDialog() {
        if (historyDialog == null) {
            List<String> items = new ArrayList<>();
            items.add("确认");
            historyDialog = new MenuDialog(this, "清空聊天记录后所有消息都将会被清空", items, R.color.color_f74c4c, new MenuDialog.MenuDialogOnButtonClickListener() {
                @Override
                public void onButtonClick(String string) {
                    historyDialog.dismiss();
                    if (string.equals(items.get(0))) {
                        clearHistory();
                    }
                }
            });
        }
        historyDialog.show();
    }

    /**
     * Opens the contact selector as a read-only member preview. The owner and managers are placed
     * in headAccounts, and selection and checking are off, so tapping opens member info. ADD is
     * offered unless teamType is 1. The selectable count is the remaining capacity; for example, a
     * limit of 500 with 120 members gives 380. Results return under REQUEST_CODE_TEAM_MEMBER.
     */
    private void toTeamMember() {
        String title = team.getName();
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = title;
        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
        option.chooseFlag = false;  // 不允许勾选，不开放添加群成员
        ArrayList<String> headAccounts = new ArrayList<>();
        headAccounts.add(creator);
        headAccounts.addAll(managerList);
        option.headAccounts = headAccounts; //群主和管理员
        // The raw ArrayList cast holds because memberAccounts is created as an ArrayList in
        // initAdapter.
        option.teamMembers = (ArrayList) memberAccounts;  // 群成员
        option.styleType = ContactSelectActivity.ContactSelectStyleType.TEAM_MEMBER_PREVIEW;
        option.teamId = teamId;
        option.itemFilter = new ContactIdFilter(headAccounts, true);
        option.multi = false; // 不显示多选，为false就可点击查看成员信息
        //企业群不显示 添加
        option.addFlag = teamType != 1;
        option.maxSelectNum = teamMaxMemberCount - team.getMemberCount();
        option.maxSelectNum = team.getMemberLimit() - team.getMemberCount();

        option.chooseFlag = false; // 不允许勾选，不开放添加群成员
        // Verification is requested only when the team's verify type is Apply.
        option.openVerify = team.getVerifyType() == VerifyTypeEnum.Apply ? true : false;
        NimUIKit.startContactSelector(this, option, REQUEST_CODE_TEAM_MEMBER); // 只是用来预览信息
    }

    /**
     * Sets the current user's team nickname on the server. The row text changes only after
     * success, and a failure shows the SDK code through the update_failed format string.
     */
    private void setBusinessCard(final String name) {
        DialogMaker.showProgressDialog(this, getString(R.string.empty), true);
        NIMClient.getService(TeamService.class).updateMemberNick(teamId, NimUIKit.getAccount(), name)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        DialogMaker.dismissProgressDialog();
                        tvMyName.setText(name);
                        Toast.makeText(TeamSettingActivity.this, R.string.update_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(TeamSettingActivity.this, String.format(getString(R.string.update_failed), code), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }

    /**
     * Builds the push-setting menu once, preselecting the team's notify type value, and reuses
     * that selection state on later opens. Choosing an item maps it back to a type and calls
     * muteTeam. On success the label updates; on failure or exception, undoLastSelect rolls the
     * menu back so it matches the unchanged setting.
     */
    private void showTeamNotifyMenu() {
        if (teamNotifyDialog == null) {
            List<String> items = TeamHelper.createNotifyMenuStrings();
            int select = team.getMessageNotifyType().getValue();

            teamNotifyDialog = new MenuDialog(this, "新消息推送设置", items, select, 3, new MenuDialog.MenuDialogOnButtonClickListener() {
                @Override
                public void onButtonClick(String string) {
                    teamNotifyDialog.dismiss();
                    final TeamMessageNotifyTypeEnum newNotifyType = TeamHelper.getNotifyType(string);
                    // Item text that maps to no notify type leaves the setting unchanged and skips
                    // the request.
                    if (newNotifyType == null) {
                        return;
                    }

                    DialogMaker.showProgressDialog(TeamSettingActivity.this, getString(R.string.empty), true);
                    NIMClient.getService(TeamService.class).muteTeam(teamId, newNotifyType).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            DialogMaker.dismissProgressDialog();
                            updateTeamNotifyText(newNotifyType);
                        }

                        @Override
                        public void onFailed(int code) {
                            DialogMaker.dismissProgressDialog();
                            teamNotifyDialog.undoLastSelect();
                            Log.d(TAG, "muteTeam failed code:" + code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            DialogMaker.dismissProgressDialog();
                            teamNotifyDialog.undoLastSelect();
                        }
                    });
                }
            });
        }

        teamNotifyDialog.show();
    }

    /**
     * Built once and reused; dismissTeam runs only when the confirm item is chosen.
     */
    private void showDismissTeamDialog() {
        if (dismissTeamDialog == null) {
            List<String> items = new ArrayList<>();
            items.add("确认");
            dismissTeamDialog = new MenuDialog(this, "解散该群后，所有成员将失去和群友的联系", items, R.color.color_f74c4c, new MenuDialog.MenuDialogOnButtonClickListener() {
                @Override
                public void onButtonClick(String string) {
                    dismissTeamDialog.dismiss();
                    if (string.equals(items.get(0))) {
                        dismissTeam();
                    }
                }
            });
        }
        dismissTeamDialog.show();
    }

    /**
     * Maps the three known notify types to their labels; any other value leaves the label as it
     * was.
     */
    private void updateTeamNotifyText(TeamMessageNotifyTypeEnum notifyType) {
        if (notifyType == TeamMessageNotifyTypeEnum.All) {
            tvNotification.setText(getString(R.string.team_notify_all));
        } else if (notifyType == TeamMessageNotifyTypeEnum.Manager) {
            tvNotification.setText(getString(R.string.team_notify_manager));
        } else if (notifyType == TeamMessageNotifyTypeEnum.Mute) {
            tvNotification.setText(getString(R.string.team_notify_mute));
        }
    }

    /**
     * Uploads the picked file to NOS as image/jpeg, then sets the returned URL as the team ICON
     * field. A cancellable progress dialog and a 30-second timeout both end in cancelUpload, and
     * the upload callback ends in onUpdateDone or dismisses the dialog. An empty path returns
     * before anything starts.
     */
    private void updateTeamIcon(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final File file = new File(path);
        DialogMaker.showProgressDialog(this, null, null, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelUpload(R.string.team_update_cancel);
                    }
                }).setCanceledOnTouchOutside(true);
        LogUtil.i(TAG, "start upload icon, local file path=" + file.getAbsolutePath());

        // Schedules outimeTask. If the upload has already finished by then, uploadFuture is null
        // and cancelUpload does nothing.
        new Handler().postDelayed(outimeTask, ICON_TIME_OUT);

        uploadFuture = NIMClient.getService(NosService.class).upload(file, "image/jpeg");
        uploadFuture.setCallback(new RequestCallbackWrapper<String>() {
            @Override
            public void onResult(int code, String url, Throwable exception) {
                // Success needs both RES_SUCCESS and a non-empty URL; anything else is reported as
                // a failed update.
                if (code == ResponseCode.RES_SUCCESS && !TextUtils.isEmpty(url)) {
                    LogUtil.i(TAG, "upload icon success, url =" + url);
                    // directly update
                    NIMClient.getService(TeamService.class).updateTeam(teamId, TeamFieldEnum.ICON, url)
                            .setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void param) {
                                    DialogMaker.dismissProgressDialog();
                                    Toast.makeText(TeamSettingActivity.this, R.string.update_success, Toast.LENGTH_SHORT).show();
                                    onUpdateDone();
                                }

                                @Override
                                public void onFailed(int code) {
                                    DialogMaker.dismissProgressDialog();
                                    Toast.makeText(TeamSettingActivity.this, String.format(getString(R.string.update_failed), code), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    DialogMaker.dismissProgressDialog();
                                }
                            });
                } else {
                    Toast.makeText(TeamSettingActivity.this, R.string.team_update_failed, Toast.LENGTH_SHORT).show();
                    onUpdateDone();
                }
            }
        });
    }

    /**
     * Acts only while an upload is pending, so a timeout firing after completion, or a second
     * cancel, is a no-op.
     */
    private void cancelUpload(int resId) {
        if (uploadFuture != null) {
            uploadFuture.abort();
            Toast.makeText(TeamSettingActivity.this, resId, Toast.LENGTH_SHORT).show();
            onUpdateDone();
        }
    }

    private void onUpdateDone() {
        // Clearing the future marks the upload as finished for cancelUpload.
        uploadFuture = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Timeout action posted by updateTeamIcon; it aborts a still-pending upload with the
     * team_update_failed message.
     */
    private Runnable outimeTask = new Runnable() {
        @Override
        public void run() {
            cancelUpload(R.string.team_update_failed);
        }
    };

    /**
     * Reports every grid position as disabled for list selection.
     */
    @Override
    public boolean enabled(int position) {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * All cells, whether member or action, use TeamMemberHolder as the single view type.
     */
    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return TeamMemberHolder.class;
    }

    /**
     * Head image taps from the grid cells are ignored here.
     */
    @Override
    public void onHeadImageViewClick(String account) {

    }

    @Override
    public void onAddMember() {
        ContactSelectActivity.Option option = TeamHelper.getContactSelectOption(memberAccounts);
        option.maxSelectNumVisible = true;
        option.maxSelectNum = teamMaxMemberCount - team.getMemberCount();
        option.title = "添加";
        option.openVerify = (team.getVerifyType() == VerifyTypeEnum.Apply) ? true : false;
        NimUIKit.startContactSelector(TeamSettingActivity.this, option, REQUEST_CODE_CONTACT_SELECT);
    }

    @Override
    public void onRemoveMember(String account) {
        //过滤去掉群主帐号
        List<String> disableAccounts = new ArrayList<>();
        disableAccounts.add(creator);
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.teamId = teamId;
        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
        option.title = "删除群成员";
        if (isSelfAdmin) {
            option.itemDisableFilter = new ContactIdFilter(disableAccounts);
        } else {
            disableAccounts.addAll(managerList);
            option.itemDisableFilter = new ContactIdFilter(disableAccounts);
        }
        option.minSelectNum = 0;
        NimUIKit.startContactSelector(TeamSettingActivity.this, option, REQUEST_CODE_CONTACT_SELECT_DELETE);
    }

    /**
     * true routes to addMember; false asks the server to remove the accounts. Removal only reports
     * the outcome with a toast, and this method does not touch the local lists.
     */
    private void inviteMembers(ArrayList<String> data, boolean isInvited) {
        if (isInvited) {
            addMember(data);
        } else {
            NIMClient.getService(TeamService.class).removeMembers(teamId, data)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Toast.makeText(TeamSettingActivity.this, "删除成员成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailed(int i) {
                            Toast.makeText(TeamSettingActivity.this, "删除成员失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Toast.makeText(TeamSettingActivity.this, "删除成员失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Sends accounts in batches of at most DIV_COUNT and recurses on success until data is empty.
     * For example, 450 accounts go first as 200; after success those are removed from data,
     * leaving 250, then the next 200, then 50. A non-empty account list in onSuccess goes to
     * TeamHelper.onMemberTeamNumOverrun and stops further batches.
     */
    private void addMember(final ArrayList<String> data) {
        // Teams that already have 4 or more members skip the icon rebuild; smaller teams set
        // isChangeTeamIcon so the next updateTeamInfo regenerates the icon.
        if (this.team.getMemberCount() >= 4) {
            isChangeTeamIcon = false;
        } else {
            isChangeTeamIcon = true;
        }

        // 每次最多添加 DIV_COUNT 个，其余在成功后继续添加
        List<String> litters = data;
        if (data.size() > DIV_COUNT) {
            litters = data.subList(0, DIV_COUNT);
        }
        final List<String> finalLitters = litters;

        NIMClient.getService(TeamService.class)
                .addMembers(teamId, litters)
                .setCallback(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> accounts) {
                        if (accounts != null && !accounts.isEmpty()) {
                            TeamHelper.onMemberTeamNumOverrun(accounts, TeamSettingActivity.this);
                        } else {
                            // success
                            data.removeAll(finalLitters);
                            if (data.size() > 0) {
                                addMember(data);
                            } else {
                                Toast.makeText(TeamSettingActivity.this, "添加群成员成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failure code 810 is shown with the team_invite_members_success text;
                        // other codes are shown and logged as raw numbers.
                        if (code == 810) {
                            Toast.makeText(TeamSettingActivity.this, R.string.team_invite_members_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TeamSettingActivity.this, "invite members failed, code=" + code, Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "invite members failed, code=" + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(TeamSettingActivity.this, "invite members failed", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "invite members failed", exception);
                    }
                });
    }

    /**
     * Needs at least one member besides the current user. It opens a single-select picker limited
     * to a copy of memberAccounts, with the owner disabled; the chosen account returns under
     * REQUEST_CODE_TRANSFER.
     */
    private void onTransferTeam() {
        if (memberAccounts.size() <= 1) {
            Toast.makeText(TeamSettingActivity.this, R.string.team_transfer_without_member, Toast.LENGTH_SHORT).show();
            return;
        }

        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "选择新群主";
        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
        option.teamId = teamId;
        option.multi = false;
        option.maxSelectNum = 1;

        option.openVerify = (team.getVerifyType() == VerifyTypeEnum.Apply) ? true : false;
        ArrayList<String> members = new ArrayList<>();
        members.addAll(memberAccounts);
        List<String> disableAccounts = new ArrayList<>();
        disableAccounts.add(creator);
        option.itemDisableFilter = new ContactIdFilter(disableAccounts); // 群主不可选
        option.itemFilter = new ContactIdFilter(members, false);
        NimUIKit.startContactSelector(TeamSettingActivity.this, option, REQUEST_CODE_TRANSFER); // 显示群成员列表
    }

    /**
     * Checks the cached member record first: an unknown account or a muted member is refused
     * locally, with a toast. On success it sets creator to the new owner and rebuilds members from
     * the provider's member list, which recomputes roles and the grid.
     */
    private void transferTeam(final String account) {
        TeamMember m = NimUIKit.getTeamProvider().getTeamMember(teamId, account);
        if (m == null) {
            Toast.makeText(this, "成员不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        if (m.isMute()) {
            Toast.makeText(this, "该成员已被禁言，请先取消禁言", Toast.LENGTH_LONG).show();
            return;
        }

        NIMClient.getService(TeamService.class).transferTeam(teamId, account, false)
                .setCallback(new RequestCallback<List<TeamMember>>() {

                    @Override
                    public void onSuccess(List<TeamMember> members) {
                        creator = account;
                        updateTeamMember(NimUIKit.getTeamProvider().getTeamMemberList(teamId));
                        Toast.makeText(TeamSettingActivity.this, "群主转让成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(TeamSettingActivity.this, "群主转让失败", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "team transfer failed, code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(TeamSettingActivity.this, "群主转让失败", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "team transfer failed", exception);
                    }
                });
    }

    /**
     * Owners and managers add the accounts directly. Other users get a dialog asking for a reason.
     * On send, accounts already in memberAccounts are dropped, and if any remain, a new invite id
     * is tagged with type 6 and a notification goes to the managers and owner instead of adding
     * anyone.
     */
    private void inviteMembersConfirm(final ArrayList<String> data) {

        if (!isSelfManager && !isSelfAdmin) {
            final EasyEditDialog editRecommendDialog = new EasyEditDialog(this, R.layout.group_invite_confirm_dialog, R.style.sdk_share_dialog);
            editRecommendDialog.setTitle(R.string.group_invite_confirm_info);
            editRecommendDialog.setMessage(getString(R.string.group_invite_confirm_info));
            editRecommendDialog.setEditHint(getString(R.string.group_invite_reason));
            editRecommendDialog.setEditTextSingleLine();

            editRecommendDialog.addNegativeButtonListener(R.string.invite_reason_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editRecommendDialog.dismiss();
                }
            });

            editRecommendDialog.addPositiveButtonListener(R.string.invite_reason_send, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    for (String m : data) {
                        if (!memberAccounts.contains(m)) {
                            list.add(m);
                        }
                    }

                    if (list.size() > 0) {
                        final String inviteId = StringUtil.get36UUID();
                        CommonUtil.setInviteType(inviteId, 6);
                        sendCustomNotification(list, inviteId, editRecommendDialog.getEditMessage());
                    }

                    editRecommendDialog.dismiss();
                }
            });
            editRecommendDialog.show();
        } else {
            inviteMembers(data, true);
        }
    }

    /**
     * Sends one P2P custom notification to each manager plus the creator (added if absent), with
     * push enabled and offline delivery allowed. The item's invitees field holds at most the first
     * two accounts joined by a comma; for example, [a, b, c] gives "a,b". Here that item only
     * feeds showNoColorText for the push text. invitees must be non-empty, since entry 0 is read.
     */
    private void sendCustomNotification(final ArrayList<String> invitees, final String inviteId, final String reason) {
        List<String> managers = new ArrayList<>();
        managers.addAll(managerList);

        // FIMXE believed always has creator, so need add?
        if (!managers.contains(creator)) {
            managers.add(creator);
        }

        final InviteNotifyInfoItem inviteNotifyInfoItem = new InviteNotifyInfoItem();
        inviteNotifyInfoItem.setInviter(NimUIKit.getAccount());
        inviteNotifyInfoItem.setType(6);

        if (invitees.size() > 1) {
            inviteNotifyInfoItem.setInvitees(invitees.get(0) + "," + invitees.get(1));
        } else {
            inviteNotifyInfoItem.setInvitees(invitees.get(0));
        }

        String apnsText = CommonUtil.showNoColorText(inviteNotifyInfoItem, this.team.getName());

        for (String m : managers) {
            Log.d(TAG, "sendCustomNotification: ...");
            CustomNotificationConfig config = new CustomNotificationConfig();
            config.enablePush = true;

            String content = CustomInviteNotificationProfile.sharedInstance().buildInviteContent(invitees, inviteId, GXCache.getAccount(), teamId, 6, reason);

            CustomNotification notification = new CustomNotification();
            notification.setSessionId(m);
            notification.setFromAccount(GXCache.getAccount());
            notification.setSessionType(SessionTypeEnum.P2P); // For P2P in one to one chat,
            notification.setContent(content);
            notification.setConfig(config);

            // 设置当接收方离线时携带的离线推送文案
            notification.setApnsText(apnsText);
            Map<String, Object> apnsPayload = new HashMap<>();
            // The same type value 6 is used for the invite type, for the item above and for this
            // push payload.
            apnsPayload.put("type", 6);
            notification.setPushPayload(apnsPayload);
            notification.setSendToOnlineUserOnly(false); // Offline Messages

            // 发送自定义通知
            NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        }
    }

    /**
     * Ignores every result that is not RESULT_OK, then dispatches on request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CONTACT_SELECT:
                ArrayList<String> invitees = data.getStringArrayListExtra("RESULT_DATA");
                if (invitees == null || invitees.isEmpty()) {
                    return;
                }

                // Teams with Free verification add invitees directly; any other verify type goes
                // through inviteMembersConfirm.
                if (team.getVerifyType().getValue() == VerifyTypeEnum.Free.getValue()) {
                    inviteMembers(invitees, true);
                } else {
                    inviteMembersConfirm(invitees);
                }
                break;
            case REQUEST_CODE_MEMBER_LIST:
                // When the member list screen reports a change, the member list is fetched again
                // from the server.
                boolean changed = data.getBooleanExtra("EXTRA_DATA", false);
                if (changed) {
                    requestMembers();
                }
                break;
            case REQUEST_CODE_TRANSFER:// 群主转让
                ArrayList<String> members = data.getStringArrayListExtra("RESULT_DATA");
                if (members != null && !members.isEmpty()) {
                    transferTeam(members.get(0));
                }
                break;
            case REQUEST_PICK_ICON:
                // Accepts either a single file_path extra or Matisse's path list, using the first
                // path in the list.
                String path = data.getStringExtra("file_path");
                if (path != null) {
                    updateTeamIcon(path);
                } else {
                    List<String> pathList = Matisse.obtainPathResult(data);
                    if (pathList != null && pathList.size() > 0) {
                        updateTeamIcon(pathList.get(0));
                    }
                }
                break;
            // Request code 20 carries an EXTRA_NAME string, which is sent to the server as the new
            // team nickname.
            case 20:
                String newBusinessCard = data.getStringExtra("EXTRA_NAME");
                setBusinessCard(newBusinessCard);
                break;
            case REQUEST_CODE_TEAM_MEMBER:
                // Accounts picked from the preview screen are acted on only when the team's verify
                // type is Apply.
                if (team.getVerifyType() == VerifyTypeEnum.Apply) {
                    ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
                    if (accounts != null && !accounts.isEmpty()) {
                        if (team.getVerifyType().getValue() == VerifyTypeEnum.Free.getValue()) {
                            inviteMembers(accounts, true);
                        } else {
                            inviteMembersConfirm(accounts);
                        }
                    }
                }
                break;
            case REQUEST_CODE_CONTACT_SELECT_DELETE:// 删除群成员
                ArrayList<String> accounts1 = data.getStringArrayListExtra("RESULT_DATA");
                if (accounts1 != null && !accounts1.isEmpty()) {
                    inviteMembers(accounts1, false);
                }
                break;
            case 11://管理员和群成员
                // Reads the role and removal flags for one account. refreshAdmin syncs
                // managerList, and when removal is flagged, the account is also dropped from the
                // local lists.
                boolean isAdmin1 = data.getBooleanExtra("EXTRA_ISADMIN", false);
                boolean isRemove = data.getBooleanExtra("EXTRA_ISREMOVE", false);
                String account = data.getStringExtra("EXTRA_ID");
                refreshAdmin(isAdmin1, account);
                if (isRemove) {
                    removeMember(account);
                }
                break;
        }
    }
}
