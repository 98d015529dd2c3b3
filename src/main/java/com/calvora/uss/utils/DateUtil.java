/*
 * Converts between Date objects, millisecond timestamps and pattern-formatted strings. Each call
 * creates a new SimpleDateFormat, which uses the default locale and time zone. It also gives the
 * start of today and the first day of the current month.
 */
package com.calvora.uss.utils;

import android.net.ParseException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 获取指定格式的时间字符串 pattern:“yyyy-MM-dd” “yyyy-MM-dd HH:mm:ss”
     */
    public static String dateToString(Date dateMillis, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        return format.format(dateMillis);
    }

    /**
     * 转换为指定表示形式的时间字符串 pattern:“yyyy-MM-dd” “yyyy-MM-dd HH:mm:ss”
     * @param timeMillis 毫秒数
     */
    public static String longToString(long timeMillis, String pattern) throws ParseException, java.text.ParseException {
        return dateToString(longToDate(timeMillis, pattern), pattern);
    }

    /**
     * 将指定格式的时间转换成时间格式
     * @param strTime 时间字符串
     * @param pattern 时间字符串的样式
     */
    public static Date stringToDate(String strTime, String pattern) throws ParseException, java.text.ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // parse throws java.text.ParseException when the text does not fit the pattern.
        Date date = sdf.parse(strTime);
        return date;
    }

    /**
     * 将毫秒数转化为时间
     * @param timeMillis 毫秒数
     * @param pattern 需要显示的样式
     */
    public static Date longToDate(long timeMillis, String pattern) throws ParseException, java.text.ParseException {
        // Formatting and then parsing back with the pattern drops every field the pattern lacks.
        // With "yyyy-MM-dd", 15:42 on a given day comes back as 00:00 of that day in the default
        // zone.
        Date dateOld = new Date(timeMillis); // 根据long类型的毫秒数声明一个date类型的时间
        String srtDate = dateToString(dateOld, pattern); // 把date类型的时间转换为string
        Date date = stringToDate(srtDate, pattern); // 把String类型转换为Date类型
        return date;
    }

    /**
     * 将指定时间格式的字符串转化为毫秒数
     * @param strTime 时间字符串
     * @param pattern 时间格式
     */
    public static long stringToLong(String strTime, String pattern) throws ParseException, java.text.ParseException {
        Date date = stringToDate(strTime, pattern); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long timeMillis = dateToLong(date); // date类型转成long类型
            return timeMillis;
        }
    }

    /**
     * 转化为毫秒数
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /***
     * 获取当天日期零点毫秒数
     */
    public static String getTodayStartTime() {
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getRawOffset();
        // With a raw offset of +8 h (28,800,000 ms), now + offset is floored to a multiple of
        // 86,400,000 ms, which is the start of the local day. Subtracting the offset gives that
        // instant in UTC milliseconds, returned as a decimal string.
        return ((now + offset) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - offset) + "";
    }

    /***
     * 获取当月第一天日期  01-01
     */
    public static String getMonthStartTime() {
        StringBuffer buffer = new StringBuffer();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        Calendar c = Calendar.getInstance();
        // Moves the calendar to day 1 of the current month, so the result is always "MM-01", e.g.
        // "03-01" in March.
        c.set(Calendar.DATE, 1);
        return format.format(c.getTime()) + "";
    }


}
