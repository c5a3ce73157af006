/*
 * Screen that links a third-party login to a phone number. The caller passes the login type,
 * openId and access token through createBundle; the user enters a phone and an SMS code, and
 * submitting posts all four to the bind endpoint chosen by the type. mType is read from the extras
 * once in initDataAfterView and picks both the bind endpoint and the loginType sent with code
 * requests. Both buttons go through RxView with a one-second throttle, and each request and the
 * countdown are tied to the DESTROY event. A successful bind returns RESULT_OK and closes; a
 * failure shows an error toast and keeps the screen open.
 */
package com.zalderix.gangxin.agx.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.PhoneCheckUtil;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.network.TypeTokenFactory;
import com.zalderix.gangxin.agx.view.GXActionBar;
import com.zalderix.gangxin.agx.view.SwipeRecycler.ViewUtil;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 账号绑定的界面
 */

public class BindActivity extends BaseActivity {
    /**
     * Extras keys written by createBundle and read back in initDataAfterView and the two bind
     * requests, so both sides must use these same constants.
     */
    private static final String EXT_TYPE = "ext_type";
    private static final String EXT_OPENID = "ext_openId";
    private static final String EXT_ACCESSTOKEN = "ext_accessToken";
    /**
     * Values for the type extra; the code only ever tests for TYPE_WECHAT, so any other value,
     * TYPE_QQ or not, takes the bindByQQ endpoint and sends loginType QQ.
     */
    public static final int TYPE_WECHAT = 0;
    public static final int TYPE_QQ = 1;
    @BindView(R.id.gxa_title)
    GXActionBar gxaTitle;
    @BindView(R.id.modify_phone)
    EditText modifyPhone;
    @BindView(R.id.modify_vcode)
    EditText modifyVcode;
    @BindView(R.id.modify_getvcode)
    TextView mModifyGetvcode;
    @BindView(R.id.tv_commit)
    Button tvCommit;
    /**
     * Subscription of the running code countdown, kept so that a failed code request can stop it
     * and reset the button.
     */
    private Disposable vcodeTimer;
    /**
     * Login type from the extras, set once in initDataAfterView before the click streams are
     * subscribed.
     */
    private int mType;
    /**
     * Countdown length in seconds: it is both the number of interval ticks taken and the first
     * value shown on the button.
     */
    private final int mMax = 60;

    /**
     * Builds the extras for starting this screen; type should be TYPE_WECHAT or TYPE_QQ, and
     * openId and accessToken are forwarded unchanged in the bind request body.
     */
    public static Bundle createBundle(int type, String openId, String accessToken) {
        Bundle b = new Bundle();
        b.putString(EXT_OPENID, openId);
        b.putString(EXT_ACCESSTOKEN, accessToken);
        b.putInt(EXT_TYPE, type);
        return b;

    }

