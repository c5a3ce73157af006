package com.netease.nim.uikit.business.contact.core.item;

/**
 * A row of a contact list; the item type picks its view holder.
 */
public abstract class AbsContactItem {

    public abstract int getItemType();
}
