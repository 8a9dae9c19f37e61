package info.quanovan.musicdownload.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as text.
 */
public class DateUtils {

    public static String format(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }
}
