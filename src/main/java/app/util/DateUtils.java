/*
 * Converts between epoch-millisecond timestamps and text using SimpleDateFormat patterns, and
 * measures whole-day and whole-hour gaps between two timestamps. Failures fall back instead of
 * throwing. parseTime yields 0. formatTime turns a time of 0 or less, or a formatting error, into
 * the current time. So reformatTime on unparseable text returns the current time in the target
 * pattern.
 */
package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatTime(long time, String format) {
        try {
            if (time <= 0) return formatNow(format);

            return new SimpleDateFormat(format).format(time);
        } catch (Throwable e) {
            return formatNow(format);
        }
    }

    public static long daysBetween(long before, long after) {
        Date beforeDate = new Date(before);
        Date afterDate = new Date(after);

        long beforeTime = beforeDate.getTime();
        long afterTime = afterDate.getTime();
        // Integer division truncates toward zero. A 36-hour gap (129,600,000 ms) gives 1, and a
        // gap where after precedes before gives a negative count.
        long day = (afterTime - beforeTime) / (1000 * 60 * 60 * 24);
        return day;
    }

    public static long hoursBetween(long before, long after) {
        Date beforeDate = new Date(before);
        Date afterDate = new Date(after);

        long beforeTime = beforeDate.getTime();
        long afterTime = afterDate.getTime();
        // Same truncation by hour, so a 90-minute gap gives 1.
        long time = (afterTime - beforeTime) / (1000 * 60 * 60);
        return time;
    }

    public static String formatNow(String format) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(format).format(System.currentTimeMillis());
    }

    public static long parseTime(String time, String format) {
        DateFormat inputDateFormat = new SimpleDateFormat(format);

        try {
            Date date = inputDateFormat.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String reformatTime(String time, String formatFrom, String formatTo) {
        long date = parseTime(time, formatFrom);
        return formatTime(date, formatTo);
    }
}
