/*
 * Wires the app's shared services at process start in two stages. onCreate always registers the
 * network platforms, module APIs, the UI kit launcher, the file-record delegate and the background
 * helper. Only when the saved privacy flag is true does it also run initAppConfig, which starts
 * the IM SDK and the kits that depend on it. onCreate ends with a sticky init event either way.
 * The background helper backs all activity and call-window queries, and the nested classes answer
 * the UI kit's cache and launch requests.
 */
package com.zalderix.gangxin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.heaven7.android.util2.LauncherIntent;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.AccountUtils;
import com.netease.nim.uikit.TeamHeadImageManager;
import com.netease.nim.uikit.api.LauncherManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.notification.CustomInviteNotificationProfile;
import com.netease.nim.uikit.business.session.audio.AudioPlayManager;
import com.netease.nim.uikit.common.realm.ReadItemManager;
import com.netease.nim.uikit.eventbus.EventInitState;
import com.netease.nim.uikit.notification.UikitCustomNotificationProfile;
import com.netease.nim.uikit.business.contact.selector.OrgSelectParams;
import com.netease.nimlib.sdk.NIMClient;
import com.zalderix.gangxin.session.SessionHelper;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zalderix.common.infoprovider.SettingInfoProvidDelegate;
import com.zalderix.common.basecomponpent.ELPublicApi;
import com.zalderix.common.basecomponpent.ELPublicApiHelper;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.network.PlatformWraper;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.notification.CustomNotificationProfile;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.api.CommonApiHelper;
import com.zalderix.gangxin.common.util.LogHelper;
import com.zalderix.gangxin.common.util.PreviewHelper;
import com.zalderix.gangxin.config.preference.Preferences;
import com.zalderix.gangxin.select.SelectOrgWithMembersActivity;
import com.zalderix.gangxin.team.TeamCreateHelper;
import com.zalderix.hybrid.ui.SingletonWebView;

import org.greenrobot.eventbus.EventBus;

import dallavex.FileInfoRecordDelegateImpl;
import dallavex.bean.FileInfoOperator;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The app: sets itself up for every screen, and after the user agreed to the privacy policy, the
 * IM SDK and the kits that use it. WelcomeActivity waits for the sticky EventInitState posted at
 * the end of onCreate.
 */
public class GXApplication extends Application implements SettingInfoProvidDelegate {
    /**
     * Set in attachBaseContext and again in onCreate; getInstance returns null only before
     * attachBaseContext.
     */
    private static GXApplication instance;
    /**
     * Whether the user agreed to the privacy policy (saved as "agreePrivacy").
     */
    public static boolean privacy;

    private BackgroundServiceHelper mBackgroundServiceHelper;
    private SingletonWebView mSingletonWebView;
    /**
     * Guards initAppConfig so the SDK and kits start only once per process, even if the method is
     * called again.
     */
    private boolean mConfigured;

    public static GXApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Static initializers (GXServers) read the instance, so it is set before anything else.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read first so the branch below sees the stored choice; false when nothing was ever
        // saved.
        privacy = SharedPrefsUtil.getBooleanPreference(this, "agreePrivacy", false);

        // HttpMethods is initialised before the platform base URLs are registered.
        HttpMethods.init(this);
        NetworkConfig.addPlatform(new PlatformWraper("gangxin", GXServers.getAPIUrl(), NetworkConfig.DEFAULT_CODE));
        NetworkConfig.addPlatform(new PlatformWraper("miniprogram", GXServers.getMiniProgramURL(), NetworkConfig.DEFAULT_CODE));
        NetworkConfig.setH5DefaultUrl(GXServers.getH5Url());
        ELPublicApiHelper.registerModuleApi(ELPublicApi.SkipApi.class, new ActivityUtil());
        ELPublicApiHelper.registerModuleApi(ELPublicApi.SkipCreateTeam.class, TeamCreateHelper::createAdvancedTeam);
        LauncherManager.setLauncher(new AppLauncher());
        FileInfoOperator.setAllFileDaoDelegate(new FileInfoRecordDelegateImpl());

        // The helper must exist before any activity or AV call; those methods delegate to it
        // without a null check, so they work only after onCreate.
        mBackgroundServiceHelper = new BackgroundServiceHelper(this);
        mBackgroundServiceHelper.register();

