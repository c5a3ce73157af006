/*
 * Shows one level of an organization tree as a screen, and opens a new copy of itself for each
 * lower level, either for browsing or for picking people or groups. In member mode the nodes come
 * from local database queries. In group mode they come from a group tree fetched over the network
 * on the first screen and passed down through Option. The picks live in two id sets read from
 * SelectData, which the first screen seeds. Clicks spread a pick through whole subtrees, and
 * fullChoose keeps organization checkmarks in step with member picks. AppManager records the first
 * screen's activity and the nested ones, so back() can send the result to the first one and close
 * them all.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.selector.adapter.ContactSelectAvatarAdapter;
import com.netease.nim.uikit.business.contact.selector.adapter.SimpleTreeRecyclerAdapter;
import com.netease.nim.uikit.business.contact.selector.tree.Node;
import com.netease.nim.uikit.business.contact.selector.tree.OnTreeNodeClickListener;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmOrganization;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.ui.widget.GXActionBar;
import com.netease.nim.uikit.gxnetwork.HttpFunc;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 组织结构
 */
public class OrganizationalStructureFragment extends TFragment {
    
    /**
     * Same value as option.rootId: the organization whose direct members and child organizations
     * make up this level in member mode.
     */
    private String pid;
    
    /**
     * Taken from the fragment arguments and read by nearly every method, so it must be set before
     * initView runs.
     */
    private Option option;
    /**
     * Flat list of tree nodes, each carrying its own id and its parent id. The select listener
     * indexes this list by adapter position.
     */
    private List<Node> mDatas = new ArrayList<>();
    /**
     * Root groups for group mode: the network result on the first screen, or option.rootResGroup
     * on nested screens.
     */
    private List<ResOrgGroup> resOrgGroups = new ArrayList<>();
    /**
     * Ids ("root" + group id) of top-level group nodes, kept so that clicks on those headers do
     * not open another level.
     */
    private ArrayList<String> groupsRootId = new ArrayList<>();
    private SimpleTreeRecyclerAdapter adapter;

    
    private GXActionBar gxaTitle;
    private RecyclerView rvList;
    private HorizontalScrollView hsv;
    private TextView tvLabel;
    private RelativeLayout bottomPanel;
    private LinearLayout llGroupButton, llSearch;
    private TextView tvCancel, tvOk;
    private AppManager activityManager;
    /**
     * Accids of picked people, read from SelectData rather than from this screen's own Option.
     */
    private LinkedHashSet<String> membersIds;
    /**
     * Ids of checked organizations or groups, also read from SelectData.
     */
    private LinkedHashSet<String> groupIds;
    private Context context;
    /**
     * Network request for the group tree; disposed in onDestroyView.
     */
    private Disposable subscribe;
    
