/*
 * Shows the top organisation level's members and sub-groups as a list, with pull-to-refresh and
 * menu items for search and the user's teams. initView wires a DataHelper whose results arrive at
 * Callback0 and creates a WorkmateDialogManager over an overlay container in the activity. It then
 * builds an empty adapter and starts the first fetch. Each successful fetch sets the title and
 * replaces the adapter's parts, while empty results and errors only stop the loading indicators.
 * Back presses remove the topmost overlay page first.
 */
package com.zalderix.gangxin.workmate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.main.IFragmentDelegate;
import com.zalderix.gangxin.agx.search.SearchPartActivity;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.common.CommonFragment;
import com.zalderix.gangxin.select.OrgSelectManager;
import com.zalderix.gangxin.select.item.IMemberInfo;
import com.zalderix.gangxin.workmate.adapter.GroupItemClickListener;
import com.zalderix.gangxin.workmate.adapter.GroupPartDelegate;
import com.zalderix.gangxin.workmate.adapter.MemberItemClickListener;
import com.zalderix.gangxin.workmate.adapter.MemberPartDelegate;
import com.zalderix.gangxin.workmate.adapter.MultiPartAdapter;
import com.zalderix.gangxin.workmate.adapter.WorkmateBinder;
import com.heaven7.core.util.DimenUtil;
import com.heaven7.core.util.Logger;
import com.heaven7.core.util.Toaster;

import java.util.Arrays;
import java.util.List;

public class WorkmatesFragment extends CommonFragment implements IFragmentDelegate {

