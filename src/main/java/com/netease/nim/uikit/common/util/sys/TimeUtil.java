package com.netease.nim.uikit.common.util.sys;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Times as the screens show them and as the server reads them. All in the device's time zone.
 * Weeks start on Monday; week days are numbered 1 (Monday) to 7 (Sunday), 0 also meaning Sunday.
 */
public class TimeUtil {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getDateTimeString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }

    /** "yyyy-MM-dd": the date the server takes. */
    public static String getStringDatetime(long milliseconds) {
        return getDateTimeString(milliseconds, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd": a date as the profile rows show it. */
    public static String getDateSplitString(long milliseconds) {
        return getStringDatetime(milliseconds);
    }

    /** "yyyyMMdd": the day that goes into a clock request's digest. */
    public static String getDateString(long milliseconds) {
        return getDateTimeString(milliseconds, "yyyyMMdd");
    }

    /** "HH:mm". */
    public static String getHourTime(long milliseconds) {
        return getDateTimeString(milliseconds, "HH:mm");
    }

    /** "yyyy.MM.dd". */
    public static String getDatePointString(long milliseconds) {
        return getDateTimeString(milliseconds, "yyyy.MM.dd");
    }

    /** "yyyy年MM月dd日". */
    public static String getStringDateTexttime(long milliseconds) {
        return getDateTimeString(milliseconds, "yyyy年MM月dd日");
    }

    /** "MM.dd 周X": a day in a report's list. */
    public static String getSpecialTime(long milliseconds) {
        return getDateTimeString(milliseconds, "MM.dd") + " " + WEEK_DAYS[calendar(milliseconds).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "yyyy-MM-dd" of a date given with a 0-based month. */
    public static String getFormatDatetime(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return getStringDatetime(c.getTimeInMillis());
    }

    /** Parses "yyyy.MM.dd" to the day's midnight; 0 when the text is not such a date. */
    public static long getPointtime(String date) {
        try {
            return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** "yyyy.MM.dd" of the day before. */
    public static String getSpecificBeforeTime(long milliseconds) {
        return getDatePointString(addDays(getLongDaytime(milliseconds), -1));
    }

    /** "yyyy.MM.dd" of the day after. */
    public static String getSpecificAfterTime(long milliseconds) {
        return getDatePointString(addDays(getLongDaytime(milliseconds), 1));
    }

    /** Midnight at the start of the day. */
    public static long getLongDaytime(long milliseconds) {
        Calendar c = calendar(milliseconds);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The time cut to the whole minute, as clock windows are set. */
    public static long getLongtime(long milliseconds) {
        return milliseconds - ((milliseconds % 60000) + 60000) % 60000;
    }

    /** Monday 00:00 of the week. */
    public static long getWeekFirstDay(long milliseconds) {
        Calendar c = calendar(getLongDaytime(milliseconds));
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DATE, -fromMonday);
        return c.getTimeInMillis();
    }

    /** Sunday 00:00 of the week. */
    public static long getWeekEndDay(long milliseconds) {
        return addDays(getWeekFirstDay(milliseconds), 6);
    }

    /** Monday 00:00 of the week before. */
    public static long getWeekLastFirstDay(long milliseconds) {
        return addDays(getWeekFirstDay(milliseconds), -7);
    }

    /** Monday 00:00 of the week after. */
    public static long getWeekNextFirstDay(long milliseconds) {
        return addDays(getWeekFirstDay(milliseconds), 7);
    }

    /** The first day of the month, 00:00. */
    public static long getMonthDay(long milliseconds) {
        Calendar c = calendar(getLongDaytime(milliseconds));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** The first day of the month before, 00:00. */
    public static long getLastMonthDay(long milliseconds) {
        Calendar c = calendar(getMonthDay(milliseconds));
        c.add(Calendar.MONTH, -1);
        return c.getTimeInMillis();
    }

    /** The first day of the month after, 00:00. */
    public static long getNextMonthDay(long milliseconds) {
        Calendar c = calendar(getMonthDay(milliseconds));
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    /** "yyyy.MM.dd-MM.dd", or "yyyy.MM.dd-yyyy.MM.dd" when the two days are in different years. */
    public static String getRangeTime(long begin, long end) {
        boolean sameYear = calendar(begin).get(Calendar.YEAR) == calendar(end).get(Calendar.YEAR);
        return getDatePointString(begin) + "-" + getDateTimeString(end, sameYear ? "MM.dd" : "yyyy.MM.dd");
    }

    /** A number of days or hours: "2", "2.5" (".0" left off). */
    public static String formateTime(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        String s = String.valueOf((float) value);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** The days named and joined with "、", in the order given: "周一、周三、周五". */
    public static String getWeekOfTime(int[] workdays) {
        return getMergeData(workdays, Integer.MAX_VALUE, "、");
    }

    /**
     * The days named and joined with the separator; a run of at least minRun days in a row
     * (Monday to Sunday) is shown as "周一至周五". Example: {1,2,3,4,5,7}, 3, "、" gives
     * "周一至周五、周日".
     */
    public static String getMergeData(int[] workdays, int minRun, String separator) {
        if (workdays == null || workdays.length == 0) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        int i = 0;
        while (i < workdays.length) {
            int j = i;
            while (j + 1 < workdays.length && mondayIndex(workdays[j + 1]) == mondayIndex(workdays[j]) + 1) {
                j++;
            }
            if (j - i + 1 >= minRun) {
                parts.add(weekDayName(workdays[i]) + "至" + weekDayName(workdays[j]));
            } else {
                for (int k = i; k <= j; k++) {
                    parts.add(weekDayName(workdays[k]));
                }
            }
            i = j + 1;
        }
        return TextUtils.join(separator, parts);
    }

    /**
     * A message or notice time for a list: "HH:mm" today, "昨天" ("昨天 HH:mm" in full) yesterday,
     * the week day within this week, "M月d日" this year, else "yyyy/M/d". With abbreviate false,
     * dates also get the time.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        if (milliseconds <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        long today = getLongDaytime(now);
        String time = getHourTime(milliseconds);
        String date;
        if (milliseconds >= today) {
            return time;
        } else if (milliseconds >= today - 24L * 3600 * 1000) {
            date = "昨天";
        } else if (milliseconds >= getWeekFirstDay(now)) {
            date = WEEK_DAYS[calendar(milliseconds).get(Calendar.DAY_OF_WEEK) - 1];
        } else if (calendar(milliseconds).get(Calendar.YEAR) == calendar(now).get(Calendar.YEAR)) {
            date = getDateTimeString(milliseconds, "M月d日");
        } else {
            date = getDateTimeString(milliseconds, "yyyy/M/d");
        }
        return abbreviate ? date : date + " " + time;
    }

    /** Whole seconds, rounded to the nearest (an audio clip's length). */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return (milliseconds + 500) / 1000;
    }

    private static String weekDayName(int day) {
        return WEEK_DAYS[((day % 7) + 7) % 7];
    }

    private static int mondayIndex(int day) {
        int d = ((day % 7) + 7) % 7;
        return d == 0 ? 7 : d;
    }

    private static Calendar calendar(long milliseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliseconds);
        return c;
    }

    private static long addDays(long milliseconds, int days) {
        Calendar c = calendar(milliseconds);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }
}
