/*
 * Null is never a comic, and the test is a plain prefix match, so only links that begin exactly
 * with one of the three SiteUrls addresses count.
 */
package info.quanovan.musicdownload.mvp.model.util;

import info.quanovan.musicdownload.mvp.model.api.SiteUrls;

public class TypeUtils {

    /**
     * Whether the link is on one of the comic sites rather than an anime site.
     */
    public static boolean isComic(String url) {
        return url != null && (url.startsWith(SiteUrls.MANGABZ) || url.startsWith(SiteUrls.BAOZI)
                || url.startsWith(SiteUrls.MANHUALA));
    }
}
