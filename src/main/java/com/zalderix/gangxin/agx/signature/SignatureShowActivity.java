/*
 * Shows the user's stored signature image, fetched from userinfo/getSign on every resume and
 * loaded with Glide, or an empty-state view when there is none. Tapping the empty view or the
 * change text opens the edit screen, and returning from it reloads the image through onResume. A
 * fingerprint switch is kept per account in shared preferences and is hidden on devices without
 * support. Tip messages go through one reused Toast that is shown through the main-thread handler.
 */
package com.zalderix.gangxin.agx.signature;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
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
import com.zalderix.common.utils.SharedPrefsUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResSign;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.signature.touchid.FingerprintCore;
import com.zalderix.gangxin.agx.signature.touchid.FingerprintUtil;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.api.NimUIKit;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SignatureShowActivity extends BaseActivity {

    /**
     * Main-looper handler; it is only used to post mShowToastRunnable.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first tip and reused, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast mToast;
    private Runnable mShowToastRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.show();
        }
    };
    /**
     * Created once in initFingerprintCore; isSupport() is checked again each time the switch is
     * turned on.
     */
    private FingerprintCore mFingerprintCore;
    @BindView(R.id.ll_null)
    LinearLayout llNull;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.iv_signature)
    ImageView ivSignature;
    @BindView(R.id.sw_touch)
    Switch swTouch;
    @BindView(R.id.v_divider)
    View vDivider;
    @BindView(R.id.ll_touch)
    LinearLayout llTouch;
    @BindView(R.id.sw_face)
    Switch swFace;
    @BindView(R.id.sw_msg)
    Switch swMsg;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar mTitleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature_show;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
        StyledTitleBarHelper titleBarHelper = new StyledTitleBarHelper(this, mTitleBar);
        titleBarHelper.setupForBack();

        initFingerprintCore();
        // The saved state is applied before the listener is attached, so restoring it does not
        // start fingerprint recognition. The key is "TOUCHID_" plus the current account.
        swTouch.setChecked(SharedPrefsUtil.getBooleanPreference(this, "TOUCHID_" + NimUIKit.getAccount(), false));
        swTouch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startFingerprintRecognition();
                } else {
                    setState(false);
                }
            }
        });
    }

    private void initFingerprintCore() {
        mFingerprintCore = new FingerprintCore(this);
        if (mFingerprintCore.isSupport()) {
            vDivider.setVisibility(View.VISIBLE);
            llTouch.setVisibility(View.VISIBLE);
        } else {
            vDivider.setVisibility(View.GONE);
            llTouch.setVisibility(View.GONE);
        }
    }

    private void startFingerprintRecognition() {
        if (mFingerprintCore.isSupport()) {
            if (!mFingerprintCore.isHasEnrolledFingerprints()) {
                // With the listener attached, this uncheck calls onCheckedChanged(false), which
                // runs setState(false) and stores false.
                swTouch.setChecked(false);
                toastTipMsg("您还没有录制指纹，请录入！");
                FingerprintUtil.openFingerPrintSettingPage(this);
            } else {
                // The switch is already checked, so setChecked(true) in setState makes no change
                // and fires no callback; only the stored value becomes true.
                setState(true);
            }
        } else {
            toastTipMsg("此设备不支持指纹解锁");
            // Unchecking triggers the listener once, which calls setState(false) again. That inner
            // setChecked(false) changes nothing, so the recursion stops there.
            setState(false);
        }
    }

    /**
     * The preference key is per account. For example, account "abc" uses "TOUCHID_abc".
     */
    private void setState(boolean open) {
        swTouch.setChecked(open);
        SharedPrefsUtil.setBooleanPreference(this, "TOUCHID_" + NimUIKit.getAccount(), open);
    }

    /**
     * The text is set, any showing toast is cancelled, and any pending show is removed before a
     * new show is posted. After several quick calls, only the last message is shown.
     */
    private void toastTipMsg(String tipMsg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, tipMsg, Toast.LENGTH_SHORT);
        }
        mToast.setText(tipMsg);
        mToast.cancel();
        mHandler.removeCallbacks(mShowToastRunnable);
        mHandler.postDelayed(mShowToastRunnable, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a signature saved on the edit screen appears on return.
        initData();
    }

    private void initData() {
        // 获取用户电子签名图片链接
        HttpMethods.getInstance().mApi.post("userinfo/getSign", MapUtil.empty())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ResSign>(new TypeToken<HttpResult<ResSign>>() {
                }.getType(), "userinfo/getSign"))
                .compose(this.<ResSign>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ResSign>() {
                    @Override
                    public void accept(ResSign result) throws Exception {
                        // A null result or an empty sign URL shows the empty-state view. Otherwise
                        // that view is hidden and the URL is loaded into ivSignature.
                        if (result != null && !TextUtils.isEmpty(result.getSign())) {
                            llNull.setVisibility(View.GONE);
                            Glide.with(SignatureShowActivity.this).load(result.getSign()).into(ivSignature);
                        } else {
                            llNull.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A NullPointerException is treated as "no signature" and shows the
                        // empty-state view. Any other error shows an error toast.
                        if (e instanceof NullPointerException) {
                            llNull.setVisibility(View.VISIBLE);
                            return;
                        }

                        ToastUtil.error(SignatureShowActivity.this, e);
                    }
                });
    }

    /**
     * Both views lead to the same edit screen.
     */
    @OnClick({R.id.ll_null, R.id.tv_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_null:
            case R.id.tv_change:
                ActivityUtil.toSigntureEdit(SignatureShowActivity.this);
                break;
        }
    }
}
