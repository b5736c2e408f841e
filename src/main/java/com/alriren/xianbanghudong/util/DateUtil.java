/*
 * Converts between yyyy-MM-dd HH:mm:ss strings, epoch-millisecond strings and display text such as
 * relative ages, and answers calendar questions about a time relative to now. Each method builds
 * its own SimpleDateFormat or Calendar per call in the device's default time zone, so results
 * follow that zone. Empty input returns a neutral value: 0, empty text or false. dayDiff, isToday
 * and isYesterday parse millisecond strings with Long.parseLong and let a NumberFormatException
 * escape.
 */
package com.alriren.xianbanghudong.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();

    /**
     * Returns 0 both for empty text and for text that does not match the pattern, so a caller
     * cannot tell a failure from the epoch itself.
     */
    public static long parseTimeMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    public static String formatRelative(String timestamp, String simpleDate) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(timestamp);

            // A time in the future gives a negative gap and so also returns the just-now text.
            // Between one minute and one hour the result is the duration plus a suffix, so 300000
            // ms becomes 5分前. Older times from today show HH:mm, and anything earlier uses the
            // caller's simpleDate pattern.
            long gapTime = System.currentTimeMillis() - date.getTime();
            if (gapTime < 60 * 1000L) {
                return "刚刚";
            } else if (gapTime < 3600 * 1000L) {
                return formatDuration(gapTime) + "前";
            } else {
                if (DateUtil.isSameDay(date.getTime())) {
                    return new SimpleDateFormat("HH:mm", Locale.CHINA).
                            format(date);
                } else {
                    return new SimpleDateFormat(simpleDate, Locale.CHINA).
                            format(date);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化时间
     */
    public static String formatTimestamp(String timestamp, String simpleDate) {
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        if (TextUtils.isEmpty(simpleDate)) {
            simpleDate = "yyyy-MM-dd HH:mm";
        }
        // timestamp must be epoch milliseconds in decimal; a non-numeric value returns empty text,
        // but an invalid pattern is not caught here.
        try {
            return new SimpleDateFormat(simpleDate).
                    format(new Date(Long.parseLong(timestamp)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 计算日期差多少天
     */
    public static int dayDiff(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return 0;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(Long.parseLong(timestamp));
        // Only calendar days within the current year are compared: a timestamp from two days ago
        // gives 2, and any other year gives -1, as does a timestamp from tomorrow.
        if (cal2.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
            return -1;
        }
        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        return day1 - day2;
    }

    /**
     * 格式化时长
     */
    public static String formatDuration(long millSecond) {
        if (millSecond <= 0) {
            return "1秒";
        }
        // Only the largest non-zero unit is kept, so 150000 ms gives 2分 and drops its 30 seconds,
        // and 5400000 ms gives 1小时. Values from 1 to 999 ms produce empty text, while zero and
        // negative values produce 1秒.
        int second = (int) ((millSecond / 1000) % 60);
        int minute = (int) ((millSecond / 60000) % 60);
        int hour = (int) (millSecond / (3600 * 1000));
        int day = (int) (millSecond / 1000) / 86400;
        String durationStr = "";
        if (day > 0) {
            durationStr += day + "天";
        } else if (hour > 0) {
            durationStr = hour + "小时";
        } else if (minute > 0) {
            durationStr = minute + "分";
        } else if (second > 0) {
            durationStr = second + "秒";
        }
        return durationStr;
    }

    /**
     * 是否为今日
     */
    public static boolean isToday(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return false;
        }
        return isSameDay(Long.parseLong(timestamp));
    }

    /**
     * 判断是否同一天
     */
    public static boolean isSameDay(long date) {
        Date timestamp = new Date(date);
        Date today = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal.setTime(timestamp);
        cal2.setTime(today);
        return cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 时间戳是否是昨天
     */
    public static boolean isYesterday(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return false;
        }
        Date yesterday = new Date(Long.parseLong(timestamp));
        Date today = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal.setTime(yesterday);
        cal2.setTime(today);
        // Year and month must both match, so on the first of a month a timestamp from the last day
        // of the previous month returns false.
        if (cal.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
            int date1 = cal.get(Calendar.DATE);
            int date2 = cal2.get(Calendar.DATE);
            return date2 - date1 == 1;
        }
        return false;
    }

    /**
     * 年相差
     */
    public static int yearDiff(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date);
        // Only the year fields are subtracted, ignoring month and day, so a date late in the
        // previous year gives 1 even if it was only days ago.
        int year1 = cal.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        return year1 - year2;
    }

}
