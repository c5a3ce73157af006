/*
 * Fills one row of a clock-in history list from a ClockInItem.ClockRecords: the scheduled time,
 * the actual clock time, a status label, the location, an optional remark and an optional photo
 * thumbnail. The list adapter first gets the layout from getLayoutResId, then bindViews binds the
 * view fields and setViews installs the photo click listener. After that, handleData runs for each
 * record shown in this row. The views are null until bindViews runs, so the other methods depend
 * on that order. The photoUrl field links handleData to the click listener, which opens a full
 * preview of the last photo bound.
 */
package com.zalderix.gangxin.clock.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.UIUtils;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.ImageUtil;
import com.zalderix.gangxin.agx.view.imagepreview.PrePhotoInfo;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.heaven7.java.visitor.ResultVisitor;
import com.heaven7.java.visitor.collection.VisitServices;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kale.adapter.item.AdapterItem;

public class ClockInHistoryHolder implements AdapterItem<ClockInItem.ClockRecords> {
    @BindView(R.id.tv_std_clock_time)
    TextView mTv_std_clock_time;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.out_img)
    ImageView outImg;


    /**
     * Set by handleData only when the record has a photo, and read by the click listener when the
     * thumbnail is tapped. For a record without a photo the thumbnail is hidden, so an older URL
     * left here cannot be opened from it.
     */
    private String photoUrl;

    private Context mContext;

    /**
     * Used to load resources and colours, as the Glide request context, and to start the photo
     * preview activity.
     */
    public ClockInHistoryHolder(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_clock_in_history;
    }

    @Override
    public void bindViews(View root) {
        ButterKnife.bind(this, root);
    }

    @Override
    public void setViews() {
        // Installed only once, so it reads the photoUrl field at click time rather than capturing
        // a value from one record.
        outImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PrePhotoInfo> prePhotoInfos = new ArrayList<>();
                PrePhotoInfo prePhotoInfo = new PrePhotoInfo();
                prePhotoInfo.setPath(photoUrl);
                prePhotoInfos.add(prePhotoInfo);
                ActivityUtil.toPhotoPreviewActivity(mContext, prePhotoInfos, "图片预览", false);
            }
        });
    }

    @Override
    public void handleData(ClockInItem.ClockRecords clockRecords, int i) {
        // The scheduled-time label is hidden when the string is null or empty, so rows without a
        // schedule take up no space.
        mTv_std_clock_time.setVisibility(TextUtils.isEmpty(clockRecords.getStdTimeStr()) ? View.GONE : View.VISIBLE);
        mTv_std_clock_time.setText(clockRecords.getStdTimeStr());
        tvTime.setText("打卡时间" + TimeUtil.getHourTime(clockRecords.getClockDateTime()));
        // The anonymous visitor below can only capture effectively final locals, so these atomic
        // holders serve as mutable out-values for the normal-state text and the lateness flag.
        AtomicReference<String> normalState = new AtomicReference<>();
        AtomicBoolean mLate = new AtomicBoolean(false);
        // states 6 and 1 are shown only when no other state is present; state 2 marks lateness
        String statusStr = VisitServices.from(clockRecords.getStatusList()).map(new ResultVisitor<Integer, String>() {
            @Override
            public String visit(Integer integer, Object param) {
                // If both 6 and 1 occur, the one later in the list wins, because each overwrites
                // normalState. For example, [1, 2] leaves state 1's text in normalState, sets
                // mLate, and makes statusStr the text of state 2.
                if (integer == 6) {
                    normalState.set(ClockInItem.ClockRecords.getStateStr(integer));
                    return null;
                } else if (integer == 1) {
                    normalState.set(ClockInItem.ClockRecords.getStateStr(integer));
                    return null;
                } else if (integer == 2) {
                    mLate.set(true);
                }
                return ClockInItem.ClockRecords.getStateStr(integer);
            }
        }).joinToString(",");
        // The row may be reused, so the label is hidden first; it stays hidden when there is
        // neither a joined status string nor a normal state.
        tvStatus.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(statusStr)) {
            // One status 2 anywhere in the list gives the whole joined label the c_fea917 colour;
            // otherwise it uses color_d43d3d.
            int colors = mLate.get() ? mContext.getResources().getColor(R.color.c_fea917) : mContext.getResources().getColor(R.color.color_d43d3d);
            UIUtils.applyTextColorWithBorder(tvStatus, colors);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(statusStr);
        } else if (normalState.get() != null) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(normalState.get());
            UIUtils.applyTextColorWithBorder(tvStatus, mContext.getResources().getColor(R.color.color_2d8fff));
        }

        if (!TextUtils.isEmpty(clockRecords.getPhoto())) {
            outImg.setVisibility(View.VISIBLE);
            photoUrl = clockRecords.getPhoto();
            // The thumbnail has 4dp rounded corners, is resized to 48dp square, and falls back to
            // nim_default_img on error. The URL is built by passing 48, 48 to
            // ImageUtil.getAliyunScaleImage.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DimenUtil.dip2px(mContext, 4F)))
                    .override((DimenUtil.dip2px(mContext, 48F)), (DimenUtil.dip2px(mContext, 48F)))
                    .error(R.drawable.nim_default_img);
            Glide.with(mContext)
                    .load(ImageUtil.getAliyunScaleImage(clockRecords.getPhoto(), 48, 48))
                    .apply(requestOptions).into(outImg);
        } else {
            outImg.setVisibility(View.GONE);
        }
        // Hidden when the remark is empty, so a reused row does not keep an earlier record's
        // remark.
        if (TextUtils.isEmpty(clockRecords.getRemark())) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(clockRecords.getRemark());
        }
        // Location method 2 shows fixed WiFi text with a WiFi icon. Any other value shows the
        // clock address with a location pin.
        if (clockRecords.getLocationMethod() == 2) {
            tvLocation.setText("已连接指定WiFi");
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_small_wifi);
            // setCompoundDrawables does not size the drawable itself, so its bounds are set to its
            // intrinsic size first; without this the icon would not be drawn.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvLocation.setCompoundDrawablePadding(DimenUtil.dip2px(mContext, 5F));
            tvLocation.setCompoundDrawables(drawable, null, null, null);
        } else {
            tvLocation.setText(clockRecords.getClockAddress());
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_location);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvLocation.setCompoundDrawablePadding(DimenUtil.dip2px(mContext, 5F));
            tvLocation.setCompoundDrawables(drawable, null, null, null);
        }
    }

}
