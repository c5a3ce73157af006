// Stand-in for the IM SDK's cloud service: the "server" behind the stand-in's services, in process and in
// memory. It keeps every account's messages and sessions, the teams and their members, the user infos and the
// custom notifications. NIMClient's services act as the signed-in account (or as the account given to actAs);
// only the signed-in account's observers hear of changes, on the main looper.
//
// Server-side entry, for a run or a test that plays the other accounts (all static):
//   reset()                                    forget everything (call it before each test)
//   registerUser(account, name[, avatar, ext]) make an account's user info known (UserService.getUserInfo ...)
//   loggedInAccount(), kickOut(clientType)     the signed-in account; kick it out (observeOnlineStatus: KICKOUT,
//                                              AuthService.getKickedClientType(): clientType)
//   actAs(account, runnable)                   make the service calls inside runnable as another account,
//                                              e.g. actAs("bob", () -> teamService.addMembers(tid, list))
//   sendText(from, sessionId, type, text)      a text message from another account: to the signed-in account
//                                              (P2P, sessionId = that account) or to a team
//   sendMessage(from, message)                 any message made with MessageBuilder, sent by another account
//   sendCustomNotification(from, to, type, content)  a custom notification from another account
//   createTeam(owner, name, members)           a team made by another account
//   messages(account), recentContacts(account), customNotifications(), teams(), team(tid), members(tid),
//   uploads()                                  what the server holds, for tests to look at
//   joinRoom(room, account), leaveRoom(room, account), controlCommand(account, command)
//                                              other members of an audio/video room; AVChatManager.getInstance()
//                                              tells what the call screens switched
package com.netease.nimlib.sdk.standin;