    @Override
    protected void initView() {
        // The annotated view fields below can only be used after this binding has run.
        ButterKnife.bind(this, mContext);
        gxaTitle.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initDataAfterView() {
        // Read once here; from then on it decides which bind method the submit button calls and
        // which loginType a code request carries.
        mType = getIntent().getExtras().getInt(EXT_TYPE);
        // throttleFirst passes the first click and drops any more clicks for the next 1000 ms, so
        // a double tap sends only one bind request.
        RxView.clicks(tvCommit).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mType == TYPE_WECHAT) {
                    requestBindWechat();
                } else {
                    requestBindQQ();
                }

            }
        });
        // Same one-second throttle for the code button; during a countdown the button is also
        // disabled.
        RxView.clicks(mModifyGetvcode).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                reqeustVCode();
            }
        });
    }

    /**
     * Posts phone, code, openId and accessToken to thirdParty/bindByQQ. It returns silently if
     * there is no intent or no extras, and returns after a toast if verifyInput rejects the
     * fields.
     */
    private void requestBindQQ() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String openId = bundle.getString(EXT_OPENID);
        String accessToken = bundle.getString(EXT_ACCESSTOKEN);
        if (!verifyInput()) {
            return;
        }
        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                .append("phone", ViewUtil.getEditText(modifyPhone))
                .append("verifyCode", ViewUtil.getEditText(modifyVcode))
                .append("openId", openId)
                .append("accessToken", accessToken);

        // The raw string response is bound to DESTROY and parsed by HttpBaseFunc into
        // HttpBaseResult; it is fetched on the io scheduler and delivered on the main thread.
        // Success sets RESULT_OK with an empty intent and closes the screen; any error reaching
        // the stream is shown through ToastUtil.
        HttpMethods.getInstance().mApi.postBody("thirdParty/bindByQQ", HttpMethods.mGson.toJson(params))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.<HttpBaseResult>getHttpResultBaseType()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult bean) throws Exception {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(mContext, throwable);
                    }
                });
    }

    /**
     * Same flow and checks as requestBindQQ; only the endpoint, thirdParty/bindByWx, differs.
     */
    private void requestBindWechat() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String openId = bundle.getString(EXT_OPENID);
        String accessToken = bundle.getString(EXT_ACCESSTOKEN);
        if (!verifyInput()) {
            return;
        }
        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                .append("phone", ViewUtil.getEditText(modifyPhone))
                .append("verifyCode", ViewUtil.getEditText(modifyVcode))
                .append("openId", openId)
                .append("accessToken", accessToken);

        HttpMethods.getInstance().mApi.postBody("thirdParty/bindByWx", HttpMethods.mGson.toJson(params))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.<HttpBaseResult>getHttpResultBaseType()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult bean) throws Exception {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(mContext, throwable);
                    }
                });
    }

    /**
     * Checks, in this order, that the phone is not empty, that PhoneCheckUtil accepts its format,
     * and that the code is not empty. The first failure shows its toast and returns false, so at
     * most one message appears per tap.
     */
    private boolean verifyInput() {
        String edPhone = ViewUtil.getEditText(modifyPhone);
        if (TextUtils.isEmpty(edPhone)) {
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PhoneCheckUtil.isPhone(edPhone)) {
            Toast.makeText(mContext, "请输入合法的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        String edVcode = ViewUtil.getEditText(modifyVcode);
        if (TextUtils.isEmpty(edVcode)) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Requests a code for the entered phone and starts the 60-second countdown right away, without
     * waiting for the response. Only emptiness is checked here, not the phone format that
     * verifyInput checks.
     */
    private void reqeustVCode() {
        String edPhone = ViewUtil.getEditText(modifyPhone);
        if (TextUtils.isEmpty(edPhone)) {
            Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // loginType follows mType the same way the bind choice does: TYPE_WECHAT sends WECHAT, and
        // any other type sends QQ.
        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                .append("phone", edPhone)
                .append("loginType", mType == TYPE_WECHAT ? "WECHAT" : "QQ")
                .append("templateCode", "GX_BIND_PHONE_TEMPLATE_CODE");

        HttpMethods.getInstance().mApi.postBody("userinfo/sendVerifyCode", HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpBaseResult>(new TypeToken<HttpBaseResult>() {
                }.getType())).compose(this.<HttpBaseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<HttpBaseResult>() {
                    // A successful send needs no action, because the countdown started below is
                    // already running.
                    @Override
                    public void accept(HttpBaseResult bean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(mContext, throwable);
                        // On a failed send, the countdown started below is stopped and the button
                        // is re-enabled with its normal text so the user can retry at once.
                        if (vcodeTimer != null && !vcodeTimer.isDisposed()) {
                            vcodeTimer.dispose();
                        }
                        mModifyGetvcode.setText("获取验证码");
                        mModifyGetvcode.setEnabled(true);
                    }
                });
        // just emits a single item, used only to disable the button and show the starting 60 on
        // the main thread before switching to the ticking interval.
        vcodeTimer = Observable.just("1").observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mModifyGetvcode.setEnabled(false);
                        mModifyGetvcode.setText(String.format("%ss后重新获取", mMax));
                    }
                })
                .flatMap(new Function<String, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                        // interval emits 0, 1, 2, … one second apart, and take(mMax) ends it after
                        // 60 ticks, the last being 59.
                        return Observable.interval(1, TimeUnit.SECONDS).take(mMax);
                    }
                })
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        // Shows the seconds left: tick 0 shows 59 and tick 58 shows 1. Tick 59
                        // shows 0, which is replaced at once by the normal text, and the button is
                        // enabled again.
                        mModifyGetvcode.setText(String.format("%ss后重新获取", mMax - count - 1));
                        if (count.intValue() == mMax - 1) {
                            mModifyGetvcode.setText("获取验证码");
                            mModifyGetvcode.setEnabled(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the timer stream fails, the button is put back to its usable state so
                        // the user is not locked out.
                        ToastUtil.error(mContext, throwable);
                        mModifyGetvcode.setText("获取验证码");
                        mModifyGetvcode.setEnabled(true);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind;
    }
}
