package com.netease.nim.uikit.business.contact.selector.activity;

/**
 * A picked user as handed back to an H5 page (JSON): user id and name.
 */
public class SelectedUser {

    private String userId;
    private String username;

    public SelectedUser(String userId, String username) {
        this.userId = userId;
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
