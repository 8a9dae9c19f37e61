/*
 * Tells whether a video address ends in one of the known placeholder clip names, ignoring its
 * query string.
 */
package info.quanovan.musicdownload.util;

/**
 * Addresses a page requests that are no episode video (placeholder clips the sites play on error).
 */
public class ErrorVideoUtil {
    private static final String[] ERROR_PARTS = {"/error.mp4", "/404.mp4", "/ad.mp4"};

    public static boolean isErrorUrl(String url) {
        for (String part : ERROR_PARTS) {
            // Only the part before the first "?" is checked, so a path ending "/404.mp4" followed
            // by "?t=1" still matches; url must not be null.
            if (url.split("\\?")[0].endsWith(part))
                return true;
        }
        return false;
    }
}
