/*
 * Converts C# tick counts (100 ns units) into Java milliseconds and formats times and durations as
 * text.
 */
package com.service.promotion.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** C# DateTime ticks (100 ns since 0001-01-01) at 1970-01-01. */
    private static final long CSHARP_TICKS_AT_EPOCH = 621355968000000000L;
    private static final long CSHARP_TICKS_PER_MILLISECOND = 10000L;

    /**
     * A C# TimeSpan in ticks as milliseconds.
     */
    public static long formatCSharpTimeToJavaTime(long cSharpTicks) {
        // 10000 ticks make one millisecond; the division truncates, so 15000 ticks give 1 ms.
        return cSharpTicks / CSHARP_TICKS_PER_MILLISECOND;
    }

    /**
     * With isAbsolute, a C# DateTime in ticks as epoch milliseconds; else a duration.
     */
    public static long formatCSharpTimeToJavaTime(long cSharpTicks, boolean isAbsolute) {
        if (isAbsolute) {
            // Shifts the origin to 1970 before scaling: CSHARP_TICKS_AT_EPOCH + 20000 ticks gives
            // 2 ms.
            return (cSharpTicks - CSHARP_TICKS_AT_EPOCH) / CSHARP_TICKS_PER_MILLISECOND;
        }
        return formatCSharpTimeToJavaTime(cSharpTicks);
    }

    public static String getDateAsString(long timeInMillis) {
        // Formats in the default time zone with a fresh formatter on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeInMillis));
    }

    /**
     * A duration as "h:mm:ss.SSS".
     */
    public static String getMillisecondAsString(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at a day: 3723004 ms gives 3723 seconds and "1:02:03.004", and
        // 90000000 ms gives "25:00:00.000".
        return String.format(Locale.US, "%d:%02d:%02d.%03d", seconds / 3600, (seconds / 60) % 60,
                seconds % 60, millis % 1000);
    }

    /**
     * Today's date; two equal results mean the same day.
     */
    public static String getCurrentDateAsString2() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
