package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.ui.BaseActivity;
import com.zalderix.gangxin.BuildConfig;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.netease.nim.uikit.common.ui.widget.GXActionBar;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Settings "about" screen. It shows a fixed version label and a tip icon that appears when the
 * upgrade service reports any build other than this one (BuildConfig.VERSION_CODE).
 */
public class AboutActivity extends BaseActivity {

  @BindView(R.id.gxa_title)
  GXActionBar gxaTitle;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_version)
  TextView tvVersion;
  @BindView(R.id.ll_change_password)
  LinearLayout llChangePassword;
  @BindView(R.id.iv_icon)
  ImageView ivIcon;
  @BindView(R.id.iv_tips)
  ImageView ivTips;

  @Override
  protected void initView() {
    super.initView();
    ButterKnife.bind(this);
    gxaTitle.setStyle(4);
    gxaTitle.ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    gxaTitle.tvTitle.setText("关于我们");
    tvVersion.setText("版本3.4.9");
    ivIcon.setOnLongClickListener(v -> {
      ActivityUtil.toEnvironment(this);
      return true;
    });

    // Beta.getUpgradeInfo() gives null when no upgrade is known. BuildConfig.VERSION_CODE is
    // the running build, matching the "3.4.9" label, so both cases hide the tip.
    UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
    if (upgradeInfo == null) {
      ivTips.setVisibility(View.GONE);
    } else if (upgradeInfo.versionCode == BuildConfig.VERSION_CODE) {
      ivTips.setVisibility(View.GONE);
    } else {
      ivTips.setVisibility(View.VISIBLE);
    }

    // throttleFirst lets through only the first tap in each 1000 ms window, so rapid taps start
    // one upgrade check, not several.
    RxView.clicks(llChangePassword).throttleFirst(1000, TimeUnit.MILLISECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o)
              throws Exception {
            loadUpgradeInfo();
          }
        });

  }

  /**
   * Uses the same null/VERSION_CODE test as initView. Any other version code starts a manual upgrade check
   * and shows the tip icon.
   */
  private void loadUpgradeInfo() {
    UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
    if (upgradeInfo == null) {
      Toast.makeText(mContext, "您已经是最新版本了", Toast.LENGTH_SHORT).show();
      return;
    }
    if (upgradeInfo.versionCode == BuildConfig.VERSION_CODE) {
      Toast.makeText(mContext, "您已经是最新版本了", Toast.LENGTH_SHORT).show();
    } else {
      Beta.checkUpgrade(true, false);
      ivTips.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_about;
  }

}
