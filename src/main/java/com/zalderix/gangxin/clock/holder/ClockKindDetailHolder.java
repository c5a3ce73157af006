/*
 * Fills one person's row in a list of attendance statistics for a single category: name, post,
 * avatar and the count for that category. selectTime, status and type are fixed by the constructor
 * and shared by every row. handleData stores the current person's userId and userName, and the
 * row's click listener passes them with those constants to ActivityUtil.toClockInReport. The
 * context is taken in bindViews, so a click only works after binding.
 */
package com.zalderix.gangxin.clock.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.clock.ClockInConstant;
import com.zalderix.gangxin.clock.bean.UserStatistic;
import com.heaven7.java.base.util.TextUtils;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

import kale.adapter.item.AdapterItem;

public class ClockKindDetailHolder implements AdapterItem<UserStatistic> {

    private Context context;
    @BindView(R.id.img_head)
    HeadImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_post)
    TextView tvPost;
    @BindView(R.id.tv_clock_times)
    TextView tvClockTimes;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    private int status; // 当前选择的打卡种类，person
    private long selectTime;

    private int type;

    /**
     * Overwritten by each handleData and read by the row click listener, so a click always uses
     * the last person bound; both are null before the first bind.
     */
    private String userId;
    private String userName;

    public ClockKindDetailHolder(long selectTime, int status, int type) {
        this.selectTime = selectTime;
        this.status = status;
        this.type = type;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_clock_kind_detail;
    }

    @Override
    public void bindViews(View root) {
        // Taken from the inflated row, because the constructor receives no Context.
        context = root.getContext();
        ButterKnife.bind(this, root);
    }

    @Override
    public void setViews() {

        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.toClockInReport(context, type, status, selectTime, userId, userName);
            }
        });

    }

    @Override
    public void handleData(UserStatistic bean, int i) {
        userId = bean.getUserId();
        userName = bean.getUsername();
        tvName.setText(bean.getUsername());
        tvPost.setText(bean.getPostName());
        // An empty avatar URL shows the default avatar resource instead of loading a remote image.
        if (com.heaven7.java.base.util.TextUtils.isEmpty(bean.getAvatar())) {
            imgHead.setImageResource(R.drawable.nim_avatar_default);
        } else {
            imgHead.loadAvatar(bean.getAvatar());
        }
        String timeStr = "";
        // The status given at construction picks which counter to show. The first six cases add
        // the 天 (days) suffix and OVERTIME adds 小时 (hours); any other status leaves the text
        // empty.
        switch (status) {
            case ClockInConstant.LOCATION_EEROR:
                timeStr = formateTime(bean.getLocationError())+"天";
                break;
            case ClockInConstant.LATE:
                timeStr = formateTime(bean.getBeLate())+"天";
                break;
            case ClockInConstant.EARLY:
                timeStr = formateTime(bean.getLeaveEarly())+"天";
                break;
            case ClockInConstant.NOCLOCK:
                timeStr = formateTime(bean.getNoClock())+"天";
                break;
            case ClockInConstant.ABSENTEEISM:
                timeStr = formateTime(bean.getAbsenteeism())+"天";
                break;
            case ClockInConstant.OUTWORK:
                timeStr = formateTime(bean.getOutworkAttendanceDay())+"天";
                break;
            case ClockInConstant.OVERTIME:
                timeStr = formateTime(bean.getWorkOvertime())+"小时";
                break;
        }
        tvClockTimes.setText(timeStr);
    }

    /**
     * Prints whole values without a decimal part. For example, 3.0f gives Math.round 3, the
     * difference is 0, and the result is "3". For 2.5f, Math.round gives 3, the difference is 0.5,
     * and String.valueOf returns "2.5".
     */
    private String formateTime(float f){
        //判断是不是整数
        //如果是，按整数输出
        if ((Math.round(f)-f)==0){
            return String.valueOf((int) f);
        }else {
            //如果不是整数 ，直接输出
            return String.valueOf(f);
        }
    }
}
