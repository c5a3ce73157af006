/*
 * Shows one level of an organisation tree for picking members, with sub-organisation and member
 * rows in a multi-part adapter. Text in the title bar's search field switches the list to a member
 * search adapter, which is filled through the SearchCallback methods. All selection logic is
 * delegated to the Callback. The Callback also serves as the binder's selector delegate and
 * supplies the MazyOrgMembersManager, whose cached groups back the drill-down into an
 * organisation. onBindData binds the views, then sets up the title bar and adapters before
 * setData, which needs both.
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
import butterknife.ButterKnife;

import com.zalderix.common.search.SearchCallback;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.common.UIPartsManager;
import com.zalderix.gangxin.common.UiPartDelegate;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.select.item.IOrgInfo;
import com.zalderix.gangxin.workmate.adapter.GroupPartDelegate;
import com.zalderix.gangxin.workmate.adapter.MemberAdapter;
import com.zalderix.gangxin.workmate.adapter.MemberItemClickListener;
import com.zalderix.gangxin.workmate.adapter.MemberPartDelegate;
import com.zalderix.gangxin.workmate.adapter.MultiPartAdapter;
import com.zalderix.gangxin.workmate.adapter.OnItemClickListener;
import com.zalderix.gangxin.workmate.adapter.WorkmateBinder;
import com.heaven7.adapter.ISelectable;
import com.heaven7.adapter.Selector;
import com.heaven7.adapter.util.DefaultItemAnimator;
import com.heaven7.core.util.BundleHelper;
import com.heaven7.core.util.TextWatcherAdapter;
import com.heaven7.core.util.Toaster;
import com.heaven7.java.base.util.Predicates;
import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;

import java.util.Arrays;
import java.util.List;

public final class SelectOrgWithMemberUIPart extends UiPartDelegate implements SearchCallback, WorkmateBinder.SelectStateProcessor {

    /**
     * One binder feeds both the main and the search adapter, so the settings made in setAdapter
     * reach every row.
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
    /**
     * Remembers the level shown when this part was bound; the public setData does not update it.
     */
    private IOrgInfo mParent;

    public SelectOrgWithMemberUIPart(UIPartsManager mPartsManager, Callback callback) {
        super(mPartsManager);
        this.mCallback = callback;
    }

    /**
     * Uses the same AGAR_1, AGAR_2 and AGAR_3 keys that onBindData reads, so the two must change
     * together.
     */
    public static Bundle buildArguments(IOrgInfo parent, List<IOrgInfo> orgs, List<IMemberInfo> members) {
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
        // Views are bound here because setupTitleBar and setAdapter use mTitleBar and mRv right
        // after.
        ButterKnife.bind(this, contentView);
        //init titlebar
        setupTitleBar(activity);
        setAdapter();
        //arguments
        IOrgInfo parent = args.getParcelable("AGAR_1");
        List<IOrgInfo> orgs = args.getParcelableArrayList("AGAR_2");
        List<IMemberInfo> members = args.getParcelableArrayList("AGAR_3");

        mParent = parent;
        setData(parent, orgs, members, false);
        //set confirm text
        mCallback.setConfirmText();
    }

    private void setupTitleBar(final FragmentActivity activity) {
        mBarHelper = new StyledTitleBarHelper(activity, mTitleBar);
        mBarHelper.setupForSearch("搜索人员", new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                // An empty key returns to the full list; any other key swaps to the search adapter
                // and starts a search that reports back to this part.
                if (TextUtils.isEmpty(key)) {//reset
                    mRv.setAdapter(mMainAdapter);
                } else {
                    mRv.setAdapter(mSearchResultAdapter);
                    mCallback.doSearch(key, SelectOrgWithMemberUIPart.this);
                }
            }
        });
        mBarHelper.addMenu(Items.TYPE_CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        SimpleViewBinder.Item back = mTitleBar.getItemByType(Items.TYPE_TITLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first pops the parts manager to the previous level, and the activity is
                // finished only when pop returns false.
                if (!getUIPartsManager().pop()) {
                    activity.finish();
                }
            }
        });
        back.bind(activity);
    }

    public void setData(IOrgInfo parent, List<IOrgInfo> orgs, List<IMemberInfo> members) {
        setData(parent, orgs, members, true);
    }

    public void setContextArguments(Bundle mContextArguments) {
        this.mContextArguments = mContextArguments;
    }

    /**
     * With both lists empty or null the current rows stay, and only the title and, if asked, the
     * arguments change; onBindData passes false so it does not write back what it just read.
     */
    private void setData(IOrgInfo parent, List<IOrgInfo> orgs, List<IMemberInfo> members, boolean saveArguments) {
        if (!Predicates.isEmpty(orgs) || !Predicates.isEmpty(members)) {
            final GroupPartDelegate groupDelegate = new GroupPartDelegate(mBinder, orgs);
            final MemberPartDelegate memberDelegate = new MemberPartDelegate(mBinder, members);
            mMainAdapter.setParts(Arrays.asList(new MultiPartAdapter.FilterPartDelegate[]{memberDelegate, groupDelegate}));
        }
        if (parent != null) {
            mBarHelper.setTitle(parent.getName());
        }
        if (saveArguments) {
            getArguments().putAll(buildArguments(parent, orgs, members));
        }
    }

    private void setAdapter() {
        mBinder.setEnableSelect(true);
        mBinder.setSelectStateProcessor(SelectOrgWithMemberUIPart.this);
        // The Callback doubles as the selector delegate, so its getSelector, by default the
        // manager's selector, decides what counts as selected.
        mBinder.setSelectorDelegate(mCallback);
        //click listener
        mBinder.setOnClickGroupItemListener(new GroupListener());
        mBinder.setOnClickMemberItemListener(new MemberItemClickListener(getActivity()));
        mBinder.setCallback(new WorkmateBinder.Callback() {
            @Override
            public boolean shouldShowJob() {
                return mTitleBar.getStyle() != StyledTitleBar.STYLE_SEARCH;
            }
        });
        mTitleBar.setOnStyleChangedListener(new StyledTitleBar.OnStyleChangedListener() {
            @Override
            public void onStyleChanged(StyledTitleBar bar, int oldStyle, int newStyle) {
                // Leaving search style resets the query; both adapters are refreshed so the change
                // to shouldShowJob shows up.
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

    public void notifyItemChanged(ISelectable selectable) {
        // Checks the main list, and for members also the search results, notifying only where the
        // item is found.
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
        // Returns true for any item the Callback cannot edit and false for editable items,
        // whatever their current state.
        return !mCallback.canEditSelectState(selectable);
    }

    @Override
    public int getImageResource(ISelectable selectable) {
        // A locked item is disabled whatever its state; otherwise it shows pressed if either its
        // own flag or the Callback's isSelect says selected. For example, an editable item that is
        // unselected locally but reported by isSelect shows checked_pressed.
        if (!mCallback.canEditSelectState(selectable)) {
            return R.drawable.checked_disabled;
        }
        return selectable.isSelected() ? R.drawable.checked_pressed :
                mCallback.isSelect(selectable) ? R.drawable.checked_pressed : R.drawable.checked_normal;
    }

    @Override
    public void addSearchResult(List<?> items) {
        // Batches are appended until the next onSearchStart clears them.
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
     * Opens the tapped organisation as a new part from the manager's cached group; with no group
     * yet it shows a wait toast and stays on this level.
     */
    private class GroupListener implements OnItemClickListener {

        @Override
        public void onClick(Context context, int adapterPosition, Object data) {
            final IOrgInfo parent = (IOrgInfo) data;
            MazyOrgMembersManager.Group group = mCallback.getMazyOrgMembersManager()
                    .getGroup(parent);
            if (group != null) {
                getUIPartsManager().showNew(buildArguments(parent, group.orgItems, group.memberItems));
            } else {
                Toaster.show(context, "数据缓存尚未完成，请稍后.");
            }
        }
    }

    public interface Callback extends WorkmateBinder.SelectorDelegate {

        MazyOrgMembersManager getMazyOrgMembersManager();

        /**
         * Checked both on tap and when choosing the icon, so a locked item shows disabled and also
         * makes handleClickSelectIcon return true.
         */
        boolean canEditSelectState(ISelectable selectable);

        OrgSelectParams getOrgSelectParams();

        /**
         * is select this org or member.
         *
         * @param selectable the org or member info.
         * @return true if is select.
         */
        boolean isSelect(ISelectable selectable);

        /**
         * default implementation of WorkmateBinder.SelectorDelegate#getSelector
         */
        default Selector<ISelectable> getSelector() {
            return getMazyOrgMembersManager().getSelector();
        }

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
