package com.calvora.uss.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conversions between the platform's date texts and time stamps.
 */
public class UnisTimeUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final Pattern DAY = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

    /** Milliseconds of "yyyy-MM-dd[ HH:mm[:ss]]"; 0 when the text is no such date. */
    public static long timeToStamp(String time) {
        if (time == null) {
            return 0;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim()).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }

    /** Milliseconds, as text, of "yyyy-MM-dd HH:mm:ss". */
    public static String dateToStamp(String time) throws ParseException {
        return String.valueOf(new SimpleDateFormat(PATTERNS[0], Locale.getDefault()).parse(time).getTime());
    }

    /** "HH:mm:ss" of a time in milliseconds. */
    public static String stampToSecond(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** "yyyy-MM-dd" to "yyyy年MM月dd日". */
    public static String normalDate2ChineseDate(String date) {
        Matcher m = DAY.matcher(date);
        if (!m.find()) {
            return date;
        }
        return m.group(1) + "年" + pad(m.group(2)) + "月" + pad(m.group(3)) + "日";
    }

    /** "yyyy年MM月dd日" (the closing 日 may be cut off) to "yyyy-MM-dd". */
    public static String chineseDate2NormalDate(String date) {
        Matcher m = DAY.matcher(date);
        if (!m.find()) {
            return date;
        }
        return m.group(1) + "-" + pad(m.group(2)) + "-" + pad(m.group(3));
    }

    private static String pad(String number) {
        return number.length() == 1 ? "0" + number : number;
    }
}
