package com.netease.nim.uikit.business.contact.selector.activity;

/**
 * An entry of the organization search list: status "2" is an organization that can be opened,
 * "1" a member with a post; a member may be marked leader and may hold a part-time post.
 */
public class OrganizationalModel {

    private String status;
    private String name;
    private String post;
    private boolean leader;
    private boolean partTime;

    public OrganizationalModel(String status, String name) {
        this(status, name, null);
    }

    public OrganizationalModel(String status, String name, String post) {
        this(status, name, post, false, false);
    }

    public OrganizationalModel(String status, String name, String post, boolean leader, boolean partTime) {
        this.status = status;
        this.name = name;
        this.post = post;
        this.leader = leader;
        this.partTime = partTime;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
