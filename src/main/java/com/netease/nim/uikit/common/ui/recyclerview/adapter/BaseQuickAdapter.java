/*
 * Adapts a list of items to RecyclerView rows, with an optional header row before them (fetch
 * more) and an optional footer row after them (load more). Adapter positions are data positions
 * shifted by getFetchMoreViewCount(), so every notify call and every click callback adds or
 * subtracts that offset. Each paging direction keeps its own state. Binding its row sets that
 * state to LOADING and posts the listener call, and the complete, end or fail methods then set the
 * next state. Subclasses supply convert and may replace getDefItemViewType and
 * onCreateDefViewHolder to show several kinds of rows.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, one layout a row, bound by {@link #convert}.
 * <p>
 * Paging: with a {@link RequestLoadMoreListener} set, a footer row follows the items and showing
 * the last item asks for the next page; the page arrives with {@link #addData(Collection)} and
 * {@link #loadMoreComplete()}, the end with {@link #loadMoreEnd()}, a failure with
 * {@link #loadMoreFail()} (tapping the footer asks again). With a {@link RequestFetchMoreListener}
 * set, a header row before the items asks for older items when it shows; they arrive with
 * {@link #fetchMoreComplete(List)} (put before the others) or {@link #fetchMoreEnd(List, boolean)}.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types of the header and footer rows. getItemViewType returns them before it asks
     * getDefItemViewType, and onCreateViewHolder gives both the same footer layout.
     */
    protected static final int LOADING_VIEW = 0x00000222;
    protected static final int FETCHING_VIEW = 0x00000333;

    /**
     * Paging states, kept separately in loadState and fetchState. IDLE lets the next request go
     * out, LOADING blocks repeats until a complete, end or fail call, FAIL shows the retry text,
     * and END stops requests.
     */
    private static final int LOAD_IDLE = 0;
    private static final int LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Set from the RecyclerView in the constructor, or from the parent view in onCreateViewHolder
     * when no RecyclerView was given.
     */
    public Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    protected RecyclerView mRecyclerView;

    /**
     * True while the list is dragged or settling; passed to every convert call.
     */
    private boolean isScrolling;
    private RequestLoadMoreListener loadMoreListener;
    private int loadState = LOAD_IDLE;
    /**
     * Read only in the LOAD_END state, where it decides whether the footer row stays to show "no
     * more".
     */
    private boolean loadEndGone;
    private RequestFetchMoreListener fetchMoreListener;
    private int fetchState = LOAD_IDLE;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(RecyclerView recyclerView, int layoutResId, List<T> data) {
        this.mRecyclerView = recyclerView;
        this.mLayoutResId = layoutResId;
        // A null list becomes an empty one, so mData is never null; a given list is used as it is
        // and changed by addData and remove.
        this.mData = data != null ? data : new ArrayList<T>();
        if (recyclerView != null) {
            this.mContext = recyclerView.getContext();
            this.mLayoutInflater = LayoutInflater.from(mContext);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                }
            });
        }
    }

    /**
     * Layout 0, for adapters whose onCreateDefViewHolder picks the layout by view type.
     */
    public BaseQuickAdapter(RecyclerView recyclerView, List<T> data) {
        this(recyclerView, 0, data);
    }

    /** Shows the item in the row. */
    protected abstract void convert(K helper, T item, int position, boolean isScrolling);

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Out-of-range positions, such as the footer's, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the items and starts paging again. */
    public void setNewData(List<T> data) {
        // Both directions go back to IDLE, so a list whose paging had ended asks for pages again.
        this.mData = data != null ? data : new ArrayList<T>();
        loadState = LOAD_IDLE;
        fetchState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(newData);
        // Example: with the header shown and 10 items, adding 5 inserts them at adapter positions
        // 11 to 15.
        notifyItemRangeInserted(start + getFetchMoreViewCount(), newData.size());
    }

    public void addData(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1 + getFetchMoreViewCount());
    }

    public void addData(int position, T item) {
        // The position is a data index; List.add throws IndexOutOfBoundsException past the end,
        // because no check is made here.
        mData.add(position, item);
        notifyItemInserted(position + getFetchMoreViewCount());
    }

    public void remove(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position + getFetchMoreViewCount());
    }

    /** The adapter position of the item at this position of the data (the header row counted). */
    public int getViewHolderPosition(int position) {
        return position + getFetchMoreViewCount();
    }

    public int getBottomDataPosition() {
        // Example: header shown and 3 items gives 3; no header and no items gives -1.
        return getFetchMoreViewCount() + mData.size() - 1;
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    // ---------------------------------------------------------------- clicks

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---------------------------------------------------------------- load more (bottom)

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        // The whole list is refreshed because the footer row appears or goes, which changes the
        // row count.
        this.loadMoreListener = listener;
        this.loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public int getLoadMoreViewCount() {
        // Example: with a listener, 10 items, no header, the footer is row 10 and the count is 1,
        // until loadMoreEnd(true).
        return loadMoreListener == null || (loadState == LOAD_END && loadEndGone) ? 0 : 1;
    }

    public boolean isLoading() {
        return loadState == LOADING;
    }

    /** The page asked for has been added; the next one is asked for when the end shows again. */
    public void loadMoreComplete() {
        loadState = LOAD_IDLE;
        notifyLoadMoreView();
    }

    /** There are no more pages. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** @param gone true to take the footer away, false to show "no more" in it */
    public void loadMoreEnd(boolean gone) {
        // The footer's presence is read before the state changes, because getLoadMoreViewCount
        // depends on loadState and loadEndGone.
        boolean had = getLoadMoreViewCount() > 0;
        loadState = LOAD_END;
        loadEndGone = gone;
        // A footer that is being taken away is removed at its adapter position; otherwise it is
        // rebound to show the end text, if it shows at all.
        if (had && gone) {
            notifyItemRemoved(getFetchMoreViewCount() + mData.size());
        } else {
            notifyLoadMoreView();
        }
    }

    /** The page could not be had; tapping the footer asks for it again. */
    public void loadMoreFail() {
        loadState = LOAD_FAIL;
        notifyLoadMoreView();
    }

    private void notifyLoadMoreView() {
        // The footer sits right after the items, at header count plus data size.
        if (getLoadMoreViewCount() > 0) {
            notifyItemChanged(getFetchMoreViewCount() + mData.size());
        }
    }

    private void requestLoadMore() {
        // Nothing is asked while a request is out, after a failure or end, or when the list is
        // empty. The first items therefore come in through setNewData or addData.
        if (loadMoreListener == null || loadState != LOAD_IDLE || mData.isEmpty()) {
            return;
        }
        // The state is set before the call, so a footer and a last item bound in the same pass
        // make only one request.
        loadState = LOADING;
        final RequestLoadMoreListener listener = loadMoreListener;
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        };
        // Posting runs the listener after the current bind pass, because RecyclerView rejects
        // adapter changes made while it computes a layout. Without a RecyclerView, the listener
        // runs at once.
        if (mRecyclerView != null) {
            mRecyclerView.post(ask);
        } else {
            ask.run();
        }
    }

    // ---------------------------------------------------------------- fetch more (top)

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
        this.fetchState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public int getFetchMoreViewCount() {
        // The header counts until fetchMoreEnd and then always goes, whatever gone says.
        return fetchMoreListener == null || fetchState == LOAD_END ? 0 : 1;
    }

    /** Older items, put before the others. */
    public void fetchMoreComplete(List<T> data) {
        // Back to IDLE, so the next time the header binds it asks again.
        fetchState = LOAD_IDLE;
        addDataAtTop(data);
    }

    /** The last older items (may be empty); no more are asked for. */
    public void fetchMoreEnd(List<T> data, boolean gone) {
        // The header at position 0 is removed before the older items are added. addDataAtTop then
        // sees a header count of 0 and inserts them from position 0.
        boolean had = getFetchMoreViewCount() > 0;
        fetchState = LOAD_END;
        if (had) {
            notifyItemRemoved(0);
        }
        addDataAtTop(data);
    }

    private void addDataAtTop(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        mData.addAll(0, data);
        // Example: header shown, 20 items, 5 older ones. They take adapter positions 1 to 5, and
        // the former first item moves from 1 to 6.
        notifyItemRangeInserted(getFetchMoreViewCount(), data.size());
    }

    private void requestFetchMore() {
        // Unlike requestLoadMore, an empty list still asks, so the header alone can fetch the
        // first items.
        if (fetchMoreListener == null || fetchState != LOAD_IDLE) {
            return;
        }
        fetchState = LOADING;
        final RequestFetchMoreListener listener = fetchMoreListener;
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                listener.onFetchMoreRequested();
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.post(ask);
        } else {
            ask.run();
        }
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // Example: header, 10 items and footer give 12 rows.
        return getFetchMoreViewCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getFetchMoreViewCount() > 0 && position == 0) {
            return FETCHING_VIEW;
        }
        int dataPosition = position - getFetchMoreViewCount();
        // Only the footer can lie past the items, because getItemCount bounds the positions.
        if (dataPosition >= mData.size()) {
            return LOADING_VIEW;
        }
        return getDefItemViewType(dataPosition);
    }

    /** The view type of the item at this position of the data. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Covers adapters built without a RecyclerView.
        if (mContext == null) {
            mContext = parent.getContext();
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        K holder;
        // Header and footer get no item click handling; bindFooter sets their click listener on
        // each bind.
        if (viewType == LOADING_VIEW || viewType == FETCHING_VIEW) {
            holder = createBaseViewHolder(mLayoutInflater.inflate(R.layout.nim_load_more_footer, parent, false));
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            bindClicks(holder);
        }
        // Every holder learns its adapter, which BaseViewHolder.addOnClickListener needs to reach
        // the child click listener and the header offset.
        holder.setAdapter(this);
        return holder;
    }

    /** Makes the row of a view type (by default from the adapter's layout). */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The cast is unchecked: an adapter whose K is a subclass of BaseViewHolder has to
        // override this, or a ClassCastException comes where a K is used.
        return (K) new BaseViewHolder(view);
    }

    private void bindClicks(final K holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since rows move. It is NO_POSITION while an
                // update is pending, and it is turned into a data index for the listener.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getFetchMoreViewCount());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // The long click counts as handled only when the listener returns true.
                return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position - getFetchMoreViewCount());
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            // A request goes out when either the footer or the last item binds; loadState stops a
            // second one.
            bindFooter(holder, loadState, true);
            requestLoadMore();
        } else if (viewType == FETCHING_VIEW) {
            bindFooter(holder, fetchState, false);
            requestFetchMore();
        } else {
            int dataPosition = position - getFetchMoreViewCount();
            convert(holder, mData.get(dataPosition), dataPosition, isScrolling);
            if (loadMoreListener != null && dataPosition == mData.size() - 1) {
                requestLoadMore();
            }
        }
    }

    /**
     * The bottom flag tells the footer from the header; a tap on the header does nothing.
     */
    private void bindFooter(K holder, int state, final boolean bottom) {
        TextView text = holder.getView(R.id.load_more_text);
        switch (state) {
            case LOAD_FAIL:
                text.setText(R.string.uikit_load_failed);
                break;
            case LOAD_END:
                text.setText(R.string.uikit_load_end);
                break;
            // IDLE and LOADING both show the loading text.
            default:
                text.setText(R.string.uikit_loading);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: the state goes back to IDLE and the footer is rebound. requestLoadMore
                // then sets LOADING at once, before the deferred rebind, so that rebind shows
                // "loading" without asking a second time.
                if (bottom && loadState == LOAD_FAIL) {
                    loadState = LOAD_IDLE;
                    notifyLoadMoreView();
                    requestLoadMore();
                }
            }
        });
    }
}
