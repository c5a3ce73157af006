/*
 * Fills one row of an outside clock-in record list: an ordinal clock-in label, the time, the
 * address, an optional remark and an optional photo thumbnail. The "添加备注" action opens an edit
 * dialog, checks the text and the network, then posts the remark. The constructor fixes the total
 * count used for numbering and the ClockMainFragment that refreshes after a successful post.
 * bindViews takes the context and binds views before setViews and handleData use them. The path
 * field links handleData to the thumbnail click listener.
 */
package com.zalderix.gangxin.clock.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.utils.DimenUtil;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.NetworkUtil;
import com.zalderix.gangxin.R;
import com.zalderix.gangxin.agx.utils.ActivityUtil;
import com.zalderix.gangxin.agx.utils.ImageUtil;
import com.zalderix.gangxin.agx.view.imagepreview.PrePhotoInfo;
import com.zalderix.gangxin.clock.ClockMainFragment;
import com.zalderix.gangxin.clock.bean.ClockInItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import kale.adapter.item.AdapterItem;

import org.json.JSONObject;

public class OutClockInHolder implements AdapterItem<ClockInItem.ClockRecords> {
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tv_clock_in)
    TextView tvClockIn;
    @BindView(R.id.tv_extra)
    TextView tvExtra;
    @BindView(R.id.out_img)
    ImageView outImag;
    @BindView(R.id.clock_button)
    LinearLayout llButton;

    /**
     * Total record count used to number rows in reverse. With size 3, position 0 shows 第3次打卡 and
     * position 2 shows 第1次打卡.
     */
    private int size;

    private Context mContext;

    /**
     * Written only when the bound record has a photo, and read by the thumbnail click listener at
     * tap time.
     */
    private String path;//图片链接

    /**
     * Used only to reload the clock data after the server accepts a remark.
     */
    private ClockMainFragment fragment;

    public OutClockInHolder(int size, ClockMainFragment fragment) {
        this.size = size;
        this.fragment = fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_lock_in;
    }

    @Override
    public void bindViews(View root) {
        mContext = root.getContext();
        ButterKnife.bind(this, root);
    }

    @Override
    public void setViews() {
        outImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PrePhotoInfo> prePhotoInfos = new ArrayList<>();
                PrePhotoInfo prePhotoInfo = new PrePhotoInfo();
                prePhotoInfo.setPath(path);
                prePhotoInfos.add(prePhotoInfo);
                ActivityUtil.toPhotoPreviewActivity(mContext, prePhotoInfos, "图片预览", false);
            }
        });
    }

    @Override
    public void handleData(ClockInItem.ClockRecords clockRecords, int i) {
        // The row may be reused, so the button row, the hidden clock-in text and the action label
        // are reset on every bind.
        llButton.setVisibility(View.VISIBLE);
        tvClockIn.setVisibility(View.GONE);
        tvExtra.setText("添加备注");
        outImag.setVisibility(View.VISIBLE);
        tvTime.setText("第" + (size - i) + "次打卡");
        tvCurrentTime.setText("打卡时间" + TimeUtil.getHourTime(clockRecords.getClockDateTime()));
        tvLocation.setText(clockRecords.getClockAddress());
        if (TextUtils.isEmpty(clockRecords.getRemark())) {
            tvNote.setVisibility(View.GONE);
        } else {
            tvNote.setVisibility(View.VISIBLE);
            tvNote.setText(clockRecords.getRemark());
        }
        // The thumbnail was made visible above, so an empty photo hides it here and path keeps its
        // earlier value.
        if (TextUtils.isEmpty(clockRecords.getPhoto())) {
            outImag.setVisibility(View.GONE);
        } else {
            outImag.setVisibility(View.VISIBLE);
            path = clockRecords.getPhoto();
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DimenUtil.dip2px(mContext, 4F)))
                    .override((DimenUtil.dip2px(mContext, 48F)), (DimenUtil.dip2px(mContext, 48F)))
                    .error(R.drawable.nim_default_img);
            Glide.with(mContext)
                    .load(ImageUtil.getAliyunScaleImage(clockRecords.getPhoto(), 48, 48))
                    .apply(requestOptions).into(outImag);
        }
        // The listener is created again on each bind, so the dialog's positive button captures the
        // current record and submits that record's clockId.
        tvExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyEditDialog easyEditDialog = new EasyEditDialog(mContext);
                easyEditDialog.setEditHint("请输入备注...");//输入框提示语
                easyEditDialog.addNegativeButtonListener(R.string.cancel, R.color.color_111111, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        easyEditDialog.dismiss();
                    }
                });
                easyEditDialog.addPositiveButtonListener(R.string.confirm, R.color.color_3491ff, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run in order. Over 20 characters shows a toast and keeps the
                        // dialog open. Empty text closes the dialog without sending. With no
                        // network a toast is shown and the dialog stays open. Otherwise the remark
                        // is sent.
                        String remark = easyEditDialog.getEditMessage();

                        if (remark.length() > 20) {
                            Toast.makeText(mContext, "备注不能多于20字", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //内容为空
                        if (TextUtils.isEmpty(remark)) {
                            easyEditDialog.dismiss();
                            return;
                        }

                        //无网络
                        if (NetworkUtil.getConnectivityStatus(mContext) == NetworkUtil.TYPE_NOT_CONNECTED) {
                            Toast.makeText(mContext, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog closes as soon as the request starts, and the outcome is
                        // shown later only as a toast.
                        submitNote(clockRecords.getClockId(), remark);
                        easyEditDialog.dismiss();
                    }
                });
                easyEditDialog.show();
            }
        });
    }

    /**
     * Sends clockId and remark as a Gson JSON body to attendance/clock/addClockRemark. The request
     * runs on the IO scheduler and the result is delivered on the main thread, so the toasts and
     * the fragment refresh run on the UI thread.
     */
    private void submitNote(int clockId, String remark) {
        MapUtil.CustomerHashMap param = MapUtil.getInstance().append("clockId", clockId)
                .append("remark", remark);
        HttpMethods.getInstance().mApi.postBody("attendance/clock/addClockRemark", HttpMethods.mGson.toJson(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject json = new JSONObject(s);
                        // A response code of 0 refreshes the fragment's clock data with both flags
                        // false and reports success. Any other code reports failure. A missing
                        // code or a malformed body throws, and the error consumer then shows the
                        // same failure toast.
                        if (json.getInt("code") == 0) {
                            fragment.refreshClockData(false, false);
                            Toast.makeText(mContext, "备注添加成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "备注添加失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Toast.makeText(mContext, "备注添加失败", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
