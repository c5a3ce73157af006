/*
 * Completes a login whose credentials come from the page. Params are parsed into an EventLogin,
 * the API token is set on NetworkConfig, and NimUIKit logs in with the IM account and token. On
 * success the credentials are saved to GXCache, Preferences and DataManager, and notification
 * settings are applied. A progress dialog is then shown while the company list and then the
 * current user are fetched. MainNativeActivity opens only when the user fetch succeeds. mContext
 * and easyProgressDialog are shared by all the callbacks.
 */
package com.zalderix.gangxin.common.h5;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.network.NetworkConfig;
import com.zalderix.common.ui.dialog.DialogMaker;
import com.zalderix.common.ui.dialog.EasyProgressDialog;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.gangxin.GXCache;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.common.DataManager;
import com.zalderix.gangxin.agx.entity.ResCompanyDetail;
import com.zalderix.gangxin.agx.entity.ResNativeLogin;
import com.zalderix.gangxin.agx.entity.ResUserCenter;
import com.zalderix.gangxin.agx.eventbus.EventLogin;
import com.zalderix.gangxin.agx.main.MainNativeActivity;
import com.zalderix.gangxin.config.preference.Preferences;
import com.zalderix.gangxin.config.preference.UserPreferences;
import com.zalderix.hybrid.protocol.H5Event;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.gxnetwork.HttpFunc;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class H5LoginConsumer extends H5EventConsumer {

    private final static String TAG = H5LoginConsumer.class.getName();
    /**
     * Reset on every consume, so the toasts, the dialog and the navigation all use the activity of
     * the latest call.
     */
    private Activity mContext;
    private EasyProgressDialog easyProgressDialog;

    @Override
    protected boolean consumeImpl(final Activity activity, H5Event event, Object extra) {
        JsonObject params = event.getParams();
        mContext = activity;
        // Null params are not consumed; otherwise the event counts as consumed before the login
        // has finished.
        if (params != null) {
            EventLogin eventLogin = new Gson().fromJson(params,EventLogin.class);
            login(eventLogin);
            return true;
        } else {
            return false;
        }
    }



    private void login(final EventLogin eventLogin) {
        final LoginInfo info = new LoginInfo(eventLogin.getImAccount(), eventLogin.getImToken());
        // The API token is set before the IM login starts, so it is already in place for the
        // requests made after success, and it stays set if the login fails.
        NetworkConfig.setToken(eventLogin.getApiToken());
        NimUIKit.login(info, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                GXCache.setAccount(eventLogin.getImAccount());
                Preferences.saveUserAccount(eventLogin.getImAccount());
                Preferences.saveUserToken(eventLogin.getImToken());
                DataManager.updateNativeLogin(new ResNativeLogin(eventLogin.getImAccount(),
                        eventLogin.getImToken(), eventLogin.getApiToken()));

                // 初始化消息提醒
                initNotificationConfig();
                // The dialog is dismissed only in getUserCenter's handlers; because both
                // company-list outcomes go on to getUserCenter, every path after this line
                // dismisses it.
                easyProgressDialog = DialogMaker.showProgressDialog(mContext, "加载中", false);
                easyProgressDialog.show();
                // The company-list chain has no observeOn, so these handlers are not moved to the
                // main thread.
                getCompanyList()
                        .subscribe(new Consumer<List<ResCompanyDetail>>() {
                            @Override
                            public void accept(List<ResCompanyDetail> companyDetails) throws Exception {
                                DataManager.updateCompanyList(companyDetails);
                                getUserCenter();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed company request stores null in place of the list but
                                // still goes on to load the user.
                                DataManager.updateCompanyList(null);
                                getUserCenter();
                            }
                        });
            }

            @Override
            public void onFailed(int code) {
                // Codes 302 and 404 show the login_failed string; any other code is appended to
                // the message, e.g. 500 shows "登录失败: 500".
                if (code == 302 || code == 404) {
                    Toast.makeText(mContext, R.string.login_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(mContext, R.string.login_exception, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // A saved status-bar config takes priority; otherwise GXCache's config is saved to
        // preferences, so later logins read it from there, and is then applied.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = GXCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private void getUserCenter(){
        // Runs on the IO scheduler with no observeOn, which is why loginFail posts its toast
        // through runOnUiThread.
        HttpMethods.getInstance().mApi.postBody("userinfo/getCurrentUser", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .map(new HttpFunc<ResUserCenter>(new TypeToken<HttpResult<ResUserCenter>>(){}.getType()))
                .subscribe(new Consumer<ResUserCenter>() {
                    @Override
                    public void accept(ResUserCenter resUserCenter) throws Exception {
                        // The dialog closes before the user data is stored and the main screen
                        // opens.
                        easyProgressDialog.dismiss();
                        DataManager.updateUserCenter(resUserCenter);
                        loginSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        easyProgressDialog.dismiss();
                        loginFail();
                    }
                });
    }

    /**
     * HttpFunc unwraps the HttpResult, so subscribers receive the company list itself.
     */
    private Observable<List<ResCompanyDetail>> getCompanyList(){
        return HttpMethods.getInstance().mApi.postBody("userinfo/companyList", HttpMethods.mGson.toJson(MapUtil.empty()))
                .subscribeOn(Schedulers.io())
                .map(new HttpFunc<List<ResCompanyDetail>>(new TypeToken<HttpResult<List<ResCompanyDetail>>>(){}.getType()));
    }

    private void loginSuccess(){
        toMain();
    }

    private void loginFail(){
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "登录失败，请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The main screen is started from mContext, the activity of the latest consume call, and that
     * activity is then finished.
     */
    private void toMain(){
        mContext.startActivity(new Intent(mContext, MainNativeActivity.class));
        mContext.finish();
    }



}
