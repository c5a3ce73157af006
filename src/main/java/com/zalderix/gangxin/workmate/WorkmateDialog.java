/*
 * Shows one organisation level's members and sub-groups as an overlay page owned by a
 * WorkmateDialogManager. The manager creates the page, sets its arguments and view, then calls
 * onBindData. onBindData binds the views, fills the title bar from the parent org and builds a
 * list with members ahead of sub-groups. The group click listener is handed the manager, and
 * tapping the title pops this page. Whether rows show job text follows the title bar's style, and
 * a style change redraws the list.
 */
package com.zalderix.gangxin.workmate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.SystemConfig;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.search.SearchPartActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.select.OrgSelectManager;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.workmate.adapter.GroupItemClickListener;
import com.zalderix.gangxin.workmate.adapter.GroupPartDelegate;
import com.zalderix.gangxin.workmate.adapter.MemberItemClickListener;
import com.zalderix.gangxin.workmate.adapter.MemberPartDelegate;
import com.zalderix.gangxin.workmate.adapter.MultiPartAdapter;
import com.zalderix.gangxin.workmate.adapter.WorkmateBinder;

import java.util.ArrayList;
import java.util.Arrays;

public class WorkmateDialog {

    /**
     * Shared by both part delegates, so the click listeners and callback set on it apply to group
     * rows and member rows alike.
     */
    private final WorkmateBinder mBinder = new WorkmateBinder();

    private final WorkmateDialogManager wdm;
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.rv_groups)
    RecyclerView mRv;

    /**
     * Parent organisation read from the arguments; isLeader checks members against its id.
     */
    private OrgInfo mPrentItem;
    private MultiPartAdapter mAdapter;

    private Bundle mArgument;
    private View mView;

    public WorkmateDialog(WorkmateDialogManager wdm) {
        this.wdm = wdm;
    }

    public Context getContext(){ return getActivity();}

    public Activity getActivity() {
        return wdm.getActivity();
    }

    public View getView() {
        return mView;
    }

    public void setView(View mView) {
        this.mView = mView;
    }

    public Bundle getArguments(){
        return mArgument;
    }
    public void setArguments(Bundle mArgument) {
        this.mArgument = mArgument;
    }

    /**
     * Sets the root view's top margin to the system UI height when fixed, or 0 otherwise, then
     * asks for a new layout. The cast needs the view to already carry MarginLayoutParams, so this
     * must run after the view was inflated and added to its container, as
     * WorkmateDialogManager.showNewDialog does before calling onBindData.
     */
    public void fixActionBar(boolean fixed) {
        int offsetHeight = SystemConfig.getSystemUIHeight(getActivity());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
        lp.topMargin = fixed ? offsetHeight : 0;
        getView().requestLayout();
    }

    public void onBindData(Context context, View view, Bundle argument) {
        // Binding must come first, since setupTitleBar and setAdapter both read mTitleBar and mRv.
        ButterKnife.bind(this, view);
        setupTitleBar(argument);
        setAdapter(argument);

        fixActionBar(true);
    }

    private void setAdapter(Bundle argument) {
        mBinder.setOnClickGroupItemListener(new GroupItemClickListener(wdm));
        mBinder.setOnClickMemberItemListener(new MemberItemClickListener(getActivity()));

        // The callback is created before mPrentItem is assigned below, but isLeader only runs when
        // rows are bound, which happens after this method has set the adapter.
        mBinder.setCallback(new WorkmateBinder.Callback() {
            @Override
            public boolean isLeader(IMemberInfo info) {
                return OrgSelectManager.get().isLeader(mPrentItem.getId(), info);
            }

            @Override
            public boolean shouldShowJob() {
                // Job text is hidden while the title bar is in search style.
                return mTitleBar.getStyle() != StyledTitleBar.STYLE_SEARCH;

            }
        });
        mTitleBar.setOnStyleChangedListener(new StyledTitleBar.OnStyleChangedListener() {
            @Override
            public void onStyleChanged(StyledTitleBar titleBar, int oldStyle, int newStyle) {
                // Rebinds every row on a style switch so shouldShowJob is asked again.
                mAdapter.notifyDataSetChanged();
            }
        });

        // These are the keys written by WorkmateDialogManager.buildArguments.
        mPrentItem = argument.getParcelable(WorkmateDialogManager.KEY_PARENT);
        ArrayList<OrgInfo> groups = argument.getParcelableArrayList(WorkmateDialogManager.KEY_GROUPS);
        ArrayList<MemberInfo> members = argument.getParcelableArrayList(WorkmateDialogManager.KEY_MEMBERS);

        GroupPartDelegate gpd = new GroupPartDelegate(mBinder, groups);
        MemberPartDelegate mpd = new MemberPartDelegate(mBinder, members);
        // The member part comes first in the list, then the group part.
        mAdapter = new MultiPartAdapter(new ArrayList<MultiPartAdapter.PartDelegate>(Arrays.asList(mpd, gpd)));

        new StyledTitleBarHelper(getActivity(), mTitleBar).concatRecyclerView(mRv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);
    }

    /**
     * The title shows the parent org's name and a tap on it pops this page off the manager's
     * stack. The search menu item opens the colleague search with an empty query; bind is called
     * after its listener is set, in the same order the fragment uses for its menu items.
     */
    private void setupTitleBar(Bundle argument) {
        OrgInfo parent = argument.getParcelable(WorkmateDialogManager.KEY_PARENT);
        mTitleBar.getTitleBinder().setTitle(getActivity(), parent.getName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wdm.pop();
            }
        });
        mTitleBar.getMenuBinder().setMenus(getContext(), Items.TYPE_SEARCH);
        SimpleViewBinder.Item item = mTitleBar.getItemByType(Items.TYPE_SEARCH);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toSearchPart(getActivity(), SearchPartActivity.SearchType.COLLEGUE, "");
            }
        });
        item.bind(getContext());
    }

    /**
     * Layout the manager inflates for each new page.
     */
    public int getLayoutId() {
        return R.layout.dialog_workmate;
    }
}
