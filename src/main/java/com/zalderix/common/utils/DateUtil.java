/*
 * Converts between date strings and epoch milliseconds using SimpleDateFormat, building a new
 * formatter on each call with the default time zone and locale. The TYPE constants are the
 * patterns callers pass as the type argument. getTime can also return relative labels for recent
 * times instead of a formatted date.
 */
package com.zalderix.common.utils;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static final String TYPE0 = "yyyy-MM-dd HH:mm:ss";
    public static final String TYPE1 = "yyyy-MM-dd";
    public static final String TYPE2 = "yyyy年MM月dd日 HH:mm:ss";
    public static final String TYPE3 = "yyyy/MM/dd";
    public static final String TYPE4 = "MM月dd日 HH:mm";
    public static final String TYPE5 = "yyyy年MM月dd日 HH:mm";
    public static final String TYPE6 = "yyyy-MM-dd'T'HH:mm";
    public static final String TYPE7 = "yyyy年MM月dd日";
    public static final String TYPE8 = "HH:mm:ss";
    public static final String TYPE9 = "yyyy.MM.dd";
    public static final String TYPE10 = "MM月dd日";
    public static final String TYPE11 = "yyyy.MM.dd HH:mm";
    public static final String TYPE12 = "yyyy年M月d日 HH:mm";
    /**
     * Source-retention marker put on parameters that take one of the TYPE patterns; it has no
     * members and no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {
    }
    /**
     * Chooses a pattern from the string length. Without splitDate, a 12-character string is read
     * as yyyyMMddHHmm. With splitDate "-" and splitTime ":", a 16-character string uses
     * "yyyy-MM-dd HH:mm". Any other length falls back to the date-only pattern, and because parse
     * accepts trailing text, a time part in that case is ignored. A null dateStr throws, and a
     * ParseException is rethrown unchecked.
     */
    public static long parseDate(String dateStr, String splitDate, String splitTime) {
        try {
            String sdf = null;
            if (TextUtils.isEmpty(splitDate)) {//无分隔符时按长度选择格式
                switch (dateStr.length()) {

                    case 10:
                        sdf = "yyyyMMddHH";
                        break;
                    case 11:
                        sdf = "yyyyMMdd HH";
                        break;
                    case 12:
                        sdf = "yyyyMMddHHmm";
                        break;
                    case 13:
                        sdf = "yyyyMMdd HHmm";
                        break;
                    case 14:
                        sdf = "yyyyMMddHHmmss";
                        break;
                    case 15:
                        sdf = "yyyyMMdd HHmmss";
                        break;
                    default:
                        sdf = "yyyyMMdd";
                        break;
                }
            } else {


                switch (dateStr.length()) {

                    case 13:
                        sdf = String.format("yyyy%sMM%sdd HH", splitDate, splitDate);
                        break;
                    case 16:
                        sdf = String.format("yyyy%sMM%sdd HH%smm", splitDate, splitDate, splitTime);
                        break;
                    case 19:
                        sdf = String.format("yyyy%sMM%sdd HH%smm%sss", splitDate, splitDate, splitTime, splitTime);
                        break;
                    default:
                        sdf = String.format("yyyy%sMM%sdd", splitDate, splitDate);
                        break;
                }
            }
            return new SimpleDateFormat(sdf).parse(dateStr).getTime();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Non-relative form: a value of 0 prints "无" instead of a date.
     */
    public static String getTime(@TYPE String type, long millis) {
        return getTime(type, millis, false);
    }

    /**
     * 用空格分开的字符串，取第一个部分
     * @param str
     * @return
     */
    public static String splitDate(String str) {
        // Null or empty input is returned unchanged; "a b c" yields "a".
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String[] s = str.split(" ");
        if (s.length > 1) {
            return s[0];
        }
        return str;
    }

    /**
     * @param type      类型
     * @param rawMillis 毫秒值时间
     * @param diff      是否根据差异化输出时间格式
     * @return 对应类型的时间字符串
     */
    public static String getTime(@TYPE String type, long rawMillis, boolean diff) {

        // Relative buckets by whole minutes elapsed: 0 to 29 gives "刚刚", 30 to 59 gives "30分钟",
        // and 60 to 119 gives "1小时". After that, a time less than 24 hours ago on the same day of
        // month gives "今天", and anything else is formatted with type. The 24-hour limit makes the
        // day-of-month comparison equal to a same-day check.
        if (diff) {
            long now = System.currentTimeMillis();
            // Integer division truncates, so 29.9 minutes counts as 29 and gives "刚刚".
            long diffMinute = (now - rawMillis) / 60000;
            long currentTimes = System.currentTimeMillis();
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTimeInMillis(currentTimes);
            long beforeTime = Long.valueOf(rawMillis);
            Calendar beforeCalendar = Calendar.getInstance();
            beforeCalendar.setTimeInMillis(beforeTime);
            if (diffMinute < 30 && diffMinute >= 0) {
                return "刚刚";
            } else if (diffMinute >= 30 && diffMinute < 60) {
                return "30分钟";
            } else if (diffMinute >= 60 && diffMinute < 120) {
                return "1小时";
            } else {
                if (diffMinute < 1440 && nowCalendar.get(Calendar.DAY_OF_MONTH) == beforeCalendar.get(Calendar.DAY_OF_MONTH)) {
                    return "今天";
                } else {
                    return new SimpleDateFormat(type).format(new Date(rawMillis));
                }
            }
        } else {
            if (rawMillis == 0) {
                return "无";
            } else {
                return new SimpleDateFormat(type).format(new Date(rawMillis));
            }
        }

    }

    /**
     * Formats a duration rather than an instant: subtracting the zone's raw offset makes the
     * local-time formatter show the duration itself. For example, 3723000 gives "01:03:03".
     * Durations of 24 hours or more wrap around.
     */
    public static String numberToTime(long ms) {
        return new SimpleDateFormat("HH:mm:ss")
                .format(ms - TimeZone.getDefault().getRawOffset());
    }

    /**
     * Null or empty input gives 0; unlike parseDate, a ParseException reaches the caller.
     */
    public static long dateToStamp(String type, String dateStr) throws ParseException {
        if (TextUtils.isEmpty(dateStr)) {
            return 0;
        }
        return new SimpleDateFormat(type).parse(dateStr).getTime();
    }
}
