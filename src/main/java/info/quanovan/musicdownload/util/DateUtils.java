/*
 * Converts dates for a Monday-first week, formats millisecond times, and parses the two date text
 * forms, all in the device's default time zone.
 */
package info.quanovan.musicdownload.util;

import java.util.Calendar;
import java.util.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates as the schedule counts them.
 */
public class DateUtils {

    /**
     * The weekday of a date, Monday 1 to Sunday 7.
     */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday 1 to Saturday 7, so Monday 2 becomes 1, Saturday 7 becomes 6, and
        // Sunday moves to 7.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    public static String format(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * The date days from today, e.g. 1 gives tomorrow.
     */
    public static String formatDate(int days) {
        // The long constant keeps the product from overflowing int, since 30 days is already
        // 2,592,000,000 ms; negative days give past dates.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + days * 24L * 60 * 60 * 1000));
    }

    /**
     * The time of a date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") in milliseconds.
     */
    public static long parseTime(String date) {
        // The full pattern goes first because the date-only pattern would succeed on just the
        // prefix of a date-and-time text and drop the time, while the full pattern fails on a
        // date-only text and falls through.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
            } catch (java.text.ParseException e) {
                // try the next pattern
            }
        }
        throw new IllegalArgumentException("not a date: " + date);
    }
}
