/*
 * Signs a user in by phone and password, by phone and SMS code, or through QQ or WeChat
 * authorization. Each route ends in a server reply holding an authorization token, an IM token and
 * an accid, which loginWithFullToken uses to set the HTTP token and log into the NIM SDK. On
 * success, getUserRelationInfo zips a mini-program list request with a current-user request to
 * choose between opening MainNativeActivity and showing a failure toast. When a QQ or WeChat login
 * fails with error code 77777, the code opens a bind screen for a result, and onActivityResult
 * retries that login with the openId and access token held in mTencent or in the wx fields. The
 * mShowPassword field remembers the chosen mode so onResume can restore the radio selection.
 */
package com.zalderix.gangxin.agx.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.ApiException;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.common.view.ClearableEditText;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.GXCache;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResBase;
import com.zalderix.gangxin.agx.entity.ResMicroApp;
import com.zalderix.gangxin.agx.entity.ResNativeLogin;
import com.zalderix.gangxin.agx.entity.ResToken;
import com.zalderix.gangxin.agx.entity.ResUserCenter;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.CacheUtil;
import com.zalderix.gangxin.agx.view.SwipeRecycler.ViewUtil;
import com.zalderix.gangxin.config.preference.Preferences;
import com.zalderix.gangxin.config.preference.UserPreferences;
import com.zalderix.gangxin.dto.ResQQToken;
import com.zalderix.gangxin.event.EventWechatLogin;
import com.zalderix.hybrid.ui.SingletonWebView;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Toaster;
import com.jakewharton.rxbinding2.view.RxView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request codes passed to ActivityUtil.toBind. onActivityResult switches on them to retry the
     * QQ or WeChat login after the bind screen returns RESULT_OK.
     */
    private static final int INTENT_RESULT_CODE_LOGINWITHQQ = 1;
    private static final int INTENT_RESULT_CODE_LOGINWITHWECHAT = 2;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_change_password)
    TextView tvChangePassword;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.iv_wechat)
    ImageView ivWechat;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.et_password)
    ClearableEditText etPassword;
    @BindView(R.id.et_phone)
    ClearableEditText etPhone;
    @BindView(R.id.et_vcode)
    ClearableEditText etVcode;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.modify_getvcode)
    TextView modifyGetvcode;
    /**
     * Created lazily on the first QQ tap and reused after that. onActivityResult reads the openId
     * and token stored on it, so the QQ retry is skipped while it is still null.
     */
    private Tencent mTencent;
    @BindView(R.id.ll_login_type)
    RadioGroup llLoginType;
    @BindView(R.id.tv_password)
    RadioButton tvPassword;
    @BindView(R.id.tv_msg)
    RadioButton tvMsg;
    /**
     * Holds the running countdown so a failed send-code request can dispose it and re-enable the
     * link.
     */
    private Disposable vcodeTimer;
    /**
     * Length of the countdown in seconds, and also the number of interval ticks it takes.
     */
    public static final int mMax = 60;
    /**
     * Built once alongside mTencent and passed both to mTencent.login and to
     * Tencent.onActivityResultData, so QQ results from either path reach the same onComplete.
     */
    private IUiListener listener;
    /**
     * Set by onMainEvent and kept in fields so a WeChat retry after the bind screen can reuse
     * them.
     */
    private String wxOpenId;
    private String wxAccessToken;
    /**
     * Kept only so onDestroy can dismiss the kick-out dialog when the activity goes away.
     */
    private EasyAlertDialog easyAlertDialog;
    @BindView(R.id.ll_input_msg)
    LinearLayout llInputMsg;
    private SingletonWebView singletonWebView;

    /**
     * 用户密码登录
     */
    private boolean mShowPassword = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the kick-out dialog is stored; the password-policy dialog is not tracked here.
        if (easyAlertDialog != null) {
            easyAlertDialog.dismiss();
        }
    }

    /**
     * 被踢下线时，提醒用户重新登录。
     */
    private void onParseIntent() {
        // Runs only when the launching intent carries KICK_OUT=true. The SDK then reports which
        // client type caused the kick.
        if (getIntent().getBooleanExtra("KICK_OUT", false)) {
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            // 按被踢的客户端类型显示提示
            String client;
            // Windows and MAC map to the same desktop label, and any unlisted type falls back to
            // the mobile label.
            switch (type) {
                case ClientType.Windows:
                    client = "电脑端";
                    break;
                case ClientType.Web:
                    client = "网页端";
                    break;
                case ClientType.REST:
                    client = "服务端";
                    break;
                case ClientType.MAC:
                    client = "电脑端";
                    break;
                default:
                    client = "移动端";
                    break;
            }

            // ClientType.REST gets a fixed message in place of the formatted client prompt.
            String prompt = type == ClientType.REST ? "已离职无权限登录" :
                    String.format(getString(R.string.kickout_content), client);

            // The button listener has an empty body, so the dialog only informs the user and
            // triggers no follow-up action.
            easyAlertDialog = EasyAlertDialogHelper.showOneButtonDiolag(LoginActivity.this,
                    getString(R.string.kickout_notify), prompt, getString(R.string.ok), true,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        // Reapplies the remembered mode before the activity is shown. When the selection changes,
        // check() fires the listener set in initView, which swaps the password field and the SMS
        // row.
        if (mShowPassword) {
            llLoginType.check(R.id.tv_password);
        } else {
            llLoginType.check(R.id.tv_msg);
        }
        super.onResume();
    }

    @Override
    protected void initView() {
        // Views must be bound before anything below touches them. The phone number restored here
        // is the one saved after the last successful IM login.
        ButterKnife.bind(this);
        etPhone.setText(SharedPrefsUtil.getStringPreference(this, "LoginPhone"));
        // Called after binding because it reads the intent and may show a dialog over this
        // activity.
        onParseIntent();
        llLoginType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads tvPassword instead of checkedId, so any selection other than the password
                // button switches to SMS mode and sets mShowPassword to false.
                if (tvPassword.isChecked()) {
                    mShowPassword = true;
                    etPassword.setVisibility(View.VISIBLE);
                    llInputMsg.setVisibility(View.GONE);
                } else {
                    mShowPassword = false;
                    etPassword.setVisibility(View.GONE);
                    llInputMsg.setVisibility(View.VISIBLE);
                }
            }
        });

        // throttleFirst keeps the first tap and drops any further taps within 1000 ms. This stops
        // a double tap from starting two logins or two SMS requests.
        RxView.clicks(ivQq).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                loginWithQQ();
            }
        });
        RxView.clicks(ivWechat).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                loginWithWechat();
            }
        });
        RxView.clicks(btnLogin).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                // The login route is chosen from the radio state at the moment of the tap, not
                // from mShowPassword.
                if (tvPassword.isChecked()) {
                    loginWithPwd();
                } else {
                    loginWithCode();
                }
            }
        });
        RxView.clicks(modifyGetvcode).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Only an empty field is rejected here; getVcode trims the number before sending
                // it.
                if (etPhone.getText().toString().isEmpty()) {
                    Toaster.show(getApplication(), "请输入手机号码");
                    return;
                }
                getVcode();
            }
        });
    }

    /**
     * Pushes the saved notification toggle and status-bar config into the NIM SDK. When no config
     * has been stored yet, the GXCache default is saved first, so later logins read it back from
     * UserPreferences.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒配置
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = GXCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * The third id has no matching case below, so a tap on it reaches default and does nothing.
     */
    @OnClick({R.id.tv_link, R.id.tv_change_password, 2131297115})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_change_password:
                ActivityUtil.toModifyPWDActivity(this);
                break;
            case R.id.tv_link:
                // Opens the preview screen for the "protocol" page with the two flags as
                // ActivityUtil defines them.
                ActivityUtil.toPreviewActivity(this, "protocol", true, false);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the code request and starts the countdown at the same moment, without waiting for the
     * reply. A failed request later disposes vcodeTimer and restores the link. The success
     * consumer is empty because the countdown is already running.
     */
    private void getVcode() {
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("phone", etPhone.getText().toString().trim())
                .append("templateCode", "GX_LOGIN_TEMPLATE_CODE");
        HttpMethods.getInstance().mApi
                .postBody("userinfo/sendVerifyCode", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                }.getType(), "userinfo/sendVerifyCode"))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ResBase>() {
                    @Override
                    public void accept(ResBase it) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A NullPointerException is left alone, so in that case the countdown
                        // keeps running. Any other error shows a toast, stops the countdown and
                        // re-enables the link.
                        if (!(throwable instanceof NullPointerException)) {
                            ToastUtil.error(mContext, throwable);
                            if (vcodeTimer != null && !vcodeTimer.isDisposed()) {
                                vcodeTimer.dispose();
                            }
                            modifyGetvcode.setText("获取验证码");
                            modifyGetvcode.setEnabled(true);
                        }
                    }
                });

        // just("1") emits once so the link is disabled and the first label set on the main thread
        // before the interval starts. The interval then emits 0 through 59, one per second.
        vcodeTimer = Observable.just("1")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        modifyGetvcode.setEnabled(false);
                        modifyGetvcode.setText(mMax + "s后重新获取");
                    }
                })
                .flatMap(new Function<String, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(String s) throws Exception {
                        // take(mMax) limits the stream to 60 ticks, so the sequence completes by
                        // itself after the last one.
                        return Observable.interval(1, TimeUnit.SECONDS)
                                .take(mMax);
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The remaining time is mMax - aLong - 1. Tick 0 shows 59s, tick 58 shows
                        // 1s, and tick 59 shows 0s and then, in the same call, the reset text and
                        // an enabled link.
                        modifyGetvcode.setText(mMax - aLong - 1 + "s后重新获取");
                        if (aLong == mMax - 1) {
                            modifyGetvcode.setText("获取验证码");
                            modifyGetvcode.setEnabled(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(mContext, throwable);
                        modifyGetvcode.setText("获取验证码");
                        modifyGetvcode.setEnabled(true);
                    }
                });
    }

    /**
     * 验证码登录
     */
    private void loginWithCode() {
        // Both fields are required. A valid reply goes through processCode, and its three tokens
        // are then handed to loginWithFullToken. Any error goes to failConsumer, which also hides
        // the loading indicator.
        String phone = ViewUtil.getEditText(etPhone);
        String vcode = ViewUtil.getEditText(etVcode);
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(vcode)) {
            Toast.makeText(mContext, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading indicator stays up until a callback in loginWithFullToken, failConsumer or
        // loginSuccess0 hides it.
        showLoading();
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("phone", phone).append("code", vcode);
        HttpMethods.getInstance().mApi
                .postBody("userinfo/loginByCodeWithIm", HttpMethods.mGson.toJson(map))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpResult<ResToken>>(new TypeToken<HttpResult<ResToken>>() {
                }.getType()))
                .subscribe(new Consumer<HttpResult<ResToken>>() {
                    @Override
                    public void accept(HttpResult<ResToken> resTokenHttpResult) throws Exception {
                        // processCode runs on the whole HttpResult before getResult is read. What
                        // it does with the code is defined in HttpBaseFunc.
                        HttpBaseFunc.processCode(resTokenHttpResult);
                        ResToken resToken = resTokenHttpResult.getResult();
                        loginWithFullToken(resToken.getAuthorizationToken(), resToken.getImToken(), resToken.getAccid());
                    }
                }, failConsumer());
    }


    /**
     * 用户名密码登录
     */
    private void loginWithPwd() {
        // The phone is sent as "username". A password shorter than 6 characters, such as the
        // 5-character "abc12", is rejected before any request is made.
        String phone = ViewUtil.getEditText(etPhone);
        String password = ViewUtil.getEditText(etPassword);
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(mContext, "密码不得少于6个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("username", phone).append("password", password);
        HttpMethods.getInstance().mApi
                .postBody("userinfo/loginWithIm", HttpMethods.mGson.toJson(map))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpResult<ResToken>>(new TypeToken<HttpResult<ResToken>>() {
                }.getType()))
                .subscribe(new Consumer<HttpResult<ResToken>>() {
                    @Override
                    public void accept(HttpResult<ResToken> resTokenHttpResult) throws Exception {
                        HttpBaseFunc.processCode(resTokenHttpResult);
                        ResToken resToken = resTokenHttpResult.getResult();
                        loginWithFullToken(resToken.getAuthorizationToken(), resToken.getImToken(), resToken.getAccid());
                    }
                }, failConsumer());
    }


    /**
     * The HTTP token is set first so that getUserRelationInfo's requests carry it. The account,
     * tokens and phone are saved only after the NIM login succeeds. If the IM login fails, the
     * network token is already set but nothing else is saved.
     */
    private void loginWithFullToken(final String authorizationToken, final String imToken, final String accid) {
        NetworkConfig.setToken(authorizationToken);
        final LoginInfo loginInfo = new LoginInfo(accid, imToken);
        NimUIKit.login(loginInfo, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // The phone is saved only at this point; initView reads it back to prefill the
                // field next time.
                SharedPrefsUtil.setStringPreference(LoginActivity.this, "LoginPhone",
                        ViewUtil.getEditText(etPhone));
                GXCache.setAccount(accid);
                Preferences.saveUserAccount(accid);
                Preferences.saveUserToken(imToken);
                // DataManager receives all three tokens together for later use outside this
                // screen.
                DataManager.updateNativeLogin(new ResNativeLogin(accid, imToken, authorizationToken));
                initNotificationConfig();
                // 获取用户信息，添加小程序信息进行验证
                getUserRelationInfo();
            }

            @Override
            public void onFailed(int code) {
                hideLoading();
                // Codes 302 and 404 show the login_failed string. Any other code is appended to
                // the message, so code 500 shows the prefix followed by 500.
                if (code == 302 || code == 404) {
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                hideLoading();
                Toast.makeText(LoginActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Shared error handler for the password and SMS logins. An ApiException with error code 10202
     * opens the password-change dialog, and every other error, whether an ApiException or not,
     * goes to ToastUtil.
     */
    private Consumer<Throwable> failConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoading();
                if (throwable instanceof ApiException) {
                    ApiException exception = (ApiException) throwable;
                    if (exception.getmErrorCode() == 10202) {
                        showPwdManagerDialog(exception.getMessage());
                    } else {
                        ToastUtil.error(LoginActivity.this, throwable);
                    }
                } else {
                    ToastUtil.error(LoginActivity.this, throwable);
                }
            }
        };
    }

    /**
     * 强密码策略
     */
    private void showPwdManagerDialog(String message) {
        // The dialog text is fixed. Its button opens the same password-change screen as
        // tv_change_password.
        EasyAlertDialogHelper.showOneButtonDiolag(this, "", "因初始密码过于简单，请修改密码后再登录",
                "设置新密码", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtil.toModifyPWDActivity(LoginActivity.this);
                    }
                });
    }

    /**
     * 获取用户信息，添加小程序信息进行验证
     */
    private void getUserRelationInfo() {
        // Both requests run in parallel, and zip waits for one item from each. A non-empty server
        // list gives true. An empty or null list gives true only when the cache holds a list under
        // "miniProgram" and the user is non-null. getMicroAppObservable writes the server result
        // to that key in doOnNext before zip sees it, so the cache check reads what that request
        // just stored.
        Observable.zip(getMicroAppObservable(), getUserCenter(), new BiFunction<HttpResult<ArrayList<ResMicroApp>>,
                        ResUserCenter, Boolean>() {
            @Override
            public Boolean apply(HttpResult<ArrayList<ResMicroApp>> microApps, ResUserCenter userCenter) throws Exception {
                if (microApps.getResult() == null || microApps.getResult().isEmpty()) {//服务器上没有小程序，检查本地缓存
                    ArrayList<ResMicroApp> microAppHashMap = (ArrayList<ResMicroApp>) CacheUtil.get(mContext).getAsObject("miniProgram");
                    if (microAppHashMap == null || userCenter == null) {
                        return false;//有一个为null即失败
                    } else {
                        return true;//都不为null，缓存正确
                    }
                } else
                    return true;//服务器上有小程序
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // true leads to the main screen. false shows a toast but leaves the loading
                // indicator as it is.
                if (aBoolean) {
                    loginSuccess();
                } else {
                    loginFail();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A NullPointerException from either request or from the zip function is routed to
                // loginSuccess; any other error goes to loginFail.
                if (throwable instanceof NullPointerException) {
                    loginSuccess();
                } else {
                    loginFail();
                }
            }
        });
    }

    /**
     * 获取当前用户
     */

    private Observable<ResUserCenter> getUserCenter() {
        // Uses the uikit's HttpFunc variant, which maps the reply to a ResUserCenter. That value
        // is stored in DataManager before the zip receives it.
        return HttpMethods.getInstance().mApi
                .postBody("userinfo/getCurrentUser", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .map(new com.netease.nim.uikit.gxnetwork.HttpFunc<ResUserCenter>(
                        new TypeToken<HttpResult<ResUserCenter>>() {
                        }.getType()))
                .doOnNext(new Consumer<ResUserCenter>() {
                    @Override
                    public void accept(ResUserCenter resUserCenter) throws Exception {
                        // Runs on the io thread because this chain has no observeOn.
                        DataManager.updateUserCenter(resUserCenter);
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    /**
     * getUserCenter has no observeOn, so the zip callbacks may run on an io thread. runOnUiThread
     * moves the view and activity work onto the main thread.
     */
    private void loginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginSuccess0();
            }
        });

    }

    /**
     * Finishing after startActivity takes the login screen off the back stack, so Back from the
     * main screen does not return here.
     */
    private void loginSuccess0() {
        hideLoading();
        refreshWebViewToken();
        startActivity(new Intent(LoginActivity.this, MainNativeActivity.class));
        finish();
    }

    private void loginFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 登录成功，刷新h5中的token
    private void refreshWebViewToken() {
        // The refresh script runs only once the shared WebView reports its page as loaded;
        // otherwise nothing is sent.
        singletonWebView = GXApplication.getInstance().getSingletonWebView();
        if (SingletonWebView.h5LoadedFlag) {
            singletonWebView.evaluateJavascript("javascript:refreshToken()", null);
        }
    }

    private Observable<HttpResult<ArrayList<ResMicroApp>>> getMicroAppObservable() {
        // The endpoint is the platform base for "miniprogram" followed by the list path. The
        // request is sent with no body argument.
        String microApi = NetworkConfig.getApiPlatform("miniprogram") + "listMiniProgram";
        return HttpMethods.getInstance().mApi
                .postBody(microApi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpResult<ArrayList<ResMicroApp>>>(new TypeToken<HttpResult<ArrayList<ResMicroApp>>>() {
                }.getType()))
                .doOnNext(new Consumer<HttpResult<ArrayList<ResMicroApp>>>() {
                    @Override
                    public void accept(HttpResult<ArrayList<ResMicroApp>> arrayListHttpResult) throws Exception {
                        // Each successful list reply overwrites the "miniProgram" cache entry that
                        // the zip function checks.
                        CacheUtil.get(mContext).put("miniProgram", arrayListHttpResult.getResult());
                    }
                })
                .compose(LoginActivity.this.<HttpResult<ArrayList<ResMicroApp>>>bindUntilEvent(ActivityEvent.DESTROY));
    }
    //QQ登录逻辑

    /**
     * QQ 登录
     */
    private void loginWithQQ(final String openId, final String accessToken) {
        // HttpFunc maps the reply straight to a ResToken, so success goes directly to
        // loginWithFullToken. Error 77777 opens the bind screen for a result and leaves the
        // loading indicator visible. onActivityResult then either retries or hides it.
        showLoading();
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("openId", openId).append("accessToken", accessToken);
        HttpMethods.getInstance().mApi
                .postBody("thirdParty/loginByQQWithIm", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpFunc<ResToken>(new TypeToken<HttpResult<ResToken>>() {
                }.getType()))
                .subscribe(new Consumer<ResToken>() {
                    @Override
                    public void accept(ResToken resToken) throws Exception {
                        loginWithFullToken(resToken.getAuthorizationToken(), resToken.getImToken(), resToken.getAccid());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only this error code leads to binding; every other failure hides the
                        // loading indicator and shows a toast.
                        if ((throwable instanceof ApiException) && (77777) == ((ApiException) throwable).getmErrorCode()) {
                            //开启账号绑定页面
                            ActivityUtil.toBind(mContext, BindActivity.TYPE_QQ, openId,
                                    accessToken, INTENT_RESULT_CODE_LOGINWITHQQ);
                        } else {
                            hideLoading();
                            ToastUtil.error(mContext, throwable);
                        }
                    }
                });
    }

    /**
     * Same flow as the QQ variant, but it uses the WeChat endpoint and bind type, and the bind
     * request code checked in onActivityResult.
     */
    private void loginWithWechat(final String openId, final String accessToken) {
        showLoading();
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("openId", openId).append("accessToken", accessToken);
        HttpMethods.getInstance().mApi
                .postBody("thirdParty/loginByWxWithIm", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpFunc<ResToken>(new TypeToken<HttpResult<ResToken>>() {
                }.getType()))
                .subscribe(new Consumer<ResToken>() {
                    @Override
                    public void accept(ResToken resToken) throws Exception {
                        loginWithFullToken(resToken.getAuthorizationToken(), resToken.getImToken(), resToken.getAccid());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if ((throwable instanceof ApiException) && (77777) == ((ApiException) throwable).getmErrorCode()) {
                            //开启账号绑定页面
                            ActivityUtil.toBind(mContext, BindActivity.TYPE_WECHAT, openId,
                                    accessToken, INTENT_RESULT_CODE_LOGINWITHWECHAT);
                        } else {
                            hideLoading();
                            ToastUtil.error(mContext, throwable);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK only hides the loading left up by the bind
        // path. This means Tencent.onActivityResultData below is only reached for OK results.
        if (RESULT_OK != resultCode) {
            hideLoading();
            return;
        }
        // After a successful bind, the QQ retry reads the credentials the IUiListener saved on
        // mTencent, and the WeChat retry reuses the fields set by onMainEvent.
        switch (requestCode) {
            case INTENT_RESULT_CODE_LOGINWITHQQ:
                if (mTencent != null) {
                    loginWithQQ(mTencent.getOpenId(), mTencent.getAccessToken());
                }
                break;
            case INTENT_RESULT_CODE_LOGINWITHWECHAT:
                loginWithWechat(wxOpenId, wxAccessToken);
                break;
            default:
                // Any other request code is passed to the Tencent SDK, which reports the QQ
                // authorization result to listener.onComplete.
                Tencent.onActivityResultData(requestCode, resultCode, data, listener);
                break;
        }
    }

    /**
     * QQ 登录
     */
    private void loginWithQQ() {
        // mTencent and listener are created only once and reused on later taps. The QQ result then
        // arrives through onActivityResult.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        }
        if (listener == null) {
            listener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // Parses the SDK's JSON into ResQQToken. The openid, token and expiry are
                    // stored on mTencent before the server login so a post-bind retry can read
                    // them.
                    ResQQToken resQQToken = HttpMethods.mGson.fromJson(
                            ((JSONObject) o).toString(), ResQQToken.class);
                    mTencent.setOpenId(resQQToken.getOpenid());
                    mTencent.setAccessToken(resQQToken.getAccessToken(), resQQToken.getExpiresIn());
                    loginWithQQ(resQQToken.getOpenid(), resQQToken.getAccessToken());
                }

                // Authorization errors and cancellation have empty handlers, so nothing is shown
                // to the user.
                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            };
        }
        // Starts QQ authorization with the get_user_info scope. The result comes back through
        // onActivityResult.
        mTencent.login(this, "get_user_info", listener);
    }

    /**
     * 微信登录
     */
    private void loginWithWechat() {
        // A false from registerApp is reported to the user as WeChat not being installed, and no
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        boolean registerResult = api.registerApp("YOUR_WECHAT_APP_ID");
        if (!registerResult) {
            Toaster.show(this, "微信尚未安装，请安装后重试!");
            return;
        }
        System.err.println("loginWithWechat >> " + registerResult);
        // Asks for the snsapi_userinfo scope with a fixed state value. The authorization reply
        // arrives later as an EventWechatLogin handled by onMainEvent.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "gangxin";
        api.sendReq(req);
    }

    /**
     * Receives the WeChat authorization result from EventBus and ignores a null event. The openId
     * and token are stored in fields before the server login so a retry after binding can reuse
     * them.
     */
    @Subscribe
    public void onMainEvent(EventWechatLogin wechatLogin) {
        if (wechatLogin == null) {
            return;
        }
        wxOpenId = wechatLogin.getOpenId();
        wxAccessToken = wechatLogin.getAccessToken();
        loginWithWechat(wxOpenId, wxAccessToken);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }
}
