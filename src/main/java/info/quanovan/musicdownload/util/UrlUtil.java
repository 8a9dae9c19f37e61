/*
 * Splits URLs with regular expressions and string searches rather than with a URL parser.
 */
package info.quanovan.musicdownload.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {

    /**
     * Matches the scheme letters, then "://", then everything up to the first "/", "?" or "#",
     * port included.
     */
    private static final Pattern BASE_URL = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]+");

    /**
     * Scheme and host of a URL without a trailing slash, e.g. "https://a.b:8080" for
     * "https://a.b:8080/c/d.html". Text that is no absolute URL is returned as it is.
     */
    public static String getBaseUrl(String url) {
        Matcher matcher = BASE_URL.matcher(url);
        return matcher.find() ? matcher.group() : url;
    }

    /**
     * The host of a URL, e.g. "a.b" for "https://a.b:8080/c"; text that is no absolute URL is
     * returned as it is.
     */
    public static String getDomain(String url) {
        // Strips the scheme, then cuts the port off at the first colon.
        String host = getBaseUrl(url).replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://", "");
        int port = host.indexOf(':');
        return port < 0 ? host : host.substring(0, port);
    }

    /**
     * The query parameters of a URL, decoded; a key without "=" maps to "".
     */
    public static java.util.Map<String, String> parseQuery(String url) {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        int index = url.indexOf('?');
        if (index < 0)
            return params;
        // Only the text after the first "?" and before the first "#" is read.
        for (String pair : url.substring(index + 1).split("#")[0].split("&")) {
            // Empty pieces, as in "a=1&&b=2", are skipped.
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            try {
                String key = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                // A repeated key keeps its last value at its first position, so "?a=1&b&a=2" gives
                // {a=2, b=""}. A "+" decodes to a space, and a bad "%" escape makes URLDecoder
                // throw.
                params.put(key, eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }
}
