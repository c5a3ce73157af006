/*
 * ListView adapter over contact rows. addViewHolder registers each item type with a holder class,
 * and the position of that registration becomes the ListView view type. getView creates the holder
 * by reflection, inflates it once and reuses it through the view's tag. Rows that the disable
 * filter matches are still shown, but isEnabled reports false for them.
 */
package com.netease.nim.uikit.business.contact.core.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of contact rows. Each item type has its view holder class; rows that the disable
 * filter matches are shown but not enabled.
 */
public class ContactDataAdapter extends BaseAdapter {

    protected final Context context;

    /**
     * itemTypes and holders are parallel lists: index i of one pairs with index i of the other.
     */
    private final List<Integer> itemTypes = new ArrayList<>();

    private final List<Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> holders = new ArrayList<>();

    private final List<AbsContactItem> items = new ArrayList<>();

    private final ContactIdFilter disableFilter;

    private AbsContactViewHolder.Callback callback;

    public ContactDataAdapter(Context context, ContactIdFilter disableFilter) {
        this.context = context;
        this.disableFilter = disableFilter;
    }

    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> holder) {
        itemTypes.add(itemType);
        holders.add(holder);
    }

    public void setCallback(AbsContactViewHolder.Callback callback) {
        this.callback = callback;
    }

    public void setItems(List<? extends AbsContactItem> items) {
        this.items.clear();
        // Copies the rows into the adapter's own list, so later changes to the caller's list show
        // only after the next setItems.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<AbsContactItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AbsContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // At least one view type, even before any holder is registered. ListView reads this count
        // when the adapter is set, so holders should be registered before that.
        return Math.max(1, itemTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        // An unregistered item type gives indexOf -1, which is clamped to 0 and drawn with the
        // first holder. For example, types [1] and an item of type 5 give view type 0.
        return Math.max(0, itemTypes.indexOf(items.get(position).getItemType()));
    }

    @Override
    public boolean isEnabled(int position) {
        return disableFilter == null || !disableFilter.filter(items.get(position));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof AbsContactViewHolder) {
            holder = (AbsContactViewHolder) convertView.getTag();
        } else {
            try {
                // The holder class needs a public no-argument constructor. Any failure to create
                // it becomes an IllegalStateException naming the item type.
                holder = holders.get(getItemViewType(position)).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("contact view holder for type " + items.get(position).getItemType(), e);
            }
            convertView = holder.create(context, callback);
            convertView.setTag(holder);
        }
        // refresh runs for new and recycled holders alike, so a reused view shows the current row.
        holder.refresh(this, position, items.get(position));
        return convertView;
    }
}
