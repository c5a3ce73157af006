/*
 * Runs a picker in which the user chooses members and organizations from an organization tree,
 * with search, and returns the choice to the caller. initView reads the OrgSelectParams passed
 * through startResult and wires up three things: MazyOrgMembersManager for selection state and
 * data, OrgWithMembersUIManager for the stacked page parts, and a horizontal chip list. It then
 * waits for OrgSelectManager's cache if one is being built, loads data on a background task and
 * shows the root page. Selector callbacks keep the pages, chips and confirm button in step, and
 * confirm packs the chips into the result intent and releases shared state.
 */
package com.zalderix.gangxin.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalderix.common.ResOrgOrMember;
import com.zalderix.common.search.SearchCallback;
import com.zalderix.common.search.SearchManager;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.common.CommonActivity;
import com.zalderix.gangxin.common.UiPartDelegate;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.zalderix.gangxin.workmate.DataHelper;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.QuickRecycleViewAdapter2;
import com.heaven7.adapter.Selector;
import com.heaven7.adapter.util.ViewHelper2;
import com.heaven7.core.util.BundleHelper;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.ViewHelper;
import com.heaven7.core.util.viewhelper.action.IViewGetter;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.visitor.PredicateVisitor;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.business.contact.core.query.TextSearcher;
import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择用户联系人（提供搜索）
 */
public class SelectOrgWithMembersActivity extends CommonActivity implements SelectOrgWithMemberUIPart.Callback {

    private static final String TAG = "SelectContactFromOrgAc";

    @BindView(R.id.rv_selects)
    RecyclerView mRv_selects;
    @BindView(R.id.tv_confirm)
    TextView mTv_confirm;
    @BindView(R.id.vg_container)
    ViewGroup mVg_container;

    private OrgSelectParams mParam;
    /**
     * Holds the page parts; back presses pop it, and dispatchDataChanged and SelectAdapterManager
     * walk its parts.
     */
    private OrgWithMembersUIManager mOPM;
    private SearchManager mSM;
    private QuickRecycleViewAdapter2<ISelectable> mSelectAdapter;

    private final SelectAdapterManager mSAM = new SelectAdapterManager();
    private final MazyOrgMembersManager mMOMM = new MazyOrgMembersManager(this);
    /**
     * Kept as a field so release can unregister the same instance that initView registered.
     */
    private final MakeCacheCallback0 mCacheCallback = new MakeCacheCallback0();

    // ======================================================================================

    public static void startResult(Activity atv, int code, OrgSelectParams param) {
        // The params travel under "AGAR_1", the same key initView reads back, so both sides must
        // change together.
        Bundle bundle = new BundleHelper().putParcelable("AGAR_1", param).getBundle();
        startResult(atv, code, bundle);
    }

    public static void startResult(Activity atv, int code, Bundle bundle) {
        atv.startActivityForResult(new Intent()
                .setClass(atv, SelectOrgWithMembersActivity.class).putExtras(bundle), code);
    }

