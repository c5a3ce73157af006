/*
 * Holds three personal clock settings as "1"/"0" strings: initPage (the switch inside ll_outClock)
 * and automatic clock-in and clock-out. initView binds the views, requests the saved settings and
 * then registers switch listeners; the server reply later sets the switches, which runs those
 * listeners without saving. A user toggle updates its field and posts all three values through
 * saveClockSetting, and the outClock toggle also posts a ClockEvent on EventBus. When the host is
 * ClockActivity, its clock event decides whether the ll_outClock row is shown. Two text links open
 * the auto-clock and clock-rule screens.
 */
package com.zalderix.gangxin.clock;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.bean.ClockSetting;
import com.zalderix.gangxin.clock.event.ClockEvent;
import com.zalderix.gangxin.common.CommonFragment;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class ClockSettingsFragment extends CommonFragment {
    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;
    @BindView(R.id.ll_clock)
    LinearLayout ll_outClock;
    @BindView(R.id.clock_toggle)
    Switch mSwitch_outClock;
    @BindView(R.id.clock_toggle_am)
    Switch amClockToggle;
    @BindView(R.id.clock_toggle_pm)
    Switch pmClockToggle;
    @BindView(R.id.clock_detail_info)
    TextView autoDetailInfo;

    /**
     * initPage, amClock and pmClock each hold "1" for on or "0" for off; saveClockSetting always
     * sends all three together.
     */
    private String initPage;
    private String amClock;//自动化上班打卡 0：关闭， 1：开启
    private String pmClock;//自动化下班打卡 0：关闭， 1：开启
    public static final String EXT_DATA = "showOutClock";


    /**
     * The binding class routes clicks on both ids here, and the view id picks the destination.
     */
    @OnClick({R.id.clock_rule_detail, R.id.clock_detail_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clock_detail_info:
                ActivityUtil.toAutoClock(getActivity());
                break;
            case R.id.clock_rule_detail:
                ActivityUtil.toClockRule(getActivity());
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_clock_settings;
    }

    @Override
    protected void initDataBeforeView() {
        getArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        // Binds against getView(), so this must run after the fragment's view exists.
        ButterKnife.bind(this, getView());
        new StyledTitleBarHelper(getActivity(), mTitleBar).setupForBack();//设置标题
        //添加观察者，是否显示外勤
        FragmentActivity activity = getActivity();
        // Only a ClockActivity host drives the row's visibility; with any other host, ll_outClock
        // keeps its layout default.
        if (activity instanceof ClockActivity) {
            ((ClockActivity) activity).getClockEvent().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    ll_outClock.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
                }
            });
        }
        // The reply arrives later on the main thread, after the listeners below are registered, so
        // its setChecked calls do reach them.
        getClockSetting();
        mSwitch_outClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field updates on every change, including the programmatic setChecked from
                // getClockSetting.
                initPage = isChecked ? "1" : "0";
                // isPressed is true only for a user touch, so values loaded from the server update
                // the field without being saved back or broadcast.
                if (mSwitch_outClock.isPressed()) {
                    saveClockSetting();
                    // Tells EventBus subscribers the new initPage value under REFRESH_CLOCK_KIND.
                    EventBus.getDefault().post(new ClockEvent(ClockEvent.REFRESH_CLOCK_KIND, initPage));
                }
            }
        });
        amClockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                amClock = isChecked ? "1" : "0";
                if (amClockToggle.isPressed()) {
                    saveClockSetting();
                }
            }
        });
        pmClockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pmClock = isChecked ? "1" : "0";
                if (pmClockToggle.isPressed()) {
                    saveClockSetting();
                }
            }
        });
    }

    /**
     * 获取个人打卡设置
     */
    private void getClockSetting() {
        // HttpFunc parses the response as HttpResult<ClockSetting>; the three strings are then
        // read with Integer.parseInt, where 1 means on.
        HttpMethods.getInstance().mApi.postBody("attendance/clock/getClockSetting")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ClockSetting>(new TypeToken<HttpResult<ClockSetting>>() {
                }.getType(), "attendance/clock/getClockSetting"))
                .subscribe(new Consumer<ClockSetting>() {
                    @Override
                    public void accept(ClockSetting data) throws Exception {
                        initPage = data.getInitPage();
                        amClock = data.getAutoClockIn();
                        pmClock = data.getAutoClockOut();
                        // Each setChecked runs its listener, which stores the same value again but
                        // does not save, because the switch is not pressed.
                        mSwitch_outClock.setChecked(Integer.parseInt(initPage) == 1);
                        amClockToggle.setChecked(Integer.parseInt(amClock) == 1);
                        pmClockToggle.setChecked(Integer.parseInt(pmClock) == 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed load is only logged, so the switches keep their current state.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 保存个人打卡设置  POST
     */
    private void saveClockSetting() {
        // A single toggle sends all three fields, so the two unchanged ones are re-sent with their
        // current values.
        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("initPage", initPage)
                .append("autoClockIn", amClock)
                .append("autoClockOut", pmClock);

        HttpMethods.getInstance().mApi.postBody("attendance/clock/saveClockSetting", HttpMethods.mGson.toJson(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Reload so the switches show the values the server still holds.
                        getClockSetting();
                    }
                });
    }
}
