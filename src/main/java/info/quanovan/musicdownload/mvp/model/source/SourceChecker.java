/*
 * Null is not a local source and https counts as http, so only links with another scheme, such as
 * file:, return true.
 */
package info.quanovan.musicdownload.mvp.model.source;

/**
 * Where an anime link points: a local source is a page on the device (not http), which only the
 * web view can open.
 */
public class SourceChecker {

    public static boolean isLocalSource(String link) {
        return link != null && !link.startsWith("http");
    }
}
