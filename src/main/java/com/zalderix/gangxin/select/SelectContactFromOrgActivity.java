/*
 * Runs a contact picker where the user chooses members from an organisation tree and gets back the
 * chosen account ids and names as the activity result. Pages of the tree are stacked in
 * OrgPartsManager, and the chosen members show in a horizontal strip. Selection state lives in the
 * OrgSelectManager singleton, whose selector reports every change to SelectCallback0. For a
 * member, SelectCallback0 updates the strip and the confirm button, then pushes the change up to
 * parent orgs on a background task. For an org, it queues the org into a shared pipe whose
 * consumer walks the subtree on an io scheduler and applies selections back on the UI thread.
 * initView must run first, and release resets the singleton, so release runs on confirm and again
 * in onDestroy.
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

import com.zalderix.common.search.SearchCallback;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.common.CommonActivity;
import com.zalderix.gangxin.common.UiPartDelegate;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.workmate.DataHelper;
import com.zalderix.gangxin.workmate.MemberInfo;
import com.zalderix.gangxin.workmate.OrgInfo;
import com.zalderix.gangxin.workmate.OrgsSharePool;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.QuickRecycleViewAdapter2;
import com.heaven7.adapter.util.ViewHelper2;
import com.heaven7.core.util.BundleHelper;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.Toaster;
import com.heaven7.core.util.ViewHelper;
import com.heaven7.core.util.viewhelper.action.IViewGetter;
import com.heaven7.java.base.util.Predicates;
import com.heaven7.java.pc.Consumer;
import com.heaven7.java.pc.ProductContext;
import com.heaven7.java.pc.Transformer;
import com.heaven7.java.pc.pm.PMS;
import com.heaven7.java.pc.producers.PipeProducer;
import com.heaven7.java.pc.schedulers.Schedulers;
import com.heaven7.java.visitor.FireVisitor;
import com.heaven7.java.visitor.PredicateVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.business.contact.core.query.TextSearcher;
import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements SelectOrgUIPart.Callback, so each tree page asks this activity about select state,
 * the selection limit, editability, searches and the confirm text.
 */
public class SelectContactFromOrgActivity extends CommonActivity implements SelectOrgUIPart.Callback {

    private static final String TAG = "SelectContactFromOrgAc";

    /**
     * Extra key under which startResult stores the params and initView reads them back; confirm
     * reuses the same literal in the result bundle for an unrelated boolean.
     */
    private static final String KEY_OPEN_SELECT_PARAMS = "AGAR_1";

    @BindView(R.id.vg_container)
    ViewGroup mVg_container;

    private OrgSelectParams mParam;
    private OrgPartsManager mOPM;

    @BindView(R.id.rv_selects)
    RecyclerView mRv_selects;
    @BindView(R.id.tv_confirm)
    TextView mTv_confirm;
    private QuickRecycleViewAdapter2<IMemberInfo> mSelectMemberAdapter;
    /**
     * Routes selection changes into the strip adapter and the visible pages.
     */
    private final SelectAdapterManager mSAM = new SelectAdapterManager();
    /**
     * Lets only one AllSearcher run at a time; it is cleared on the UI thread just before results
     * are handed to the callback.
     */
    private final AtomicBoolean mSearching = new AtomicBoolean(false);
    /**
     * Latest search text asked for while a search was busy; onSearchEnd replays it.
     */
    private String mPendingSearch;
    /**
     * Producer shared by org subtree walks until it ends; swapped and closed only while holding
     * the activity's monitor, and volatile so io threads see a replacement.
     */
    private volatile PipeProducer<OrgInfo> mPipProducer;

    /**
     * Orgs queued into the pipe but not yet consumed; the consumer closes the pipe only once this
     * set is empty.
     */
    private final Set<OrgInfo> mOrgTasks = Collections.synchronizedSet(new HashSet<OrgInfo>());
    /** Whether each queued org is to be selected or unselected; its child orgs take its flag. */
    private final Map<OrgInfo, Boolean> mOrgSelects = new ConcurrentHashMap<>();
    /**
     * Registered in initView only while the shared cache is still being built, and removed again
     * in release.
     */
    private final MakeCacheCallback0 mCacheCallback = new MakeCacheCallback0();

