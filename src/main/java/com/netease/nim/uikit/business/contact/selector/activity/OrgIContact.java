/*
 * Holds an organizational contact as an IContact, with id, display name, position and an optional
 * leader that can be changed later; getContactType always returns 1, whatever contactType holds.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import com.netease.nim.uikit.business.contact.core.model.IContact;

public class OrgIContact implements IContact {

    private String contactId;
    private String displayName;
    private String displayPosition;
    private String leader;

    private int contactType;

    /**
     * Leaves every field unset: null strings and a contactType of 0.
     */
    public OrgIContact() {

    }

    /**
     * Sets the position to "" so getDisplayPosition returns an empty string rather than null; the
     * leader stays null.
     */
    public OrgIContact(String contactId, String displayName) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.displayPosition = "";
    }

    /**
     * The leader stays null until setLeader is called.
     */
    public OrgIContact(String contactId, String displayName, String displayPosition) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.displayPosition = displayPosition;
    }

    public OrgIContact(String contactId, String displayName, String displayPosition, String leader) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.displayPosition = displayPosition;
        this.leader = leader;
    }


    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }





    public String getDisplayPosition() {
        return displayPosition;
    }


    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    @Override
    public int getContactType() {
        // Fixed at 1; the contactType field plays no part.
        return 1;
    }
}
