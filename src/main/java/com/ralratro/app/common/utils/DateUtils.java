package com.ralratro.app.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Times are epoch milliseconds in the device's time zone.
 */
public final class DateUtils {

    /**
     * The full date: shown to the user and also sent to the API (date, workDate, the guidance
     * date), and compared with the workDate the API returns, so the server uses the same pattern.
     */
    private static final String PATTERN_FULL_DATE = "yyyy-MM-dd";

    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateUtils() {
    }

    /**
     * The full date, e.g. 2024-03-05.
     */
    public static String covertToYYYYMMDD(long time) {
        return format(time, PATTERN_FULL_DATE, Locale.US);
    }

    /**
     * Month and day, e.g. 03-05.
     */
    public static String covertToMMDD(long time) {
        return format(time, "MM-dd", Locale.US);
    }

    /**
     * Hour and minute, e.g. 09:30.
     */
    public static String covertToHHMM(long time) {
        return format(time, "HH:mm", Locale.US);
    }

    /**
     * Year and month, e.g. 2024年03月.
     */
    public static String convertToYYYYMM(long time) {
        return format(time, "yyyy年MM月", Locale.US);
    }

    public static String convertToPatter(long time, String pattern) {
        return format(time, pattern, Locale.getDefault());
    }

    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar other = calendarOf(time);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Date date) {
        return date != null && isToday(date.getTime());
    }

    public static boolean isThisYear(long time) {
        return Calendar.getInstance().get(Calendar.YEAR) == calendarOf(time).get(Calendar.YEAR);
    }

    /**
     * Same year and month as now.
     */
    public static boolean isThisMonth(long time) {
        Calendar now = Calendar.getInstance();
        Calendar other = calendarOf(time);
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == other.get(Calendar.MONTH);
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /**
     * The weekday label of a full date (PATTERN_FULL_DATE), e.g. 星期一; "" when it cannot be
     * parsed.
     */
    public static String changeWeekday(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_FULL_DATE, Locale.US);
        format.setLenient(false);
        try {
            Date parsed = format.parse(date.trim());
            if (parsed == null) {
                return "";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parsed);
            return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * The weekday of the first day of that month: Sunday 1 ... Saturday 7.
     */
    public static int getFirstDayOfMonth(long time) {
        Calendar calendar = calendarOf(time);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * The number of days in that month.
     */
    public static int getCurrentMonthLastDay(long time) {
        return calendarOf(time).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * A duration in Chinese units, leading zero units left out: 5,400,000 ms gives 1时30分, a day
     * or more starts with n天. showSeconds adds the seconds (n秒); without it minutes are the
     * smallest unit.
     */
    public static String getDurationInString(long duration, boolean showSeconds) {
        long totalSeconds = Math.max(0, duration) / 1000;
        long days = totalSeconds / 86400;
        long hours = totalSeconds % 86400 / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;

        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (sb.length() > 0 || hours > 0) {
            sb.append(hours).append("时");
        }
        if (showSeconds) {
            if (sb.length() > 0 || minutes > 0) {
                sb.append(minutes).append("分");
            }
            sb.append(seconds).append("秒");
        } else {
            sb.append(minutes).append("分");
        }
        return sb.toString();
    }

    private static Calendar calendarOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static String format(long time, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }
}
