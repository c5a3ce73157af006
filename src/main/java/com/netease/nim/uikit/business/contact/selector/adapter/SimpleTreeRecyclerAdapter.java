/*
 * Shows a tree of Node rows in a RecyclerView as two row kinds: a member row when the node's bean
 * is a RealmUser, and a group row for anything else, filled from either a RealmOrganization or a
 * ResOrgGroup. Which checkboxes appear checked comes from the id sets fetched from SelectData in
 * the constructors, compared in select() against the member accid or group id. When a checkbox is
 * tapped, its listener reads the row position that onBindViewHolder stored in the view tag and
 * passes it to OnSelectClickListener. getItemViewType indexes the datas list by adapter position,
 * and member binding reads disableAccount, so setDatas and setDisableAccount have to be kept
 * current for the rows being bound.
 */
package com.netease.nim.uikit.business.contact.selector.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.selector.activity.OrganizationalContactModel;
import com.netease.nim.uikit.business.contact.selector.activity.OrganizationalStructureFragment;
import com.netease.nim.uikit.business.contact.selector.activity.ResOrgGroup;
import com.netease.nim.uikit.business.contact.selector.activity.SelectData;
import com.netease.nim.uikit.business.contact.selector.tree.Node;
import com.netease.nim.uikit.business.contact.selector.tree.TreeRecyclerAdapter;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmOrganization;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SimpleTreeRecyclerAdapter extends TreeRecyclerAdapter {
    /**
     * Member accids from SelectData.getMembersIds(), fetched in both constructors; select()
     * reports a member as checked when its accid is in this set.
     */
    private HashSet<String> membersIds;
    /**
     * Group ids from SelectData.getGroupIds(); select() tests both RealmOrganization and
     * ResOrgGroup ids against this one set.
     */
    private HashSet<String> groupIds;
    /**
     * When this is GROUP, an organization row with no child organizations in the database hides
     * its expand arrow.
     */
    private OrganizationalStructureFragment.ChooseType chooseType;
    /**
     * Assigned only by the second constructor, so the first constructor leaves it false; while
     * false, every checkbox is hidden and member rows get no click listener.
     */
    private boolean chooseFlag;
    private ArrayList<OrganizationalContactModel> data = SelectData.getData();
    /**
     * Accids whose checkbox is drawn grey-checked and disabled, whatever their selection state;
     * binding a member row with chooseFlag set calls contains() on it.
     */
    private ArrayList<String> disableAccount;
    private SimpleTreeRecyclerAdapter.OnSelectClickListener onSelectClickListener;
    /**
     * Indexed by adapter position in getItemViewType, so it must list the rows in the order they
     * are displayed.
     */
    List<Node> datas = null;

    /**
     * Uses the base constructor that takes parent and child icons; chooseFlag stays false here.
     */
    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int pIcon, int cIcon) {
        super(mTree, context, datas, defaultExpandLevel, pIcon, cIcon);
        this.datas = datas;
        membersIds = SelectData.getMembersIds();
        groupIds = SelectData.getGroupIds();
    }

    /**
     * Uses the base constructor without icons and records whether checkboxes are shown.
     */
    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, boolean chooseFlag) {
        super(mTree, context, datas, defaultExpandLevel);
        this.datas = datas;
        this.chooseFlag = chooseFlag;
        membersIds = SelectData.getMembersIds();
        groupIds = SelectData.getGroupIds();
    }

    public OrganizationalStructureFragment.ChooseType getChooseType() {
        return chooseType;
    }

    public void setChooseType(OrganizationalStructureFragment.ChooseType chooseType) {
        this.chooseType = chooseType;
    }

    public void setDisableAccount(ArrayList<String> disableAccount) {
        this.disableAccount = disableAccount;
        // A null argument becomes an empty list, so the contains() call during member binding
        // always has a list to test.
        if (disableAccount == null) {
            this.disableAccount = new ArrayList<>();
        }
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    /**
     * Replaces only the list this class reads for view types; if it drifts from the displayed
     * rows, the type chosen and the casts in onBindViewHolder will not match the node.
     */
    public void setDatas(List<Node> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is returned for RealmUser beans and 2 for everything else; both
        // onCreateViewHolder and onBindViewHolder branch on these two values.
        Node node = datas.get(position);
        if (node.bean instanceof RealmUser) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gx_organizational_member_item, parent, false);
            SimpleTreeRecyclerAdapter.MemberHolder holder = new SimpleTreeRecyclerAdapter.MemberHolder(view);
            // The member click listener is attached once per holder, only in choose mode.
            if (chooseFlag) {
                holder.imgSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onSelectClickListener != null) {
                            // The tag is set to the position on every bind, so a recycled holder
                            // reports the row it currently shows.
                            int position = (int) v.getTag();
                            onSelectClickListener.click(position);
                        }
                    }
                });
            }
            return holder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gx_organizational_group_item, parent, false);
            SimpleTreeRecyclerAdapter.GroupHolder holder = new SimpleTreeRecyclerAdapter.GroupHolder(view);
            // Group rows get the listener whether or not chooseFlag is set; the position again
            // comes from the tag set in onBindViewHolder.
            holder.imgSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    onSelectClickListener.click(position);
                }
            });
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            SimpleTreeRecyclerAdapter.MemberHolder memberHolder = (MemberHolder) holder;
            RealmUser bean = (RealmUser) node.bean;
            if (chooseFlag) {
                memberHolder.imgSelect.setTag(position);
                memberHolder.imgSelect.setVisibility(View.VISIBLE);
                String accid = bean.getAccid();
                // A disabled account takes priority over its selection: it is shown grey-checked
                // even if its accid is not in membersIds.
                if (disableAccount.contains(accid)) {
                    memberHolder.imgSelect.setEnabled(false);
                    memberHolder.imgSelect.setImageResource(R.drawable.nim_contact_checkbox_checked_grey);
                } else {
                    memberHolder.imgSelect.setEnabled(true);
                    boolean check = select(node, 1);
                    if (check) {
                        memberHolder.imgSelect.setImageResource(R.drawable.gx_contact_checkbox_checked_blue);
                    } else {
                        memberHolder.imgSelect.setImageResource(R.drawable.gx_contact_checkbox_unchecked);
                    }
                }
            } else {
                memberHolder.imgSelect.setVisibility(View.GONE);
            }
            memberHolder.tvNickName.setText(bean.getUsername());
            memberHolder.headImageView.loadAvatar(bean.getAvatar());
            // Fetches every user record that shares this accid and orgId, one for each post the
            // member holds in that organization; the query runs on every bind.
            List<RealmUser> realmUsers = DBUtils.queryMultiUsersByKey("accid", bean.getAccid(), "orgId", bean.getOrgId());
            // Both the drawable and the text are cleared first because holders are recycled, so no
            // job text or icon from a previous row can carry over.
            memberHolder.tvJob.setCompoundDrawables(null, null, null, null);
            memberHolder.tvJob.setText(null);
            if (realmUsers != null && realmUsers.size() > 0) {
                if (realmUsers.size() > 1) {
                    // main job goes first, the other posts follow separated by "/"
                    StringBuilder sBuilder = new StringBuilder();
                    // For posts A (not main), B (main) and C (not main), the builder goes "/A",
                    // then "B/A" after B is inserted at index 0, then "B/A/C"; if none is main,
                    // the text keeps a leading "/".
                    for (int i = 0; i < realmUsers.size(); i++) {
                        if (realmUsers.get(i).getMainJob() == 1) {
                            sBuilder.insert(0, realmUsers.get(i).getPostName());
                        } else {
                            sBuilder.append("/").append(realmUsers.get(i).getPostName());
                        }
                    }
                    // The main-job icon is shown only when a member holds more than one post; the
                    // bounds must be set because setCompoundDrawables draws nothing without them.
                    Drawable drawableLeft = memberHolder.tvJob.getContext().getResources().getDrawable(R.drawable.icon_mainjob_label);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                    memberHolder.tvJob.setCompoundDrawables(drawableLeft, null, null, null);
                    memberHolder.tvJob.setText(sBuilder.toString());
                } else {
                    memberHolder.tvJob.setCompoundDrawables(null, null, null, null);
                    memberHolder.tvJob.setText(realmUsers.get(0).getPostName());
                }
            }
            // The job line is hidden when no post name was set, which includes when the query
            // returns nothing.
            memberHolder.tvJob.setVisibility(TextUtils.isEmpty(memberHolder.tvJob.getText()) ? View.GONE : View.VISIBLE);
            // The leader flag is compared as the string "1"; any other value, null included, hides
            // the label.
            if (TextUtils.equals(bean.getLeader(), "1")) {
                memberHolder.tvLeader.setVisibility(View.VISIBLE);
            } else {
                memberHolder.tvLeader.setVisibility(View.GONE);
            }
        } else {
            SimpleTreeRecyclerAdapter.GroupHolder groupHolder = (GroupHolder) holder;
            if (node.bean instanceof RealmOrganization) {
                RealmOrganization bean = (RealmOrganization) node.bean;
                groupHolder.tvLabel.setText(bean.getName());
                // Child organizations are counted by querying the database for records whose
                // parentId is this organization's id, on every bind.
                List<RealmOrganization> subList = DBUtils.queryOrganizationByKey("parentId", bean.getId());
                // The expand arrow is hidden for the node whose id is "root", and in GROUP mode
                // for any organization without children.
                if (TextUtils.equals("root", (String) node.getId()) || (chooseType == OrganizationalStructureFragment.ChooseType.GROUP && (subList == null || subList.size() <= 0))) {
                    groupHolder.ivExpand.setVisibility(View.GONE);
                } else {
                    groupHolder.ivExpand.setVisibility(View.VISIBLE);
                }
                if (chooseFlag) {
                    groupHolder.imgSelect.setEnabled(true);
                    groupHolder.imgSelect.setTag(position);
                    groupHolder.imgSelect.setVisibility(View.VISIBLE);
                    boolean check = select(node, 2);
                    if (check) {
                        groupHolder.imgSelect.setImageResource(R.drawable.gx_contact_checkbox_checked_blue);
                    } else {
                        groupHolder.imgSelect.setImageResource(R.drawable.gx_contact_checkbox_unchecked);
                    }
                } else {
                    groupHolder.imgSelect.setVisibility(View.GONE);
                }
            } else if (node.bean instanceof ResOrgGroup) {
                ResOrgGroup bean = (ResOrgGroup) node.bean;
                // For ResOrgGroup rows, the arrow is hidden when the node id is "root" followed by
                // the bean id, or when the group has no children.
                if ((TextUtils.equals("root" + bean.getId(), (String) node.getId()) || bean.getChildren() == null || bean.getChildren().size() == 0)) {
                    groupHolder.ivExpand.setVisibility(View.GONE);
                } else {
                    groupHolder.ivExpand.setVisibility(View.VISIBLE);
                }
                groupHolder.tvLabel.setText(bean.getName());
                if (chooseFlag) {
                    groupHolder.imgSelect.setEnabled(true);
                    groupHolder.imgSelect.setTag(position);
                    // A disabled group keeps its checkbox INVISIBLE instead of GONE, so it still
                    // takes up space and the row layout stays aligned with enabled rows.
                    if (bean.isEnabled()) {
                        groupHolder.imgSelect.setVisibility(View.VISIBLE);
                    } else {
                        groupHolder.imgSelect.setVisibility(View.INVISIBLE);
                    }
                    boolean check = select(node, 3);
                    if (check) {
                        groupHolder.imgSelect.setImageResource(R.drawable.gx_contact_checkbox_checked_blue);
                    } else {
                        groupHolder.imgSelect.setImageResource(R.drawable.gx_contact_checkbox_unchecked);
                    }
                } else {
                    groupHolder.imgSelect.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps type 1 to a RealmUser accid looked up in membersIds, type 2 to a RealmOrganization id
     * in groupIds and type 3 to a ResOrgGroup id in groupIds; any other type returns false, and
     * the caller must pass the type that matches the bean class or the cast fails.
     */
    private boolean select(Node node, int type) {
        boolean check;
        if (type == 1) {
            RealmUser realmUser = (RealmUser) node.bean;
            check = membersIds.contains(realmUser.getAccid());
        } else if (type == 2) {
            RealmOrganization organization = (RealmOrganization) node.bean;
            check = groupIds.contains(organization.getId());
        } else {
            check = false;
            if (type == 3) {
                ResOrgGroup organization = (ResOrgGroup) node.bean;
                if (organization != null && groupIds.contains(organization.getId())) {
                    check = true;
                }
            }
        }
        return check;
    }

    /**
     * Holds the views of a member row, found once when the row view is inflated.
     */
    class MemberHolder extends RecyclerView.ViewHolder {
        public TextView tvNickName;
        public TextView tvJob;
        public HeadImageView headImageView;
        public TextView tvJobStatus;
        public TextView tvLeader;
        public ImageView imgSelect;

        public MemberHolder(View view) {
            super(view);
            headImageView = view.findViewById(R.id.img_head);
            tvNickName = (TextView) view.findViewById(R.id.tv_nickname);
            tvLeader = (TextView) view.findViewById(R.id.tv_leader);
            tvJobStatus = (TextView) view.findViewById(R.id.tv_job_status);
            tvJob = (TextView) view.findViewById(R.id.tv_job);
            imgSelect = view.findViewById(R.id.imgSelect);
        }
    }



    /**
     * Holds the expand arrow, label and checkbox of a group row, whether the row shows a
     * RealmOrganization or a ResOrgGroup.
     */
    class GroupHolder extends RecyclerView.ViewHolder {
        public ImageView ivExpand;
        public TextView tvLabel;
        public ImageView imgSelect;

        public GroupHolder(View view) {
            super(view);
            ivExpand = (ImageView) view.findViewById(R.id.iv_expand);
            tvLabel = (TextView) view.findViewById(R.id.tv_label);
            imgSelect = (ImageView) view.findViewById(R.id.imgSelect);
        }
    }


    /**
     * Receives the adapter position of the row whose checkbox was tapped, read from the checkbox
     * tag.
     */
    public interface OnSelectClickListener {

        void click(int position);
    }

}
