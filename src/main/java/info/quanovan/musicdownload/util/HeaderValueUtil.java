package info.quanovan.musicdownload.util;

/**
 * Reads the JSON out of a reply that wraps it (a callback such as "cb({...})").
 */
public class HeaderValueUtil {

    /** The text from the first "{" to the last "}", or the text itself when it holds none. */
    public static String unwrap(String body) {
        int start = body.indexOf('{');
        int end = body.lastIndexOf('}');
        if (start < 0 || end < start) {
            return body;
        }
        return body.substring(start, end + 1);
    }
}
