/*
 * Builds and shows a wheel-style date or date-time picker, then reports the chosen value to a
 * callback as a formatted string. The format key picks the wheel layout. DateInfo supplies
 * optional minimum and maximum epoch-millisecond bounds, and the content string, if it can be
 * parsed, sets the initial selection. DateInfo can be created directly or through the Builder
 * returned by newDateInfoBuilder.
 */
package com.zalderix.gangxin.common.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zalderix.gangxin.R;
import com.heaven7.core.util.Toaster;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jsc.kit.wheel.dialog.DateTimeWheelDialog;

/**
 * 日期选择工具
 */
public final class DateDialogUtil {

    public static DateInfo.Builder newDateInfoBuilder(){
        return new DateInfo.Builder();
    }

    public static DateTimeWheelDialog showTimeDialog(final Activity activity, String content, final String format, final boolean isToday,
                                                     final OnClickCallBack callBack) {
        // This overload sets no bounds: minDate and maxDate stay 0, so the default range applies.
        DateInfo info = new DateInfo();
        info.format = format;
        return showTimeDialog(activity, content, info, isToday, callBack);
    }

    public static DateTimeWheelDialog showTimeDialog(final Activity activity, String content, final DateInfo dateInfo, final boolean isToday,
                                                     final OnClickCallBack callBack) {
        // format must not be null, since switching on a null String throws NullPointerException;
        // unknown keys fall back to the same value as "date".
        final String format = dateInfo.format;
        //showType 传给 configShowUI；6 时附加 上午/下午 选项
        int showType = 0;
        switch (format) {
            case "date":
                showType = 2;
                break;
            case "date-time":
                showType = 4;
                break;
            case "date-time-halfday":
                showType = 6;
                break;
            case "date-time-halfhour":
                showType = 5;
                break;
            default:
                showType = 2;
                break;
        }

        // The result uses the date-only pattern for the "date" key and the date-and-minute pattern
        // with a literal T for every other key, including unknown ones.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        final SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal_start = Calendar.getInstance();
        Date startDate;
        //最小时间
        if (dateInfo.minDate > 0) {
            startDate = new Date(dateInfo.minDate);
        } else {
            cal_start.set(Calendar.YEAR, 1901);
            cal_start.set(Calendar.MONTH, 0);
            cal_start.set(Calendar.DAY_OF_MONTH, 1);
            cal_start.set(Calendar.HOUR_OF_DAY, 0);
            cal_start.set(Calendar.MINUTE, 0);
            startDate = cal_start.getTime();
        }
        Date endDate;
        //最大时间
        if (dateInfo.maxDate > 0) {
            endDate = new Date(dateInfo.maxDate);
        } else {
            Calendar cal_end = Calendar.getInstance();
            // Only the year is replaced, so the default end is the current month, day and time in
            // a fixed later year.
            cal_end.set(Calendar.YEAR, 2100);
            endDate = cal_end.getTime();
        }
        DateTimeWheelDialog dlg = new DateTimeWheelDialog(activity);
        dlg.setWheelItemViewLayoutId(R.layout.view_wheel_date_item);
        dlg.setLayoutId(R.layout.wheel_dialog_base2);
        dlg.setItemVerticalSpace(24);
        dlg.show();
        dlg.setTitle("选择时间");
        dlg.configShowUI(showType);
        dlg.setCancelButton("取消", null);
        dlg.setOKButton("确定", new DateTimeWheelDialog.OnClickCallBack() {
            @Override
            public boolean callBack(View view, Date selectedDate) {
                String datestr;
                if (dateInfo.format.equals("date")) {
                    datestr = dateFormat1.format(selectedDate);
                } else {
                    datestr = dateFormat.format(selectedDate);
                }
                // With isToday set, any moment after now is rejected with a toast and the callback
                // is not called; the check compares full timestamps, so a later hour today is
                // rejected too.
                if (isToday && selectedDate.getTime() > (new Date()).getTime()) {
                    Toaster.show(activity, "不能选择未来日期");
                    return false;
                }
                callBack.onSelectDate(datestr);
                return false;
            }
        });
        dlg.setDateArea(startDate, endDate, true);
        if (showType == 6) {
            List<String> item2 = new ArrayList<>();
            item2.add("上午");
            item2.add("下午");
            dlg.setItemArea(item2);
        }
        if (TextUtils.isEmpty(content)) {
            dlg.updateSelectedDate(new Date());
        } else {
            try {
                // Text containing T is read with the date-time pattern and anything else with the
                // date-only one; text that fails to parse selects now instead.
                Date d = content.indexOf("T") == -1 ? dateFormat1.parse(content) : dateFormat.parse(content);
                dlg.updateSelectedDate(d);
            } catch (Exception e) {
                dlg.updateSelectedDate(new Date());
            }
        }
        return dlg;
    }

    public interface OnClickCallBack {
        void onSelectDate(String date);
    }

    /**
     * Holds the format key and the bounds; the fields are package-private, so showTimeDialog reads
     * them directly.
     */
    public static class DateInfo{
        String format;
        long minDate;
        long maxDate;

        public DateInfo() {
        }

        protected DateInfo(Builder builder) {
            this.format = builder.format;
            this.minDate = builder.minDate;
            this.maxDate = builder.maxDate;
        }

        public String getFormat() {
            return format;
        }

        public long getMinDate() {
            return minDate;
        }

        public long getMaxDate() {
            return maxDate;
        }

        /**
         * Bounds left unset stay 0 and so mean no limit; build copies the three values into a new
         * DateInfo.
         */
        public static class Builder{
            String format;
            long minDate;
            long maxDate;

            public Builder setFormat(String format) {
                this.format = format;
                return this;
            }

            public Builder setMinDate(long minDate) {
                this.minDate = minDate;
                return this;
            }

            public Builder setMaxDate(long maxDate) {
                this.maxDate = maxDate;
                return this;
            }

            public DateInfo build(){
                return new DateInfo(this);
            }
        }
    }

}
