/*
 * Turns links read from pages into absolute URLs and sorts them by the site they point at, using
 * prefixes from SiteUrls.
 */
package info.quanovan.musicdownload.util;

import info.quanovan.musicdownload.mvp.model.api.SiteUrls;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    /**
     * Resolves a link read from a page against the page's URL, e.g. "/p/1.jpg" or "//img.x/1.jpg"
     * against "https://a.b/c/" gives "https://a.b/p/1.jpg" and "https://img.x/1.jpg". An empty
     * link, or one that can't be resolved, is returned as it is.
     */
    public static String resolve(String base, String url) {
        if (url == null || url.trim().isEmpty()) {
            // Null and blank links come back unchanged and untrimmed.
            return url;
        }
        try {
            // The relative resolution is java.net.URL's: an absolute url keeps its own host, and a
            // malformed base also ends in the fallback.
            return new URL(new URL(base), url.trim()).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /**
     * Whether the link is a play page of the Hali site, whose pages list lines and episodes
     * under div#stab_1_71.
     */
    public static boolean isPlayable(String link) {
        // A null link always gives false.
        return link != null && link.startsWith(SiteUrls.HALI_BACKUP_URL);
    }

    /**
     * Whether the link is a detail page of the Hali site.
     */
    public static boolean matches(String link) {
        return link != null && link.startsWith(SiteUrls.HALI);
    }
}
