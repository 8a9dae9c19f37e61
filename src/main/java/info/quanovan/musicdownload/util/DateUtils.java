package info.quanovan.musicdownload.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown to the user, as "yyyy-MM-dd".
 */
public class DateUtils {

    /**
     * The date days from today, e.g. 1 gives tomorrow.
     */
    public static String formatDate(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + days * 24L * 60 * 60 * 1000));
    }
}
