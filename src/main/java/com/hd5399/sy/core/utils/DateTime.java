/*
 * Formats the current time and parses text into dates, making a new China-locale SimpleDateFormat
 * on every call.
 */
package com.hd5399.sy.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {

    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date strToDate(String text, String pattern) {
        try {
            // parse reads from the start of the text and ignores any trailing text, so
            // "2020-01-01x" with "yyyy-MM-dd" still yields a date.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
