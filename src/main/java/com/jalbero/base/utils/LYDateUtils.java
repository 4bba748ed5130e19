package com.jalbero.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具。服务器时间格式为 "yyyy-MM-dd HH:mm:ss"，除注明外时间参数都是毫秒。
 */
public class LYDateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, long ms) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe. The device's
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }

    /**
     * 把服务器时间转成毫秒。支持 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd" 和纯数字（10 位以内按秒，
     * 否则按毫秒）；为空或无法解析时返回 0。
     */
    public static long parseDateToLong(String date) {
        if (date == null) {
            return 0;
        }
        date = date.trim();
        if (date.length() == 0) {
            return 0;
        }
        // Up to 10 digits count as seconds, so "1700000000" gives 1700000000000 ms. Longer digit
        // strings are taken as milliseconds.
        if (date.matches("\\d+")) {
            long value = Long.parseLong(date);
            return date.length() <= 10 ? value * 1000 : value;
        }
        // The longest pattern goes first because parse accepts a leading match and ignores the
        // rest. The date-only pattern tried first would drop the time.
        String[] patterns = {DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /**
     * 某一天的编号 yyyyMMdd，只用于判断是不是同一天
     */
    public static int getDay(long ms) {
        // yyyyMMdd is 8 digits, so it fits in an int. Compare results only for equality.
        return Integer.parseInt(format("yyyyMMdd", ms));
    }

    /**
     * 今天的日期 yyyyMMdd
     */
    public static String getToday() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }

    /**
     * 秒数转成倒计时 "HH:mm:ss"
     */
    public static String parseSecond(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Hours are not capped at 24: 90000 seconds gives "25:00:00". Negative input shows
        // "00:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 毫秒转成 "mm分ss秒"
     */
    public static String parseFenMiao(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        // Minutes do not roll into hours: 3723000 ms gives "62分03秒".
        return String.format(Locale.CHINA, "%02d分%02d秒", seconds / 60, seconds % 60);
    }

    /**
     * 毫秒转成 "H时m分s秒"
     */
    public static String parseShiFenMiao(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        // No zero padding: 3723000 ms gives "1时2分3秒".
        return String.format(Locale.CHINA, "%d时%d分%d秒", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * 毫秒转成 "yyyy-MM-dd HH:mm:ss"
     */
    public static String parseLongTime(long ms) {
        return format(DATE_TIME, ms);
    }

    /**
     * 毫秒转成 "HH:mm:ss"，用于收支明细中的时间
     */
    public static String parseLongTime1(long ms) {
        return format("HH:mm:ss", ms);
    }

    /**
     * 毫秒转成 "yyyy年MM月dd日"，用于收支明细的分组
     */
    public static String parseYearMonthDayCN(long ms) {
        return format("yyyy年MM月dd日", ms);
    }

    /**
     * 剩余毫秒转成倒计时 "mm:ss"
     */
    public static String parseCountDown(long ms) {
        // Partial seconds are truncated, so 59999 ms shows "00:59".
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
