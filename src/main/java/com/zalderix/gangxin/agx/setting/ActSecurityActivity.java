/*
 * Account-security settings screen. initView hides the modify-device row, asks ClockApiHelper for
 * device info, and shows the row only when the response sets its flag, keeping that response for
 * the device screen. initDataAfterView fetches the user's third-party bindings and reveals the
 * WeChat and QQ unbind rows for the codes returned. Unbinding goes through a confirm dialog, a
 * loading indicator and a POST naming the platform, closing the screen on result code 0. Account
 * cancellation posts an empty body and moves to the login page.
 */
package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalderix.common.network.HttpBaseResult;
import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.utils.ToastUtil;
import com.zalderix.gangxin.agx.common.GXServers;
import com.zalderix.gangxin.agx.entity.ResThirdBindInfo;
import com.zalderix.gangxin.agx.network.HttpBaseFunc;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.network.TypeTokenFactory;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.CancelAccountDialog;
import com.zalderix.gangxin.clock.api.ClockApiHelper;
import com.zalderix.gangxin.clock.bean.DeviceInfoRes;
import com.zalderix.gangxin.common.CommonActivity;
import com.google.gson.reflect.TypeToken;
import com.heaven7.android.util2.LauncherIntent;
import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ActSecurityActivity extends CommonActivity {

  /**
   * Each dialog is built on its first use and then kept and shown again, so its listener and texts
   * are fixed at creation.
   */
  private EasyAlertDialog wechatDiolag;
  private EasyAlertDialog qqDiolag;

  @BindView(com.zalderix.gangxin.R.id.tv_modify_device)
  TextView tv_modify_device;
  @BindView(com.zalderix.gangxin.R.id.ll_wechat)
  LinearLayout unBindWechat;
  @BindView(com.zalderix.gangxin.R.id.ll_qq)
  LinearLayout unBindQQ;
  @BindView(com.zalderix.gangxin.R.id.v_modify_device)
  View v_modify_device;

  @BindView(R.id.stb)
  StyledTitleBar mTitleBar;

  private StyledTitleBarHelper mHelpe;
  private ClockApiHelper mApiHelper;
  /**
   * Set only in the device-info branch that also makes the modify-device row visible, so the row's
   * click handler reads it after that branch has run.
   */
  private DeviceInfoRes mDeviceInfo;

  @Override
  protected int getLayoutId() {
    return com.zalderix.gangxin.R.layout.activity_act_security;
  }

  @Override
  protected void initDataAfterView() {
    getSelectBindInfo();
  }

  @Override
  protected void initView() {
    super.initView();
    mHelpe = new StyledTitleBarHelper(this, mTitleBar);
    mHelpe.setupForBack();
    // Hidden before the request, so the row stays hidden unless a device-info response reports
    // isShowModifyDevice, including when the request never answers.
    showModifyDevice(false);

    mApiHelper = new ClockApiHelper(this);
    mApiHelper.getDeviceInfo(new Consumer<DeviceInfoRes>() {
      @Override
      public void accept(DeviceInfoRes res) throws Exception {
        if (res.isShowModifyDevice()) {
          mDeviceInfo = res;
          showModifyDevice(true);
        }
      }
    }, null);
    findViewById(com.zalderix.gangxin.R.id.tv_cancel_account).setOnClickListener(v -> showCancelAccountDialog());
  }

  /**
   * Cancelling the account: after the dialog's countdown its left button cancels the user on the
   * server (userinfo/cancelUser) and leaves for the login page.
   */
  private void showCancelAccountDialog() {
    CancelAccountDialog dialog = new CancelAccountDialog();
    dialog.setCallback(new CancelAccountDialog.Callback() {
      @Override
      public void setUp(TextView tvContent, TextView tvLeft, TextView tvRight) {
        tvContent.setText("注销后帐号将无法登录，所有数据将被清除且无法恢复");
        tvRight.setText("取消");
      }

      @Override
      public void onClickLeft(FragmentActivity activity) {
        // The body is the JSON of an empty map; the request runs on the io scheduler, a parsed
        // success moves to login and any error is shown by ToastUtil.error.
        HttpMethods.getInstance().mApi
            .postBody(GXServers.CANCEL_USER, HttpMethods.mGson.toJson(MapUtil.empty()))
            .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.getHttpResultBaseType()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> ActivityUtil.toLogin(activity), e -> ToastUtil.error(activity, e));
      }

      @Override
      public void onClickRight(FragmentActivity activity) {
      }
    });
    dialog.show(this);
  }

  private void showModifyDevice(boolean show) {
    if (show) {
      tv_modify_device.setVisibility(View.VISIBLE);
      v_modify_device.setVisibility(View.VISIBLE);
    } else {
      tv_modify_device.setVisibility(View.GONE);
      v_modify_device.setVisibility(View.GONE);
    }
  }

  @OnClick({com.zalderix.gangxin.R.id.tv_mdy_pwd, com.zalderix.gangxin.R.id.tv_unbind_wechat,
      com.zalderix.gangxin.R.id.tv_unbind_qq})
  public void onViewClicked(View view) {
    // One handler serves three ids; the id of the clicked view chooses password change, WeChat
    // unbind or QQ unbind.
    switch (view.getId()) {
      case com.zalderix.gangxin.R.id.tv_mdy_pwd:
        ActivityUtil.toModifyPWDActivity(this);
        break;
      case com.zalderix.gangxin.R.id.tv_unbind_wechat:
        showWechatDialog();
        break;
      case com.zalderix.gangxin.R.id.tv_unbind_qq:
        showQQDialog();
        break;
    }
  }

  @OnClick(com.zalderix.gangxin.R.id.tv_modify_phone)
  public void onClickModifyPhone(View v) {
    new LauncherIntent.Builder().setClass(this, ModifyPhoneActivity.class).build().startActivity();
  }


  @OnClick(com.zalderix.gangxin.R.id.tv_modify_device)
  public void onClickModifyDevice() {
    // Passes the stored device-info response under the "AGAR_1" extra; it was filled in initView
    // before this row became visible.
    new LauncherIntent.Builder().setClass(this, ModifyDeviceActivity.class)
        .putExtra("AGAR_1", mDeviceInfo)
        .build().startActivity();
  }

  private void getSelectBindInfo() {
    // observeOn comes before map here, so parsing by HttpFunc runs on the main thread, unlike
    // unbind and account cancellation, which map first and then switch threads.
    HttpMethods.getInstance().mApi
        .postBody("thirdParty/selectBindInfo")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new HttpFunc<ResThirdBindInfo>(
            new TypeToken<HttpResult<ResThirdBindInfo>>() {}.getType(),
            "thirdParty/selectBindInfo"
            ))
        .subscribe(new Consumer<ResThirdBindInfo>() {
          @Override
          public void accept(ResThirdBindInfo thirdBindInfo) throws Exception {
            // An empty or null list hides both rows. Otherwise the loop only ever sets VISIBLE, so
            // a platform missing from a non-empty list keeps the visibility the layout gave it;
            // for example ["QQ"] shows the QQ row and leaves the WeChat row as it was.
            String[] codes = thirdBindInfo.getCodeList();
            if (codes == null || codes.length == 0) {
              unBindWechat.setVisibility(View.GONE);
              unBindQQ.setVisibility(View.GONE);
              return;
            }
            for (String code : codes) {
              if ("QQ".equals(code)) {
                unBindQQ.setVisibility(View.VISIBLE);
              }
              if ("WECHAT".equals(code)) {
                unBindWechat.setVisibility(View.VISIBLE);
              }
            }
          }
        }, new Consumer<Throwable>() {
          // Any failure, network or parsing, hides both unbind rows.
          @Override
          public void accept(Throwable throwable) throws Exception {
            unBindWechat.setVisibility(View.GONE);
            unBindQQ.setVisibility(View.GONE);
          }
        });
  }

  private void showWechatDialog() {
    // Built once: the OK action shows loading and unbinds "WECHAT", labelled 微信 in the result
    // toasts.
    if (wechatDiolag == null) {
      wechatDiolag = EasyAlertDialogHelper.createOkCancelColorDiolag(this, "要解除与微信账号的绑定吗",
          "", "确定", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {

            }

            @Override
            public void doOkAction() {
              // Loading is shown before the request; the success and error callbacks of unbind
              // hide it again.
              showLoading();
              unbind("WECHAT", "微信");
            }
          });
    }
    wechatDiolag.show();
  }

  private void showQQDialog() {
    if (qqDiolag == null) {
      qqDiolag = EasyAlertDialogHelper.createOkCancelColorDiolag(this, "要解除与QQ账号的绑定吗", "",
          "确定", "取消", true, new EasyAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {

            }

            @Override
            public void doOkAction() {
              showLoading();
              unbind("QQ", "QQ");
            }
          });

    }
    qqDiolag.show();
  }

  private void unbind(final String platform, final String title) {
    // The body is a JSON object with one field, platform, holding "WECHAT" or "QQ".
    MapUtil.CustomerHashMap params = new MapUtil.CustomerHashMap();
    params.append("platform", platform);

    HttpMethods.getInstance().mApi
        .postBody("thirdParty/unbind", HttpMethods.mGson.toJson(params))
        .map(new HttpBaseFunc<HttpBaseResult>(TypeTokenFactory.getHttpResultBaseType()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpBaseResult>() {
          @Override
          public void accept(HttpBaseResult httpBaseResult) throws Exception {
            // Only code 0 counts as done: for title "QQ" the toast reads "QQ解绑成功" and the activity
            // finishes, so the list is refreshed on the next visit.
            if (httpBaseResult.getCode() == 0) {
              hideLoading();
              Toast.makeText(ActSecurityActivity.this, title + "解绑成功", Toast.LENGTH_SHORT)
                  .show();
              finish();
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            // Network or parsing errors hide loading and show the failure toast built from the
            // same title.
            hideLoading();
            Toast.makeText(ActSecurityActivity.this, title + "解绑失败", Toast.LENGTH_SHORT)
                .show();

          }
        });
  }
}
