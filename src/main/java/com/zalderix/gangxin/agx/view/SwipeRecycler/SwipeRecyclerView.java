/*
 * Stacks a pull-to-refresh RecyclerView above a status footer and turns scrolling into paging
 * requests for an OnLoadListener. Three flags gate loading: loadMoreEnable, loadingMore and
 * noMore. A downward scroll that reaches the bottom, with no flag blocking and no refresh running,
 * calls onLoadingMore and then the listener's onLoadMore. The host must later call stopLoadingMore
 * or onNoMore to clear loadingMore, or no further page is requested. A refresh, whether by pulling
 * or through onRefresh, clears noMore so paging can start again.
 */
package com.zalderix.gangxin.agx.view.SwipeRecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalderix.gangxin.R;

/**
 * A list that refreshes on a pull down and asks for the next page when scrolled to its end, with a
 * footer line that tells the paging state.
 */
public class SwipeRecyclerView extends LinearLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footer;
    private OnLoadListener loadListener;
    private EmptyView emptyView;
    /**
     * loadingMore stops the same end of the list from firing repeated requests while one page is
     * pending. noMore stops requests once the host reports the last page.
     */
    private boolean loadMoreEnable = true;
    private boolean loadingMore;
    private boolean noMore;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the list take all the space the footer leaves, so the footer
        // stays visible beneath it.
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from the start, so the no-more state from the previous load is
                // dropped.
                noMore = false;
                if (loadListener != null) loadListener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // dy > 0 skips upward scrolls and the dy-0 call RecyclerView makes after a layout.
                // A false canScrollVertically(1) means the bottom has been reached.
                if (dy > 0 && !rv.canScrollVertically(1) && loadMoreEnable && !loadingMore && !noMore
                        && !refreshLayout.isRefreshing() && loadListener != null) {
                    // The flag is set before the listener runs, so a listener that calls
                    // stopLoadingMore at once still ends with loadingMore false.
                    onLoadingMore();
                    loadListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        // Disabling hides the footer. Enabling does not show it again until the next paging call.
        if (!enable) footer.setVisibility(GONE);
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    /** The next page is being loaded. */
    public void onLoadingMore() {
        loadingMore = true;
        footer.setText(R.string.start_loading_more);
        footer.setVisibility(VISIBLE);
    }

    /** All pages are loaded; the message says so. */
    public void onNoMore(CharSequence message) {
        noMore = true;
        loadingMore = false;
        footer.setText(message);
        footer.setVisibility(VISIBLE);
    }

    public void stopLoadingMore() {
        loadingMore = false;
        // After onNoMore the footer stays visible with its message; otherwise it is hidden.
        if (!noMore) footer.setVisibility(GONE);
    }

    /** The footer's click (to retry) goes to the listener; null takes it off. */
    public void onFooterListener(View.OnClickListener listener) {
        footer.setOnClickListener(listener);
        // setOnClickListener makes the view clickable even when given null, so clickable is turned
        // off here by hand.
        if (listener == null) footer.setClickable(false);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /** Refreshes as a pull down does. */
    public void onRefresh() {
        // Shows the spinner directly, because setRefreshing does not fire the OnRefreshListener,
        // and then repeats what that listener does.
        refreshLayout.setRefreshing(true);
        noMore = false;
        if (loadListener != null) loadListener.onRefresh();
    }
}