    /**
     * Wraps the params in a bundle under KEY_OPEN_SELECT_PARAMS and starts the picker for a
     * result.
     */
    public static void startResult(Activity activity, int requestCode, OrgSelectParams param) {
        startResult(activity, requestCode, new BundleHelper()
                .putParcelable(KEY_OPEN_SELECT_PARAMS, param).getBundle());
    }

    /**
     * The bundle must hold OrgSelectParams under KEY_OPEN_SELECT_PARAMS, because initView reads
     * them from that key and uses them at once.
     */
    public static void startResult(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent().setClass(activity, SelectContactFromOrgActivity.class).putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_select_org_with_member;
    }

    @Override
    protected void initView() {
        super.initView();
        mParam = getIntent().getParcelableExtra(KEY_OPEN_SELECT_PARAMS);
        // The button starts enabled only when an empty selection is allowed; setConfirmText and
        // setEnableSelect update it as the selection changes.
        mTv_confirm.setEnabled(mParam.isAllowEmpty());
        // The params go into the singleton before the adapter is built and before any cache is
        // used, since both read from the manager.
        OrgSelectManager.get().setOrgSelectParams(mParam);
        DataHelper dh = new DataHelper(this, getRxManager(), new SimpleCallback());
        // OrgPartsManager stacks tree pages inside mVg_container, and each page calls back into
        // this activity.
        mOPM = new OrgPartsManager(this, mVg_container, dh, this);
        // setAdapter must come before setupInitSelects, which adds restored members to
        // mSelectMemberAdapter.
        setAdapter();
        // While the cache is still building, a loader shows; onMakeCacheEnd then runs
        // setupInitSelects, which ends in showFirstPage and so hides the loader.
        if (OrgSelectManager.get().isSyncOrMakingCache()) {
            //not make cache. so wait it.
            showLoading();
            OrgSelectManager.get().addCallback(mCacheCallback);
        } else {
            // With neither fixed nor editable preselected accounts there is no select state to
            // restore, so the root page shows directly.
            if (Predicates.isEmpty(mParam.getSelectedUnOpAccids())
                    && Predicates.isEmpty(mParam.getSelectedOpAccids())) {
                //first page.
                showFirstPage();
            } else {
                setupInitSelects();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // pop returns true when it closed a deeper page, so back first walks up the tree before
        // leaving.
        if (mOPM.pop()) {
            return;
        }
        // At the root page, back either confirms with fromBack set or leaves as a plain cancel, as
        // the params choose.
        if (mParam.isBackAsConfirm()) {
            confirm(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // confirm has usually run release already; running it again here is harmless for the
        // producer, because closeProducer skips a null field.
        release();
        super.onDestroy();
    }

    @OnClick(R.id.tv_confirm)
    public void onClickConfirm(View v) {
        confirm(false);
    }

    /**
     * Builds the result from the strip items, leaving out fixed accounts. Example: strip a, b, c
     * with fixed [b] gives ids [a, c] plus their usernames, a true flag, and the fromBack flag. An
     * empty strip returns only the fromBack flag. Both cases use RESULT_OK.
     */
    private void confirm(boolean fromBack) {
        List<IMemberInfo> items = mSelectMemberAdapter.getAdapterManager().getItems();
        if (!Predicates.isEmpty(items)) {
            final List<String> accids = new ArrayList<>();
            final List<String> names = new ArrayList<>();
            final List<String> unOpAccids = mParam.getSelectedUnOpAccids();
            VisitServices.from(items).fire(new FireVisitor<IMemberInfo>() {
                @Override
                public Boolean visit(IMemberInfo info, Object param) {
                    // Fixed accounts are shown as selected but cannot be changed by the caller, so
                    // they are skipped here.
                    if (!Predicates.isEmpty(unOpAccids) && unOpAccids.contains(info.getAccid())) {
                        return false;
                    }
                    accids.add(info.getAccid());
                    names.add(info.getUsername());
                    return null;
                }
            });

            final Bundle bundle = new BundleHelper()
                    .putBoolean("AGAR_1", true)
                    .putStringArrayList("AGAR_2", accids)
                    .putStringArrayList("AGAR_3", names)
                    .putBoolean("AGAR_6", fromBack)
                    .getBundle();

            setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        } else {
            //no data.
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("AGAR_6", fromBack));
        }
        // Releases before finishing, so the singleton is reset and the pipe is closed without
        // waiting for onDestroy.
        release();
        finish();
    }

    private void release() {
        OrgSelectManager.get().removeCallback(mCacheCallback);
        closeProducer();
        OrgSelectManager.get().reset();
    }

    /**
     * Locks the same monitor as onSelectOrgChanged and Consumer0.onEnd. It closes both the
     * producer and its pipe and clears the field, so the next org change builds a fresh producer.
     */
    private synchronized void closeProducer() {
        if (mPipProducer != null) {
            mPipProducer.close();
            mPipProducer.getPipe().close();
            mPipProducer = null;
        }
    }

    /**
     * Refreshes every stacked page; each UI part is cast to SelectOrgUIPart.
     */
    private void dispatchDataChanged() {
        for (UiPartDelegate d :mOPM.getUiParts()){
            ((SelectOrgUIPart)d).notifyDataSetChanged();
        }
    }
    /**
     * Refreshes one item in every stacked page, for example an org row whose check state changed.
     */
    private void dispatchItemChanged(ISelectable obj){
        for (UiPartDelegate d :mOPM.getUiParts()){
            ((SelectOrgUIPart)d).notifyItemChanged(obj);
        }
    }

    /**
     * Registers SelectCallback0 on the shared selector, then backs the strip with the manager's
     * select-member list. Tapping an avatar unselects it through the selector, and
     * SelectCallback0.onUnselect then removes it from the strip and updates its parents.
     */
    private void setAdapter() {
        OrgSelectManager.get().getSelector().addCallback(new SelectCallback0());

        mRv_selects.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        final List<IMemberInfo> selects = OrgSelectManager.get().getSelectMembers();
        mRv_selects.setAdapter(mSelectMemberAdapter = new QuickRecycleViewAdapter2<IMemberInfo>(R.layout.item_contact_select, selects) {
            @Override
            protected void onBindData(Context context, int position, final IMemberInfo item, int itemViewType, ViewHelper2 helper) {
                helper.performViewGetter(R.id.iv_icon, new IViewGetter<HeadImageView>() {
                    @Override
                    public void onGotView(HeadImageView view, ViewHelper helper2) {
                        view.loadAvatar(item.getAvatar());
                    }
                }).setRootOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrgSelectManager.get().getSelector().unselect(item);
                    }
                });
            }
        });
        // Shows the newest selection, which sits at the end of the strip.
        mRv_selects.scrollToPosition(selects.size() - 1);
    }

