/*
 * Formats a Unix timestamp in seconds, using the given SimpleDateFormat pattern and locale in the
 * default time zone.
 */
package com.syvinix.civitas.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    public static String formatTimestamp(Locale locale, long timestamp, String format) {
        // Date expects milliseconds. A timestamp of 60 seconds becomes 60000 ms.
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
        return simpleDateFormat.format(date);
    }
}
