/*
 * Shows a team's managers and lets an admin add or remove them and choose whether joining the team
 * needs approval. initDataBeforeView reads the manager accounts, the Team, the creator and the
 * admin flag from the starting Intent, and initView builds the switch and list from them, so that
 * order is required. Adding runs from onViewClicked through the contact selector to
 * onActivityResult and addTeamManager. Removing runs from a row's remove button through onClick's
 * confirm dialog to removeManagers. Each path changes the shared managerList only after the server
 * succeeds, then refreshes the add row, the count label and the adapter.
 */
package com.zalderix.gangxin.agx.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.dialog.DialogMaker;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to the contact selector and matched again in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_CODE_CONTACT_SELECT_ADD_MANAGER = 10;

    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;

    /**
     * Anonymous adapter created in initView over managerList. Add and remove refresh it with
     * notifyDataSetChanged.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Accounts of the current managers in display order. A row's position indexes this list, both
     * for binding and for the remove button's tag.
     */
    private List<String> managerList;
    /**
     * The creator's account, which is kept out of the manager picker together with the existing
     * managers.
     */
    private String creator;
    /**
     * Starts true, but becomes false whenever a bundle is present without "AGAR_5", because
     * getBoolean is given false as its default. It decides whether the add row and the remove
     * buttons are shown.
     */
    private boolean isSelfAdmin = true;
    @BindView(R.id.group_confirm_switch)
    LinearLayout inviteSwitch;
    @BindView(R.id.group_invite_confirm)
    Switch groupInviteConfirm;   //群聊是否需要验证
    /**
     * Supplied under "AGAR_2". initView and every server call read its id or verify type, so it
     * must be present before initView runs.
     */
    private Team team;
    /**
     * Holds the confirm dialog most recently opened by onClick.
     */
    private EasyAlertDialog okCancelDiolag;

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        Intent intent = getIntent();
        // The fields are filled only when extras exist. managerList falls back to an empty list
        // when "AGAR_1" is absent, so later size checks see zero managers.
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                managerList = bundle.getStringArrayList("AGAR_1");
                if (managerList == null) {
                    managerList = new ArrayList<>();
                }
                team = (Team) bundle.getSerializable("AGAR_2");
                creator = bundle.getString("AGAR_3");
                isSelfAdmin = bundle.getBoolean("AGAR_5", false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_manager;
    }

    @OnClick(R.id.ll_add)
    public void onViewClicked() {

        // The creator and the existing managers still appear in the picker but are disabled
        // through ContactIdFilter, so they cannot be picked again.
        List<String> excludeAccounts = new ArrayList<>();
        excludeAccounts.add(creator);
        excludeAccounts.addAll(managerList);
        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.teamId = team.getId();
        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
        option.title = "添加管理员";
        // Free slots out of 10, never negative. With 7 managers the picker allows 3; with 10 or
        // more it allows 0.
        option.maxSelectNum = 10 - managerList.size() > 0 ? 10 - managerList.size() : 0;
        option.itemDisableFilter = new ContactIdFilter(excludeAccounts);
        option.maxSelectNumVisible = true;
        option.minSelectNum = 0;
        option.allowSelectEmpty = false;
        NimUIKit.startContactSelector(this, option, REQUEST_CODE_CONTACT_SELECT_ADD_MANAGER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for this request code is handled; a cancelled picker changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CONTACT_SELECT_ADD_MANAGER) {
            // The picked accounts come back under "RESULT_DATA". A missing or empty list makes no
            // server call.
            ArrayList<String> addTeamManager = data.getStringArrayListExtra("RESULT_DATA");
            if (addTeamManager != null && !addTeamManager.isEmpty()) {
                addTeamManager(addTeamManager);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is the row position set in onBindViewHolder. It chooses both the name shown in
        // the prompt and the account passed to removeManagers.
        final int i = (int) v.getTag();
        okCancelDiolag = EasyAlertDialogHelper.createOkCancelDiolag(this, "确认移除？", "移除后" +
                NimUIKit.getUserInfoProvider().getUserInfo(managerList.get(i)).getName() + "将不再有管理权限", "确定", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {

            @Override
            public void doOkAction() {
                // Removal starts only on OK; cancel leaves the list and server untouched.
                removeManagers(managerList.get(i), i);
            }

            @Override
            public void doCancelAction() {

            }
        });
        okCancelDiolag.show();
    }


    /**
     * 取消管理员
     */
    private void removeManagers(String account, final int i) {
        // The progress dialog stays up until one of the three callbacks below dismisses it.
        DialogMaker.showProgressDialog(this, getString(R.string.empty));
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add(account);
        NIMClient.getService(TeamService.class).removeManagers(team.getId(), accounts)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        DialogMaker.dismissProgressDialog();
                        // The entry is dropped by position only after the server confirms, so the
                        // list follows the server's state.
                        managerList.remove(i);
                        // Same visibility rule as in initView and addTeamManager: the add row is
                        // hidden at exactly 10 managers or for a non-admin.
                        if (managerList.size() == 10 || !isSelfAdmin) {
                            llAdd.setVisibility(View.GONE);
                        }else {
                            llAdd.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        // The label shows the count out of 10; for example, 3 remaining managers
                        // give "(3/10)".
                        tvDes.setText("群管理员(" + managerList.size() + "/10)");
                        Toast.makeText(TeamManagerActivity.this, "移除成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailed(int i) {
                        DialogMaker.dismissProgressDialog();
                        // The numeric error code is formatted into the update_failed text.
                        Toast.makeText(TeamManagerActivity.this, String.format(getString(R.string.update_failed), i), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(TeamManagerActivity.this, "移除失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 添加管理员
     */
    private void addTeamManager(ArrayList<String> accounts) {
        DialogMaker.showProgressDialog(this, getString(R.string.empty));
        // All picked accounts are sent in a single request.
        NIMClient.getService(TeamService.class).addManagers(team.getId(), accounts)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        DialogMaker.dismissProgressDialog();
                        // The list grows by the accounts of the members the server returns, not by
                        // the requested list. A null response leaves the list and the UI
                        // unchanged, although the progress dialog is already gone.
                        if (null != teamMembers) {
                            for (TeamMember teamMember : teamMembers) {
                                managerList.add(teamMember.getAccount());
                            }
                            if (managerList.size() == 10 || !isSelfAdmin) {
                                llAdd.setVisibility(View.GONE);
                            }else {
                                llAdd.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            tvDes.setText("群管理员(" + managerList.size() + "/10)");
                            Toast.makeText(TeamManagerActivity.this, "添加成功", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailed(int i) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(TeamManagerActivity.this, String.format(getString(R.string.update_failed), i), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(TeamManagerActivity.this, "添加失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void initView() {
        // Binds the annotated fields; every use of them below depends on this running first.
        ButterKnife.bind(this);
        StyledTitleBarHelper helper = new StyledTitleBarHelper(this, mTitleBar);
        helper.setupForBack();
        // Compares numeric enum values: the switch starts off only for a Free verify type and on
        // for any other type.
        if (team.getVerifyType().getValue() == VerifyTypeEnum.Free.getValue()) {
            groupInviteConfirm.setChecked(false);
        } else {
            groupInviteConfirm.setChecked(true);
        }

        groupInviteConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Keeps this listener so the failure paths can detach it, flip the switch back,
                // and attach it again.
                final CompoundButton.OnCheckedChangeListener listener = this;
                // On means Apply, so joining needs approval; off means Free.
                final VerifyTypeEnum typeEnum = isChecked ? VerifyTypeEnum.Apply : VerifyTypeEnum.Free;
                NIMClient.getService(TeamService.class).updateTeam(team.getId(), TeamFieldEnum.VerifyType, typeEnum).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Toast.makeText(TeamManagerActivity.this, getString(R.string.invite_switch_success_toast), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(TeamManagerActivity.this, getString(R.string.invite_switch_failed_toast), Toast.LENGTH_SHORT).show();
                        // The switch is reverted with its listener detached, so the revert does
                        // not fire another updateTeam call.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(listener);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        Toast.makeText(TeamManagerActivity.this, getString(R.string.invite_switch_failed_toast), Toast.LENGTH_SHORT).show();
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(listener);
                    }
                });
            }
        });
        // Sets the initial visibility of the add row under the same rule used after adding or
        // removing.
        if (managerList.size() == 10 || !isSelfAdmin) {
            llAdd.setVisibility(View.GONE);
        }else {
            llAdd.setVisibility(View.VISIBLE);
        }
        tvDes.setText("群管理员(" + managerList.size() + "/10)");
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(TeamManagerActivity.this).inflate(R.layout.item_team_manager, parent, false);
                TeamManagerViewHolder teamManagerViewHolder = new TeamManagerViewHolder(view);
                // isSelfAdmin does not change after initDataBeforeView, so setting the remove
                // button's visibility once per holder at creation is enough.
                if (isSelfAdmin) {
                    teamManagerViewHolder.tvRemove.setVisibility(View.VISIBLE);
                } else {
                    teamManagerViewHolder.tvRemove.setVisibility(View.GONE);
                }
                // The activity handles every remove click. onClick finds the row through the tag
                // set in onBindViewHolder.
                teamManagerViewHolder.tvRemove.setOnClickListener(TeamManagerActivity.this);
                return teamManagerViewHolder;
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TeamManagerViewHolder) holder).tvRemove.setTag(position);
                String account = managerList.get(position);
                ((TeamManagerViewHolder) holder).hivAvatar.loadBuddyAvatar(account);
                ((TeamManagerViewHolder) holder).tvName.setText(NimUIKit.getUserInfoProvider().getUserInfo(account).getName());
                // Local records for this account, one per post. With no record the job line is
                // hidden; otherwise it is shown only when the built text is non-empty.
                List<RealmUser> user = DBUtils.queryUsersByKey("accid", account);
                if (null != user && user.size() > 0) {
                    // For several records, the post with getMainJob() == 1 is inserted at the
                    // front and the others are appended after "/". For example, records A (other),
                    // B (main) and C (other) give "/A", then "B/A", then "B/A/C". These rows get
                    // the main-job icon; a single record clears the icon, since the holder may
                    // come from a multi-post row.
                    if (user.size() > 1) {
                        StringBuilder postName = new StringBuilder();
                        for (int i = 0; i < user.size(); i++) {
                            if (user.get(i).getMainJob() == 1) {
                                postName.insert(0, user.get(i).getPostName());
                            } else {
                                postName.append("/");
                                postName.append(user.get(i).getPostName());
                            }
                        }
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_mainjob_label);
                        // setCompoundDrawables draws nothing for a drawable without bounds, so its
                        // minimum size is set here.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TeamManagerViewHolder) holder).tvJob.setCompoundDrawables(drawable, null, null, null);
                        ((TeamManagerViewHolder) holder).tvJob.setText(postName.toString());
                    } else {
                        ((TeamManagerViewHolder) holder).tvJob.setCompoundDrawables(null, null, null, null);
                        ((TeamManagerViewHolder) holder).tvJob.setText(user.get(0).getPostName());
                    }
                    ((TeamManagerViewHolder) holder).tvJob.setVisibility(TextUtils.isEmpty(((TeamManagerViewHolder) holder).tvJob.getText()) ? View.GONE : View.VISIBLE);
                } else {
                    ((TeamManagerViewHolder) holder).tvJob.setVisibility(View.GONE);
                }
            }

            @Override
            public int getItemCount() {
                // The row count always follows managerList, so each list change needs the adapter
                // refresh seen above.
                return managerList.size();
            }
        };
        rvList.setAdapter(adapter);
    }

    /**
     * Holds one manager row's views, which are bound in the constructor from the inflated
     * item_team_manager layout.
     */
    public static class TeamManagerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.hiv_avatar)
        HeadImageView hivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_job)
        TextView tvJob;
        @BindView(R.id.tv_remove)
        TextView tvRemove;

        public TeamManagerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
