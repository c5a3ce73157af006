package com.netease.nim.uikit.business.contact.core.model;

/**
 * A contact shown in the contact lists: its account id, the name shown and its kind.
 */
public interface IContact {

    String getContactId();

    String getDisplayName();

    int getContactType();
}