    private static final String TAG = WorkmatesFragment.class.getName();

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.rv_members)
    RecyclerView mRv;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeLayout;

    private MultiPartAdapter mAdapter;
    private final WorkmateBinder mBinder = new WorkmateBinder();
    private DataHelper mHelper;
    private WorkmateDialogManager mWdm;

    /**
     * Consumes the back press only when an overlay page was actually removed; with no page open it
     * returns false.
     */
    @Override
    public boolean handleBackPressed() {
        return mWdm != null && mWdm.pop();
    }

    @Override
    protected void initView() {
        super.initView();
        // The helper must exist before the refresh listener and the initial fetch below use it.
        mHelper = new DataHelper(getContext(), getRxManager(), new Callback0());
        // The container is looked up in the activity's view tree, not the fragment's.
        ViewGroup vg = getActivity().findViewById(R.id.vg_overlap);

        mWdm = new WorkmateDialogManager(getActivity(), vg, mHelper);

        setupMenus();

        // The refresh spinner starts at offset 0 and ends 48dp down, converted to pixels for the
        // screen density.
        mSwipeLayout.setProgressViewOffset(false, 0, DimenUtil.dip2px(getContext(), 48.0F));

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHelper.getFromHttp();
            }
        });

        // The adapter must exist before the fetch, since setData calls mAdapter.setParts when
        // results arrive.
        setAdapter();
        mHelper.getFromHttp();
    }

    public void requestData() {
        mHelper.getFromHttp();
    }

    /**
     * Each item calls bind only after its click listener has been set.
     */
    private void setupMenus() {
        mTitleBar.getMenuBinder().setMenus(getContext(), Items.TYPE_SEARCH, Items.TYPE_MY_TEAMS);
        SimpleViewBinder.Item item = mTitleBar.getItemByType(Items.TYPE_MY_TEAMS);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ELPublicApiHelper.getModuleApi(ELPublicApi.SkipApi.class)
                        .toELMyTeamsActivity(getActivity());
            }
        });
        item.bind(getContext());//important

        SimpleViewBinder.Item iconItem = mTitleBar.getItemByType(Items.TYPE_SEARCH);
        iconItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toSearchPart(getActivity(), SearchPartActivity.SearchType.COLLEGUE, "");
            }
        });
        iconItem.bind(getContext());//important
    }

    /**
     * Runs on every successful fetch. The callback and style listener are replaced so isLeader
     * checks against this parent, and the adapter's parts are swapped for new member and group
     * parts, members first.
     */
    private void setData(final OrgInfo parent, List<MemberInfo> members, List<OrgInfo> groups) {
        mBinder.setCallback(new WorkmateBinder.Callback() {
            @Override
            public boolean isLeader(IMemberInfo info) {
                return OrgSelectManager.get().isLeader(parent.getId(), info);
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
                mAdapter.notifyDataSetChanged();
            }
        });

        MemberPartDelegate mpd = new MemberPartDelegate(mBinder, members);
        GroupPartDelegate gpd = new GroupPartDelegate(mBinder, groups);
        mAdapter.setParts(Arrays.asList(new MultiPartAdapter.FilterPartDelegate[]{mpd, gpd}));
    }

    /**
     * Click listeners are set once here, and the group listener is handed the overlay manager. The
     * adapter starts with no parts until setData supplies them.
     */
    private void setAdapter() {
        mBinder.setOnClickGroupItemListener(new GroupItemClickListener(mWdm));
        mBinder.setOnClickMemberItemListener(new MemberItemClickListener(getActivity()));

        new StyledTitleBarHelper(getActivity(), mTitleBar).concatRecyclerView(mRv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MultiPartAdapter();
        mRv.setAdapter(mAdapter);
    }

    /**
     * Receives DataHelper results and also acts as the title's click listener, whose onClick does
     * nothing, so a title tap has no effect.
     */
    private class Callback0 implements DataHelper.Callback, View.OnClickListener {
        @Override
        public void onGetSuccess(OrgInfo parent, List<MemberInfo> members, List<OrgInfo> groups) {
            hideLoading();
            mSwipeLayout.setRefreshing(false);
            mTitleBar.getTitleBinder().setTitle(getContext(), parent.getName(), this);
            //no icon beside the title
            TextView textView = (TextView) mTitleBar.getViewByType(Items.TYPE_TITLE);
            if(textView != null){
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            setData(parent, members, groups);
        }

        @Override
        public void onEmptyData() {
            hideLoading();
            mSwipeLayout.setRefreshing(false);
        }

        @Override
        public void onGetFailed(Throwable e) {
            // Network and database failures are handled the same way.
            doOnRefreshFailed(e);
        }

        @Override
        public void onDbError(Throwable e) {
            doOnRefreshFailed(e);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /////////////////////////////////// debug////////////////////////////////////////////////
    private void debugBackground() {
        // Logs the background colours of the title bar and every descendant, then of each
        // ancestor.
        debugBackground0(mTitleBar);
        debugBackgroundParent(mTitleBar);
    }

    private void debugBackgroundParent(ViewGroup viewGroup) {
        ViewParent vp = viewGroup.getParent();
        while (vp != null && vp instanceof View) {
            // The cast selects the single-view overload, so only that ancestor is logged, not its
            // subtree.
            debugBackground((View) vp);
            vp = vp.getParent();
        }
    }

    /**
     * Logs the colour only when the background is a ColorDrawable, as alpha, red, green and blue
     * in hex. Null backgrounds and other drawables are skipped.
     */
    private void debugBackground(View view) {
         Drawable db = view.getBackground();
        if (db instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) db;
            int color = colorDrawable.getColor();

            int alpha = Color.alpha(color);
            int R = Color.red(color);
            int G = Color.green(color);
            int B = Color.blue(color);

            String sA = Integer.toHexString(alpha);
            String sR = Integer.toHexString(R);
            String sG = Integer.toHexString(G);
            String sB = Integer.toHexString(B);

            Logger.d("WorkmatesFragment", "debugBackground0", "color = " + "\"" + sA + sR + sG + sB + "\"");
        }
    }

    /**
     * Depth-first: logs this view, then recurses into each child in index order.
     */
    private void debugBackground0(View view) {
        debugBackground(view);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                debugBackground0(vg.getChildAt(i));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_workmate;
    }

    /**
     * Estimates the scroll offset as the first visible position times that row's height, minus the
     * row's top, treating every row as equally tall. Example: position 3, height 100 and top -40
     * give 340.
     */
    private int getScrollY() {
        LinearLayoutManager lm = (LinearLayoutManager) mRv.getLayoutManager();
        int id = lm.findFirstVisibleItemPosition();
        View view = lm.findViewByPosition(id);
        int distanceY = id * view.getHeight() - view.getTop();
        return distanceY;
    }

    /**
     * Posts the UI work to the main thread so it can be called from any thread. Nothing happens
     * once the fragment is detached and getActivity returns null.
     */
    private void doOnRefreshFailed(Throwable e) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    mSwipeLayout.setRefreshing(false);
                    Toaster.show(getContext(), "刷新失败");
                }
            });
        }
    }

}
