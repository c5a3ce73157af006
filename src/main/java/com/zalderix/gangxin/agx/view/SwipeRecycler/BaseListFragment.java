/*
 * Gives fragments a paged list screen: subclasses supply the API path, request params, response
 * type and row item, and the base class wires a SwipeRecyclerView, an empty-state view, optional
 * header and footer stubs, and a PageDataLoader. initView binds the views and builds the adapter,
 * whose page hooks clear and reseed data on page 1 and append every page's items. loadData relies
 * on mAdapter and the bound views, so initView must run before it; loadData builds the loader once
 * and restarts it on later calls. The loader's IDataLoader callbacks drive the refresh spinner,
 * load-more state and the empty or no-network screens.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseFragment;
import com.zalderix.common.utils.LogUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResBase;
import com.zalderix.gangxin.agx.entity.ResPage;
import com.heaven7.adapter.RecyclerViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import kale.adapter.item.AdapterItem;

public abstract class BaseListFragment<T extends ResBase> extends BaseFragment {
    private static final String TAG = BaseListFragment.class.getName();
    @BindView(R.id.ll_root)
    protected LinearLayout mLlRoot;
    @BindView(R.id.swiperecyclerview)
    protected SwipeRecyclerView mSwiperecyclerview;
    @BindView(R.id.vs_footer)
    protected ViewStub mVsFooter;
    @BindView(R.id.ev_empty)
    protected EmptyView mEmptyView;
    @BindView(R.id.top_underline)
    protected View underLine;
    @BindView(R.id.vs_header)
    ViewStub mVsHeader;
    /**
     * Created in initView; holds the list rows, including any preData rows placed ahead of page 1.
     */
    protected PageLoaderAdapter<T> mAdapter;
    /**
     * Built on the first loadData call and reused afterwards, so getApi, getParams, getDataType
     * and isPost are read only once per fragment instance.
     */
    private PageDataLoader mLoader;
    private RefreshPageListener refreshListener;
    private LinearLayoutManager layoutManager;

    /**
     * Set only when headerLayout returns non-zero; otherwise it stays null.
     */
    protected View headerLayoutView;

    protected abstract AdapterItem<T> getAdapterItem();

    protected abstract EmptyView.EmptyType getEmptyType();

    protected abstract String getApi();

    protected abstract Type getDataType();

    /**
     * The loader receives PageDataLoader.POST when this returns true and GET when it returns false.
     */
    protected boolean isPost() {
        return true;
    }


    /**
     * A non-zero layout id makes initView inflate it into the header stub; 0 means no header.
     */
    protected int headerLayout() {
        return 0;
    }

    /**
     * A non-zero layout id makes initView inflate it into the footer stub; 0 means no footer.
     */
    protected int footerLayout() {
        return 0;
    }


    /**
     * When non-null these params are applied to the header stub before it inflates; null keeps the
     * stub's own params.
     */
    protected ViewGroup.LayoutParams getHeaderLayoutParams() {
        return null;
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields from the inflated layout; every later step in this method
        // uses them, so binding must come first.
        ButterKnife.bind(this, getView());
        refreshListener = new RefreshPageListener() {
            @Override
            public void refreshPage() {
                refreshUnread();
            }
        };
        // On page 1 preSuccess empties the list and inserts preData rows; success then appends
        // each page's items and redraws the whole list.
        mAdapter = new PageLoaderAdapter<T>(null) {

            @Override
            public void success(int pageNo, int pageSize, int total, List<T> data) {
                LogUtil.e(TAG, "adapter success:" + (1 == pageNo));
                // data is added without a null check, so the loader must pass a list even for an
                // empty page.
                mAdapter.getData().addAll(data);
                mAdapter.notifyDataSetChanged();
                onRefreshDataDone();
            }

            @Override
            public void preSuccess(int pageNo, int pageSize, int total, List<T> data) {
                LogUtil.e(TAG, "adapter preSuccess:" + (1 == pageNo));
                // Page 1 means a fresh load or refresh, so old rows are dropped here. Example:
                // preData returns 2 rows and page 1 brings 10, giving 12 rows.
                if (1 == pageNo) {
                    mAdapter.getData().clear();
                    List<T> headerLists = preData();
                    if (headerLists != null) {
                        if (!headerLists.isEmpty()) {
                            mAdapter.getData().addAll(headerLists);
                        }
                    }
                }
            }

            @Override
            public void fail(int pageNo, Throwable e) {
                LogUtil.e(TAG, "adapter pageNo:" + e);
            }

            @Override
            public AdapterItem<T> createItem(Object object) {
                // Ignores the row object and always delegates to getAdapterItem, so the list has
                // one kind of row.
                return getAdapterItem();
            }
        };

        RecyclerView view = mSwiperecyclerview.getRecyclerView();
        layoutManager = new LinearLayoutManager(getContext());
        view.setLayoutManager(layoutManager);
        // Registers the empty view with the list; loadData and the loader callbacks then switch it
        // between loading, empty and no-network states.
        mSwiperecyclerview.setEmptyView(mEmptyView);
        int headerLayout = headerLayout();
        if (headerLayout != 0) {
            // A ViewStub needs its layout resource and optional params set before inflate and can
            // be inflated only once, so this block must run once per view.
            mVsHeader.setLayoutResource(headerLayout);
            if (getHeaderLayoutParams() != null) {
                mVsHeader.setLayoutParams(getHeaderLayoutParams());
            }
            headerLayoutView = mVsHeader.inflate();
            // Optional; when getOnclickListener returns null the header gets no click listener.
            if (getOnclickListener() != null) {
                headerLayoutView.setOnClickListener(getOnclickListener());
            }
        }
        int footerLayout = footerLayout();
        if (footerLayout != 0) {
            mVsFooter.setLayoutResource(footerLayout);
            mVsFooter.inflate();
        }
    }

    @Override
    protected final int getLayoutId() {
        // Final so every subclass uses this layout, which must contain every id the binding class
        // requires.
        return R.layout.view_customizelist;
    }

    protected View.OnClickListener getOnclickListener() {
        return null;
    }


    /**
     * Rows returned here go before page 1's items on each page-1 load; null or an empty list adds
     * nothing.
     */
    protected List<T> preData() {
        return null;
    }


    public int getFirstVisiblePosition() {
        //在此通过findFirstVisibleItemPosition()获取第一个可见的item的position位置
        return RecyclerViewUtils.findFirstVisibleItemPosition(mSwiperecyclerview.getRecyclerView());
    }

    public RecyclerView getRecyclerView() {
        return mSwiperecyclerview.getRecyclerView();
    }

    @Override
    protected void initDataAfterView() {
        loadData();
    }

    /**
     * Default request asks for page 1 with 10 rows; the map reaches the loader only when it is
     * first built, so overrides matter only before the first loadData.
     */
    protected HashMap<String, Object> getParams() {
        return MapUtil.getInstance()
                .append("pageSize", 10)
                .append("pageNum", 1);
    }

    /**
     * Rows from preData count too, since they sit in the adapter's data.
     */
    public int getSumItem() {
        return mAdapter.getItemCount();
    }

    protected void refreshData() {
        // mLoader must already exist, so this works only after the first loadData. The page number
        // is compared as text; when the loader is past page 1, rows are cleared and it is reset to
        // 1, while on page 1 the clearing is left to preSuccess.
        if (!String.valueOf(1).equals(String.valueOf(mLoader.getCurrentPageNo()))) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            mLoader.changePageNo(1);
        }
        loadData();
    }

    public interface RefreshPageListener {
        void refreshPage();
    }

    /**
     * Hook reached through refreshListener, which the loader receives; empty by default.
     */
    protected void refreshUnread() {

    }

    protected void loadData() {
        // The loading state is shown only when the list has no rows, so a refresh over existing
        // rows keeps them on screen.
        if (mAdapter.getItemCount() == 0)
            mEmptyView.showLoading();
        if (mLoader == null) {
            mLoader = new PageDataLoader(getApi(), getParams(), getDataType(), new IDataLoader<ResPage<T>>() {
                @Override
                public void onPreSuccess(HashMap params, ResPage<T> data) {
                    LogUtil.e(TAG, "onPreSuccess:" + (String.valueOf(1).equals(params.get("pageNum"))));
                    // pageNum from the request params is compared as text, so 1 as a number or as
                    // a string both count as the first page; load-more stops on page 1, and the
                    // footer listener is cleared for every page.
                    if (String.valueOf(1).equals(String.valueOf(params.get("pageNum")))) {
                        mSwiperecyclerview.stopLoadingMore();
                    }
                    mSwiperecyclerview.onFooterListener(null);
                }

                @Override
                public void onSuccess(HashMap params, ResPage<T> data) {
                    mSwiperecyclerview.setRefreshing(false);
                    mSwiperecyclerview.stopLoadingMore();
                    List<T> lists = data.getList();
                    LogUtil.e(TAG, "onSuccess:" + ((mAdapter.getItemCount() == 0) && (lists != null && lists.isEmpty())));
                    // The empty screen appears only when no rows are shown and the page held a
                    // non-null empty list; e.g. a first load returning 0 items with no preData
                    // rows shows EMPTY.
                    if (mAdapter.getItemCount() == 0 && lists != null && lists.isEmpty()) {
                        mEmptyView.showEmptyType(EmptyView.EmptyType.EMPTY);
                    }
                }

                @Override
                public void onFail(HashMap params, Throwable t) {
                    mSwiperecyclerview.setRefreshing(false);
                    LogUtil.e(TAG, "onFail1");
                    // A null throwable only stops the spinner, with no error screen.
                    if (t == null) {

                        return;
                    }
                    LogUtil.e(TAG, "onFail2:" + mAdapter.getItemCount());
                    mEmptyView.showEmptyType(EmptyView.EmptyType.NONET);
                    // The list is hidden even when it already had rows; the reload listener shows
                    // loading, triggers the list's refresh and makes the list visible again.
                    mSwiperecyclerview.setVisibility(View.INVISIBLE);
                    mEmptyView.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
                        @Override
                        public void onReloadClicked(View v) {
                            mEmptyView.showLoading();
                            mSwiperecyclerview.onRefresh();
                            mSwiperecyclerview.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, !isPost() ? PageDataLoader.GET : PageDataLoader.POST);
            mLoader.setRefreshPageListener(refreshListener);
            mLoader.bindView(mSwiperecyclerview, mAdapter);
        } else {
            // Later calls stop the existing loader and start it again instead of building a new
            // one.
            mLoader.stop();
        }

        mLoader.start();
    }

    private View.OnClickListener footerRestryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mLoader.start();
        }
    };


    /**
     * Hook called after each page's items are appended and the adapter notified; empty by default.
     */
    protected void onRefreshDataDone() {

    }
}