    @Override
    protected void initView() {
        super.initView();
        mParam = getIntent().getParcelableExtra("AGAR_1");
        // When an empty result is allowed, confirm starts enabled and setEnableSelect never
        // changes it; otherwise it starts disabled until the selection count moves away from the
        // initial count.
        mTv_confirm.setEnabled(mParam.isAllowEmpty());
        mSM = new SearchManager(this, new SearchCallback0());
        mMOMM.setOrgSelectParams(mParam);
        DataHelper helper = new DataHelper(this, getRxManager(), new DataHelper.AbstractCallback());
        // Passing this as the callback lets each page part reach selection state and search
        // through the Callback methods below.
        mOPM = new OrgWithMembersUIManager(this, mVg_container, helper, this);
        // Must run before either loading path below, because setupInitSelects adds chips through
        // mSelectAdapter.
        setAdapter();
        //init selects
        if (OrgSelectManager.get().isSyncOrMakingCache()) {
            showLoading();
            OrgSelectManager.get().addCallback(mCacheCallback);
        } else {
            if (mParam.hasSelected()) {
                setupInitSelects();
            } else {
                startShowFirstPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only when mOPM.pop() reports false does back fall through to the default handling that
        // closes the activity; otherwise mOPM consumes the press.
        if (!mOPM.pop()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the cache callback and resets shared selection state before the superclass
        // teardown.
        release();
        super.onDestroy();
    }

    @OnClick(R.id.tv_confirm)
    public void onClickConfirm(View view) {
        // The result is built from the chips in the horizontal list, not from the page parts'
        // state.
        List<ISelectable> chips = mSelectAdapter.getAdapterManager().getItems();
        if (!Predicates.isEmpty(chips)) {
            final ArrayList<ResOrgOrMember> orgs = new ArrayList<>();
            final List<String> unOpUids = mParam.getSelectedUnOpUids();

            // The filter does two jobs: it copies organizations into orgs as a side effect and
            // then drops them, and it drops members whose user id is in unOpUids, so only operable
            // members reach map. Example: chips [orgA, m1, m2] with unOpUids [m2] give team [m1]
            // and orgs [orgA].
            List<ResOrgOrMember> team = VisitServices.from(chips).filter(new PredicateVisitor<ISelectable>() {
                @Override
                public Boolean visit_2(ISelectable entity, Object param) {
                    if (entity instanceof IMemberInfo) {
                        IMemberInfo info = (IMemberInfo) entity;
                        // 不在操作权限内的accids
                        return !(!Predicates.isEmpty(unOpUids) && unOpUids.contains(info.getUserId()));
                    } else if (entity instanceof IOrgInfo) {
                        IOrgInfo info = (IOrgInfo) entity;
                        ResOrgOrMember org = new ResOrgOrMember();
                        org.setId(info.getId());
                        org.setName(info.getName());
                        orgs.add(org);
                        return false;
                    } else {
                        throw new UnsupportedOperationException("");
                    }
                }
            }).map(new ResultVisitor<ISelectable, ResOrgOrMember>() {
                @Override
                public ResOrgOrMember visit_2(ISelectable entity, Object param) {
                    // Only IMemberInfo entries pass the filter, so this cast holds.
                    IMemberInfo info = (IMemberInfo) entity;
                    ResOrgOrMember member = new ResOrgOrMember();
                    member.setId(info.getUserId());
                    member.setName(info.getUsername());
                    return member;
                }
            }).getAsList();
            // Result extras: "AGAR_1" marks a non-empty selection, "AGAR_2" holds the members and
            // "AGAR_3" the organizations, each as an id and name pair.
            Bundle bundle = new BundleHelper()
                    .putBoolean("AGAR_1", true)
                    .putParcelableList("AGAR_2", team)
                    .putParcelableArrayList("AGAR_3", orgs)
                    .getBundle();

            setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        } else {
            // With no chips the caller still gets RESULT_OK, but with no extras, so a missing
            // "AGAR_1" is how an empty selection shows up.
            setResult(Activity.RESULT_OK, new Intent());
        }
        //release
        release();
        finish();
    }

    /**
     * Unregisters mCacheCallback, releases mMOMM and resets the OrgSelectManager instance obtained
     * through get().
     */
    private void release() {
        OrgSelectManager.get().removeCallback(mCacheCallback);
        mMOMM.release();
        OrgSelectManager.get().reset();
    }

    private void dispatchDataChanged(final UiPartDelegate expect) {
        // Posted to the UI thread so it can be called from any thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (UiPartDelegate delegate : mOPM.getUiParts()) {
                    //exclude expect
                    if (delegate != expect) {
                        SelectOrgWithMemberUIPart part = (SelectOrgWithMemberUIPart) delegate;
                        part.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void setAdapter() {
        // Added before the chip list exists; from then on, selector events update the chips, page
        // items and confirm button through SelectCallback0.
        mMOMM.getSelector().addCallback(new SelectCallback0());

        mRv_selects.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        List<IMemberInfo> membersToDisplay = mMOMM.getSelectMembers();
        // The raw cast lets the IMemberInfo list serve as ISelectable adapter data; organization
        // chips are added to the same adapter later.
        mSelectAdapter = new Adapter0((List) membersToDisplay);
        mRv_selects.setAdapter(mSelectAdapter);
        if (membersToDisplay.size() > 0) {
            // Scrolls so the last chip, the newest, is in view.
            mRv_selects.scrollToPosition(membersToDisplay.size() - 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_select_org_with_member;
    }

    //================================= callback's methods ======================================

    @Override
    public boolean doSearch(String keyword, SearchCallback callback) {
        return mSM.doSearch(keyword, callback);
    }

    /**
     * Members whose user id is in getSelectedUnOpUids can never be toggled; mMOMM decides for
     * every other member and for any other entity, which is treated as an organization.
     */
    @Override
    public boolean canEditSelectState(ISelectable entity) {
        boolean support = true;
        if (entity instanceof IMemberInfo) {
            IMemberInfo info = (IMemberInfo) entity;
            // 在操作权限内的accid
            if (!Predicates.isEmpty(mParam.getSelectedUnOpUids())) {
                List<String> unOpUids = mParam.getSelectedUnOpUids();
                for (String unOpUid : unOpUids) {
                    if (unOpUid.equals(info.getUserId())) {
                        return false;
                    }
                }
            }
            support = mMOMM.canEditSelectState(info);
        } else {
            IOrgInfo info = (IOrgInfo) entity;
            support = mMOMM.canEditSelectState(info);
        }
        return support;
    }

    @Override
    public void setConfirmText() {

    }

    /**
     * Only members are looked up, by user id in mMOMM; organizations always report false here.
     */
    @Override
    public boolean isSelect(ISelectable entity) {
        boolean select = false;
        if (entity instanceof IMemberInfo) {
            String id = ((IMemberInfo) entity).getUserId();
            select = mMOMM.isSelect(id);
        }
        return select;
    }

    @Override
    public OrgSelectParams getOrgSelectParams() {
        return mParam;
    }

    @Override
    public MazyOrgMembersManager getMazyOrgMembersManager() {
        return mMOMM;
    }

    @Override
    public void toggleSelect(ISelectable entity) {
        // Goes through the selector so SelectCallback0 updates the chips, pages and confirm
        // button.
        mMOMM.getSelector().toggleSelect(entity);
    }
    //=======================================================================================

    private class Adapter0 extends QuickRecycleViewAdapter2<ISelectable> {
        public Adapter0(List<ISelectable> data) {
            // Layout id 0 is passed because getItemLayoutId picks the layout for each entity: the
            // person layout for members and the org layout otherwise.
            super(0, data);
        }

        @Override
        protected int getItemLayoutId(int position, ISelectable entity) {
            return entity instanceof IMemberInfo ?
                    R.layout.item_select_person :
                    R.layout.item_selected_orgs;
        }

        @Override
        protected void onBindData(Context context, int position, final ISelectable data, int itemLayoutId, ViewHelper2 helper) {
            if (data instanceof IMemberInfo) {
                final IMemberInfo im = (IMemberInfo) data;
                helper.performViewGetter(R.id.iv_icon, new IViewGetter<HeadImageView>() {
                    @Override
                    public void onGotView(HeadImageView tv, ViewHelper helper) {
                        tv.loadAvatar(im.getAvatar());
                    }
                });
            } else {
                helper.setText(R.id.tv_org, ((IOrgInfo) data).getName());
            }
            // Tapping a chip unselects it when it is editable; SelectCallback0.onUnselect then
            // removes the chip and refreshes the pages.
            helper.setRootOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMOMM.canEditSelectState(data)) {
                        mMOMM.getSelector().unselect(data);
                    }
                }
            });
        }
    }

    private void startShowFirstPage() {
        // mMOMM.init runs off the UI thread, and showFirstPage needs its data, so it is posted
        // back afterwards.
        addAsyncTask(new Runnable() {
            @Override
            public void run() {
                mMOMM.init();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFirstPage();
                    }
                });
            }
        });
    }

