package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.Serializable;

/**
 * The UI kit's entry: set up once by the application ({@link #init(Context)}), it keeps the
 * logged-in account, the providers and observers registered with it, and opens the chat screens.
 */
public final class NimUIKit {

    private NimUIKit() {
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.init(context, options);
    }

    /** The application context (null before init). */
    public static Context getContext() {
        return NimUIKitImpl.getContext();
    }

    /** The logged-in IM account (null when none). */
    public static String getAccount() {
        return NimUIKitImpl.getAccount();
    }

    /** Sets the account (for a login the IM service restored by itself). */
    public static void setAccount(String account) {
        NimUIKitImpl.setAccount(account);
    }

    public static UIKitOptions getOptions() {
        return NimUIKitImpl.getOptions();
    }

    /** Logs in to the IM service and keeps the account once that succeeds. */
    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        NimUIKitImpl.login(loginInfo, callback);
    }

    public static void logout() {
        NimUIKitImpl.logout();
    }

    public static TeamProvider getTeamProvider() {
        return NimUIKitImpl.getTeamProvider();
    }

    public static void setTeamProvider(TeamProvider provider) {
        NimUIKitImpl.setTeamProvider(provider);
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return NimUIKitImpl.getUserInfoProvider();
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        NimUIKitImpl.setUserInfoProvider(provider);
    }

    public static LocationProvider getLocationProvider() {
        return NimUIKitImpl.getLocationProvider();
    }

    public static void setLocationProvider(LocationProvider provider) {
        NimUIKitImpl.setLocationProvider(provider);
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return NimUIKitImpl.getTeamChangedObservable();
    }

    public static UserInfoObservable getUserInfoObservable() {
        return NimUIKitImpl.getUserInfoObservable();
    }

    /** Opens the one-to-one chat with the account. */
    public static void startP2PSession(Context context, String account) {
        NimUIKitImpl.startP2PSession(context, account, null);
    }

    /** Opens the one-to-one chat with the account, the text put in its input. */
    public static void startP2pWithMessage(Context context, String account, String text) {
        NimUIKitImpl.startP2PSession(context, account, text);
    }

    /** Opens the chat of the team. */
    public static void startTeamSession(Context context, String teamId) {
        NimUIKitImpl.startTeamSession(context, teamId);
    }

    /**
     * Opens the contact selector with its option (ContactSelectActivity.Option); the accounts
     * picked come back to the activity under the request code.
     */
    public static void startContactSelector(Context context, Serializable option, int requestCode) {
        NimUIKitImpl.startContactSelector(context, option, requestCode);
    }
}
