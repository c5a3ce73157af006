/*
 * Keeps the picks by account id, not by row, so a pick outlives a search that replaces the rows.
 * Each method turns a position into an account through accountAt, and every change redraws the
 * list.
 */
package com.netease.nim.uikit.business.contact.selector.adapter;

import android.content.Context;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Contact rows that can be picked: the picked accounts are kept in the order they were picked,
 * across searches that change the rows shown.
 */
public class ContactSelectAdapter extends ContactDataAdapter {

    /**
     * Insertion order and no duplicates: picking A, B, then A again leaves A, B.
     */
    private final LinkedHashSet<String> selected = new LinkedHashSet<>();

    public ContactSelectAdapter(Context context, ContactIdFilter disableFilter) {
        super(context, disableFilter);
    }

    public boolean isSelected(int position) {
        String account = accountAt(position);
        return account != null && selected.contains(account);
    }

    public void select(int position) {
        String account = accountAt(position);
        if (account != null) {
            selected.add(account);
            notifyDataSetChanged();
        }
    }

    public void cancel(int position) {
        String account = accountAt(position);
        if (account != null) {
            selected.remove(account);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the picks rather than adding to them; null leaves none.
     */
    public void setAlreadySelectedAccounts(Collection<String> accounts) {
        selected.clear();
        if (accounts != null) {
            selected.addAll(accounts);
        }
        notifyDataSetChanged();
    }

    /**
     * An account that isn't picked changes nothing, but the list still redraws.
     */
    public void cancelAccount(String account) {
        selected.remove(account);
        notifyDataSetChanged();
    }

    /**
     * A copy, so the caller can't change the picks through it.
     */
    public List<String> getSelectedAccounts() {
        return new ArrayList<>(selected);
    }

    /**
     * Only ContactItem rows have an account; other rows give null, which the callers treat as not
     * pickable.
     */
    private String accountAt(int position) {
        AbsContactItem item = getItem(position);
        return item instanceof ContactItem ? ((ContactItem) item).getContact().getContactId() : null;
    }
}
