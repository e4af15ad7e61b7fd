/*
 * Parses and formats times with a new SimpleDateFormat on every call, always in GMT and with
 * English names. Example: format(DATE_TIME_FORMAT, 0) gives "1970-01-01 00:00:00", and
 * parse(DATE_TIME_FORMAT, "1970-01-01 00:00:01") gives 1000.
 */
package com.daldetec.maf.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间转换工具类
 */
public class TimeUtil {
    /**
     * http协议规定的时间格式
     */
    public static String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Every format and parse uses this zone.
     */
    private static String TIME_ZONE_ID = "GMT";

    public static long parse(String format, String data) {
        try {
            // Unparseable text gives 0, the same value as the epoch instant itself.
            return createFormat(format).parse(data).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }


    public static String format(String format, long millis) {
        return createFormat(format).format(new Date(millis));
    }

    private static SimpleDateFormat createFormat(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        // The English locale keeps the day and month names in HTTP dates independent of the device
        // language.
        formatter.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_ID));
        return formatter;
    }
}