        // Without consent nothing of the IM SDK or kits starts here; initAppConfig has to be
        // called once the user agrees.
        if (privacy) {
            initAppConfig();
        }
        // Posted sticky on every start, so a subscriber that registers after onCreate still
        // receives it, with or without consent.
        EventBus.getDefault().postSticky(new EventInitState(true));
    }

    /**
     * What needs the user's agreement: the IM SDK (logged in again with the saved account), the UI
     * and call kits and their observers. Runs once.
     */
    public void initAppConfig() {
        if (mConfigured) {
            return;
        }
        mConfigured = true;
        // Both account and token must be non-empty to restore the login; otherwise loginInfo stays
        // null and no account is cached.
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        LoginInfo loginInfo = null;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            loginInfo = new LoginInfo(account, token);
            // Sets the account on GXCache, the call kit and the UI kit together.
            GXCache.setAccount(account);
        }
        SDKOptions options = new SDKOptions();
        // Must be set before NIMClient.init, which receives these options.
        options.statusBarNotificationConfig = GXCache.getNotificationConfig();
        NIMClient.init(this, loginInfo, options);

        NimUIKit.init(this);
        SessionHelper.init();
        AVChatKit.setContext(this);
        LogHelper.init();
        AudioPlayManager.init(this);
        TeamHeadImageManager.init(this, new TeamHeadCache());

        CustomNotificationProfile.sharedInstance().registerObserver(true);
        CustomInviteNotificationProfile.sharedInstance().registerObserver(true);
        UikitCustomNotificationProfile.sharedInstance().registerMute(true);
        CommonApiHelper.getAppConfig();
        ReadItemManager.get().startUpload();
    }

    /**
     * The shared H5 page, made on first use at the screen's size.
     */
    public SingletonWebView getSingletonWebView() {
        // Created once, at the display size seen on the first call; later size changes do not
        // rebuild it.
        if (mSingletonWebView == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mSingletonWebView = SingletonWebView.getInstance(this, dm.widthPixels, dm.heightPixels);
        }
        return mSingletonWebView;
    }

    /**
     * The signed-in user's settings: DisturbUtil and the call kit read the account through it.
     */
    @Override
    public SettingInfoProvider getSettingInfoProvider() {
        // A method reference, so each call reads the account at that moment, which is null until
        // setAccount runs.
        return GXCache::getAccount;
    }

    public Activity getCurrentActivity() {
        return mBackgroundServiceHelper.getCurrentActivity();
    }

    /**
     * The screen showing now, or the app when there is none.
     */
    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        // Falls back to the application itself when no activity is tracked, so callers always get
        // a non-null Context.
        return activity != null ? activity : this;
    }

    public boolean isAVActivityShowing() {
        return mBackgroundServiceHelper.isAVActivityShowing();
    }

    public void showAVMiniWindowIfNeed() {
        mBackgroundServiceHelper.showAVMiniWindowIfNeed();
    }

    public void showAVActivityIfNeed() {
        mBackgroundServiceHelper.showAVActivityIfNeed();
    }

    public void closeAvChatActivitys() {
        mBackgroundServiceHelper.closeAvChatActivitys();
    }

    public void exitApp() {
        mBackgroundServiceHelper.exitApp();
    }

    /**
     * Keeps the drawn team head images in memory.
     */
    private static class TeamHeadCache implements TeamHeadImageManager.ImageCacher {
        /**
         * The limit is 4 MiB counted in bytes through sizeOf. For example, a 100×100 ARGB_8888
         * bitmap takes 40,000 bytes, so about 104 fit before the least recently used entries are
         * evicted.
         */
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        @Override
        public Bitmap get(String teamId) {
            return cache.get(teamId);
        }

        @Override
        public boolean hasCache(String teamId) {
            // Uses get, so a hit also marks the entry as recently used.
            return cache.get(teamId) != null;
        }

        @Override
        public void put(String teamId, Bitmap bitmap) {
            cache.put(teamId, bitmap);
        }

        @Override
        public void clear() {
            cache.evictAll();
        }
    }

    /**
     * What the UI kit asks of the app. The organization is synchronized in one pass when the
     * server tells (CustomNotificationProfile), so no pull is pending between calls.
     */
    private static class AppLauncher implements LauncherManager.Launcher {
        @Override
        public Disposable preloadPreviewFile(String loadUrl, String url, String fileName,
                                             final Runnable onError, final Runnable onDone) {
            // The resolved URL itself is dropped; only success or failure reaches the caller
            // through the two runnables, and the returned Disposable lets the caller cancel the
            // request.
            return PreviewHelper.getPreviewUrl(url, fileName, null, new Consumer<com.zalderix.gangxin.bean.UrlDataRes>() {
                @Override
                public void accept(com.zalderix.gangxin.bean.UrlDataRes res) {
                    onDone.run();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    onError.run();
                }
            });
        }

        @Override
        public boolean isOrgsPulling() {
            return false;
        }

        @Override
        public void registerOrgsEndTask(Runnable task) {
            // Runs the task at once on the caller's thread, in line with isOrgsPulling reporting
            // no pull.
            task.run();
        }

        @Override
        public long getGXUid() {
            String id = DataManager.getUserId();
            // An empty or null id gives 0; any other value must be a decimal number in long range,
            // or parseLong throws NumberFormatException.
            return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
        }

        @Override
        public void startSelectFromOrg(Activity activity, int reqCode, OrgSelectParams params) {
            new LauncherIntent.Builder()
                    .setClass(activity, SelectOrgWithMembersActivity.class)
                    .putExtra("AGAR_1", params)
                    .build()
                    .startActivityForResult(reqCode);
        }

        @Override
        public void startShowDetail(Activity activity, String title, String accId) {
            // The IM account id is first mapped to the app user id that the profile screen takes.
            ActivityUtil.toUserInfoActivity(activity, AccountUtils.getUserIdByAccountId(activity, accId));
        }

        @Override
        public void toMain(Context context) {
            ActivityUtil.toMain(context);
        }
    }
}
