package com.netease.nim.uikit.api;

/**
 * Switches of the UI kit, given to NimUIKit.init.
 */
public class UIKitOptions {

    /** Whether a team's owner and managers may recall other members' messages. */
    public boolean enableTeamManagerRevokeMsg = true;

    /** Where the UI kit keeps its files (null: the app's files folder). */
    public String appCacheDir;
}
