/*
 * Each time string is built by a fresh SimpleDateFormat per call, applied to the current instant,
 * so no formatter is shared between threads. The hour and the 12/24 check read the clock and the
 * system setting directly.
 */
package com.mobile.onelocker.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Strings of the current time for the lock screen clock, and the hour bucket sent with tracking
 * events.
 */
public class DateUtil {

    private static String format(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date());
    }

    /**
     * "HH:mm", e.g. "09:05" or "21:30".
     */
    public static String get24TimeString() {
        return format("HH:mm", Locale.getDefault());
    }

    /**
     * "h:mm" without the AM/PM mark, e.g. "9:05" at 21:05 and "12:00" at noon and midnight.
     */
    public static String get12TimeString() {
        return format("h:mm", Locale.getDefault());
    }

    /**
     * The AM/PM mark of the current time in the context's language.
     */
    public static String getAMPM(Context context) {
        // Unlike the other strings, this one uses the context's configured locale rather than the
        // process default, so the mark follows the app's language.
        return format("a", context.getResources().getConfiguration().locale);
    }

    /**
     * Follows the system's 12/24-hour setting.
     */
    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Week day, month and day, e.g. "Mon, Dec 14".
     */
    public static String getDateString() {
        return format("EEE, MMM d", Locale.getDefault());
    }

    /**
     * The hour of the day, 0 to 23.
     */
    public static int getCurrentTimeGrad() {
        // Uses the device's default time zone, so at 21:05 local time this gives 21.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
