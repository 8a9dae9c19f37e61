/*
 * Null-safe checks, URL encoding and title cleanup for strings used in searches.
 */
package info.quanovan.musicdownload.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, so "  " gives true.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * URL-encodes the text as UTF-8, e.g. for a search keyword in a query string.
     */
    public static String encode(String text) {
        try {
            // Spaces become "+", so "a b" gives "a+b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this fallback to the unencoded text is not
            // reached.
            return text;
        }
    }

    /** The text, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * The keyword of a title for sites that search by words: bracketed parts (season notes,
     * "(TV版)", "【完结】") are dropped and the rest trimmed.
     */
    public static String formatKeyword(String title) {
        if (title == null) {
            return "";
        }
        // Each match runs from an opening bracket to the nearest closing bracket of any kind, so
        // "【完结】Name（2）" gives "Name"; an unclosed bracket stays in the result.
        return title.replaceAll("[(（\\[【].*?[)）\\]】]", "").trim();
    }
}
