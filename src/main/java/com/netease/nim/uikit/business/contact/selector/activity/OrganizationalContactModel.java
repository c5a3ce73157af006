/*
 * Wraps an OrganizationalModel as an IContact whose display name is the model's name, whose
 * contact id is always null and whose contact type is always 5.
 */
package com.netease.nim.uikit.business.contact.selector.activity;

import com.netease.nim.uikit.business.contact.core.model.IContact;

public class OrganizationalContactModel implements IContact {

    private OrganizationalModel organizationalModel;

    public OrganizationalContactModel(OrganizationalModel organizationalModel) {
        this.organizationalModel = organizationalModel;
    }

    @Override
    public String getDisplayName() {
        // Reads the name on each call, so later changes to the model show through.
        return organizationalModel.getName();
    }

    @Override
    public String getContactId() {
        return null;
    }

    @Override
    public int getContactType() {
        return 5;
    }




}
