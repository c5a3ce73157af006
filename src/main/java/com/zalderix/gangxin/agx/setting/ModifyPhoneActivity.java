/*
 * Screen for changing the account's phone number. The user enters the current and new numbers,
 * asks for a verification code for each, and then submits all four values to the server. Text
 * watchers enable each code button once its number has exactly PHONE_BITS characters. They enable
 * the submit button once both numbers and both codes are filled. getVcode posts a code request and
 * starts a countdown on that button, held in a CodeTimerDelegate that cancels any earlier
 * countdown for the same field. A successful change shows a toast and sends the user to the login
 * screen.
 */
package com.zalderix.gangxin.agx.setting;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.common.view.ClearableEditText;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.network.TypeTokenFactory;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.common.CommonActivity;
import com.heaven7.core.util.TextWatcherAdapter;
import com.heaven7.core.util.Toaster;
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
 * 用户修改手机号界面
 *
 */

public class ModifyPhoneActivity extends CommonActivity {

    /**
     * Required number length. A code button or the submit button is enabled only when the number
     * has exactly this many characters, so 10 or 12 digits leave them disabled.
     */
    private static final int PHONE_BITS = 11;

    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar stb;
    @BindView(R.id.et_old_phone)
    ClearableEditText etOldPhone;
    @BindView(R.id.tv_old_code)
    TextView tvOldCode;
    @BindView(R.id.et_old_code)
    ClearableEditText etOldCode;
    @BindView(R.id.et_new_phone)
    ClearableEditText etNewPhone;
    @BindView(R.id.tv_new_code)
    TextView tvNewCode;
    @BindView(R.id.et_new_code)
    ClearableEditText etNewCode;
    @BindView(R.id.bt_reset)
    Button btReset;
    private StyledTitleBarHelper mHelper;

    /**
     * One countdown holder per code button. The boolean picks the template code sent with the
     * request: true for the current number, false for the new one.
     */
    private final CodeTimerDelegate mOldCodeTimer = new CodeTimerDelegate(true);
    private final CodeTimerDelegate mNewCodeTimer = new CodeTimerDelegate(false);
    /**
     * Countdown length in seconds, and also the number of ticks taken from the interval in
     * getVcode.
     */
    private static final int mMax = 60;

