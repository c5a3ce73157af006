/*
 * Screen that lets the user choose a begin and end date and then posts an export request for
 * attendance records in that range. initDataBeforeView reads an optional rule id from the intent.
 * initView binds the views and sets the default range from the first of the current month to now.
 * The two date views open wheel dialogs whose OK callbacks write back into startTime or endTime.
 * The export view checks the order of the two times, shows a notice dialog, and sends the request
 * on an IO thread, with the reply observed on the main thread.
 */
package com.zalderix.gangxin.clock;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalderix.common.network.HttpMethods;
import com.zalderix.common.ui.BaseActivity;
import com.zalderix.common.ui.titlebar.StyledTitleBar;
import com.zalderix.common.utils.MapUtil;
import com.zalderix.common.utils.StyledTitleBarHelper;
import com.netease.nim.avchatkit.R;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

import jsc.kit.wheel.dialog.DateTimeWheelDialog;

import org.json.JSONObject;

public class ExportClockActivity extends BaseActivity {

    @BindView(R.id.stb)
    StyledTitleBar styledTitleBar;
    @BindView(com.zalderix.gangxin.R.id.tv_begin)
    TextView tvBegin;
    @BindView(com.zalderix.gangxin.R.id.tv_end)
    TextView tvEnd;
    @BindView(com.zalderix.gangxin.R.id.tv_export)
    TextView tvExport;
    /**
     * Holds the notice dialog that is shown when an export starts.
     */
    private EasyAlertDialog alertDialog;

    private StyledTitleBarHelper mHelper;

    /**
     * Each dialog is created on its first click and reused afterwards, so it keeps the last date
     * picked in it.
     */
    private DateTimeWheelDialog beginTimeDialog, endTimeDialog;
    /**
     * Rule id from the intent extra. When it is non-empty, it is sent as a one-element array.
     */
    private String ruleUuids;
    /**
     * Epoch milliseconds, set in initView and replaced by the OK callback of the matching wheel
     * dialog.
     */
    private long startTime;
    private long endTime;

    @Override
    protected void initDataBeforeView() {
        ruleUuids = getIntent().getStringExtra("AGAR_1");
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        mHelper = new StyledTitleBarHelper(this, styledTitleBar);
        mHelper.setupForBack();

        Calendar cal = Calendar.getInstance();
        // Only the day of month is reset, so the current time of day is kept. For example, at
        // 15:30 on the 20th, startTime becomes the 1st at 15:30.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        startTime = cal.getTimeInMillis();
        endTime = Calendar.getInstance().getTimeInMillis();

        tvBegin.setText(TimeUtil.getDatePointString(startTime));
        tvEnd.setText(TimeUtil.getDatePointString(endTime));
    }

    @OnClick({com.zalderix.gangxin.R.id.tv_begin, com.zalderix.gangxin.R.id.tv_end, com.zalderix.gangxin.R.id.tv_export})
    public void onClickView(View v) {
        if (v.getId() == com.zalderix.gangxin.R.id.tv_begin) {
            // On later clicks the existing dialog is shown again without calling showTimeDialog,
            // so it keeps its first configuration and callback.
            if (beginTimeDialog != null) {
                beginTimeDialog.show();
            } else {
                beginTimeDialog = new DateTimeWheelDialog(this);
                showTimeDialog(beginTimeDialog, tvBegin, 0);
            }
        } else if (v.getId() == com.zalderix.gangxin.R.id.tv_end) {
            if (endTimeDialog != null) {
                endTimeDialog.show();
            } else {
                endTimeDialog = new DateTimeWheelDialog(this);
                showTimeDialog(endTimeDialog, tvEnd, 1);
            }
        } else if (v.getId() == com.zalderix.gangxin.R.id.tv_export) {
            // Equal times are accepted; only a begin strictly after the end is rejected, with a
            // toast.
            if (startTime > endTime) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                return;
            }
            showExportDalog();
        }
    }

    private void showExportDalog() {
        // The notice dialog opens before the request is sent and does not wait for its result. It
        // cannot be closed by touching outside it.
        alertDialog = EasyAlertDialogHelper.showOneButtonDiolag(this, "导出到云文件", getString(com.zalderix.gangxin.R.string.current_export), "我知道了", true, null);
        alertDialog.setCanceledOnTouchOutside(false);

        exportData();
    }

    private void exportData() {
        // Both bounds are formatted with TimeUtil.getStringDatetime, and the map is serialized
        // with the shared Gson into the JSON request body.
        MapUtil.CustomerHashMap hashMap = MapUtil.getInstance().append("begin", TimeUtil.getStringDatetime(startTime)).append
                ("end", TimeUtil.getStringDatetime(endTime));
        if (!TextUtils.isEmpty(ruleUuids)) {
            hashMap.append("ruleUuids", new String[]{ruleUuids});
        }
        HttpMethods.getInstance().mApi.postBody("attendance/report/exportRealTimeRecord", HttpMethods.mGson
                .toJson(hashMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (s != null) {
                            new JSONObject(s).getInt("code");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Configures a wheel dialog for picking a year, month and day within a fixed range, shows it,
     * and preselects the stored time for its side. Type 0 targets startTime and any other value
     * targets endTime. The given TextView is updated with each picked date.
     */
    private DateTimeWheelDialog showTimeDialog(DateTimeWheelDialog cusomWeelDialog, final TextView textView, final int type) {
        Calendar c = Calendar.getInstance();
        // The lower bound is 1 January 1901 at 00:00, while seconds and milliseconds keep their
        // current values.
        c.set(Calendar.YEAR, 1901);
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        Date minDate = c.getTime();

        c = Calendar.getInstance();
        // The upper bound keeps today's month, day and time, with the year set to 2100.
        c.set(Calendar.YEAR, 2100);
        Date maxDate = c.getTime();
        cusomWeelDialog.setWheelItemViewLayoutId(com.zalderix.gangxin.R.layout.view_wheel_date_item);
        cusomWeelDialog.setLayoutId(com.zalderix.gangxin.R.layout.wheel_dialog_base2);
        cusomWeelDialog.setItemVerticalSpace(24);
        cusomWeelDialog.show();

        cusomWeelDialog.setTitle("选择时间");
        // 2：显示年月日
        cusomWeelDialog.configShowUI(2);
        cusomWeelDialog.setCancelButton("取消",null);
        cusomWeelDialog.setOKButton("确定", new DateTimeWheelDialog.OnClickCallBack() {
            @Override
            public boolean callBack(View view, Date date) {
                textView.setText(TimeUtil.getDatePointString(date.getTime()));
                if (type == 0) {
                    startTime = date.getTime();
                } else {
                    endTime = date.getTime();
                }
                return false;
            }
        });
        cusomWeelDialog.setDateArea(minDate, maxDate, true);
        // The wheel opens at the value already held for this side, for example the first of the
        // month for the begin dialog.
        cusomWeelDialog.updateSelectedDate(new Date(type == 0 ? startTime : endTime));
        return cusomWeelDialog;
    }

    @Override
    protected int getLayoutId() {
        return com.zalderix.gangxin.R.layout.act_export_clock;
    }
}