    @Override
    public boolean doSearch(String text, final SearchCallback cb) {
        if(mSearching.compareAndSet(false, true)) {
            AllSearcher searcher = new AllSearcher(new SearchCallback() {
                @Override
                public void onSearchStart() {
                    cb.onSearchStart();
                }

                @Override
                public void addSearchResult(List<?> result) {
                    cb.addSearchResult(result);
                }

                @Override
                public void onSearchEnd() {
                    cb.onSearchEnd();
                    // mSearching was already cleared before onSearchEnd, so this replay can pass
                    // the compareAndSet.
                    if(mPendingSearch != null){
                        doSearch(mPendingSearch, cb);
                        mPendingSearch = null;
                    }
                }
            });
            searcher.search(text);
        }else {
            Toaster.show(this, "正在搜索请稍后...");
            mPendingSearch = text;
            return false;
        }
        return true;
    }

    @Override
    public boolean isReachMaxSelectCount(ISelectable item) {
        final int count;
        if (mParam.getMaxSelectCount() > 0) {
            count = mParam.getMaxSelectCount();
        } else {
            count = OrgSelectManager.get().getTotalCountForOrgUser();
        }
        int mSelectMembersCount = mSelectMemberAdapter.getAdapterManager().getItemSize();
        if (item instanceof MemberInfo) {
            if (count > 0 && mSelectMembersCount >= count) {
                return true;
            }
        } else {
            OrgInfo org = (OrgInfo) item;
            if (mSelectMembersCount + OrgSelectManager.get().getMemberCount(org) > count) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canEditSelectState(MemberInfo mi) {
        if(!Predicates.isEmpty(mParam.getSelectedUnOpAccids())){
            for (String s:mParam.getSelectedUnOpAccids()){
                if(s.equals(mi.getAccid())){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public OrgSelectParams getOrgSelectParams() {
        return mParam;
    }

    @Override
    public boolean isSelect(ISelectable des) {
        if (des instanceof IMemberInfo) {
            final String userId = ((IMemberInfo) des).getUserId();
            return OrgSelectManager.get().isSelect(userId);
        }
        return false;
    }

    @Override
    public void setConfirmText() {
        int totalAccid = OrgSelectManager.get().getSelectMemberCount()
                - (Predicates.isEmpty(mParam.getSelectedUnOpAccids())? 0 : mParam.getSelectedUnOpAccids().size());
        totalAccid = Math.max(totalAccid, 0);
        final int total;
        if (mParam.getMaxSelectCount() > 0) {
            total = mParam.getMaxSelectCount();
        } else {
            total = OrgSelectManager.get().getTotalCountForOrgUser();
        }
        mTv_confirm.setText(getString(R.string.template_comfirm_select_contact, totalAccid, total));
        // Like setEnableSelect, an allowed empty selection keeps the button enabled.
        mTv_confirm.setEnabled(mParam.isAllowEmpty() || totalAccid > 0);
    }

    /**
     * Runs off the UI thread. A member listed under several parent orgs updates each of them.
     * Otherwise only its single parent from getParent is updated, and nothing happens when that
     * parent is null.
     */
    private void checkIfParentNeedSelect(final ISelectable item, final boolean select) {
        addAsyncTask(new Runnable() {
            @Override
            public void run() {
                boolean handle = false;
                //item belongs to multi parents
                if (item instanceof MemberInfo) {
                    List<OrgInfo> infos = OrgSelectManager.get()
                            .getMultiParentIndexes(getApplicationContext(), (MemberInfo) item);
                    if (!Predicates.isEmpty(infos)) {
                        handle = true;
                        for (OrgInfo orgInfo : infos) {
                            doWithChildSelectChanged(orgInfo, item, select);
                        }
                    }
                }
                if (!handle) {
                    OrgInfo parent = OrgSelectManager.get().getParent(item);
                    if (parent != null) {
                        doWithChildSelectChanged(parent, item, select);
                    }
                }
            }
        });
    }

    /**
     * On select, when the parent's group counts every child as selected with this one, the parent
     * is selected on the UI thread and the check moves one level up. On unselect, a selected
     * parent is unselected and the walk continues upward. A parent that is already unselected
     * stops the walk.
     */
    private void doWithChildSelectChanged(final OrgInfo parent, ISelectable child, boolean select) {
        final OrgSelectManager.Group g1 = OrgSelectManager.get().getGroup(parent);
        if (select) {
            if (g1.isAllSelect(child)) {
                final SuperSelector selector = OrgSelectManager.get().getSelector();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selector.selectSimple(parent);
                    }
                });
                checkIfParentNeedSelect(parent, true);
            }
        } else {
            if (parent.isSelected()) {
                final SuperSelector selector = OrgSelectManager.get().getSelector();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selector.unselectSimple(parent);
                    }
                });
                //need to unselect parent
                checkIfParentNeedSelect(parent, false);
            }
        }
    }

