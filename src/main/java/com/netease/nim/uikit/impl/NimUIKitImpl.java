/*
 * Keeps the UI kit's process-wide state in static fields and connects it to the IM SDK. init
 * stores the application context and options, prepares storage and screen metrics, then registers
 * team observers. login records the account and registers them again on success, while logout
 * clears the account and unregisters them. The observers relay each team or member event to one
 * shared TeamChangedObservable. Providers and message filters are created on first get when none
 * was set. Session and selector screens all go through one start routine, which picks a result,
 * plain or new-task launch from the context type and request code.
 */
package com.netease.nim.uikit.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.api.model.session.MsgForwardFilter;
import com.netease.nim.uikit.api.model.session.MsgRevokeFilter;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The UI kit's state behind {@link com.netease.nim.uikit.api.NimUIKit}: the context, the logged-in
 * account, the providers and observers registered, and how sessions and the contact selector are
 * opened.
 * <p>
 * The chat screens and the contact selector are started by class name (they live in other parts of
 * the app): {@link #P2P_SESSION_ACTIVITY} and {@link #TEAM_SESSION_ACTIVITY} get the account or
 * team id in {@link #EXTRA_ACCOUNT} (and a text to put in the input in {@link #EXTRA_TEXT});
 * {@link #CONTACT_SELECT_ACTIVITY} gets its option in {@link #EXTRA_DATA}.
 */
public final class NimUIKitImpl {

    private static final String TAG = "NimUIKit";

    /**
     * These class names and extra keys are matched only as strings, so renaming a target screen or
     * key is not caught at compile time.
     */
    public static final String P2P_SESSION_ACTIVITY = "com.netease.nim.uikit.business.session.activity.P2PMessageActivity";
    public static final String TEAM_SESSION_ACTIVITY = "com.netease.nim.uikit.business.session.activity.TeamMessageActivity";
    public static final String CONTACT_SELECT_ACTIVITY = "com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Only the application context is stored, so this static field holds no activity alive; it
     * stays null until init runs.
     */
    private static Context context;
    /**
     * Set when a login succeeds or through setAccount, and cleared by logout; null means nobody is
     * signed in.
     */
    private static String account;
    /**
     * Starts with defaults, so getOptions never returns null even before init; init replaces it
     * only with a non-null argument.
     */
    private static UIKitOptions options = new UIKitOptions();
    private static TeamProvider teamProvider;
    private static IUserInfoProvider userInfoProvider;
    private static LocationProvider locationProvider;
    /**
     * Created once for the whole process, so listeners added to these observables survive logout
     * and the next login.
     */
    private static final TeamChangedObservable teamChangedObservable = new TeamChangedObservable();
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;

    private NimUIKitImpl() {
    }

    /**
     * The context must be non-null, since its application context is read first.
     */
    public static void init(Context context, UIKitOptions options) {
        NimUIKitImpl.context = context.getApplicationContext();
        if (options != null) {
            NimUIKitImpl.options = options;
        }
        // Runs after the options step so that the cache directory comes from the caller's options
        // whenever they were given.
        StorageUtil.init(NimUIKitImpl.context, NimUIKitImpl.options.appCacheDir);
        ScreenUtil.init(NimUIKitImpl.context);
        observeTeams(true);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKitImpl.account = account;
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    // ------------------------------------------------------------------ login

    /** Logs in to the IM service; the account is kept once it succeeds. */
    public static void login(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The account is taken from the request's LoginInfo, not from the result passed to
                // onSuccess.
                setAccount(loginInfo.getAccount());
                observeTeams(true);
                // The caller's callback is optional; every path checks it for null before
                // forwarding.
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }

    /**
     * Clears only the kit's own state, the account and the team observers.
     */
    public static void logout() {
        account = null;
        observeTeams(false);
    }

    // ------------------------------------------------------------------ providers

    public static TeamProvider getTeamProvider() {
        // Lazy default: passing null to setTeamProvider makes the next get build a fresh
        // DefaultTeamProvider.
        if (teamProvider == null) {
            teamProvider = new DefaultTeamProvider();
        }
        return teamProvider;
    }

    public static void setTeamProvider(TeamProvider provider) {
        teamProvider = provider;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        if (userInfoProvider == null) {
            // The default asks the IM UserService on every call, with no caching of its own.
            userInfoProvider = new IUserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String account) {
                    return NIMClient.getService(UserService.class).getUserInfo(account);
                }
            };
        }
        return userInfoProvider;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        // Unlike the other providers, this one has no default and stays null until set.
        return locationProvider;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    // ------------------------------------------------------------------ message filters

    /** Which messages can't be forwarded (by default: none). */
    public static MsgForwardFilter getMsgForwardFilter() {
        // The default ignores no message, so every message can be forwarded; setting null restores
        // it on the next get.
        if (msgForwardFilter == null) {
            msgForwardFilter = new MsgForwardFilter() {
                @Override
                public boolean shouldIgnore(com.netease.nimlib.sdk.msg.model.IMMessage message) {
                    return false;
                }
            };
        }
        return msgForwardFilter;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    /** Which messages can't be recalled (by default: none). */
    public static MsgRevokeFilter getMsgRevokeFilter() {
        // Same lazy pattern as the forward filter: by default every message can be recalled.
        if (msgRevokeFilter == null) {
            msgRevokeFilter = new MsgRevokeFilter() {
                @Override
                public boolean shouldIgnore(com.netease.nimlib.sdk.msg.model.IMMessage message) {
                    return false;
                }
            };
        }
        return msgRevokeFilter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }

    // ------------------------------------------------------------------ screens

    public static void startP2PSession(Context context, String account, String text) {
        // The text is put in EXTRA_TEXT only when it is non-null.
        startSession(context, P2P_SESSION_ACTIVITY, account, text);
    }

    public static void startTeamSession(Context context, String teamId) {
        startSession(context, TEAM_SESSION_ACTIVITY, teamId, null);
    }

    private static void startSession(Context context, String activity, String id, String text) {
        // A null context, or an id that is null or empty, silently opens nothing.
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, activity);
        intent.putExtra(EXTRA_ACCOUNT, id);
        if (text != null) {
            intent.putExtra(EXTRA_TEXT, text);
        }
        // If the chat screen is already in the task, the screens above it are cleared and that
        // instance gets the new intent, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A request code of -1 asks for no result.
        start(context, intent, -1);
    }

    /** Opens the contact selector; its result comes back under the request code. */
    public static void startContactSelector(Context context, Serializable option, int requestCode) {
        // No launch flags are added here, so each call stacks a new selector on top of the current
        // screen.
        Intent intent = new Intent().setClassName(context, CONTACT_SELECT_ACTIVITY);
        intent.putExtra(EXTRA_DATA, option);
        start(context, intent, requestCode);
    }

    /**
     * Example: request code 5 from an activity uses startActivityForResult. The same call from an
     * application or service context takes the new-task path, and no result ever comes back.
     */
    private static void start(Context context, Intent intent, int requestCode) {
        try {
            if (context instanceof Activity) {
                // Zero counts as a valid request code; only negative values mean a plain launch.
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // A context that is not an activity has no task to join, so the platform requires
                // NEW_TASK for this launch.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            // A missing target screen is only logged, and the caller is not told.
            LogUtil.e(TAG, "no screen " + intent.getComponent());
        }
    }

    // ------------------------------------------------------------------ team changes

    private static final Observer<List<Team>> teamUpdate = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            // Each team event is forwarded unchanged to the shared observable; the other three
            // observers do the same for their event kind.
            teamChangedObservable.notifyTeamDataUpdate(teams);
        }
    };
    private static final Observer<Team> teamRemove = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            teamChangedObservable.notifyTeamDataRemove(team);
        }
    };
    private static final Observer<List<TeamMember>> memberUpdate = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            teamChangedObservable.notifyTeamMemberDataUpdate(members);
        }
    };
    private static final Observer<List<TeamMember>> memberRemove = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            teamChangedObservable.notifyTeamMemberRemove(members);
        }
    };

    /** Watches the IM's team events for the signed-in account: from init and each login, until logout. */
    private static void observeTeams(boolean register) {
        // Registering and unregistering must use these same four static instances, or a false call
        // would not remove the observers added earlier.
        TeamServiceObserver observer = NIMClient.getService(TeamServiceObserver.class);
        observer.observeTeamUpdate(teamUpdate, register);
        observer.observeTeamRemove(teamRemove, register);
        observer.observeMemberUpdate(memberUpdate, register);
        observer.observeMemberRemove(memberRemove, register);
    }

    /** Teams as the IM service on this device holds them. */
    private static class DefaultTeamProvider implements TeamProvider {

        private static TeamService service() {
            // The service is looked up again on every call rather than kept in a field.
            return NIMClient.getService(TeamService.class);
        }

        @Override
        public Team getTeamById(String teamId) {
            // Returns the service's answer as it is, including null.
            return service().queryTeamBlock(teamId);
        }

        @Override
        public List<Team> getAllTeamsByType(TeamTypeEnum type) {
            // Keeps teams that match the type and for which isMyTeam is true. Example: three
            // teams, two of the wanted type, one of those two left, gives a one-team list.
            List<Team> result = new ArrayList<>();
            List<Team> all = service().queryTeamListBlock();
            // A null list from the service gives an empty result, not null.
            if (all != null) {
                for (Team t : all) {
                    if (t.getType() == type && t.isMyTeam()) {
                        result.add(t);
                    }
                }
            }
            return result;
        }

        @Override
        public TeamMember getTeamMember(String teamId, String account) {
            return service().queryTeamMemberBlock(teamId, account);
        }

        @Override
        public List<TeamMember> getTeamMemberList(String teamId) {
            List<TeamMember> members = service().queryMemberListBlock(teamId);
            // A null member list is replaced by an empty list, so callers can iterate without a
            // null check.
            return members != null ? members : new ArrayList<TeamMember>();
        }

        @Override
        public void fetchTeamById(String teamId, final SimpleCallback<Team> callback) {
            // Answer adapts the SDK's three-way callback to the caller's single onResult.
            service().queryTeam(teamId).setCallback(new Answer<Team>(callback));
        }

        @Override
        public void fetchTeamMemberList(String teamId, final SimpleCallback<List<TeamMember>> callback) {
            service().queryMemberList(teamId).setCallback(new Answer<List<TeamMember>>(callback));
        }
    }

    /**
     * Collapses success, failure and exception into one onResult call carrying a flag, the value
     * and a response code.
     */
    private static class Answer<T> implements RequestCallback<T> {
        private final SimpleCallback<T> callback;

        Answer(SimpleCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(T param) {
            if (callback != null) {
                // Success always reports RES_SUCCESS together with the value.
                callback.onResult(true, param, ResponseCode.RES_SUCCESS);
            }
        }

        @Override
        public void onFailed(int code) {
            if (callback != null) {
                // Failure passes the SDK's own code through, with a null value.
                callback.onResult(false, null, code);
            }
        }

        @Override
        public void onException(Throwable exception) {
            if (callback != null) {
                // The exception itself is dropped; the caller only sees RES_EXCEPTION.
                callback.onResult(false, null, ResponseCode.RES_EXCEPTION);
            }
        }
    }
}
