/*
 * Shows one level of an organisation tree as a selectable list, with member and sub-organisation
 * rows in a multi-part adapter. Typing in the title bar's search field swaps the list to a member
 * search adapter, which is filled through the SearchCallback methods. Tapping an organisation
 * opens a new part for it, using the children recorded by OrgSelectManager. Selection rules, such
 * as the maximum count, locked members and icon choice, are asked of the Callback given to the
 * constructor. onBindData builds the title bar helper and both adapters before setData uses them;
 * the public setData later replaces the rows and stores them back into the arguments.
 */
package com.zalderix.gangxin.select;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalderix.common.search.SearchCallback;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.common.UIPartsManager;
import com.zalderix.gangxin.common.UiPartDelegate;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.workmate.DataHelper;
import com.zalderix.gangxin.workmate.MemberInfo;
import com.zalderix.gangxin.workmate.OrgInfo;
import com.zalderix.gangxin.workmate.adapter.GroupPartDelegate;
import com.zalderix.gangxin.workmate.adapter.MemberAdapter;
import com.zalderix.gangxin.workmate.adapter.MemberItemClickListener;
import com.zalderix.gangxin.workmate.adapter.MemberPartDelegate;
import com.zalderix.gangxin.workmate.adapter.MultiPartAdapter;
import com.zalderix.gangxin.workmate.adapter.OnItemClickListener;
import com.zalderix.gangxin.workmate.adapter.WorkmateBinder;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.util.DefaultItemAnimator;
import com.heaven7.core.util.BundleHelper;
import com.heaven7.core.util.TextWatcherAdapter;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.Predicates;
import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;

import java.util.Arrays;
import java.util.List;

public final class SelectOrgUIPart extends UiPartDelegate implements SearchCallback, WorkmateBinder.SelectStateProcessor {

    /**
     * One binder is shared by both adapters, so the select settings and click listeners set in
     * setAdapter apply to the main list and the search results alike.
     */
    private final WorkmateBinder mBinder = new WorkmateBinder();
    private final Callback mCallback;

    @BindView(R.id.std)
    StyledTitleBar mTitleBar;
    @BindView(R.id.rv)
    RecyclerView mRv;

    private MultiPartAdapter mMainAdapter;
    private MemberAdapter mSearchResultAdapter;
    private StyledTitleBarHelper mBarHelper;

    private Bundle mContextArguments;

    public SelectOrgUIPart(UIPartsManager mPartsManager, Callback callback) {
        super(mPartsManager);
        this.mCallback = callback;
    }

    /**
     * Packs one tree level under the keys that onBindData reads back: AGAR_1 holds the parent,
     * AGAR_2 the orgs and AGAR_3 the members, so these keys must stay in step with those reads;
     * AGAR_6 is always written as false.
     */
    public static Bundle buildArguments(OrgInfo parent, List<OrgInfo> orgs, List<MemberInfo> members) {
        return new BundleHelper()
                .putParcelable("AGAR_1", parent)
                .putParcelableList("AGAR_2", orgs)
                .putParcelableList("AGAR_3", members)
                .putBoolean("AGAR_6", false)
                .getBundle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.part_select_from_org;
    }

