// Stand-in for the heaven7 adapter library (an outside library that no registry serves here):
// a RecyclerView adapter whose rows are inflated from a layout id (one for all rows, or one per
// row through getItemLayoutId, used as the view type) and bound through a ViewHelper2 kept with
// each recycled row; header views go before the rows.
package com.heaven7.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.heaven7.adapter.util.ViewHelper2;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickRecycleViewAdapter<T> extends RecyclerView.Adapter<QuickRecycleViewAdapter.ViewHolder> {

    private final int mLayoutId;
    private final AdapterManager<T> mManager;
    private final List<View> mHeaders = new ArrayList<>();

    public QuickRecycleViewAdapter(int layoutId, List<T> data) {
        this.mLayoutId = layoutId;
        this.mManager = new AdapterManager<>(this, data);
    }

    /** The layout of the row at this data position (by default the constructor's). */
    protected int getItemLayoutId(int position, T t) {
        return mLayoutId;
    }

    protected abstract void onBindData(Context context, int position, T item, int itemLayoutId, ViewHelper2 helper);

    public AdapterManager<T> getAdapterManager() {
        return mManager;
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        notifyItemInserted(mHeaders.size() - 1);
    }

    public int getHeaderSize() {
        return mHeaders.size();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mManager.getItemSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            // headers get negative types: -1, -2, ...
            return -1 - position;
        }
        int index = position - mHeaders.size();
        return getItemLayoutId(index, mManager.getItems().get(index));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            View header = mHeaders.get(-1 - viewType);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new ViewHolder(header);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < mHeaders.size()) {
            return;
        }
        int index = position - mHeaders.size();
        onBindData(holder.itemView.getContext(), index, mManager.getItems().get(index),
                holder.getItemViewType(), holder.helper);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ViewHelper2 helper;

        public ViewHolder(View itemView) {
            super(itemView);
            this.helper = new ViewHelper2(itemView);
        }

        public ViewHelper2 getViewHelper() {
            return helper;
        }
    }
}
