/*
 * Turns "now" into day, week and month boundaries as epoch milliseconds, using a Calendar in the
 * default time zone. Every boundary starts from today's local midnight and moves by whole calendar
 * days. An end time is the next start minus one millisecond, so a day covers start through end
 * inclusive. The two formatters render a stamp with or without the time of day.
 */
package com.calvora.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times in milliseconds, in the device's time zone.
 */
public class TimeUtils {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Midnight at the start of today. */
    public static long getTodayStartTime() {
        // Calendar.getInstance uses the default zone and locale, so clearing hour, minute, second
        // and millisecond yields local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getYesterdayStartTime() {
        return dayStart(-1);
    }

    public static long getYesterdayEndTime() {
        // One millisecond before today's midnight, so 23:59:59.999 yesterday.
        return dayStart(0) - 1;
    }

    public static long getDayBeforeYesterdayStartTime() {
        return dayStart(-2);
    }

    public static long getDayBeforeYesterdayEndTime() {
        return dayStart(-1) - 1;
    }

    /** Midnight at the start of this week (Monday). */
    public static long getDayOfWeekStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayStartTime());
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d + 5) % 7 counts days since Monday.
        // Monday 2 gives 0, Saturday 7 gives 5, and Sunday 1 gives 6, so Sunday ends the week
        // whatever the locale's first day is.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Adding to DAY_OF_MONTH carries across month and year edges. A Wednesday on the 2nd moves
        // back two days to the previous month's last day.
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return calendar.getTimeInMillis();
    }

    /** Midnight at the start of the first day of this month. */
    public static long getDayOfMonthStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayStartTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String stampToDate(long time) {
        // A new formatter is built on each call, so callers on different threads share no
        // SimpleDateFormat state.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** "yyyy-MM-dd". */
    public static String stampToDateOnlyDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    private static long dayStart(int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayStartTime());
        // Moving by calendar days rather than by a fixed 24 hours keeps the result on midnight
        // across daylight-saving changes, when a day lasts 23 or 25 hours.
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
        return calendar.getTimeInMillis();
    }
}
