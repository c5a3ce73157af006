/*
 * Acts as the launch screen that decides where the app goes next: the login screen, the main
 * screen, or a specific chat opened from a notification or call. A normal launch or a new Intent
 * runs init, which records the entry URI, loads organization info when a stored account and token
 * exist, and replays the sticky EventInitState through onMainEvent; onIntent then routes, and
 * routedIntent makes sure each Intent object is routed at most once. Login routes pass through the
 * privacy dialog and an app-version check, while showMainActivity chains the version check, a
 * token check and a company-list fetch before jump2Main starts MainNativeActivity and finishes.
 * Network calls are held in requestDisposables and the organization load in jumpMainsubscribe, and
 * both are disposed in onDestroy.
 */
package com.zalderix.gangxin.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.GXCache;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResCheckAppVersion;
import com.zalderix.gangxin.agx.entity.ResCheckToken;
import com.zalderix.gangxin.agx.entity.ResCompanyDetail;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.common.EntryUriManager;
import com.zalderix.gangxin.common.dialog.IPrivacyListener;
import com.zalderix.gangxin.common.dialog.NetworkErrorDialog;
import com.zalderix.gangxin.common.dialog.PrivacyDialog;
import com.zalderix.gangxin.common.dialog.UpdateDialog;
import com.zalderix.gangxin.common.util.sys.SysInfoUtil;
import com.zalderix.gangxin.config.preference.Preferences;
import com.zalderix.gangxin.version.ApkDownloadService;
import com.zalderix.gangxin.version.IUpdateDoNext;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.MainWorker;
import com.netease.nim.avchatkit.constant.AVChatExtras;
import com.netease.nim.uikit.OptCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.eventbus.EventInitState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欢迎/主界面
 */
