/*
 * Wraps one IContact with an item type fixed at construction. ContactDataAdapter looks that type
 * up among its registered types to choose the row's holder.
 */
package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;

/**
 * A contact row holding one IContact.
 */
public class ContactItem extends AbsContactItem {

    private final IContact contact;

    private final int dataItemType;

    public ContactItem(IContact contact, int type) {
        this.contact = contact;
        this.dataItemType = type;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }
}