    /**
     * 设置回显需要考虑顺序
     */
    private void setupInitSelects() {
        addAsyncTask(new Runnable() {
            @Override
            public void run() {
                // init must finish before initializeSelectState, and both must finish before the
                // UI step reads getSelectMembers and getSelectOrgs.
                mMOMM.init();
                //init
                mMOMM.initializeSelectState();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //set init select
                        List<IMemberInfo> membersToDisplay = mMOMM.getSelectMembers();
                        // Ordering example: selectedOpUids [b, a] and members [a, c, b] sort to
                        // [b, a, c]. Unlisted ids compare as Integer.MAX_VALUE, and because
                        // Collections.sort is stable, unlisted members keep their relative order
                        // at the end.
                        final List<String> selectedOpUids = mParam.getSelectedOpUids();
                        if (!Predicates.isEmpty(selectedOpUids)) {
                            // Chips follow the order of selectedOpUids. Ids missing from that list
                            // go after the listed ones.
                            Collections.sort(membersToDisplay, new Comparator<IMemberInfo>() {
                                @Override
                                public int compare(IMemberInfo o1, IMemberInfo o2) {
                                    int i = selectedOpUids.indexOf(o1.getUserId());
                                    int j = selectedOpUids.indexOf(o2.getUserId());
                                    if (i >= 0 && j >= 0) {
                                        return Integer.compare(i, j);
                                    } else {
                                        return Integer.compare(i >= 0 ? i : Integer.MAX_VALUE, j >= 0 ? j : Integer.MAX_VALUE);
                                    }
                                }
                            });
                        }
                        List<IOrgInfo> orgInfos = mMOMM.getSelectOrgs();
                        if (!Predicates.isEmpty(orgInfos)) {
                            final List<String> orgIds = mParam.getSelectOpOrgIds();
                            // Organizations follow the getSelectOpOrgIds order when both ids are
                            // listed; a pair with an unlisted id compares as equal.
                            Collections.sort(orgInfos, new Comparator<IOrgInfo>() {
                                @Override
                                public int compare(IOrgInfo o1, IOrgInfo o2) {
                                    final int i = orgIds.indexOf(o1.getId());
                                    final int j = orgIds.indexOf(o2.getId());
                                    return (i >= 0 && j >= 0) ? Integer.compare(i, j) : 0;
                                }
                            });
                        }
                        // Organization chips come first, then member chips, each group in the
                        // order sorted above.
                        List<ISelectable> allSelects = new ArrayList<>();
                        allSelects.addAll(orgInfos);
                        allSelects.addAll(membersToDisplay);
                        if (!Predicates.isEmpty(allSelects)) {
                            mSelectAdapter.getAdapterManager().addItems(allSelects);
                        }
                        showFirstPage();
                    }
                });

            }
        });
    }

    /**
     * Hides the loading view shown while waiting for the cache, then opens the root organization's
     * page with its child organizations and members.
     */
    private void showFirstPage() {
        hideLoading();
        IOrgInfo rootOrg = mMOMM.getRootOrg();
        MazyOrgMembersManager.Group group = mMOMM.getGroup(rootOrg);
        mOPM.showNew(SelectOrgWithMemberUIPart.buildArguments(rootOrg, group.orgItems, group.memberItems));
    }

    /**
     * Single entry point for selection changes. Organization changes go through mSAM, while member
     * changes set state in mMOMM before the parts are notified, since isSelect reads it from
     * there. Both paths end by re-evaluating the confirm button.
     */
    private class SelectCallback0 implements Selector.Callback<ISelectable> {

        @Override
        public void onSelect(List<ISelectable> selects, ISelectable selected) {
            if (selected instanceof IOrgInfo) {
                mSAM.onSelectOrgChanged((IOrgInfo) selected, true);
            } else {
                IMemberInfo im = (IMemberInfo) selected;
                mMOMM.setMemberSelectState(im, true);
                //update adapter
                mSAM.onSelectMemberChanged(im, true);
            }
            setEnableSelect();
        }

        @Override
        public void onUnselect(List<ISelectable> selects, ISelectable unselect) {
            if (unselect instanceof IOrgInfo) {
                mSAM.onSelectOrgChanged((IOrgInfo) unselect, false);
            } else {
                IMemberInfo im = (IMemberInfo) unselect;
                mMOMM.setMemberSelectState(im, false);
                //update adapter
                mSAM.onSelectMemberChanged(im, false);
            }
            setEnableSelect();
        }
    }

    private class MakeCacheCallback0 implements OrgSelectManager.Callback {
        @Override
        public void onMakeCacheEnd() {
            // Runs once the shared cache is ready and handles both the preselected and the empty
            // case.
            setupInitSelects();
        }
    }

    /**
     * 管理选中的部分view. 还包括组织选择变化的逻辑
     */
    private class SelectAdapterManager {

        void onSelectMemberChanged(IMemberInfo im, boolean select) {
            // When shouldNotifyAllWhenSelectStateChanged is true for the member, every page part
            // refreshes it; otherwise only the top part does.
            if (mMOMM.shouldNotifyAllWhenSelectStateChanged(im)) {
                for (UiPartDelegate delegate : mOPM.getUiParts()) {
                    ((SelectOrgWithMemberUIPart) delegate).notifyItemChanged(im);
                }
            } else {
                ((SelectOrgWithMemberUIPart) mOPM.getTopPart()).notifyItemChanged(im);
            }

            if (select) {
                mSelectAdapter.getAdapterManager().addItem(im);
            } else {
                mSelectAdapter.getAdapterManager().removeItem(im);
            }
            refreshSelects();
        }

        /**
         * Posted to the UI thread; keeps the newest chip in view.
         */
        void refreshSelects() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setConfirmText();
                    mRv_selects.scrollToPosition(mSelectAdapter.getAdapterManager().getItemSize() - 1);
                }
            });
        }

        /**
         * @param io          the organization
         * @param shouldCheck if is checked
         */
        void onSelectOrgChanged(IOrgInfo io, final boolean shouldCheck) {
            Logger.d("SelectAdapterManager", "onSelectOrgChanged", io.getName() + " is select = " + shouldCheck);
            // mMOMM applies the organization change using the rx manager and the chip adapter; the
            // runnable then refreshes every page part and the chip list.
            mMOMM.onSelectOrgChanged(getRxManager(), mSelectAdapter, io, shouldCheck, new Runnable() {
                @Override
                public void run() {
                    dispatchDataChanged(null);
                    mSAM.refreshSelects();
                }
            });
        }

    }

    /**
     * Example: with getInitSelectCount at 2, confirm is disabled at 2 selected and enabled at 1 or
     * 3. When empty results are allowed, the button stays as initView set it.
     */
    private void setEnableSelect() {
        if (!mParam.isAllowEmpty()) {
            int min = mMOMM.getInitSelectCount();
            mTv_confirm.setEnabled(mMOMM.getSelectCount() == min ? false : true);
        }
    }

    private class SearchCallback0 implements SearchManager.Callback {

        @Override
        public List<?> onSearch(final String keyword) {
            final List<Object> result = new ArrayList<Object>();
            // Members with multiple jobs are matched only through their main-job entry, and the
            // contains check on result stops an entity from being added twice.
            mMOMM.travelAllMembers(new MazyOrgMembersManager.MemberVisitor() {
                @Override
                public Void visit(IMemberInfo entity) {
                    if ((entity.isMainJob() || !mMOMM.hasMultiJob(entity))
                            && !result.contains(entity)) {
                        if (TextSearcher.contains(false, entity.getRawText(), keyword)) {
                            result.add(entity);
                        }
                    }
                    return null;
                }
            });
            return result;
        }

        @Override
        public void addAsyncTask(Runnable runnable) {
            // Search work runs through the activity's own addAsyncTask.
            SelectOrgWithMembersActivity.this.addAsyncTask(runnable);
        }
    }
}