    @Override
    public void onBindData(final FragmentActivity activity, View contentView, Bundle args) {
        super.onBindData(activity, contentView, args);
        //init titlebar
        mBarHelper = new StyledTitleBarHelper(activity, mTitleBar);
        mBarHelper.setupForSearch(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                // An empty key puts the full list back; any other key shows the search adapter and
                // starts a search that reports to this part through onSearchStart and
                // addSearchResult.
                if (TextUtils.isEmpty(key)) {//reset
                    mRv.setAdapter(mMainAdapter);
                } else {
                    mRv.setAdapter(mSearchResultAdapter);
                    mCallback.doSearch(key, SelectOrgUIPart.this);
                }
            }
        });
        mBarHelper.addMenu(Items.TYPE_CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Here the title item acts as the back control and hands the press to the activity's back
        // handling.
        SimpleViewBinder.Item back = mTitleBar.getItemByType(Items.TYPE_TITLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        back.bind(activity);

        // setAdapter has to run before setData, which writes into mMainAdapter; the rows are not
        // saved again because they were just read from args.
        setAdapter();
        setData(args.<OrgInfo>getParcelable("AGAR_1"),
                args.<OrgInfo>getParcelableArrayList("AGAR_2"),
                args.<MemberInfo>getParcelableArrayList("AGAR_3"),
                false);
        //set confirm text
        mCallback.setConfirmText();
    }

    public void setData(OrgInfo parent, List<OrgInfo> orgs, List<MemberInfo> members) {
        setData(parent, orgs, members, true);
    }

    public void setContextArguments(Bundle mContextArguments) {
        this.mContextArguments = mContextArguments;
    }

    /**
     * Rows are replaced only when at least one list has items; with both null or empty the adapter
     * keeps its current parts, while the title and saved arguments are still updated. The part
     * list puts the member delegate ahead of the group delegate.
     */
    private void setData(OrgInfo parent, List<OrgInfo> orgs, List<MemberInfo> members, boolean saveArguments) {
        if (!Predicates.isEmpty(orgs) || !Predicates.isEmpty(members)) {
            final GroupPartDelegate groupDelegate = new GroupPartDelegate(mBinder, orgs);
            final MemberPartDelegate memberDelegate = new MemberPartDelegate(mBinder, members);
            mMainAdapter.setParts(Arrays.asList(new MultiPartAdapter.FilterPartDelegate[]{memberDelegate, groupDelegate}));
        }
        if (parent != null) {
            mBarHelper.setTitle(parent.getName());
        }
        if (saveArguments) {
            // putAll overwrites the same keys, so the arguments afterwards describe the level now
            // shown.
            getArguments().putAll(buildArguments(parent, orgs, members));
        }
    }

    private void setAdapter() {
        mBinder.setEnableSelect(true);
        mBinder.setSelectStateProcessor(SelectOrgUIPart.this);
        // Selection state for this screen is kept by the OrgSelectManager singleton.
        mBinder.setSelectorDelegate(OrgSelectManager.get());
        //click listener
        mBinder.setOnClickGroupItemListener(new GroupListener());
        mBinder.setOnClickMemberItemListener(new MemberItemClickListener(getActivity()));
        mBinder.setCallback(new WorkmateBinder.Callback() {
            @Override
            public boolean shouldShowJob() {
                // Job text is hidden while the title bar is in search style.
                return mTitleBar.getStyle() != StyledTitleBar.STYLE_SEARCH;
            }
        });
        mTitleBar.setOnStyleChangedListener(new StyledTitleBar.OnStyleChangedListener() {
            @Override
            public void onStyleChanged(StyledTitleBar bar, int oldStyle, int newStyle) {
                // Leaving search style clears the search; both adapters are refreshed either way
                // so rows redraw with job text shown or hidden.
                if (newStyle != StyledTitleBar.STYLE_SEARCH && mMainAdapter != null) {
                    mBarHelper.resetSearch();
                }
                mMainAdapter.notifyDataSetChanged();
                mSearchResultAdapter.notifyDataSetChanged();
            }
        });
        //title bar concat RecyclerView
        new StyledTitleBarHelper(getActivity(), mTitleBar).concatRecyclerView(mRv);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setItemAnimator(new DefaultItemAnimator());
        mMainAdapter = new MultiPartAdapter();
        mRv.setAdapter(mMainAdapter);
        //search adapter
        mSearchResultAdapter = new MemberAdapter(mBinder, null);
    }

    public void notifyDataSetChanged() {
        mMainAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes one item's row in the main list and, for members, in the search results too,
     * skipping any list that does not hold it (index -1).
     */
    public void notifyItemChanged(ISelectable selectable) {
        int index = mMainAdapter.indexOf(selectable);
        if (index >= 0) {
            mMainAdapter.notifyItemChanged(index);
        }
        if (selectable instanceof IMemberInfo) {
            index = mSearchResultAdapter.getAdapterManager().getItems().indexOf(selectable);
            if (index >= 0) {
                mSearchResultAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public boolean handleClickSelectIcon(ISelectable selectable) {
        if (!selectable.isSelected()) {
            if (mCallback.isReachMaxSelectCount(selectable)) {
                Toaster.show(getContext(), "选择人数超限!");
                return true;
            }
        } else if (selectable instanceof MemberInfo) {
            MemberInfo mi = (MemberInfo) selectable;
            if (!mCallback.canEditSelectState(mi)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getImageResource(ISelectable selectable) {
        if (selectable instanceof MemberInfo) {
            if (selectable.isSelected()) {
                MemberInfo mi = (MemberInfo) selectable;
                if (!mCallback.canEditSelectState(mi)) {
                    return R.drawable.checked_disabled;
                }
            }
        }
        return mCallback.isSelect(selectable) ? R.drawable.checked_pressed : R.drawable.checked_normal;
    }

    @Override
    public void addSearchResult(List<?> items) {
        // Results are appended, so several batches can arrive for one search; onSearchStart clears
        // the earlier ones.
        mSearchResultAdapter.getAdapterManager()
                .addItems((List<IMemberInfo>) items);
    }

    @Override
    public void onSearchStart() {
        mSearchResultAdapter.getAdapterManager().clearItems();
    }

    @Override
    public void onSearchEnd() {
    }

    /**
     * Handles taps on organisation rows, and as a DataHelper callback can also record freshly
     * loaded children and open them.
     */
    private class GroupListener extends DataHelper.AbstractCallback implements OnItemClickListener {

        @Override
        public void onClick(Context context, int adapterPosition, Object data) {
            final OrgInfo parent = (OrgInfo) data;
            // Children come from OrgSelectManager's record; when nothing is recorded for this org
            // yet, a toast asks the user to wait and no part opens.
            OrgSelectManager.Group group = OrgSelectManager.get().getRecordSelects(parent);
            if (group != null) {
                getUIPartsManager().showNew(buildArguments(parent, group.orgItems, group.memberItems));
            } else {
                Toaster.show(context, "数据缓存尚未完成，请稍后.");
            }
        }

        @Override
        public void onGetSuccess(OrgInfo parent, List<MemberInfo> members, List<OrgInfo> orgs) {
            // Stores the loaded children with OrgSelectManager, then opens a part built from the
            // same lists.
            OrgSelectManager.get().recordSelects(parent, members, orgs);
            getUIPartsManager().showNew(buildArguments(parent, orgs, members));
        }
    }

    public interface Callback {

        /**
         * can edit the select state.
         * @param info the member info.
         */
        boolean canEditSelectState(MemberInfo info);

        OrgSelectParams getOrgSelectParams();

        /**
         * is select this org or member.
         *
         * @param selectable the org or member info.
         * @return true if is select.
         */
        boolean isSelect(ISelectable selectable);

        /**
         * is reach max select count.
         *
         * @param selectable the select item.
         * @return true if reach max count.
         */
        boolean isReachMaxSelectCount(ISelectable selectable);

        void setConfirmText();

        /**
         * 执行搜索
         *
         * @param key      keyword
         * @param callback callback
         * @return true if searched
         */
        boolean doSearch(String key, SearchCallback callback);
    }
}
