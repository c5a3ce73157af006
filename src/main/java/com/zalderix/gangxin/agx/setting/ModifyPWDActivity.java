/*
 * Lets the user reset a password by phone. It requests an SMS code for the entered number, then
 * posts the new password, code and phone, and on success opens the login screen and closes.
 * initView must run first: it binds the views and wires reactive text listeners that enable the
 * get-code and commit buttons as the inputs change. The countdown subscription is held in
 * vcodeTimer, which the text listener checks so that a phone edit does not re-enable get-code
 * mid-countdown. Both network calls are bound to the activity lifecycle and are disposed on
 * destroy.
 */
package com.zalderix.gangxin.agx.setting;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.MultiClickUtils;
import com.zalderix.common.utils.PhoneCheckUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.common.view.ClearableEditText;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResBase;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ModifyPWDActivity extends BaseActivity {
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.modify_phone)
    ClearableEditText mModifyPhone;
    @BindView(R.id.modify_vcode)
    ClearableEditText mModifyVcode;
    @BindView(R.id.modify_getvcode)
    TextView mModifyGetvcode;
    @BindView(R.id.modify_pwd1)
    ClearableEditText mModifyPwd1;
    @BindView(R.id.login_pwd_toggle)
    CheckBox mLoginPwdToggle;
    @BindView(R.id.tv_commit)
    Button mTvCommit;
    private StyledTitleBarHelper mHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }


    @Override
    protected void initView() {
        super.initView();
        // Binding must come before the helper and listeners below, since they all read the bound
        // fields.
        ButterKnife.bind(this);
        mHelper = new StyledTitleBarHelper(this, mTitleBar);
        mHelper.setupForBack();
        //明文密文切换
        RxCompoundButton.checkedChanges(mLoginPwdToggle)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Checked shows the password as plain text, and unchecked masks it.
                        if (aBoolean) {
                            // 显示密码
                            mModifyPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            // 隐藏密码
                            mModifyPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // Moves the cursor to the end after the transformation change, and skips
                        // this when the field is empty.
                        if (!TextUtils.isEmpty(mModifyPwd1.getText()))
                            mModifyPwd1.setSelection(mModifyPwd1.getText().length());
                    }
                });
        // Starts with an empty phone field and an enabled get-code button showing its default
        // label.
        mModifyPhone.setText("");
        mModifyGetvcode.setText("获取验证码");
        mModifyGetvcode.setEnabled(true);
        // Emits once all three text streams have emitted, then again on every change, with
        // arguments in the order password, code, phone. textChanges emits the current text on
        // subscribe, so both buttons get their state as soon as setup finishes.
        Observable.combineLatest(RxTextView.textChanges(mModifyPwd1), RxTextView.textChanges(mModifyVcode), RxTextView.textChanges(mModifyPhone), new Function3<CharSequence, CharSequence, CharSequence, Boolean>() {

            @Override
            public Boolean apply(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3) throws Exception {

                // A legal phone enables get-code only when no countdown is live, while an illegal
                // one always disables it.
                if (PhoneCheckUtil.isChinaPhoneLegal(charSequence3.toString())) {
                    if (vcodeTimer == null || vcodeTimer.isDisposed()) {
                        mModifyGetvcode.setEnabled(true);
                    }
                } else
                    mModifyGetvcode.setEnabled(false);
                // Commit is allowed only when the password has 6 to 12 characters, the code is
                // non-empty and the phone is legal. For example, a 5- or 13-character password
                // gives false, and "abc123" with code "1" and a legal phone gives true.
                return charSequence.length() > 12 || charSequence.length() < 6 || charSequence2.length() <= 0 || !PhoneCheckUtil.isChinaPhoneLegal(charSequence3.toString()) ? false : true;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                mTvCommit.setEnabled(aBoolean);
            }
        });

    }

    /**
     * Sends the reset request; onClick calls it after showLoading, and both result handlers hide
     * the loader and re-enable commit.
     */
    private void submit() {
        // A dummy item on the main thread lets the fields be read there before the request itself
        // moves to the io scheduler.
        Observable.just("1")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, ObservableSource<ResBase>>() {
                    @Override
                    public ObservableSource<ResBase> apply(String s) throws Exception {
                        mTvCommit.setEnabled(false);
                        String pwd = mModifyPwd1.getText().toString().trim();
                        String vcode = mModifyVcode.getText().toString().trim();
                        String phone = mModifyPhone.getText().toString().trim();
                        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                                .append("newPwd", pwd)
                                .append("code", vcode)
                                .append("phone", phone);
                        // The params map is serialised to a JSON body with the shared Gson,
                        // HttpFunc unwraps the HttpResult<ResBase> reply for this path, and the
                        // result comes back on the main thread.
                        return HttpMethods.getInstance().mApi.postBody("userinfo/resetPassword", HttpMethods.mGson.toJson(params))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new HttpFunc<>(new TypeToken<HttpResult<ResBase>>() {
                                }.getType(), "userinfo/resetPassword"));
                    }
                })
                .compose(this.<ResBase>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ResBase>() {
                    // Success shows a toast, opens the login screen and finishes this activity.
                    @Override
                    public void accept(ResBase ResBase) throws Exception {
                        mTvCommit.setEnabled(true);
                        hideLoading();
                        Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                        ActivityUtil.toLogin(ModifyPWDActivity.this);
                        ModifyPWDActivity.this.finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mTvCommit.setEnabled(true);
                        hideLoading();
                        // A NullPointerException takes the same route as success, with the same
                        // toast, login screen and finish, while any other error is shown by
                        // ToastUtil.
                        if (throwable instanceof NullPointerException) {
                            Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                            ActivityUtil.toLogin(ModifyPWDActivity.this);
                            ModifyPWDActivity.this.finish();
                        } else {
                            mTvCommit.setEnabled(true);
                            ToastUtil.error(mContext, throwable);
                        }
                    }
                });
    }

    /**
     * Current countdown subscription, null until the first code request; the text listener in
     * initView reads it to decide whether get-code may be enabled.
     */
    private Disposable vcodeTimer;
    /**
     * Countdown length in seconds. The tick check in getVcode compares against mMax - 1.
     */
    private final int mMax = 60;

    /**
     * Sends the SMS code request and, without waiting for its reply, starts the countdown that
     * locks the get-code button.
     */
    private void getVcode() {
        String phone = mModifyPhone.getText().toString().trim();
        MapUtil.CustomerHashMap params = MapUtil.getInstance()
                .append("phone", phone);
        // The success consumer is empty, so only the error path has an effect here.
        HttpMethods.getInstance().mApi.postBody("userinfo/sendCode", HttpMethods.mGson.toJson(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                }.getType(), "userinfo/sendCode"))
                .compose(this.<ResBase>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ResBase>() {
                    @Override
                    public void accept(ResBase ResBase) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On any error other than NullPointerException, the countdown is stopped
                        // and the button restored so the user can retry at once. A
                        // NullPointerException is ignored, and the countdown keeps running.
                        if (!(throwable instanceof NullPointerException)) {
                            ToastUtil.error(mContext, throwable);
                            if (null != vcodeTimer && !vcodeTimer.isDisposed()) {
                                vcodeTimer.dispose();
                            }
                            mModifyGetvcode.setText("获取验证码");
                            mModifyGetvcode.setEnabled(true);
                        }
                    }
                });
        // doOnNext runs on the main thread and shows the full count, "60s后重新获取", before the first
        // tick one second later.
        vcodeTimer = Observable.just("1")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mModifyGetvcode.setEnabled(false);
                        mModifyGetvcode.setText(mMax + "s后重新获取");
                    }
                })
                .flatMap(new Function<String, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(String o) throws Exception {
                        // interval emits 0, 1, 2 and so on, one per second, and take(mMax) keeps 0
                        // to 59 and then completes.
                        return Observable.interval(1, TimeUnit.SECONDS).take(mMax);
                    }
                })
                .compose(ModifyPWDActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        // Remaining seconds are mMax - aLong - 1: tick 0 shows 59, tick 58 shows
                        // 1, and tick 59 shows 0, which the branch below replaces at once.
                        mModifyGetvcode.setText((mMax - aLong - 1) + "s后重新获取");
                        // The last tick restores the label and enables the button. The stream then
                        // completes, so vcodeTimer reports disposed and the text listener may
                        // enable the button again.
                        if (aLong == mMax - 1) {
                            mModifyGetvcode.setText("获取验证码");
                            mModifyGetvcode.setEnabled(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(mContext, throwable);
                        mModifyGetvcode.setText("获取验证码");
                        mModifyGetvcode.setEnabled(true);
                    }
                });

    }


    /**
     * Both clicks pass through MultiClickUtils.isFastClick, and a click it judges too fast does
     * nothing more.
     */
    @OnClick({R.id.modify_getvcode, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modify_getvcode:
                if (!MultiClickUtils.isFastClick(this))
                    getVcode();
                break;
            case R.id.tv_commit:
                // Commit is disabled at once to block repeat submits; on the path that calls
                // submit, its result handlers enable it again.
                mTvCommit.setEnabled(false);
                if (!MultiClickUtils.isFastClick(this)) {
                    showLoading();
                    submit();
                }
                break;
        }
    }
}