import android.content.Context;
import android.net.Uri;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInServer {
    /** One account's store: its messages (time order) and its sessions. */
    static final class Box {
        final List<MessageImpl> messages = new ArrayList<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
    }

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        AuthImpl auth = new AuthImpl();
        MsgImpl msg = new MsgImpl();
        TeamServiceImpl team = new TeamServiceImpl();
        SERVICES.put(AuthService.class, auth);
        SERVICES.put(AuthServiceObserver.class, auth);
        SERVICES.put(MsgService.class, msg);
        SERVICES.put(MsgServiceObserve.class, msg);
        SERVICES.put(TeamService.class, team);
        SERVICES.put(TeamServiceObserver.class, team);
        SERVICES.put(UserService.class, new UserServiceImpl());
        SERVICES.put(NosService.class, new NosServiceImpl());
        SERVICES.put(MixPushService.class, new MixPushServiceImpl());
    }

    private static Context context;
    static SDKOptions options;
    static boolean notificationOn = true;
    static StatusBarNotificationConfig notificationConfig;

    private static String account;
    private static String actingAs;
    private static StatusCode status = StatusCode.UNLOGIN;
    static int kickedClientType;
    static String chattingAccount;
    static SessionTypeEnum chattingType;
    static MsgAttachmentParser parser;
    private static long lastTime;
    private static int teamSeq;

    static final Map<String, UserInfoImpl> USERS = new LinkedHashMap<>();
    static final Map<String, Box> BOXES = new HashMap<>();
    static final Map<String, TeamImpl> TEAMS = new LinkedHashMap<>();
    static final Map<String, Map<String, TeamMemberImpl>> MEMBERS = new HashMap<>();
    static final List<CustomNotification> NOTIFICATIONS = new ArrayList<>();
    static final List<String> UPLOADS = new ArrayList<>();
    /** Custom notifications kept for accounts that were not signed in, handed over when they sign in. */
    static final Map<String, List<CustomNotification>> PENDING = new HashMap<>();

    private StandInServer() {
    }

    // ---- client side: used by NIMClient and the services ----

    public static synchronized void init(Context ctx, SDKOptions sdkOptions) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = sdkOptions;
        if (sdkOptions != null && sdkOptions.statusBarNotificationConfig != null) {
            notificationConfig = sdkOptions.statusBarNotificationConfig;
        }
    }

    public static void autoLogin(LoginInfo info) {
        login(info);
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> clazz) {
        Object s = SERVICES.get(clazz);
        if (s == null) {
            throw new IllegalArgumentException("no such service in the stand-in: " + clazz.getName());
        }
        return (T) s;
    }

    public static synchronized StatusCode status() {
        return status;
    }

    public static void setNotificationOn(boolean on) {
        notificationOn = on;
    }

    public static void setStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    /** The account that service calls act as: the one given to actAs, else the signed-in one. */
    public static synchronized String actor() {
        return actingAs != null ? actingAs : account;
    }

    static synchronized boolean isClient(String acc) {
        return acc != null && acc.equals(account);
    }

    static ResultFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || empty(info.getAccount()) || empty(info.getToken())) {
            return ResultFuture.failed(com.netease.nimlib.sdk.ResponseCode.RES_EUNAUTHORIZED);
        }
        List<CustomNotification> kept;
        synchronized (StandInServer.class) {
            account = info.getAccount();
            box(account);
            chattingAccount = null;
            chattingType = null;
            kept = PENDING.remove(account);
        }
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        if (kept != null) {
            for (CustomNotification n : kept) {
                Hub.fire(Hub.CUSTOM_NOTIFICATION, n);
            }
        }
        return ResultFuture.success(info);
    }

    static void logout() {
        synchronized (StandInServer.class) {
            account = null;
            chattingAccount = null;
        }
        setStatus(StatusCode.UNLOGIN);
    }

    private static void setStatus(StatusCode code) {
        synchronized (StandInServer.class) {
            status = code;
        }
        Hub.fire(Hub.ONLINE_STATUS, code);
    }

    static synchronized Box box(String acc) {
        Box b = BOXES.get(acc);
        if (b == null) {
            b = new Box();
            BOXES.put(acc, b);
        }
        return b;
    }

    static synchronized List<CustomNotification> pending(String acc) {
        List<CustomNotification> l = PENDING.get(acc);
        if (l == null) {
            l = new ArrayList<>();
            PENDING.put(acc, l);
        }
        return l;
    }

    static synchronized Map<String, TeamMemberImpl> memberMap(String tid) {
        Map<String, TeamMemberImpl> m = MEMBERS.get(tid);
        if (m == null) {
            m = new LinkedHashMap<>();
            MEMBERS.put(tid, m);
        }
        return m;
    }

    /** Strictly increasing time, so that messages keep their order. */
    static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static synchronized String nextTeamId() {
        return String.valueOf(1000 + ++teamSeq);
    }

    static synchronized String nickOf(String acc) {
        UserInfoImpl u = USERS.get(acc);
        return u == null ? null : u.name;
    }

    static MsgAttachment copyAttachment(MsgAttachment a) {
        if (a == null) {
            return null;
        }
        MsgAttachmentParser p = parser;
        if (p != null && !(a instanceof FileAttachment)) {
            try {
                MsgAttachment parsed = p.parse(a.toJson(true));
                if (parsed != null) {
                    return parsed;
                }
            } catch (RuntimeException ignored) {
                // not one of the parser's attachments: copied below
            }
        }
        return (MsgAttachment) MessageImpl.deepCopy(a);
    }

    static synchronized Context context() {
        if (context == null) {
            try {
                Class<?> at = Class.forName("android.app.ActivityThread");
                context = (Context) at.getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
                // no application yet
            }
        }
        return context;
    }

    /** A folder of the stand-in under the app's files dir. */
    public static File storageDir(String name) {
        Context c = context();
        File base = c != null ? c.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(new File(base, "nim"), name);
        dir.mkdirs();
        return dir;
    }

    /** Keeps a copy of the file on the "server"; returns its file: URL, null if it can't be read. */
    static String upload(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String name = file.getName();
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        File dest = new File(storageDir("nos"), UUID.randomUUID().toString().replace("-", "") + ext);
        if (!copy(file, dest)) {
            return null;
        }
        String url = Uri.fromFile(dest).toString();
        synchronized (StandInServer.class) {
            UPLOADS.add(url);
        }
        return url;
    }

    /** The local file of a URL that upload gave, null for any other URL. */
    static File fileOfUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        File f = path == null ? null : new File(path);
        return f != null && f.isFile() ? f : null;
    }

    static boolean copy(File from, File to) {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest d = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                d.update(buf, 0, n);
            }
            return String.format("%032x", new BigInteger(1, d.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // ---- server side: for runs and tests ----

    /** Forgets every account, message, team, notification and observer, and signs out. */
    public static void reset() {
        synchronized (StandInServer.class) {
            account = null;
            actingAs = null;
            status = StatusCode.UNLOGIN;
            kickedClientType = 0;
            chattingAccount = null;
            chattingType = null;
            parser = null;
            notificationOn = true;
            notificationConfig = null;
            USERS.clear();
            BOXES.clear();
            TEAMS.clear();
            MEMBERS.clear();
            NOTIFICATIONS.clear();
            UPLOADS.clear();
            PENDING.clear();
        }
        Hub.clear();
        AVChatManager.getInstance().reset();
    }

    public static void registerUser(String acc, String name) {
        registerUser(acc, name, null, null);
    }

    /** Makes the account's user info known, or updates it. */
    public static synchronized void registerUser(String acc, String name, String avatar, Map<String, Object> extension) {
        UserInfoImpl u = USERS.get(acc);
        if (u == null) {
            u = new UserInfoImpl(acc);
            USERS.put(acc, u);
        }
        u.name = name;
        u.avatar = avatar;
        u.extensionMap = extension;
    }

    public static synchronized String loggedInAccount() {
        return account;
    }

    /** Another client signs in with the same account: this one is signed out and told so. */
    public static void kickOut(int clientType) {
        synchronized (StandInServer.class) {
            kickedClientType = clientType;
            account = null;
        }
        setStatus(StatusCode.KICKOUT);
    }

    /** Runs the block with service calls acting as the given account. */
    public static void actAs(String acc, Runnable block) {
        String before;
        synchronized (StandInServer.class) {
            before = actingAs;
            actingAs = acc;
        }
        try {
            block.run();
        } finally {
            synchronized (StandInServer.class) {
                actingAs = before;
            }
        }
    }

    /** A text message from another account; returns the sender's copy. */
    public static IMMessage sendText(final String from, final String sessionId, final SessionTypeEnum type, final String text) {
        final IMMessage[] m = new IMMessage[1];
        actAs(from, new Runnable() {
            @Override
            public void run() {
                m[0] = MessageBuilder.createTextMessage(sessionId, type, text);
                service(MsgService.class).sendMessage(m[0], false);
            }
        });
        return m[0];
    }

    /** Sends a message (made with MessageBuilder) as another account; returns the result code. */
    public static int sendMessage(final String from, final IMMessage message) {
        final int[] code = new int[1];
        actAs(from, new Runnable() {
            @Override
            public void run() {
                code[0] = ((ResultFuture<Void>) service(MsgService.class).sendMessage(message, false)).getCode();
            }
        });
        return code[0];
    }

    /** A custom notification from another account to an account (P2P) or a team. */
    public static CustomNotification sendCustomNotification(final String from, String sessionId, SessionTypeEnum type, String content) {
        final CustomNotification n = new CustomNotification();
        n.setFromAccount(from);
        n.setSessionId(sessionId);
        n.setSessionType(type);
        n.setContent(content);
        actAs(from, new Runnable() {
            @Override
            public void run() {
                service(MsgService.class).sendCustomNotification(n);
            }
        });
        return n;
    }

    /** A team made by another account, with it as owner and the given members. */
    public static Team createTeam(final String owner, String name, final List<String> members) {
        final Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        final Team[] t = new Team[1];
        actAs(owner, new Runnable() {
            @Override
            public void run() {
                t[0] = ((ResultFuture<Team>) service(TeamService.class)
                        .createTeam(fields, TeamTypeEnum.Advanced, null, members)).getResult();
            }
        });
        return t[0];
    }

    /** The account's messages, oldest first. */
    public static synchronized List<IMMessage> messages(String acc) {
        return new ArrayList<IMMessage>(box(acc).messages);
    }

    public static synchronized List<RecentContact> recentContacts(String acc) {
        return MsgImpl.sortedRecents(box(acc));
    }

    /** Every custom notification sent, oldest first. */
    public static synchronized List<CustomNotification> customNotifications() {
        return new ArrayList<>(NOTIFICATIONS);
    }

    public static synchronized List<Team> teams() {
        List<Team> l = new ArrayList<>();
        for (TeamImpl t : TEAMS.values()) {
            if (t.valid) {
                l.add(t);
            }
        }
        return l;
    }

    public static synchronized Team team(String tid) {
        TeamImpl t = TEAMS.get(tid);
        return t != null && t.valid ? t : null;
    }

    public static synchronized List<TeamMember> members(String tid) {
        return new ArrayList<TeamMember>(memberMap(tid).values());
    }

    /** The file: URLs of the files uploaded so far. */
    public static synchronized List<String> uploads() {
        return Collections.unmodifiableList(new ArrayList<>(UPLOADS));
    }

    public static void joinRoom(String room, String acc) {
        AVChatManager.getInstance().remoteJoin(room, acc);
    }

    public static void leaveRoom(String room, String acc) {
        AVChatManager.getInstance().remoteLeave(room, acc);
    }

    public static void controlCommand(String acc, byte command) {
        AVChatManager.getInstance().remoteControl(acc, command);
    }
}