    @Override
    protected void initView() {
        super.initView();
        mHelper = new StyledTitleBarHelper(this, stb);
        mHelper.setupForBack();

        // Enables the current-number code button only while the raw, untrimmed text is exactly
        // PHONE_BITS long.
        etOldPhone.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                tvOldCode.setEnabled(string.length() == PHONE_BITS);
            }
        });

        etNewPhone.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                tvNewCode.setEnabled(string.length() == PHONE_BITS);
            }
        });

        // Shared watcher attached to all four fields, so any edit checks the whole form again. It
        // disables the submit button at the first failing check. It enables it only when both
        // trimmed numbers have PHONE_BITS characters and both trimmed codes are non-empty.
        TextWatcherAdapter watcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {

                if (etOldPhone.getText().toString().trim().length() != PHONE_BITS) {
                    btReset.setEnabled(false);
                    return;
                }

                if (etNewPhone.getText().toString().trim().length() != PHONE_BITS) {
                    btReset.setEnabled(false);
                    return;
                }
                if (etOldCode.getText().toString().trim().length() == 0) {
                    btReset.setEnabled(false);
                    return;
                }
                if (etNewCode.getText().toString().trim().length() == 0) {
                    btReset.setEnabled(false);
                    return;
                }
                btReset.setEnabled(true);
            }
        };

        // Each phone field now carries two watchers: the one above for its code button and this
        // one for the submit button.
        etOldPhone.addTextChangedListener(watcher);
        etNewPhone.addTextChangedListener(watcher);
        etOldCode.addTextChangedListener(watcher);
        etNewCode.addTextChangedListener(watcher);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_modify_phone;
    }

    /**
     * The empty check is the only validation here, since the button itself is enabled only while
     * the number has PHONE_BITS characters.
     */
    @OnClick(R.id.tv_old_code)
    public void onClickGetOldCode(View view) {
        String phone = etOldPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            Toaster.show(getApplication(), "请输入手机号码");
            return;
        }
        getVcode(phone, tvOldCode, mOldCodeTimer);
    }

    @OnClick(R.id.tv_new_code)
    public void onClickGetNewCode(View view) {
        String phone = etNewPhone.getText().toString().trim();
        if (phone.isEmpty()) {
            Toaster.show(getApplication(), "请输入手机号码");
            return;
        }
        getVcode(phone, tvNewCode, mNewCodeTimer);
    }

    @OnClick(R.id.bt_reset)
    public void onClickReset(View view) {

        // Field names expected by the modifyPhone endpoint; all four values are trimmed before
        // sending.
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("currentPhone", etOldPhone.getText().toString().trim())
                .append("currentCode", etOldCode.getText().toString().trim())
                .append("newPhone", etNewPhone.getText().toString().trim())
                .append("newCode", etNewCode.getText().toString().trim());
        // The request runs on the io scheduler and its result is delivered on the main thread.
        // HttpBaseFunc converts the body to HttpBaseResult. bindUntilEvent stops delivery once the
        // activity is destroyed, so no toast or navigation happens after that.
        HttpMethods.getInstance().mApi
                .postBody("userinfo/modifyPhone", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.getHttpResultBaseType()))
                .compose(this.<HttpBaseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<HttpBaseResult>() {
                    @Override
                    public void accept(HttpBaseResult httpResult) throws Exception {
                        Toaster.show(getApplication(), "操作成功");
                        ActivityUtil.toLogin(ModifyPhoneActivity.this);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // A failure leaves the form as it is, so the user can correct a code and
                        // submit again.
                        ToastUtil.error(mContext, throwable);

                    }
                });
    }

    /**
     * Requests a code for phone and starts the countdown on modifyGetvcode. The countdown is
     * stored in delegate so that a later request or a failed request can cancel it.
     */
    private void getVcode(final String phone, final TextView modifyGetvcode, final CodeTimerDelegate delegate) {

        // delegate.old chooses which template code the server uses for the message.
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("phone", phone)
                .append("templateCode", delegate.old ? "GX_MODIFY_CURRENT_PHONE_TEMPLATE_CODE" : "GX_MODIFY_NEW_PHONE_TEMPLATE_CODE");
        HttpMethods.getInstance().mApi
                .postBody("userinfo/sendVerifyCode", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.getHttpResultBaseType()))
                .compose(ModifyPhoneActivity.this.<HttpBaseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<HttpBaseResult>() {
                    // Success needs no action here because the countdown below is started without
                    // waiting for the reply.
                    @Override
                    public void accept(HttpBaseResult httpResult) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Cancels the countdown stored by setCodeTimer below and restores the
                        // button, so the user can ask for a code again at once.
                        throwable.printStackTrace();
                        ToastUtil.error(mContext, throwable);
                        delegate.dispose();
                        modifyGetvcode.setText("获取验证码");
                        modifyGetvcode.setEnabled(true);
                    }
                });

        // countdown shown on the button while the code is being sent
        delegate.setCodeTimer(Observable.just("1")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    // Runs once on the main thread before any tick: the button is disabled and
                    // shows the full 60 seconds at once, instead of waiting a second for the first
                    // tick.
                    @Override
                    public void accept(String s) throws Exception {
                        modifyGetvcode.setEnabled(false);
                        modifyGetvcode.setText(mMax + "s后重新获取");
                    }
                })
                .flatMap(new Function<String, ObservableSource<Long>>() {
                    // interval emits 0, 1, 2, … once per second; take(mMax) stops after 60 values,
                    // so the last count is 59.
                    @Override
                    public ObservableSource<Long> apply(String s) throws Exception {
                        return Observable.interval(1, TimeUnit.SECONDS).take(mMax);
                    }
                })
                .compose(ModifyPhoneActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        // Example: count 0 shows 59s and count 58 shows 1s. The last count, 59,
                        // shows 0s, which the check below at once replaces with the original label
                        // while re-enabling the button.
                        modifyGetvcode.setText(mMax - count - 1 + "s后重新获取");
                        if (count.intValue() == mMax - 1) {
                            modifyGetvcode.setText("获取验证码");
                            modifyGetvcode.setEnabled(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Restores the button if the countdown stream itself fails.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.error(mContext, throwable);
                        modifyGetvcode.setText("获取验证码");
                        modifyGetvcode.setEnabled(true);
                    }
                }));
    }

    /**
     * Pairs a code button's template choice with its running countdown, so the two buttons count
     * down independently.
     */
    private static class CodeTimerDelegate {
        final boolean old;

        Disposable timer;

        private CodeTimerDelegate(boolean old) {
            this.old = old;
        }

        /**
         * Disposes any countdown still running before storing the new one, so repeated requests
         * never leave two timers writing to the same button.
         */
        void setCodeTimer(Disposable timer) {
            dispose();
            this.timer = timer;
        }

        Disposable getCodeTimer() {
            return timer;
        }

        /**
         * timer is cleared only when it was still active. A finished or already disposed timer
         * stays referenced until setCodeTimer replaces it.
         */
        public void dispose() {
            if (timer != null && !timer.isDisposed()) {
                timer.dispose();
                timer = null;
            }
        }
    }
}
