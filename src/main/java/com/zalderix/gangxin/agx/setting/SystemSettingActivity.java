package com.zalderix.gangxin.agx.setting;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.netease.nimlib.sdk.NIMClient;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.utils.DisturbUtil;
import com.zalderix.gangxin.R;
import com.netease.nim.uikit.common.ui.widget.GXActionBar;

/**
 * Notification settings: the new-message notification switch and the do-not-disturb switch,
 * kept per account by DisturbUtil.
 */
public class SystemSettingActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
        GXActionBar gxaTitle = findViewById(R.id.gxa_title);
        gxaTitle.setStyle(4);
        gxaTitle.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gxaTitle.tvTitle.setText("通知设置");
        Switch swNotify = findViewById(R.id.sw_notify);
        swNotify.setChecked(DisturbUtil.getNotificationToggle(this));
        swNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DisturbUtil.setNotificationToggle(isChecked, SystemSettingActivity.this);
                NIMClient.toggleNotification(isChecked);
            }
        });
        Switch swDownTime = findViewById(R.id.sw_down_time);
        swDownTime.setChecked(DisturbUtil.getDownTimeToggle(this));
        swDownTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DisturbUtil.setDownTimeToggle(isChecked, SystemSettingActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_setting;
    }
}
