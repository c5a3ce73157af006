package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link BaseQuickAdapter} with several kinds of rows. Each view type is registered with its
 * layout and the {@link RecyclerViewHolder} class that binds it ({@link #addItemType}); the
 * adapter makes one such holder for each row view, through the holder's constructor that takes
 * the adapter. Rows can be found again by item key ({@link #getViewHolder(int, String)}), for
 * example to update one row without rebinding it.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseArray<Integer> layouts = new SparseArray<>();
    private final SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();
    private final Map<RecyclerView.ViewHolder, RecyclerViewHolder> holders = new HashMap<>();
    private final Map<RecyclerView.ViewHolder, String> boundKeys = new HashMap<>();
    private final SparseArray<Map<String, RecyclerViewHolder>> holdersByKey = new SparseArray<>();

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    protected void addItemType(int viewType, int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        layouts.put(viewType, layoutResId);
        holderClasses.put(viewType, holderClass);
    }

    /** The view type of the item (one registered with addItemType). */
    protected abstract int getViewType(T item);

    /** A key naming the item among the adapter's items. */
    protected abstract String getItemKey(T item);

    /** The holder now showing the item of this key, or null when none shows it. */
    public RecyclerViewHolder getViewHolder(int viewType, String key) {
        Map<String, RecyclerViewHolder> map = holdersByKey.get(viewType);
        return map == null ? null : map.get(key);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        Integer layout = layouts.get(viewType);
        if (layout == null) {
            throw new IllegalStateException("no layout for view type " + viewType);
        }
        K holder = createBaseViewHolder(mLayoutInflater.inflate(layout, parent, false));
        holders.put(holder, newHolder(holderClasses.get(viewType)));
        return holder;
    }

    private RecyclerViewHolder newHolder(Class<? extends RecyclerViewHolder> cls) {
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            if (params.length == 1 && params[0].isInstance(this)) {
                try {
                    c.setAccessible(true);
                    return (RecyclerViewHolder) c.newInstance(this);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot make " + cls.getName(), e);
                }
            }
        }
        throw new IllegalStateException(cls.getName() + " has no constructor taking " + getClass().getName());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(K helper, T item, int position, boolean isScrolling) {
        RecyclerViewHolder holder = holders.get(helper);
        if (holder == null) {
            return;
        }
        int viewType = helper.getItemViewType();
        Map<String, RecyclerViewHolder> map = holdersByKey.get(viewType);
        if (map == null) {
            map = new HashMap<>();
            holdersByKey.put(viewType, map);
        }
        String oldKey = boundKeys.get(helper);
        if (oldKey != null && map.get(oldKey) == holder) {
            map.remove(oldKey);
        }
        String key = getItemKey(item);
        boundKeys.put(helper, key);
        map.put(key, holder);
        holder.convert(helper, item, position, isScrolling);
    }

    @Override
    public void onViewRecycled(K helper) {
        super.onViewRecycled(helper);
        String key = boundKeys.remove(helper);
        if (key != null) {
            Map<String, RecyclerViewHolder> map = holdersByKey.get(helper.getItemViewType());
            if (map != null && map.get(key) == holders.get(helper)) {
                map.remove(key);
            }
        }
    }

    /** Tells every row's holder that the list entered or left multi-select. */
    public void setMultiSelectState(boolean selected) {
        for (RecyclerViewHolder holder : holders.values()) {
            holder.setMultiSelectState(selected);
        }
    }
}
