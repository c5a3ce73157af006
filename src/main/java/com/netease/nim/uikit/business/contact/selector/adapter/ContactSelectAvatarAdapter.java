/*
 * Holds the picked contacts and draws each as an avatar with its display name. The list given to
 * setSelectedContactItems is kept as it is, not copied, and getSelectedContacts returns it, so the
 * screen and the adapter share one list. None of the changing methods notifies the view, so the
 * caller has to call notifyDataSetChanged after them.
 */
package com.netease.nim.uikit.business.contact.selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked contacts shown in a row at the bottom of a picker: one avatar with its name each; a
 * tap on one takes it out (the screen calls {@link #remove(int)}).
 */
public class ContactSelectAvatarAdapter extends BaseAdapter {

    private final Context context;

    private List<IContact> selectedContactItems = new ArrayList<>();

    public ContactSelectAvatarAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedContactItems(List<IContact> items) {
        // Null starts an empty list, so add and remove never meet null.
        selectedContactItems = items == null ? new ArrayList<IContact>() : items;
    }

    public void addContact(IContact contact) {
        selectedContactItems.add(contact);
    }

    /**
     * A position out of range gives null rather than throwing; otherwise the removed contact comes
     * back.
     */
    public IContact remove(int position) {
        if (position < 0 || position >= selectedContactItems.size()) {
            return null;
        }
        return selectedContactItems.remove(position);
    }

    public List<IContact> getSelectedContacts() {
        return selectedContactItems;
    }

    @Override
    public int getCount() {
        return selectedContactItems.size();
    }

    @Override
    public IContact getItem(int position) {
        return position >= 0 && position < selectedContactItems.size() ? selectedContactItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when an earlier contact is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nim_contact_select_area_item, parent, false);
        }
        IContact contact = selectedContactItems.get(position);
        HeadImageView head = convertView.findViewById(R.id.img_head);
        head.loadBuddyAvatar(contact.getContactId());
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(contact.getDisplayName());
        return convertView;
    }
}
