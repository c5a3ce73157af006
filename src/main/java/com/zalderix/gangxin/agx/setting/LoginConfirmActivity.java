/*
 * Asks the signed-in phone user to approve or reject a login on another client, then reports the
 * choice to a server and closes. initView reads the platform, clientId and gx_class flag from the
 * intent extras, sets the icon and title for the platform, and wires throttled commit and cancel
 * clicks into actLogin. actLogin picks one of three requests, and each one finishes the activity
 * whether it succeeds or fails. finish itself may also bring back an AV screen when the AGAR_1
 * boolean extra is set.
 */
package com.zalderix.gangxin.agx.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.network.PlatformWraper;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.RxManager;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.network.TypeTokenFactory;
import com.zalderix.gangxin.agx.view.GXActionBar;
import com.google.gson.Gson;
import com.heaven7.core.util.Toaster;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoginConfirmActivity extends BaseActivity {
    /**
     * Key under which createBundle stores the LoginPlatform; initView reads the same key back.
     */
    public static final String EXT_DATA = "ext_data";
    private static final String TAG = LoginConfirmActivity.class.getSimpleName();

    /**
     * Holds the doWithLogin subscription and is destroyed in onDestroy, before the superclass
     * runs.
     */
    private final RxManager mRxM = new RxManager();
    @BindView(R.id.action_bar)
    GXActionBar actionBar;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_commit)
    Button tvCommit;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Null means no client id was passed. Commit and cancel then go to the authorizeLogin request
     * instead of the client authorization.
     */
    private String mClientId;
    /**
     * Read from the gx_class extra; when true, every click goes to the class web login whatever
     * mClientId holds.
     */
    private boolean mIsGxClass;

    /**
     * Wraps the platform as a serializable extra. Only EXT_DATA is set, so callers add gx_class,
     * clientId or AGAR_ extras themselves.
     */
    public static Bundle createBundle(LoginPlatform platform) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXT_DATA, platform);
        return bundle;
    }

    @Override
    protected void onDestroy() {
        mRxM.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_loginconfirm;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        initActionbar(actionBar);
        // 处理传递过来的事件
        Intent intent = getIntent();
        // Leaving early here, or when the platform is missing below, skips the click
        // subscriptions, so only the back icon can close the screen.
        if (intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        mIsGxClass = bundle.getBoolean("gx_class", false);
        LoginConfirmActivity.LoginPlatform platform = (LoginConfirmActivity.LoginPlatform) bundle.getSerializable(EXT_DATA);
        mClientId = bundle.getString("clientId");
        if (platform == null)
            return;
        switch (platform) {
            case MAC:
                ivPic.setImageResource(R.drawable.login_icon_mac);
                tvTips.setText("Mac钢信登录确认");
                break;
            case WINDOWS:
                ivPic.setImageResource(R.drawable.login_icon_windows);
                tvTips.setText("Windows钢信登录确认");
                break;
            case UNKNOWN:
                ivPic.setImageResource(R.drawable.login_icon_windows);
                tvTips.setText("钢信登录确认");
                break;
            default:
                break;
        }
        // throttleFirst passes the first tap and drops further taps for one second, so a double
        // tap sends one request. For example, taps at 0 ms and 400 ms give one call, and a third
        // at 1200 ms gives another.
        RxView.clicks(tvCancel)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        actLogin(false);
                    }
                });
        RxView.clicks(tvCommit)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        actLogin(true);
                    }
                });
    }

    @Override
    public void finish() {
        // When the AGAR_1 boolean extra is true, the application is asked to show its AV activity
        // before this screen closes. This runs on every finish path, including after each request
        // completes.
        if (getIntent().getBooleanExtra("AGAR_1", false)) {
            GXApplication.getInstance().showAVActivityIfNeed();
        }
        super.finish();
    }

    /**
     * Routing, traced: gx_class true sends action 1 or 0 to the class web login. Otherwise, commit
     * with a client id authorizes that client, commit without one posts action 1, cancel with a
     * client id only finishes, and cancel without one posts action 0.
     */
    private void actLogin(boolean confirm) {
        if (mIsGxClass) {
            requestGxClassWebLogin(confirm);
        } else {
            if (confirm) {
                if (mClientId != null) {
                    doWithLogin(mClientId);
                } else {
                    requestLoginConfirm(1);
                }
            } else {
                if (mClientId != null) {
                    finish();
                } else {
                    requestLoginConfirm(0);
                }
            }
        }
    }

    private void requestGxClassWebLogin(boolean confirm) {
        // The login type and openId come from the AGAR_1 and AGAR_2 string extras and the user id
        // from DataManager; all four fields go into the JSON body.
        String loginType = getIntent().getStringExtra("AGAR_1");
        String openId = getIntent().getStringExtra("AGAR_2");
        String userId = DataManager.getUserId();
        // The path is appended directly to the class domain, so that domain must end with a slash
        // for the two to join.
        String url = GXServers.getGXClassDomain() + "user/authorizeLogin";
        MapUtil.CustomerHashMap map = MapUtil.getInstance();
        map.put("openId", openId);
        map.put("action", confirm ? 1 : 0);
        map.put("type", loginType);
        map.put("userId", userId);
        // bindUntilEvent ends the request when the activity is destroyed. The response is mapped
        // through HttpBaseFunc on the main thread. Any failure, including one thrown by that
        // mapping, reaches the error consumer, which shows it and finishes.
        HttpMethods.getInstance().mApi.postBody(url, HttpMethods.mGson.toJson(map))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.getHttpResultBaseType()))
                .subscribe(new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult httpBaseResult) throws Exception {
                        Toaster.show(getApplicationContext(), "登录成功");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.error(getApplicationContext(), throwable);
                        finish();
                    }
                });
    }

    private void requestLoginConfirm(final int status) {
        // The body holds only action: 1 approves and 0 rejects. Success closes the screen without
        // a toast, unlike the other two requests.
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("action", status);
        HttpMethods.getInstance().mApi.postBody("userinfo/authorizeLogin", HttpMethods.mGson.toJson(map))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.getHttpResultBaseType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult httpBaseResult) throws Exception {
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(mContext, throwable);
                        finish();
                    }
                });
    }

    /**
     * 授权客户端登录
     */
    private void doWithLogin(String clientId) {
        // Posts the client id and parses the raw string reply itself instead of mapping it through
        // HttpBaseFunc.
        MapUtil.CustomerHashMap map = MapUtil.getInstance();
        map.append("clientId", clientId);
        HttpMethods httpMethods = HttpMethods.getInstance();
        // Registered with mRxM, which onDestroy destroys.
        this.mRxM.addDisposable(
                httpMethods.mApi.postBody("userinfo/authorizeGXWorkClient", HttpMethods.mGson.toJson(map))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // initCode is given the success, no-token and error-token codes of
                                // the gangxin platform before isSuccess is read.
                                HttpResult result = new Gson().fromJson(s, HttpResult.class);
                                PlatformWraper.PlatformCode codePackage = NetworkConfig.getPlatformCode("gangxin");
                                result.initCode(codePackage.getSuccess(), codePackage.getNoToken(), codePackage.getErrorToken());
                                if (result.isSuccess()) {
                                    Toaster.show(getApplicationContext(), "登录成功");
                                } else {
                                    // When the result is not a success, the server's message is
                                    // shown; the screen closes either way.
                                    Toaster.show(getApplicationContext(), result.getMsg());
                                }
                                finish();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                ToastUtil.error(getApplicationContext(), t);
                                finish();
                            }
                        })
        );
    }

    public enum LoginPlatform {
        WINDOWS,
        MAC,
        UNKNOWN
    }

    private void initActionbar(final GXActionBar gxActionBar) {
        Log.e(TAG, "initActionbar: ");
        // Turns the action bar's back icon into a close icon that calls finish, so it also
        // triggers the AV check there.
        gxActionBar.ivBack.setImageResource(R.drawable.login_icon_close);
        gxActionBar.ivBack.setVisibility(View.VISIBLE);
        gxActionBar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
