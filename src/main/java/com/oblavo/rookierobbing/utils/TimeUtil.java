/*
 * Formats unix-second or millisecond times as date strings in the device's default time zone,
 * counts whole days between two dates and writes integers with two decimals.
 */
package com.oblavo.rookierobbing.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and amount formatting. Server times are unix seconds.
 */
public class TimeUtil {

    /** Seconds to "yyyy-MM-dd HH:mm". */
    public static String timeLongdate(int sec) {
        // Multiplying by 1000L widens to long first; 1,600,000,000 * 1000 in int arithmetic would
        // overflow.
        return format("yyyy-MM-dd HH:mm", sec * 1000L);
    }

    /** Seconds to "yyyy-MM-dd". */
    public static String timeLongdateDay(int sec) {
        return format("yyyy-MM-dd", sec * 1000L);
    }

    /** Milliseconds to "yyyy-MM-dd HH:mm:ss". */
    public static String getDateStringHHMMSS(long ms) {
        return format("yyyy-MM-dd HH:mm:ss", ms);
    }

    /** Whole days from from to to (negative when to is earlier). */
    public static int getDiscrepantDays(Date from, Date to) {
        // The division truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1.
        return (int) ((to.getTime() - from.getTime()) / (1000L * 60 * 60 * 24));
    }

    /** An amount with two decimals, e.g. 999 gives "999.00". */
    public static String twoDecimals(int amount) {
        return new DecimalFormat("0.00").format(amount);
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
    }
}