    /**
     * Keeps the strip, the confirm text and the pages in step with selector events.
     */
    private class SelectAdapterManager {

        void notifyMainAdapter(ISelectable org) {
            dispatchItemChanged(org);
        }

        /**
         * Touches the strip adapter directly on the calling thread; only the confirm text and
         * scroll are posted to the UI thread.
         */
        void onSelectMemberChanged(MemberInfo mi, boolean select) {
            notifyMainAdapter(mi);
            if (select) {
                mSelectMemberAdapter.getAdapterManager().addItem(mi);
            } else {
                mSelectMemberAdapter.getAdapterManager().removeItem(mi);
            }
            refreshSelects();
        }

        /**
         * Bulk strip changes from a group select are posted to the UI thread.
         */
        void onSelectMembersChanged(final List<MemberInfo> items, final boolean select) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (select) {
                        mSelectMemberAdapter.getAdapterManager().addItems(items);
                    } else {
                        mSelectMemberAdapter.getAdapterManager().removeItems(items);
                    }
                }
            });
        }

        /**
         * Posts the confirm text update and a scroll to the newest strip item.
         */
        void refreshSelects() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    setConfirmText();
                    mRv_selects.scrollToPosition(mSelectMemberAdapter.getAdapterManager().getItemSize() - 1);
                }
            });
        }

        /**
         * Records the org's flag, adds it to the pending set and queues it into the shared pipe.
         * Each call then starts a new pipeline on that producer, which maps every queued org to
         * its Group on an io thread and hands it to Consumer0.
         */
        void onSelectOrgChanged(OrgInfo org, boolean select) {
            Logger.d("SelectAdapterManager", "onSelectOrgChanged", org.getName() + " is select = " + select);
            notifyMainAdapter(org);
            final PipeProducer<OrgInfo> producer;
            // Taken on the activity's monitor, so this cannot interleave with closeProducer or
            // onEnd replacing or clearing the field.
            synchronized (SelectContactFromOrgActivity.this) {
                if (mPipProducer == null) {
                    mPipProducer = new PipeProducer<>();
                }
                // If the shared pipe is already closed, addProduct throws IllegalStateException and
                // this org change goes into a fresh producer. The org is added to mOrgTasks before it
                // is queued, so the consumer always finds it in the pending set.
                mOrgSelects.put(org, select);
                mOrgTasks.add(org);
                try {
                    mPipProducer.getPipe().addProduct(org);
                }catch (IllegalStateException e){
                    mPipProducer = new PipeProducer<>();
                    mPipProducer.getPipe().addProduct(org);
                }
                producer = mPipProducer;
            }
            // The transformer looks up each org's child orgs and members; Consumer0 feeds child
            // orgs back into the same pipe.
            new PMS.Builder<OrgInfo, OrgSelectManager.Group>()
                    .scheduler(Schedulers.io())
                    .consumer(new Consumer0(producer, select))
                    .producer(producer)
                    .transformer(new Transformer<OrgInfo, OrgSelectManager.Group>() {
                        @Override
                        public OrgSelectManager.Group transform(ProductContext context, OrgInfo item) {
                            return OrgSelectManager.get().getGroup(item);
                        }
                    }).build()
                    .start();
        }
    }

    /**
     * Consumes one org's Group at a time: it updates the pending set, queues child orgs, and
     * applies the selection to the group's members and child orgs.
     */
    private class Consumer0 implements Consumer<OrgSelectManager.Group> {

        private final PipeProducer<OrgInfo> producer;
        private final boolean select;

        public Consumer0(PipeProducer<OrgInfo> producer, boolean select) {
            this.producer = producer;
            this.select = select;
        }

        @Override
        public void onStart(Runnable worker) {
            Logger.d("Consumer0", "onStart", "");
            // Starts the pipeline's first step straight away; onConsume does the same so the next
            // product is taken.
            worker.run();
        }

        @Override
        public void onConsume(final OrgSelectManager.Group children, Runnable worker) {
            Logger.d("Consumer0", "onConsume", "" + children.parent.getName());
            // Each consumed org leaves the pending set and its child orgs join it and go back into
            // the same pipe, so a whole subtree is walked. Example: A with child orgs B and C
            // gives pending {B, C} after A; B (no child orgs) leaves {C}; C leaves {}, and only
            // then does the pipe close.
            // The pipe is shared by every change until it ends, so the flag is the org's own and
            // not this consumer's (this consumer's is kept for an org the map does not know).
            final Boolean own = mOrgSelects.get(children.parent);
            final boolean select = own != null ? own : this.select;
            mOrgTasks.remove(children.parent);
            if (!Predicates.isEmpty(children.orgItems)) {
                for (OrgInfo o : children.orgItems) {
                    mOrgSelects.put(o, select);
                    mOrgTasks.add(o);
                    producer.getPipe().addProduct(o);
                }
            } else {
                // A group with child orgs never closes the pipe, because its children are still
                // pending.
                if (mOrgTasks.isEmpty() && producer.getLeftProductSize() == 0) {
                    producer.getPipe().close();
                }
            }
            // Selector calls run on the UI thread, because their callbacks update adapters and
            // views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //do select
                    Logger.d("Consumer0", "run", "MainWorker");
                    final SuperSelector<ISelectable> selector = OrgSelectManager.get().getSelector();
                    if (select) {
                        selector.selects(children.memberItems);
                        selector.selects(children.orgItems); /*add child org*/
                    } else {
                        selector.unselects(children.memberItems);
                        selector.unselects(children.orgItems); /*remove child org*/
                    }
                }
            });
            // Lets the pipeline take the next queued org.
            worker.run();
        }

        @Override
        public void onEnd() {
            Logger.d("Consumer0", "onEnd", "select size = "
                    + OrgSelectManager.get().getSelectMemberCount());
            synchronized (SelectContactFromOrgActivity.this) {
                if (mPipProducer == producer) {
                    closeProducer();
                } else {
                    producer.close();
                }
            }
            mSAM.refreshSelects();
        }
    }

    /**
     * Restores the initial selection once the shared cache is finished.
     */
    private class MakeCacheCallback0 implements OrgSelectManager.Callback {

        @Override
        public void onMakeCacheEnd() {
            setupInitSelects();
        }
    }

    /**
     * Builds select state off the UI thread, then fills the strip on the UI thread and shows the
     * root page.
     */
    private void setupInitSelects() {
        addAsyncTask(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                OrgSelectManager.get().initializeSelectState();

                Logger.d(TAG, "setupInitSelects", "initializeSelectState === cost time: "
                        + (System.currentTimeMillis() - start));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<IMemberInfo> selects = OrgSelectManager.get().getSelectMembers();
                        long start = System.currentTimeMillis();
                        final List<String> unOp = mParam.getSelectedUnOpAccids();
                        if (!Predicates.isEmpty(unOp)) {
                            // Fixed accounts stay selected in the manager but are kept out of the
                            // strip.
                            selects = VisitServices.from(selects).filter(new PredicateVisitor<IMemberInfo>() {
                                @Override
                                public Boolean visit(IMemberInfo info, Object param) {
                                    return !unOp.contains(info.getAccid());
                                }
                            }).getAsList();
                        }
                        Logger.d(TAG, "setupInitSelects", "filter unop members === cost time: "
                                + (System.currentTimeMillis() - start));
                        //如果指定了顺序,根据顺序排列
                        start = System.currentTimeMillis();
                        final List<String> accids = mParam.getSelectedOpAccids();
                        if (!Predicates.isEmpty(accids)) {
                            // Orders the strip by the editable account list. Example: list [c, a]
                            // puts c before a. A member missing from the list compares equal to
                            // any other.
                            Collections.sort(selects, new Comparator<IMemberInfo>() {
                                @Override
                                public int compare(IMemberInfo o1, IMemberInfo o2) {
                                    int index1 = accids.indexOf(o1.getAccid());
                                    int index2 = accids.indexOf(o2.getAccid());
                                    if (index1 >= 0 && index2 >= 0) {
                                        return Integer.compare(index1, index2);
                                    }
                                    return 0;
                                }
                            });
                        }
                        Logger.d(TAG, "setupInitSelects", "sort by select accids === cost time: "
                                + (System.currentTimeMillis() - start));
                        if (!Predicates.isEmpty(selects)) {

                            // Adds the restored members in one step, after filtering and sorting.
                            mSelectMemberAdapter.getAdapterManager().addItems(selects);
                        }
                        // Also hides the loader shown in initView while the cache was building.
                        showFirstPage();
                    }
                });
            }
        });
    }

    /**
     * The root org from the shared pool and its group, with child orgs and members, make up the
     * first page.
     */
    private void showFirstPage() {
        hideLoading();
        final OrgInfo org = OrgsSharePool.get().getRootItem();
        final OrgSelectManager.Group g = OrgSelectManager.get().getGroup(org);
        mOPM.showNew(SelectOrgUIPart.buildArguments(org, g.orgItems, g.memberItems));
    }

    /**
     * Only runs when empty is not allowed; otherwise the button keeps its state. Example: 3
     * selected with 3 fixed gives 0, so the button is disabled.
     */
    private void setEnableSelect() {
        if (!mParam.isAllowEmpty()) {
            int count = OrgSelectManager.get().getSelectMemberCount()
                    - (Predicates.isEmpty(mParam.getSelectedUnOpAccids())? 0 : mParam.getSelectedUnOpAccids().size());
            count = Math.max(count, 0);
            mTv_confirm.setEnabled(count > 0);
        }
    }

    /**
     * Receives every selection change from the shared selector and routes it by item type.
     */
    private class SelectCallback0 implements SuperSelector.Callback<ISelectable> {
        @Override
        public void onSimpleSelectChanged(List<ISelectable> items, ISelectable item,
                                          boolean select) {
            // A simple change only refreshes that row, plus the button for members; it starts no
            // subtree walk and no parent check.
            dispatchItemChanged(item);
            if (item instanceof MemberInfo) {
                setEnableSelect();
            }
        }

        @Override
        public void onSelect(List<ISelectable> items, ISelectable item) {
            // Selecting an org starts a subtree walk. Selecting a member updates the button and
            // strip, then checks whether its parents become fully selected.
            if (item instanceof OrgInfo) {
                OrgInfo org = (OrgInfo) item;
                mSAM.onSelectOrgChanged(org, true);
            } else {
                setEnableSelect();
                MemberInfo mi = (MemberInfo) item;
                mSAM.onSelectMemberChanged(mi, true);
                checkIfParentNeedSelect(item, true);
            }
        }

        @Override
        public void onUnselect(List<ISelectable> list, ISelectable item) {
            // Mirrors onSelect with false, so an org unselects its whole subtree and a member can
            // unselect its parents.
            if (item instanceof OrgInfo) {
                OrgInfo org = (OrgInfo) item;
                mSAM.onSelectOrgChanged(org, false);
            } else {
                setEnableSelect();
                MemberInfo mi = (MemberInfo) item;
                mSAM.onSelectMemberChanged(mi, false);
                checkIfParentNeedSelect(item, false);
            }
        }

        @Override
        public void onGroupSelectChanged(List<ISelectable> selects, List<? extends ISelectable> items,
                                         boolean select) {
            // The first item's type decides how the whole list is handled. Member lists go to the
            // strip, org lists only refresh the pages, and any other type throws.
            ISelectable item = items.get(0);
            if (item instanceof MemberInfo) {
                setEnableSelect();
                mSAM.onSelectMembersChanged((List<MemberInfo>) items, select);
            } else if (item instanceof OrgInfo) {
                // none
            } else {
                throw new UnsupportedOperationException();
            }
            // Every page refreshes after a group change, whatever its type.
            dispatchDataChanged();
        }
    }

    /**
     * DataHelper needs a callback; this one only logs if data ever arrives.
     */
    private class SimpleCallback extends DataHelper.AbstractCallback {
        @Override
        public void onGetSuccess(OrgInfo org, List<MemberInfo> memberItems, List<OrgInfo> orgItems) {
            Logger.e(TAG, "onGetSuccess", "Should never reach here now.");
        }
    }

    /**
     * Searches main-job members by text on a background task and reports results on the UI thread.
     */
    private class AllSearcher {

        final SearchCallback cb;

        AllSearcher(SearchCallback cb) {
            this.cb = cb;
        }

        public void search(final String searchText) {
            cb.onSearchStart();
            addAsyncTask(new Runnable() {
                @Override
                public void run() {
                    // Loads every member from the manager, then keeps main-job members whose raw
                    // text matches.
                    final List<MemberInfo> members = OrgSelectManager.get().getAllMembers(null);
                    final List<MemberInfo> result = new ArrayList<>();
                    //搜索所有的主职数据.
                    for (MemberInfo m : members) {
                        if (!m.isMainJob()) {
                            continue;
                        }
                        final boolean b = TextSearcher.contains(false, m.getRawText(), searchText);
                        // result.contains drops a member that appears more than once in the list.
                        if (b && !result.contains(m)) {
                            result.add(m);
                        }
                    }
                    //回调结果
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared before the callbacks, so the onSearchEnd replay
                            // in doSearch can start the next search.
                            mSearching.compareAndSet(true, false);
                            cb.addSearchResult(result);
                            cb.onSearchEnd();
                        }
                    });
                }
            });
        }
    }

}
