/*
 * Lets the user draw a signature and confirm it with a verification code. On confirm, the screen
 * saves the drawing as a PNG, requests a code and shows a code dialog. When a code is entered, the
 * file at the path DataManager.getSignature() returns is uploaded, and the upload's result is
 * posted with the code to workflow/userSign/save; the activity finishes when that post succeeds.
 * The dialog is built once and reused, and isShowDialog follows whether it is open. On resume,
 * configuration change and destroy, the floating audio and video window services are restarted.
 */
package com.zalderix.gangxin.agx.signature;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.Items;
import com.zalderix.common.ui.titlebar.SimpleViewBinder;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.GXApplication;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.signature.view.SignatureView;
import com.zalderix.gangxin.agx.utils.EnvironmentUtil;
import com.zalderix.gangxin.agx.view.customdialog.IdentifyingCodeDialog;
import com.google.gson.reflect.TypeToken;
import com.heaven7.core.util.Toaster;
import com.netease.nim.avchatkit.service.AudioWindowService;
import com.netease.nim.avchatkit.service.VideoWindowService;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignatureEditActivity extends BaseActivity {
    /**
     * The title bar id comes from the avchatkit R class, not the app's R; the generated binding
     * uses the same class, so the two must stay in step.
     */
    @BindView(com.netease.nim.avchatkit.R.id.stb)
    StyledTitleBar titleBar;
    @BindView(R.id.sv_signature)
    SignatureView svSignature;
    private StyledTitleBarHelper titleBarHelper;
    /**
     * Created on the first confirm and kept for later confirms; its listener refers back to this
     * field to dismiss it.
     */
    private IdentifyingCodeDialog identifyingCodeDialog;

    /**
     * Set to true when the dialog is shown, and back to false on cancel or after the signature is
     * saved.
     */
    private boolean isShowDialog = false;

    @Override
    protected void initView() {
        super.initView();
        // Must run before the helper below, because binding is what fills titleBar.
        ButterKnife.bind(this);
        titleBarHelper = new StyledTitleBarHelper(this, titleBar);
        titleBarHelper.setupForBack();
        titleBarHelper.setTitle("请输入您的签名");
        // The item types must match the getItemByType calls below, and both items are
        // cast to TextItem.
        titleBar.getMenuBinder().setMenus(this, Items.TYPE_MENU_SUB_TEXT, Items.TYPE_MENU_TEXT);
        SimpleViewBinder.TextItem itemRight1 = (SimpleViewBinder.TextItem) titleBar.getItemByType(Items.TYPE_MENU_SUB_TEXT);
        itemRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重写
                svSignature.clear();
            }
        });
        itemRight1.setText("重写");
        itemRight1.setTextColor(getResources().getColor(R.color.white));
        itemRight1.setBackground(R.drawable.background_ffb549_2);
        itemRight1.bind(this);

        SimpleViewBinder.TextItem itemRight2 = (SimpleViewBinder.TextItem) titleBar.getItemByType(Items.TYPE_MENU_TEXT);
        itemRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the confirm tap stops here, so no PNG is saved, no code is
                // requested and no dialog opens.
                if (NetworkUtil.getConnectivityStatus(v.getContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    Toaster.show(v.getContext(), getString(R.string.network_is_not_available));
                    return;
                }
                // The save, the code request and the dialog run in this order on every online tap;
                // the dialog itself is only shown again if it is not already added.
                svSignature.savePng(); // 保存签名为png文件
                sendVerifycode();
                showMsgDialog();
            }
        });
        itemRight2.setText("确定");
        itemRight2.setTextColor(getResources().getColor(R.color.white));
        itemRight2.setBackground(R.drawable.background_2d8fff_2);
        itemRight2.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature_edit;
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartService();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        restartService();
    }

    /**
     * For each service whose static isStarted flag is set, the service is stopped and then started
     * again with extras copied from that service's static fields. The stop intent uses the
     * application context and the start intent uses the activity, but both name the same
     * component, so stopService matches the running one.
     */
    private void restartService() {
        if (AudioWindowService.isStarted) {
            Intent intent = new Intent(getApplicationContext(), AudioWindowService.class);
            stopService(intent);
            intent = new Intent(SignatureEditActivity.this, AudioWindowService.class);
            intent.putExtra("intent_extra_data", AudioWindowService.longExtra);
            intent.putExtra("intent_extra_type", AudioWindowService.typeExtra);
            startService(intent);
        }

        if (VideoWindowService.isStarted) {
            Intent intent = new Intent(getApplicationContext(), VideoWindowService.class);
            stopService(intent);
            intent = new Intent(SignatureEditActivity.this, VideoWindowService.class);
            intent.putExtra("intent_extra_data", VideoWindowService.videoId);
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        restartService();
    }

    /**
     * isAdded() stops a second tap on confirm from adding another dialog under the same tag while
     * one is already showing.
     */
    private void showMsgDialog() {
        if (identifyingCodeDialog == null) {
            identifyingCodeDialog = IdentifyingCodeDialog.newInstance(60);
            // Not cancelable, so the dialog only closes through doCancelAction or when the
            // activity goes away.
            identifyingCodeDialog.setCancelable(false);
            identifyingCodeDialog.setOnDialogActionListener(new IdentifyingCodeDialog.OnDialogActionListener() {
                @Override
                public void doCancelAction() {
                    isShowDialog = false;
                    identifyingCodeDialog.dismiss();
                }

                @Override
                public void doOkAction(String code) {
                    // An empty code only shows a toast; the dialog stays open so the user can type
                    // it again.
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        uploadSign(code, DataManager.getSignature());
                    }
                }

                @Override
                public void onResend() {
                    // Uses the same request as the first send, so outside environments 1 and 5 a
                    // resend only shows the test toast.
                    sendVerifycode();
                }
            });
        }

        if (!identifyingCodeDialog.isAdded()) {
            isShowDialog = true;
            identifyingCodeDialog.show(getSupportFragmentManager(), "SignatureEditActivity");
        }
    }

    /**
     * An empty path shows a toast and returns before showLoading, so no hideLoading is needed on
     * that path.
     */
    private void uploadSign(final String code, final String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "保存签名失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Loading is hidden by the failure branches here or by saveSigntoServer.
        showLoading();

        // Sends the file as a multipart part named "file" with filename "icon.png" and type
        // image/png.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "icon.png",
                RequestBody.create(MediaType.parse("image/png"), new File(url)));
        // The request runs on the IO scheduler and the callbacks run on the main thread, so they
        // can show toasts and call finish. bindUntilEvent(DESTROY) disposes the chain if the
        // activity is destroyed first. HttpFunc turns the HttpResult envelope into its String
        // data.
        HttpMethods.getInstance().mApi.uploadFile(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<String>(new TypeToken<HttpResult<String>>() {
                }.getType(), "$upload_file"))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {

                        // An empty upload result stops the chain here and tells the user.
                        if (!TextUtils.isEmpty(result)) {
                            // The loading view stays up through both requests; saveSigntoServer
                            // hides it when it finishes.
                            saveSigntoServer(code, result);
                        } else {
                            hideLoading();
                            Toast.makeText(SignatureEditActivity.this, "上传电子签名失败，请重试！", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        //异常情提醒用户
                        hideLoading();
                        Toast.makeText(SignatureEditActivity.this, "上传电子签名失败，请重试！", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Posts a JSON object with the keys code, sign and verifyType, where verifyType is always "3".
     * For example, vcode "1234" and sign "abc" give {"code":"1234","sign":"abc","verifyType":"3"},
     * though the order of the keys depends on the map.
     */
    private void saveSigntoServer(String vcode, String sign) {

        MapUtil.CustomerHashMap params = MapUtil.getInstance();
        params.put("code", vcode);
        params.put("sign", sign);
        params.put("verifyType", "3");

        String requestBody = HttpMethods.mGson.toJson(params);
        HttpMethods.getInstance().mApi.postBody("workflow/userSign/save", requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<String>(new TypeToken<HttpResult<String>>() {
                }.getType(), "workflow/userSign/save"))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {

                        hideLoading();
                        isShowDialog = false;
                        finish();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                        // A NullPointerException from the chain is handled the same way as
                        // success. Any other error hides the loading view and shows an error
                        // toast, and the activity and the code dialog stay open so the user can
                        // retry.
                        if (e instanceof NullPointerException) {
                            hideLoading();
                            isShowDialog = false;
                            finish();
                            return;
                        }

                        hideLoading();
                        ToastUtil.error(SignatureEditActivity.this, e);

                    }
                });
    }

    /**
     * Only environments 1 and 5 send a real request. Any other value shows a toast with a fixed
     * test code and returns without a network call.
     */
    private void sendVerifycode() {

        int environment = EnvironmentUtil.INSTANCE.getDevEnvironment(GXApplication.getInstance());
        if (environment != 1 && environment != 5) {
            Toast.makeText(mContext, "非生产环境测试验证码：8888", Toast.LENGTH_SHORT).show();
            return;
        }

        MapUtil.CustomerHashMap params = MapUtil.getInstance();
        params.put("templateCode", "GX_SIGN_UP_TEMPLATE_CODE");
        String requestBody = HttpMethods.mGson.toJson(params);
        // Both consumers are empty, so the result and any failure of the send are ignored here;
        // the dialog's resend action is the way to ask again.
        HttpMethods.getInstance().mApi.postBody("userinfo/sendVerifyCode", requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<String>(new TypeToken<HttpResult<String>>() {
                }.getType(), "userinfo/sendVerifyCode"))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
    }

}