    /**
     * Breadcrumb of organization names; the last entry names the current level.
     */
    private ArrayList<String> labels;
    private HorizontalScrollView scrollViewSelected;
    private GridView imageSelectedGridView; // 已选成员显示区域
    private ContactSelectAvatarAdapter contactSelectedAdapter;
    private Button btnSelect;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_organizational_structure, container, false);
    }
    
    /**
     * Nothing is set up unless the arguments carry an "option" entry; a null labels list is
     * replaced by an empty one so later size checks work.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityManager = AppManager.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null) {
            option = (Option) bundle.getSerializable("option");
            labels = option.labels;
            if (labels == null) {
                labels = new ArrayList<>();
            }
            pid = option.rootId;
            initView();
        }
    }
    
    /**
     * Order matters here: initDatas fills mDatas and the id sets before the tree adapter is built
     * from them, and initSelectArea creates contactSelectedAdapter before any listener can call
     * notifySelectAreaDataSetChanged.
     */
    protected void initView() {
        context = getContext();
        View rootView = getView();
        gxaTitle = rootView.findViewById(R.id.gxa_title);
        rvList = rootView.findViewById(R.id.rv_list);
        hsv = rootView.findViewById(R.id.hsv_view);
        tvLabel = rootView.findViewById(R.id.tv_label);
        bottomPanel = rootView.findViewById(R.id.rlCtrl);
        llGroupButton = rootView.findViewById(R.id.ll_group_button);
        llSearch = rootView.findViewById(R.id.ll_search);
        // 多选模式
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(false);
            }
        });
        tvOk = rootView.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(true);
            }
        });
        
        scrollViewSelected = rootView.findViewById(R.id.contact_select_area);
        imageSelectedGridView = rootView.findViewById(R.id.contact_select_area_grid);
        btnSelect = rootView.findViewById(R.id.btnSelect);
        // Before any selection this shows "确认 (0)", or "确认 (0/max)" when the maximum is visible.
        btnSelect.setText(getOKBtnText(0));
        
        initDatas();
        initTitle();
        initLabels();
        initSelectArea();
        
        rvList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SimpleTreeRecyclerAdapter(rvList, context, mDatas, 1, option.chooseFlag);
        // 设置可选模式
        adapter.setChooseType(option.chooseType);
        // 设置需要禁用的帐号
        adapter.setDisableAccount(option.disableAccount);
        adapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // In browse mode a person row opens their profile. In choose mode a person row
                // does nothing here, because picking goes through the select listener below.
                if (node.bean instanceof RealmUser) {
                    if (!option.chooseFlag) {
                        // 查看个人信息
                        String userId = ((RealmUser) node.bean).getUserId();
                        toUserInfo(userId);
                    }
                } else if (node.bean instanceof RealmOrganization) {
                    // "root" is the header node for the current level itself.
                    if (TextUtils.equals("root", (String) node.getId())) {
                        // 根目录不相应条目点击事件
                        return;
                    }
                    RealmOrganization bean = (RealmOrganization) node.bean;
                    List<RealmOrganization> list = DBUtils.queryOrganizationByKey("parentId", bean.getId());
                    // In group mode an organization with no child organizations cannot be opened;
                    // it can only be checked.
                    if (option.chooseType == ChooseType.GROUP && (list == null || list.size() <= 0)) {
                        // 只选择群组模式，没有子项，此节点不相应点击事件
                        return;
                    }
                    // 进入下级目录
                    List<String> newLabel = new ArrayList<>(labels);
                    newLabel.add(bean.getName());
                    Option option = new Option();
                    option.labels = (ArrayList<String>) newLabel;
                    option.chooseFlag = OrganizationalStructureFragment.this.option.chooseFlag;
                    option.chooseType = OrganizationalStructureFragment.this.option.chooseType;
                    option.rootId = bean.getId();
                    option.firstChoose = false;
                    option.maxSelectNum = OrganizationalStructureFragment.this.option.maxSelectNum;
                    option.maxSelectNumVisible = OrganizationalStructureFragment.this.option.maxSelectNumVisible;
                    toOrganizationalStructureActivity(getActivity(), option);
                } else if (node.bean instanceof ResOrgGroup) {
                    //群点击事件
                    if (groupsRootId.contains(node.getId())) {
                        return;
                    }
                    ResOrgGroup bean = (ResOrgGroup) node.bean;
                    // The clicked group becomes the child screen's only root, so the child lists
                    // it and its direct children.
                    List<ResOrgGroup> resOrgGroups = new ArrayList<>();
                    resOrgGroups.add(bean);
                    // Groups with no children are leaves and are not opened.
                    if (bean.getChildren() == null || bean.getChildren().size() == 0) {
                        return;
                    }
                    // 进入下级目录
                    List<String> newLabel = new ArrayList<>(labels);
                    newLabel.add(bean.getName());
                    Option option = new Option();
                    option.labels = (ArrayList<String>) newLabel;
                    option.chooseFlag = OrganizationalStructureFragment.this.option.chooseFlag;
                    option.chooseType = OrganizationalStructureFragment.this.option.chooseType;
                    option.maxSelectNum = OrganizationalStructureFragment.this.option.maxSelectNum;
                    option.rootId = "" + bean.getId();
                    option.firstChoose = false;
                    option.rootResGroup = resOrgGroups;
                    toOrganizationalStructureActivity(getActivity(), option);
                }
            }
        });
        // 设置监听多选时监听器
        adapter.setOnSelectClickListener(new SimpleTreeRecyclerAdapter.OnSelectClickListener() {
            @Override
            public void click(int position) {
                // Toggles the picked row. People are added or removed by accid; organizations and
                // groups are flipped according to whether their id is already in groupIds.
                Node node = mDatas.get(position);
                if (node.bean instanceof RealmUser) {
                    String accid = ((RealmUser) node.bean).getAccid();
                    if (membersIds.contains(accid)) {
                        membersIds.remove(accid);
                    } else {
                        // Once maxSelectNum people are picked, further adds are ignored without
                        // notice; removing is always allowed.
                        if (membersIds.size() < option.maxSelectNum) {
                            membersIds.add(accid);
                        }
                    }
                } else if (node.bean instanceof RealmOrganization) {
                    RealmOrganization bean = (RealmOrganization) node.bean;
                    String id = bean.getId();
                    boolean isChoose;
                    if (groupIds.contains(id)) {
                        isChoose = false;
                    } else {
                        isChoose = true;
                    }
                    dealOrganizations(bean, isChoose);
                } else if (node.bean instanceof ResOrgGroup) {
                    ResOrgGroup bean = (ResOrgGroup) node.bean;
                    if (bean != null) {
                        boolean isChoose;
                        if (groupIds.contains(bean.getId())) {
                            isChoose = false;
                        } else {
                            isChoose = true;
                        }
                        dealOrgGroup(bean, isChoose);
                    }
                }
                // 多选模式保持组织选中与人员的选中一致
                if (option.chooseType == ChooseType.MEMBER) {
                    fullChoose(DBUtils.queryOrganizationRoot());
                }
                adapter.notifyDataSetChanged();
                // Rebuilds the avatar strip from membersIds, which also refreshes the button
                // count.
                setData();
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(true);
            }
        });
        rvList.setAdapter(adapter);
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Object contactItem = contactSelectedAdapter.getItem(position);
                    if (contactItem == null) {
                        return;
                    }
                    // Tapping an avatar unpicks that person and then re-derives organization
                    // checks from the root, so any organization that contained them loses its
                    // check.
                    IContact item = contactSelectedAdapter.remove(position);
                    if (item != null) {
                        membersIds.remove(item.getContactId());
                        RealmOrganization root = DBUtils.queryOrganizationRoot();
                        fullChoose(root);
                    }
                    notifySelectAreaDataSetChanged();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Checks or unchecks a group and, through recursion, every group below it, with no limit on
     * count.
     */
    private void dealOrgGroup(ResOrgGroup resOrgGroup, boolean checked) {
        if (resOrgGroup == null) {
            return;
        }
        String orgId = resOrgGroup.getId();
        if (checked) {
            groupIds.add(orgId);
        } else {
            groupIds.remove(orgId);
        }
        List<ResOrgGroup> resOrgGroupList = resOrgGroup.getChildren();
        if (resOrgGroupList != null) {
            for (ResOrgGroup resOrgGroup1 : resOrgGroupList) {
                if (checked) {
                    groupIds.add(resOrgGroup1.getId());
                } else {
                    groupIds.remove(resOrgGroup1.getId());
                }
                dealOrgGroup(resOrgGroup1, checked);
            }
        }
    }
    
    /**
     * Rebuilds the selected-avatar list from scratch in membersIds order. Display names come from
     * the first local user with that accid, and "未知" is used when no local user is found.
     */
    private void setData() {
        contactSelectedAdapter.setSelectedContactItems(new ArrayList<>());
        Iterator<String> iter = membersIds.iterator();
        while (iter.hasNext()) {
            String accid = iter.next();
            List<RealmUser> users = DBUtils.queryUsersByKey("accid", accid);
            String username = "未知";
            if (users != null && users.size() >= 1) {
                username = users.get(0).getUsername();
            }
            OrgIContact item = new OrgIContact(accid, username);
            contactSelectedAdapter.addContact(item);
        }
        notifySelectAreaDataSetChanged();
    }
    
    /**
     * Opens the profile screen through the shared module API; any exception while opening it shows
     * the "账号状态异常" toast instead.
     */
    private void toUserInfo(String userId) {
        ELPublicApi.SkipApi skipApi = ELPublicApiHelper.getModuleApi(ELPublicApi.SkipApi.class);
        try {
            skipApi.toELPreviewActivity(context, userId);
            
            String url = "info/" + userId;
        } catch (Exception e) {
            Toast.makeText(context, "账号状态异常", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Callers pass the selection count plus one, and this method subtracts it back. For example,
     * size 4 with a maximum of 500 and maxSelectNumVisible set gives "确认 (3/500)"; a size of 0 or
     * 1 gives "(0)".
     */
    private String getOKBtnText(int size) {
        if (size < 1) {
            size = 0;
        } else {
            size--;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("确认");
        sb.append(" (");
        sb.append(size);
        if (option.maxSelectNumVisible) {
            sb.append("/");
            sb.append(option.maxSelectNum);
        }
        sb.append(")");
        return sb.toString();
    }
    
    /**
     * Recomputes the checked state of org and of every organization below it by calling fullChoose
     * at each level; a null org is ignored.
     */
    private void confirmOrganization(RealmOrganization org) {
        if (org == null) {
            return;
        }
        String id = org.getId();
        boolean isAllChoose = fullChoose(org);
        if (isAllChoose) {
            groupIds.add(id);
        } else {
            groupIds.remove(id);
        }
        List<RealmOrganization> orgs = DBUtils.queryOrganizationByKey("parentId", id);
        if (orgs != null) {
            for (RealmOrganization org1 : orgs) {
                String id1 = org1.getId();
                boolean tempChoose = fullChoose(org1);
                if (tempChoose) {
                    groupIds.add(id1);
                } else {
                    groupIds.remove(id1);
                }
                if (org1 != null) {
                    confirmOrganization(org1);
                }
                
            }
        }
    }
    
    /**
     * Returns whether org counts as fully picked, and writes that answer into groupIds. In member
     * mode every user in the organization must be picked, and in every mode each child
     * organization must itself be fully picked.
     */
    private boolean fullChoose(RealmOrganization org) {
        
        String id = org.getId();
        
        boolean isAllChoose = true;
        List<RealmUser> user = DBUtils.queryUsersByKey("orgId", id);
        // The user scan stops at the first unpicked person, since one miss settles the answer.
        if (option.chooseType == ChooseType.MEMBER && user != null) {
            for (RealmUser temp : user) {
                if (!membersIds.contains(temp.getAccid())) {
                    isAllChoose = false;
                    break;
                }
            }
        }
        List<RealmOrganization> tempOrgs = DBUtils.queryOrganizationByKey("parentId", id);
        if (tempOrgs != null) {
            // There is no early exit here, so every descendant's own entry in groupIds is also
            // brought up to date.
            for (RealmOrganization temp : tempOrgs) {
                boolean isChoose = fullChoose(temp);
                if (!isChoose) {
                    isAllChoose = false;
                }
            }
        }
        // 没有成员也没有下级组织时，保持原有选中状态
        if ((option.chooseType == ChooseType.MEMBER && user != null && !user.isEmpty()) || (tempOrgs != null && !tempOrgs.isEmpty())) {
        } else {
            isAllChoose = groupIds.contains(id);
        }
        if (isAllChoose) {
            groupIds.add(id);
        } else {
            groupIds.remove(id);
        }
        return isAllChoose;
    }
    
    /**
     * Checks or unchecks an organization and its whole subtree. In member mode it also adds or
     * removes each member's accid along the way.
     */
    private void dealOrganizations(RealmOrganization org, boolean checked) {
        if (org == null) {
            return;
        }
        String id = org.getId();
        if (checked) {
            groupIds.add(id);
        } else {
            groupIds.remove(id);
        }
        if (option.chooseType == ChooseType.MEMBER) {
            List<RealmUser> user = DBUtils.queryUsersByKey("orgId", id);
            if (user != null) {
                for (RealmUser user1 : user) {
                    if (checked) {
                        // Adds stop at maxSelectNum, so checking a large organization can pick
                        // only part of its people; fullChoose afterwards clears the check on
                        // organizations left partial.
                        if (membersIds.size() < option.maxSelectNum) {
                            membersIds.add(user1.getAccid());
                        }
                    } else {
                        membersIds.remove(user1.getAccid());
                    }
                }
            }
        }
        List<RealmOrganization> orgs = DBUtils.queryOrganizationByKey("parentId", id);
        if (orgs != null) {
            for (RealmOrganization org1 : orgs) {
                if (checked) {
                    groupIds.add(org1.getId());
                } else {
                    groupIds.remove(org1.getId());
                }
                dealOrganizations(org1, checked);
            }
        }
    }
    
    /**
     * Member multi-select shows the bottom panel with avatars; group multi-select shows the group
     * button row instead; browse mode hides both.
     */
    private void initSelectArea() {
        if (option.chooseFlag) {
            // 多选模式
            if (option.chooseType == ChooseType.MEMBER) {
                bottomPanel.setVisibility(View.VISIBLE);
                llGroupButton.setVisibility(View.GONE);
            } else if (option.chooseType == ChooseType.GROUP) {
                bottomPanel.setVisibility(View.GONE);
                llGroupButton.setVisibility(View.VISIBLE);
            }
        } else {
            // 单选模式
            bottomPanel.setVisibility(View.GONE);
            llGroupButton.setVisibility(View.GONE);
        }
        // 这里是选中项图片区域
        contactSelectedAdapter = new ContactSelectAvatarAdapter(context);
        imageSelectedGridView.setAdapter(contactSelectedAdapter);
        notifySelectAreaDataSetChanged(); // 初始化变量
    }
    
    /**
     * Updates the confirm button and resizes the avatar grid so that it is exactly as wide as its
     * items and scrolls horizontally inside the scroll view.
     */
    private void notifySelectAreaDataSetChanged() {
        // 最上方用户头像部分
        int size = 0;
        if (option.chooseType == ChooseType.MEMBER) {
            size = membersIds.size();
        } else {
            size = groupIds.size();
        }
        // The +1 matches the getOKBtnText contract, so size > 1 means at least one item is picked.
        // The button is disabled with nothing picked unless allowSelectEmpty is set.
        size++;
        if (!option.allowSelectEmpty) {
            btnSelect.setEnabled(size > 1);
        } else {
            btnSelect.setEnabled(true);
        }
        btnSelect.setText(getOKBtnText(size));
        // Each avatar cell is 46dp square. For example, three avatars make the grid 138dp wide
        // with three columns.
        int mImageSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams param = imageSelectedGridView.getLayoutParams();
        param.width = mImageSize * contactSelectedAdapter.getCount();
        param.height = mImageSize;
        imageSelectedGridView.setLayoutParams(param);
        imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
        try {
            final int x = param.width;
            final int y = param.height;
            // Posting defers the scroll until after the new layout parameters take effect, which
            // keeps the newest avatar in view at the right end.
            Handler handle = new Handler();
            handle.post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSelected.scrollTo(x, y);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        contactSelectedAdapter.notifyDataSetChanged();
    }
    
    /**
     * The breadcrumb is hidden on the top level (zero or one label). Deeper levels show names
     * joined by " > ", with earlier levels in gray and the current one in blue.
     */
    private void initLabels() {
        if (labels == null || labels.isEmpty() || labels.size() == 1) {
            hsv.setVisibility(View.GONE);
        } else {
            hsv.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < labels.size(); i++) {
                if (i == labels.size() - 1) {
                    sb.append(labels.get(i));
                } else {
                    sb.append(labels.get(i));
                    sb.append(" > ");
                }
            }
            SpannableStringBuilder spannable = new SpannableStringBuilder(sb);
            ForegroundColorSpan grayspan = new ForegroundColorSpan(getResources().getColor(R.color.color_969696));
            ForegroundColorSpan bluespan = new ForegroundColorSpan(getResources().getColor(R.color.color_3491ff));
            // Start of the last " > " separator. For labels A and BC the text is "A > BC" with
            // length 6, and 6 - (2 + 3) = 1, so "A" is gray and " > BC" is blue.
            int length = sb.length() - (labels.get(labels.size() - 1).length() + (3));
            spannable.setSpan(grayspan, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(bluespan, length, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvLabel.setText(spannable);
            // Scrolls to the right end once, after the label has been measured, so the current
            // level is visible; the listener removes itself on first call.
            tvLabel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvLabel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    hsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }
    }
    
    /**
     * Sets button texts, search entry and navigation by mode. Because it reads the last label,
     * labels must hold at least one entry unless option.title is set.
     */
    private void initTitle() {
        gxaTitle.setStyle(6);
        gxaTitle.tvBack.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        gxaTitle.tvRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        gxaTitle.tvBack.setTextColor(getResources().getColor(R.color.color_3491ff));
        if (option.chooseFlag) {
            gxaTitle.tvBack.setText("返回");
            gxaTitle.tvRight.setText("关闭");
            gxaTitle.tvRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            llSearch.setVisibility(View.VISIBLE);
            llSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens contact search in multi-select mode with the current member ids passed
                    // as already selected; the answer comes back to onActivityResult under
                    // REQUEST_CODE_CHOOSE.
                    ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                    option.title = "搜索联系人";
                    option.type = ContactSelectActivity.ContactSelectType.ORGANIZATION;
                    option.chooseFlag = true;
                    option.showOrg = false;
                    option.orgSearch = true;
                    option.alreadySelectedAccounts = new ArrayList<>(membersIds);
                    option.maxSelectNum = OrganizationalStructureFragment.this.option.maxSelectNum;
                    option.maxSelectNumVisible = OrganizationalStructureFragment.this.option.maxSelectNumVisible;
                    NimUIKit.startContactSelector(getContext(), option, REQUEST_CODE_CHOOSE);
                }
            });
        } else {
            gxaTitle.tvBack.setText("上一级");
            gxaTitle.tvRight.setText("主级");
            llSearch.setVisibility(View.VISIBLE);
            llSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Browse-mode search opens the contact selector as a single, non-choosing view
                    // under REQUEST_CODE_DISPLAY, which onActivityResult does not handle.
                    ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                    option.title = "搜索联系人";
                    option.type = ContactSelectActivity.ContactSelectType.ORGANIZATION;
                    option.chooseFlag = false;
                    option.multi = false;
                    NimUIKit.startContactSelector(getContext(), option, REQUEST_CODE_DISPLAY);
                }
            });
        }
        // 按组选择不显示搜索
        if (option.chooseType == ChooseType.GROUP) {
            llSearch.setVisibility(View.GONE);
        }
        gxaTitle.tvRight.setTextColor(getResources().getColor(R.color.color_3491ff));
        // A single label means the top level. Here back ends the whole flow through back(false),
        // and in browse mode both title buttons are hidden.
        if (labels.size() == 1) {
            gxaTitle.tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back(false);
                }
            });
            if (option.chooseFlag) {
                gxaTitle.tvBack.setVisibility(View.VISIBLE);
                gxaTitle.tvRight.setVisibility(View.VISIBLE);
            } else {
                gxaTitle.tvBack.setVisibility(View.GONE);
                gxaTitle.tvRight.setVisibility(View.GONE);
            }
        } else {
            gxaTitle.tvBack.setVisibility(View.VISIBLE);
            // On deeper levels back closes only this screen and returns to the level above.
            gxaTitle.tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        
        // Closes every nested screen tracked by AppManager; in choose mode it also closes the
        // starting activity, without setting a result.
        gxaTitle.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityManager.finishAllAty();
                if (option.chooseFlag) {
                    activityManager.getmStartAty().finish();
                }
            }
        });
        
        // Without an explicit title, the current organization name (the last label) is used.
        if (TextUtils.isEmpty(option.title)) {
            gxaTitle.tvTitle.setText(labels.get(labels.size() - 1));
        } else {
            gxaTitle.tvTitle.setText(option.title);
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatars, tree checks and button text whenever the screen returns to the
        // front, so picks made on deeper levels show up here.
        refresh();
    }
    
    private void refresh() {
        notifySelectAreaDataSetChanged();
        adapter.notifyDataSetChanged();
        // Same count-plus-one convention as notifySelectAreaDataSetChanged before handing the size
        // to getOKBtnText.
        int size = 0;
        if (option.chooseType == ChooseType.MEMBER) {
            size = membersIds.size();
        } else {
            size = groupIds.size();
        }
        size++;
        setData();
        btnSelect.setText(getOKBtnText(size));
    }
    
    /**
     * The first screen seeds SelectData from option.members and option.groups, registers its
     * activity as the flow's start, and sends the host activity's back key to back(false). Nested
     * screens only register with AppManager. Both then load the shared id sets and build this
     * level's nodes.
     */
    private void initDatas() {
        if (option.firstChoose) {
            if (option.members != null) {
                SelectData.setMembersIds(option.members);
            } else {
                SelectData.setMembersIds(null);
            }
            if (option.groups != null) {
                SelectData.setGroupIds(option.groups);
            } else {
                SelectData.setGroupIds(null);
            }
            //first choose
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof CommonFragmentActivity) {
                CommonFragmentActivity activity = (CommonFragmentActivity) fragmentActivity;
                activityManager.setmStartAty(activity);
                activity.setBackClickListener(new BackClickListener() {
                    @Override
                    public void backClick() {
                        back(false);
                    }
                });
            }
            if (option.chooseType == ChooseType.GROUP) {
                String url;
                // selectType 2 asks for the full organization tree; 1 and any other value ask for
                // the notice tree.
                switch (option.selectType) {
                    case 1:
                        url = "org/getNoticeOrgTree";
                        break;
                    case 2:
                        // 需要选出所有组织
                        url = "org/getOrgTree";
                        break;
                    default:
                        url = "org/getNoticeOrgTree";
                        break;
                }
                // The response is parsed on the main thread into a single root ResOrgGroup; a
                // failure only shows an error toast.
                subscribe = HttpMethods.getInstance().mApi.post(url, MapUtil.empty())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new HttpFunc<ResOrgGroup>(new TypeToken<HttpResult<ResOrgGroup>>() {
                        }.getType()))
                        .subscribe(new Consumer<ResOrgGroup>() {
                            @Override
                            public void accept(ResOrgGroup rootGroup) throws Exception {
                                // The result replaces the group list. Nodes are added only when
                                // the adapter already exists, because the synchronous
                                // initGroupsData call below runs earlier, while the list is still
                                // empty.
                                OrganizationalStructureFragment.this.resOrgGroups.clear();
                                OrganizationalStructureFragment.this.resOrgGroups.add(rootGroup);
                                if (adapter != null) {
                                    initGroupsData();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtil.error(getContext(), throwable);
                            }
                        });
            }
        } else {
            activityManager.addAty(getActivity());
            if (option.chooseType == ChooseType.GROUP) {
                // Nested group screens reuse the subtree the parent passed in, without a network
                // request.
                resOrgGroups = option.rootResGroup;
            }
        }
        // Read after the seeding above, so both the first and nested screens see the same
        // selection data.
        membersIds = SelectData.getMembersIds();
        groupIds = SelectData.getGroupIds();
        if (this.option.chooseType == ChooseType.GROUP) {
            initGroupsData();
        } else {
            initMembersData();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending group-tree request so that its callback cannot touch the views after
        // they are gone.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }
    
    /**
     * Adds two levels per root group: a header with id "root" + group id and parent "0", then each
     * direct child with id "group" + child id under that header. Deeper groups appear only after
     * the user opens a child.
     */
    private void initGroupsData() {
        if (resOrgGroups != null) {
            for (ResOrgGroup rog : resOrgGroups) {
                if (rog != null) {
                    String rootGroupid = "root" + rog.getId();
                    groupsRootId.add(rootGroupid);
                    String group = rootGroupid;
                    mDatas.add(new Node(group, "0", rog));
                    List<ResOrgGroup> children = rog.getChildren();
                    if (children != null) {
                        for (ResOrgGroup roc : children) {
                            if (roc != null) {
                                group = "group" + roc.getId();
                                mDatas.add(new Node(group, "root" + rog.getId(), roc));
                            }
                        }
                    }
                }
            }
        }
        
        if (adapter != null) {
            // Pushes the new nodes into the already-built adapter; during initDatas the adapter is
            // still null and this step is skipped.
            adapter.addDataAll(mDatas, 1);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Builds this level from the local database: the current organization as a "root" header, then
     * its members sorted by displayOrder, then its direct child organizations, all parented to
     * "root".
     */
    private void initMembersData() {
        List<RealmOrganization> roots = DBUtils.queryOrganizationByKey("id", option.rootId);
        if (roots != null && !roots.isEmpty()) {
            mDatas.add(new Node("root", "0", roots.get(0)));
        }
        List<RealmUser> user = null;
        if (option.chooseType == ChooseType.MEMBER) {
            user = DBUtils.queryDistinctUsersByKeyWithSort("orgId", pid, "displayOrder");
            LinkedHashSet<String> temp = new LinkedHashSet<>();
            // Node ids use the list index ("member" + i), so they stay unique. A person listed
            // twice under the same accid is shown only once, at first occurrence.
            for (int i = 0; i < user.size(); i++) {
                RealmUser realmUser = user.get(i);
                String accId = realmUser.getAccid();
                if (!temp.contains(accId)) {
                    mDatas.add(new Node("member" + i, "root", realmUser));
                }
                temp.add(accId);
            }
        }
        List<RealmOrganization> orgs = DBUtils.queryOrganizationByKey("parentId", pid);
        if (orgs != null && !orgs.isEmpty()) {
            for (int i = 0; i < orgs.size(); i++) {
                RealmOrganization orgBean = orgs.get(i);
                mDatas.add(new Node("group" + i, "root", orgBean));
            }
        }
    }
    
    /**
     * Selection target for choose mode; only one kind can be picked per flow.
     */
    public enum ChooseType {
        /**
         * 选择人员
         */
        MEMBER,
        /**
         * 只选择组织，多选模式的话不出现在组织内选择人的情况
         * 结果中只有group的选择
         */
        GROUP
    }
    
    /**
     * Settings passed between screens as a Serializable under the "option" argument; each nested
     * screen gets a fresh copy with the relevant fields copied across.
     */
    public static class Option implements Serializable {
        /**
         * 通讯录的标题
         */
        public String title;
        
        /**
         * 页面跳转的 requestCode
         */
        public int requestCode = 0;
        
        /**
         * 标识是否为选择模式（否则只浏览）
         */
        public boolean chooseFlag = false;
        
        /**
         * 可以选类型（不支持多种组合）
         */
        public ChooseType chooseType = ChooseType.MEMBER;
        
        /**
         * 需要禁用的帐号
         */
        public ArrayList<String> disableAccount = new ArrayList<>();
        
        /**
         * 各级组织名称，用于导航标签和标题
         */
        public ArrayList<String> labels = new ArrayList<>();
        
        /**
         * 未选择任何项时是否允许确认
         */
        public boolean allowSelectEmpty = false;
        
        /**
         * 当前层级根组织的 id
         */
        public String rootId;
        
        /**
         * 用于第一次进入本界面的Flag
         */
        public boolean firstChoose = true;
        
        /**
         * 设置成员
         */
        public LinkedHashSet<String> members;
        /**
         * Preselected group ids, seeded into SelectData on the first screen like members.
         */
        public LinkedHashSet<String> groups;
        /**
         * 界面层级跳转的根节点
         */
        public List<ResOrgGroup> rootResGroup;
        /**
         * 是否显示最大选择数
         */
        public boolean maxSelectNumVisible = false;
        /**
         * 设置人员最大选择值
         */
        public int maxSelectNum = 500;
        /**
         * 设置群组数据来源类型：1，通知组织树；2，全部组织树
         */
        public int selectType = 1;
        
    }
    
    /**
     * Result code for the multi-select contact search whose answer onActivityResult merges into
     * the picks.
     */
    private static final int REQUEST_CODE_CHOOSE = 2;
    /**
     * Request code for the browse-only search; no result is processed for it here.
     */
    private static final int REQUEST_CODE_DISPLAY = 1;
    
    /**
     * Puts the option under the "option" key that onActivityCreated reads, and starts it inside
     * CommonFragmentActivity with option.requestCode, which is 0 unless set.
     */
    public static void toOrganizationalStructureActivity(Activity activity, Option option) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("option", option);
        toCommonFragmentActivity(activity, OrganizationalStructureFragment.class.getName(), bundle, option.requestCode);
    }
    
    /**
     * Merges the caller's bundle into the one CommonFragmentActivity builds for the fragment tag,
     * then starts it for a result.
     */
    public static void toCommonFragmentActivity(Activity activity, String tag, Bundle bundle, int requestCode) {
        Bundle bundle1 = CommonFragmentActivity.createBundle(tag);
        if (null != bundle) {
            bundle1.putAll(bundle);
        }
        Intent intent = new Intent(activity, CommonFragmentActivity.class);
        intent.putExtras(bundle1);
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search results add accids to the picks. When the search reports dealFlag, organization
        // checks are re-derived and the user stays here. Otherwise the avatar list is rebuilt and
        // the whole flow returns at once with back(true).
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = data.getStringArrayListExtra("RESULT_DATA");
                boolean dealFlag = data.getBooleanExtra("RESULT_DATA_DEAL_FLAG", false);
                Log.e("dealFlag",dealFlag+"");
                if (list != null && !list.isEmpty()) {
                    membersIds.addAll(list);
                }
                if (dealFlag){
                    RealmOrganization root = DBUtils.queryOrganizationRoot();
                    fullChoose(root);
                    notifySelectAreaDataSetChanged();
                    adapter.notifyDataSetChanged();
                }else {
                    setData();
                    back(true);
                }
            }
        }
    }
    
    /**
     * Delivers the picks to the start activity and closes the flow. It does nothing in browse mode
     * or when no start activity is recorded.
     */
    private void back(boolean returnFlag) {
        Activity startActivity = activityManager.getmStartAty();
        if (startActivity == null) {
            return;
        }
        if (!option.chooseFlag) {
            return;
        }
        // Member mode always sets RESULT_OK, even when cancelled. Key "AGAR_1" carries returnFlag,
        // "AGAR_2" the picked accids, and "AGAR_3" the display names from the avatar list.
        if (option.chooseType == ChooseType.MEMBER) {
            if (contactSelectedAdapter == null) {
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            List<IContact> data = contactSelectedAdapter.getSelectedContacts();
            ArrayList<String> displayNames = new ArrayList<>();
            if (data != null) {
                for (IContact contact : data) {
                    displayNames.add(contact.getDisplayName());
                }
            }
            ArrayList<String> membersIds = new ArrayList<>(this.membersIds);
            bundle.putBoolean("AGAR_1", returnFlag);
            bundle.putStringArrayList("AGAR_2", membersIds);
            bundle.putStringArrayList("AGAR_3", displayNames);
            intent.putExtras(bundle);
            startActivity.setResult(Activity.RESULT_OK, intent);
            activityManager.finishAllAty();
            startActivity.finish();
        } else if (option.chooseType == ChooseType.GROUP) {
            // Group mode sets a result only on confirm. Cancel closes the screens without setting
            // any result here.
            if (returnFlag) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                List<SelectedOrg> selectedOrgList = new ArrayList<>();
                ArrayList<String> groupList = new ArrayList<>(groupIds);
                // A maxSelectNum of 0 means no limit. Over the limit, a toast is shown and every
                // screen stays open.
                if (option.maxSelectNum != 0) {
                    if (groupList.size() > option.maxSelectNum) {
                        Toast.makeText(getActivity(), "选择组织数量超限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                for (String groupId : groupList) {
                    // Names come from local organization records; an id with no local record is
                    // left out of the JSON list sent under "AGAR_1".
                    List<RealmOrganization> list = DBUtils.queryOrganizationByKey("id",groupId);
                    if(list.size() >= 1){
                        String name = list.get(0).getName();
                        SelectedOrg selectedOrg = new SelectedOrg();
                        selectedOrg.setId(groupId);
                        selectedOrg.setOrgName(name);
                        selectedOrgList.add(selectedOrg);
                    }
                }
                bundle.putString("AGAR_1", new Gson().toJson(selectedOrgList));
                intent.putExtras(bundle);
                startActivity.setResult(Activity.RESULT_OK, intent);
            }
            activityManager.finishAllAty();
            startActivity.finish();
        }
    }
    
}