public class WelcomeActivity extends UI {
    private static final String TAG = "WelcomeActivity";
    private UpdateDialog updateDialog;
    /**
     * Holds the version, token and company-list requests; disposing it in onDestroy stops their
     * callbacks from routing a destroyed screen, and RxJava disposes at once any request added
     * after that.
     */
    private final CompositeDisposable requestDisposables = new CompositeDisposable();
    /**
     * The Intent last routed, compared by reference, so a new Intent from onNewIntent routes again
     * while repeat calls for the same object return early.
     */
    private Intent routedIntent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate: " + savedInstanceState);
        // Returning before register leaves this instance unregistered, which lets onDestroy skip
        // clearing the main-task flag for it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 防止从桌面、最近任务列表重复启动
            finish();
            return;
        }
        // Registered before init so EventInitState posts and download progress reach this screen;
        // the sticky replay inside init is a direct call, not a delivery.
        EventBus.getDefault().register(this);
        init();
        // When the sticky replay already routed through onIntent, routedIntent equals getIntent()
        // here and this call returns at once.
        onIntent();
    }

    private void init() {
        GXCache.setMainTaskLaunching(true);

        EntryUriManager.get().setUri(getIntent().getData());

        // 加载组织信息
        loadOrgInfo();

        initDataAfterView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent: ");
        // setIntent comes first so init and onIntent read the new Intent, and since it is a
        // different object from routedIntent, routing runs again.
        setIntent(intent);
        init();
        onIntent();
    }

    @Subscribe
    public void onMainEvent(EventInitState eventInitState) {
        // Null arrives when initDataAfterView finds no sticky event, leaving routing to onIntent.
        if (eventInitState == null) return;
        Log.e(TAG, "onMainEvent: ");
        // With a stored account and token the full onIntent routing runs; otherwise only the
        // login-state choice is made, under the same once-per-Intent guard.
        if (canAutoLogin()) {
            onIntent();
        } else {
            if (routedIntent == getIntent()) return;
            routedIntent = getIntent();
            if (DataManager.isLogin()) {
                showMainActivity();
            } else {
                jump2Login();
            }
        }

    }


    /**
     * 处理已发布的粘性初始化事件
     */
    private void initDataAfterView() {
        // Returns null when no EventInitState has been posted yet.
        EventInitState eventInitState = EventBus.getDefault().getStickyEvent(EventInitState.class);
        onMainEvent(eventInitState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks hold only for instances that got past the brought-to-front check, so a
        // duplicate that finished early leaves the flag of the live instance alone.
        if (EventBus.getDefault().isRegistered(this)) GXCache.setMainTaskLaunching(false);
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Cancels a pending organization load so its callback cannot start MainNativeActivity
        // after this screen is gone.
        cancelDisposable(jumpMainsubscribe);
        requestDisposables.dispose();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 不保存状态，重建时都重新走初始化流程
        outState.clear();
    }


    /**
     * 根据登录状态和启动意图进行跳转
     */
    private void onIntent() {
        Log.e(TAG, "onIntent: " + GXCache.getAccount());
        if (routedIntent == getIntent()) return;
        routedIntent = getIntent();
        // An empty GXCache account routes by login state; a non-empty one inspects the Intent
        // extras for a notification or call target.
        if (TextUtils.isEmpty(GXCache.getAccount())) {
            // 栈中已有界面则结束当前页，否则按登录状态跳转
            if (!SysInfoUtil.stackResumed(this)) {
                if (DataManager.isLogin()) {
                    showMainActivity();
                } else {
                    jump2Login();
                }
            } else {
                finish();
            }
        } else {
            // 已经登录过了，处理过来的请求
            Intent intent = getIntent();

            if (intent == null) {
                showMainActivity();
                return;
            }

            // Checked in order: notification message list, FCM payload, call notification extras,
            // then plain main screen; only the last goes through showMainActivity's chain of
            // checks, the others go straight to jump2Main.
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                parseNotifyIntent(intent);
            } else if (NIMClient.getService(MixPushService.class).isFCMIntent(intent)) {
                parseFCMNotifyIntent(NIMClient.getService(MixPushService.class).parseFCMPayload(intent));
            } else if (intent.hasExtra(AVChatExtras.EXTRA_FROM_NOTIFICATION) || intent.hasExtra("INTENT_ACTION_AVCHAT")) {
                parseNormalIntent(intent);
            } else {
                showMainActivity();
            }
        }
    }

    private PrivacyDialog dialog;

    /**
     * With privacy already accepted, runs the version check and then opens login and finishes;
     * otherwise asks for consent first.
     */
    private void jump2Login() {
        if (GXApplication.privacy) {
            checkUpdate(() -> {
                ActivityUtil.toLogin(WelcomeActivity.this);
                finish();
            });
        } else {
            // The privacy dialog is built and shown only once per activity instance; cancelling it
            // closes this screen.
            if (dialog == null) {
                dialog = new PrivacyDialog();
                dialog.setPrivacyListener(new IPrivacyListener() {
                    @Override
                    public void cancelClick() {
                        WelcomeActivity.this.finish();
                    }

                    @Override
                    public void agreeClick() {
                        // Persists consent under agreePrivacy and sets GXApplication.privacy so
                        // later jump2Login calls skip the dialog; the version check then runs 500
                        // ms later.
                        SharedPrefsUtil.setBooleanPreference(GXApplication.getInstance(), "agreePrivacy", true);
                        GXApplication.privacy = true;
                        GXApplication.getInstance().initAppConfig();
                        MainWorker.postDelay(500, () -> {
                            checkUpdate(() -> {
                                ActivityUtil.toLogin(WelcomeActivity.this);
                                finish();
                            });
                        });
                    }
                });
                dialog.show(this);
            }
        }
    }

    /**
     * Posts an empty JSON body; a needUpgrade of 1 opens the update dialog, while any other value
     * or any error in the chain calls doNext directly, so a failed check never stops the flow.
     */
    private void checkUpdate(IUpdateDoNext doNext) {
        requestDisposables.add(HttpMethods.getInstance().mApi.postBody("system/checkAppVersion", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResCheckAppVersion>(new TypeToken<HttpResult<ResCheckAppVersion>>() {
                }.getType(), "system/checkAppVersion"))
                .subscribe(new Consumer<ResCheckAppVersion>() {
                    @Override
                    public void accept(ResCheckAppVersion data) throws Exception {
                        // Example: needUpgrade 1 with forcedUpgrade 0 calls apkUpdate(false,
                        // content, url, doNext), giving an optional update.
                        if (data.getNeedUpgrade() == 1) {
                            apkUpdate(data.getForcedUpgrade() == 1, data.getUpgradeContent(), data.getUpgradeUrl(), doNext);
                        } else {
                            doNext.doNext();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        doNext.doNext();
                    }
                }));
    }

    /**
     * Builds and shows the update dialog on the first call only; a later call while it exists
     * changes nothing. Skipping dismisses it and continues with doNext, while updating starts
     * ApkDownloadService with the url, whose progress returns through updateProgress.
     */
    private void apkUpdate(boolean forcedUpgrade, String content, String url, IUpdateDoNext doNext) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog();
            updateDialog.setForce(forcedUpgrade);
            updateDialog.setContentDesc(content);
            updateDialog.setUpdateNextListener(new UpdateDialog.UpdateNextListener() {
                @Override
                public void doNext() {
                    updateDialog.dismiss();
                    doNext.doNext();
                }

                @Override
                public void doUpdate() {
                    ApkDownloadService.startService(WelcomeActivity.this, url);
                }
            });
            updateDialog.show(this);
        }
    }

    /**
     * POSTING runs this on the thread that posted the event; the null check covers progress
     * arriving when no update dialog exists.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void updateProgress(ApkDownloadService.DownloadProgressEvent downloadProgressEvent) {
        if (updateDialog != null) {
            updateDialog.updateDownloadProcess(downloadProgressEvent.getProgress());
        }
    }


    /**
     * 判断是否可以自动登录，这个 account 和 token 是自己保存的
     */
    private boolean canAutoLogin() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        // True only when both values are non-empty; a stored account with an empty token gives
        // false.
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    /**
     * 解析通知消息
     */
    private void parseNotifyIntent(Intent intent) {
        // One message is forwarded alone in a fresh Intent; several open the main screen with
        // argument 1 and no specific chat; none falls back to a plain main screen.
        ArrayList messages = (ArrayList) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages == null || messages.size() == 0) {
            jump2Main(null);
            return;
        }
        if (messages.size() == 1) {
            jump2Main(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0)));
        } else {
            ActivityUtil.toMain(WelcomeActivity.this, 1);
            finish();
        }
    }

    /**
     * 解析 google fcm 远程推送的 IM 消息
     */
    private void parseFCMNotifyIntent(String jsonContent) {
        @SuppressWarnings({"unchecked"})
        Map<String, String> payload = JSON.parseObject(jsonContent, Map.class);

        // 构造空IM消息，跳转至会话窗体
        String sessionId = payload.get("sessionID");
        String sessionType = payload.get("sessionType");

        // Either key missing sends the user to the main screen with no target chat.
        if (sessionId == null || sessionType == null) {
            jump2Main(null);
            return;
        }

        // sessionType must be a decimal integer string, which typeOfValue maps to the session type
        // enum.
        IMMessage miPushIMMessage = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(Integer.valueOf(sessionType)), 0);

        jump2Main(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", miPushIMMessage));
    }

    /**
     * 处理来自通知或音视频通话的启动意图
     */
    private void parseNormalIntent(Intent intent) {
        // Forwards the launch Intent itself, with all its extras, to the main screen.
        jump2Main(intent);
    }

    /**
     * 已经登录成功，跳转至主界面
     */
    private void showMainActivity() {
        // Version check, then checkToken, then getCompanyList, then jump2Main(null); each step
        // moves on even when its request fails.
        checkUpdate(this::checkToken);
    }

    private void requestData() {
        jump2Main(null);
    }

    private void checkToken() {
        // No native login gives an empty token, which is still sent; the body holds the token and
        // type app.
        String token = DataManager.getNativeLogin() == null ? "" : DataManager.getNativeLogin().getApiToken();
        MapUtil.CustomerHashMap customerHashMap = MapUtil.getInstance()
                .append("token", token)
                .append("type", "app");
        requestDisposables.add(HttpMethods.getInstance().mApi.postBody("userinfo/checkToken", HttpMethods.mGson.toJson(customerHashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResCheckToken>(new TypeToken<HttpResult<ResCheckToken>>() {
                }.getType(), "userinfo/getCurrentUser"))
                .subscribe(new Consumer<ResCheckToken>() {
                    @Override
                    public void accept(ResCheckToken resCheckToken) throws Exception {
                        // A null result counts as usable; only an explicit unavailable flag shows
                        // the dialog, whose confirm opens login.
                        if (resCheckToken != null && !resCheckToken.isAvailable()) { //token无法使用
                            new NetworkErrorDialog() {
                                @Override
                                protected void onClickConfirm(Activity activity) {
                                    ActivityUtil.toLogin(WelcomeActivity.this);
                                }
                            }.show(WelcomeActivity.this);
                        } else {
                            getCompanyList();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getCompanyList();
                    }
                }));
    }

    private void getCompanyList() {
        requestDisposables.add(HttpMethods.getInstance().mApi.postBody("userinfo/companyList", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<List<ResCompanyDetail>>(
                        new TypeToken<HttpResult<List<ResCompanyDetail>>>() {
                        }.getType(), "userinfo/sendVerifyCode"))
                .subscribe(new Consumer<List<ResCompanyDetail>>() {
                    @Override
                    public void accept(List<ResCompanyDetail> list) throws Exception {
                        DataManager.updateCompanyList(list);
                        requestData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the company list is updated with null and the flow still
                        // reaches the main screen.
                        DataManager.updateCompanyList(null);
                        requestData();
                    }
                }));
    }

    private Disposable jumpMainsubscribe;

    private void jump2Main(Intent intent) {
        // An empty organization root name means that info is not loaded yet, so it is loaded on an
        // io thread and the main screen starts on the main thread afterwards; otherwise it starts
        // at once.
        if (TextUtils.isEmpty(OptCache.getOrganiZationRootInfo().name)) {
            // Disposing a pending load first means two quick calls start MainNativeActivity only
            // once, with the latest Intent.
            cancelDisposable(jumpMainsubscribe);
            jumpMainsubscribe = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    OptCache.initOrganizationRootInfo();
                    // Emits a single value and never completes; the subscriber reacts to that one
                    // value.
                    emitter.onNext(true);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            MainNativeActivity.start(WelcomeActivity.this, intent);
                            finish();
                        }
                    });
        } else {
            MainNativeActivity.start(WelcomeActivity.this, intent);
            finish();
        }
    }

    /**
     * 可以自动登录时，加载组织信息
     */
    private void loadOrgInfo() {
        // Without a stored account and token nothing is loaded; otherwise the load runs
        // synchronously on the calling thread, the main thread when called from init.
        if (!canAutoLogin()) {
            return;
        }

        OptCache.initOrganizationRootInfo();
    }

    /*辅助方法*/

    private void cancelDisposable(Disposable subscribe) {
        // Null-safe and skips a subscription already disposed.
        if (subscribe != null && !subscribe.isDisposed())
            subscribe.dispose();
    }

}
