package com.netease.nim.uikit.business.contact.selector.activity;

/**
 * A picked organization as handed back in JSON (extra AGAR_1): org id and name.
 */
public class SelectedOrg {

    private String id;
    private String orgName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
