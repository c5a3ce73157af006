// Stand-in for the CommonAdapter library's RecyclerView adapter (kale.adapter.CommonRcvAdapter):
// each item's type key (getItemType) picks the AdapterItem that createItem makes for it; a row is
// inflated from that item's layout, its views bound once, and each item shown with handleData.
package kale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.item.AdapterItem;

public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter.RcvAdapterItem> {

    private List<T> mDataList;
    /** Type keys by view type, and view types by key. */
    private final List<Object> mTypes = new ArrayList<>();
    private final Map<Object, Integer> mTypeIds = new HashMap<>();

    protected CommonRcvAdapter(List<T> data) {
        mDataList = data != null ? data : new ArrayList<T>();
    }

    public List<T> getData() {
        return mDataList;
    }

    public void setData(List<T> data) {
        mDataList = data != null ? data : new ArrayList<T>();
    }

    /** The key that picks a row kind; by default every item is of one kind. */
    public Object getItemType(T t) {
        return -1;
    }

    public abstract AdapterItem createItem(Object type);

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(mDataList.get(position));
        Integer id = mTypeIds.get(type);
        if (id == null) {
            id = mTypes.size();
            mTypes.add(type);
            mTypeIds.put(type, id);
        }
        return id;
    }

    @Override
    public RcvAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressWarnings("unchecked")
        AdapterItem<Object> item = createItem(mTypes.get(viewType));
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        return new RcvAdapterItem(view, item);
    }

    @Override
    public void onBindViewHolder(RcvAdapterItem holder, int position) {
        holder.item.handleData(mDataList.get(position), position);
    }

    public static class RcvAdapterItem extends RecyclerView.ViewHolder {

        final AdapterItem<Object> item;

        RcvAdapterItem(View itemView, AdapterItem<Object> item) {
            super(itemView);
            this.item = item;
            item.bindViews(itemView);
            item.setViews();
        }
    }
}
