/*
 * Shows the current user's clock-in rule: initView binds the views, builds the user's name and
 * avatar from the local user record, then runs noNetWork, initHead and initRuleData in that order.
 * initRuleData posts today's time to the server and, on success, hands the parsed ClockInRule to
 * hanldeData. hanldeData fills the work-time, location, Wi-Fi and reissue sections, each of which
 * gets title and item lines before inflate(). emptyView and scrollView are always switched
 * together, so the user sees either the error page or the rule. The error page's reload button
 * repeats initHead and initRuleData, reusing the userCenter captured once in initView.
 */
package com.zalderix.gangxin.clock;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.network.HttpResult;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.zalderix.common.view.ItemInfoView;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.entity.ResUserCenter;
import com.zalderix.gangxin.agx.network.HttpFunc;
import com.zalderix.gangxin.agx.view.SwipeRecycler.EmptyView;
import com.zalderix.gangxin.clock.bean.ClockInRule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.realm.DBUtils;
import com.netease.nim.uikit.common.realm.RealmUser;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

/**
 * 打卡规则
 */

public class ClockRuleActivity extends BaseActivity {

    /**
     * Error page shown in place of scrollView when there is no connection at start or when the
     * rule request fails.
     */
    @BindView(R.id.ev_empty)
    EmptyView emptyView;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.stb)
    StyledTitleBar mTitleBar;

    @BindView(R.id.img_head)
    ImageView headImg;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_rule)
    TextView tvRule;

    /**
     * hanldeData adds title and item lines to these ItemInfoView sections and calls inflate() only
     * after the last line is added.
     */
    @BindView(R.id.clock_time_info)
    ItemInfoView timeInfo;

    @BindView(R.id.clock_kind_info)
    ItemInfoView kindInfo;

    @BindView(R.id.clock_replace_info)
    ItemInfoView replaceInfo;

    @BindView(R.id.clock_wifi_info)
    ItemInfoView wifiInfo;

    @BindView(R.id.replace_card)
    LinearLayout llReplaceCard;
    private StyledTitleBarHelper mHelper;
    /**
     * Built once in initView from the local user record and read again by initHead on every
     * reload, so a reload never re-reads the database.
     */
    private ResUserCenter userCenter;

    @Override
    protected void initView() {
        // Binding has to come first, because the title bar helper and the three init calls all use
        // the bound views.
        ButterKnife.bind(this);
        mHelper = new StyledTitleBarHelper(this, mTitleBar);
        mHelper.setupForBack();
        // Looks up the stored user for the current NIM account; only its username and avatar are
        // kept.
        RealmUser user = DBUtils.queryUserByAccidAndMainJob(NimUIKit.getAccount());
        userCenter = new ResUserCenter(user.getUsername(), user.getAvatar());
        // noNetWork only shows the error page; initRuleData still runs afterwards, and its success
        // path switches back to scrollView.
        noNetWork();
        initHead();
        initRuleData();
    }

    /**
     * 无网络状态
     */
    private void noNetWork() {
        // Only the disconnected state is checked here, but the reload listener below is registered
        // in every case, so the page shown by a later request failure can reload too.
        if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
            emptyView.showEmptyError("网络竟然崩溃了");
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
        emptyView.setReloadClickedListener(new EmptyView.ReloadClickedListener() {
            @Override
            public void onReloadClicked(View v) {
                initHead();
                initRuleData();
            }
        });
    }

    /**
     * 头像
     */
    private void initHead() {
        // Avatar is loaded at 40x40 dp with 4 dp rounded corners, falling back to
        // nim_avatar_default if loading fails.
        RequestOptions mImageOptions = RequestOptions.bitmapTransform(new RoundedCorners(DimenUtil.dip2px(mContext, 4)))
                .override(DimenUtil.dip2px(mContext, 40), DimenUtil.dip2px(mContext, 40))
                .error(R.drawable.nim_avatar_default);
        Glide.with(mContext).load(userCenter.getAvatar()).apply(mImageOptions).into(headImg);
        tvName.setText(userCenter.getUsername());
    }

    /**
     * 获取打卡规则
     */
    private void initRuleData() {
        MapUtil.CustomerHashMap map = new MapUtil.CustomerHashMap();
        // The "date" field carries the current moment formatted by TimeUtil.getStringDatetime, so
        // the server returns the rule in force now.
        map.put("date", TimeUtil.getStringDatetime(Calendar.getInstance().getTimeInMillis()));
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed; the
        // request runs on the io scheduler, and HttpFunc then turns the response string, parsed as
        // HttpResult<ClockInRule>, into the rule on the main thread.
        HttpMethods.getInstance().mApi.postBody("attendance/rule/getUserAttendanceRule", HttpMethods.mGson.toJson(map))
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new HttpFunc<ClockInRule>(new TypeToken<HttpResult<ClockInRule>>() {
                }.getType(), "attendance/rule/getUserAttendanceRule"))
                .subscribe(new Consumer<ClockInRule>() {
                    @Override
                    public void accept(ClockInRule data) throws Exception {
                        // Success swaps the error page out even if noNetWork showed it earlier.
                        emptyView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        if (data != null) {
                            hanldeData(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors replace the scroll view with the error page, which offers a reload.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        emptyView.showEmptyError("网络竟然崩溃了");
                        emptyView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * 解析数据展现规则
     */
    private void hanldeData(ClockInRule data) {
        tvRule.setText(data.getRuleName());
        ClockInRule.NormalTime[] normals = data.getNormalTime();
        timeInfo.titleLine("上班/下班时间");
        // Each NormalTime entry adds three lines: workdays via TimeUtil.getWeekOfTime, the joined
        // time ranges, and the elasticity minutes, which take an extra 8 dp argument.
        for (ClockInRule.NormalTime normal : normals) {
            timeInfo.itemLine("工作日：" + TimeUtil.getWeekOfTime(normal.getWorkdays()))
                    .itemLine("工作时间：" + getTimeRang(normal.getTimeRange()))
                    .itemLine("弹性时间：" + normal.getElasticityTime() + "分钟",
                            DimenUtil.dip2px(mContext, 8));
        }
        // Called once after the loop, so every work-time entry is added before the section is
        // inflated.
        timeInfo.inflate();

        //打卡地点信息
        ClockInRule.Address[] addresss = data.getAddressList();
        ClockInRule.WifiList[] wifiLists = data.getWifiList();

        //地点
        if (addresss == null || addresss.length == 0) {
            kindInfo.setVisibility(View.GONE);
        } else {
            kindInfo.setVisibility(View.VISIBLE);
            kindInfo.titleLine("打卡位置");
            for (int i = 0; i < addresss.length; i++) {
                ClockInRule.Address address = addresss[i];
                int padding = DimenUtil.dip2px(mContext, 8);
                // The last address gets 12 dp instead of 8 dp only when no Wi-Fi follows; for
                // example, three addresses and no Wi-Fi give 8, 8, 12, while any Wi-Fi entry keeps
                // all three at 8.
                if (i == addresss.length - 1 && (wifiLists == null || wifiLists.length == 0)) {
                    padding = DimenUtil.dip2px(mContext, 12);
                }
                kindInfo.itemLine(address.getAddressName()).itemLine("范围：" + address.getScope() + "米", padding);

            }
            kindInfo.inflate();
        }

        //wifi
        if (wifiLists == null || wifiLists.length == 0) {
            wifiInfo.setVisibility(View.GONE);
        } else {
            // Each SSID becomes one item line, with no spacing argument.
            wifiInfo.titleLine("办公WiFi");
            for (ClockInRule.WifiList wifi : wifiLists) {
                wifiInfo.itemLine(wifi.getSsid());
            }
            // This reads the visibility set by the address block above, so that block must run
            // first; when locations are hidden, the Wi-Fi section gets an 8 dp top padding
            // instead.
            if (kindInfo.getVisibility() == View.GONE) {
                wifiInfo.setPadding(0, DimenUtil.dip2px(mContext, 8), 0, 0);
            }
            wifiInfo.setVisibility(View.VISIBLE);
            wifiInfo.inflate();
        }

        //补卡
        if (TextUtils.isEmpty(data.getReissueClockId())) {
            llReplaceCard.setVisibility(View.GONE);
        } else {
            llReplaceCard.setVisibility(View.VISIBLE);
            replaceInfo.titleLine("缺卡补卡").itemLine("缺卡后可提交补卡申请，可补当前自然月内的缺卡").inflate();
        }
    }

    /**
     * 时间格式
     */
    private String getTimeRang(ClockInRule.TimeRang[] timeRangs) {
        // Joins each range as "begin-end" plus two spaces; for example, ranges 09:00–12:00 and
        // 13:00–18:00 give "09:00-12:00  13:00-18:00  " with the trailing spaces kept, and an
        // empty array gives "".
        String time = "";
        for (int i = 0; i < timeRangs.length; i++) {
            time += timeRangs[i].getBegin() + "-" + timeRangs[i].getEnd() + "  ";
        }
        return time;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_clock_rule;
    }
}
