/*
 * getScript and needsMask share one test, a substring match of the url against two SiteUrls keys,
 * so every masked page gets the iframe script; a null url matches neither.
 */
package info.quanovan.musicdownload.ui.activity.web;

import info.quanovan.musicdownload.mvp.model.api.SiteUrls;

/**
 * Scripts the web player runs on a loaded page. The sites' play pages (SiteUrls.PLAY_PAGE_KEY,
 * PLAYER_PAGE_KEY) hold the player in an iframe: the script hands its address over (empty when
 * there is none), and the page stays masked until then.
 */
public class PlayScriptUtil {
    /**
     * The script calls didi_control.catchIframe, so the web view needs a JavaScript interface
     * under that name for the address to arrive.
     */
    private static final String IFRAME_SCRIPT = "javascript: var frames = document.getElementsByTagName('iframe'); didi_control.catchIframe(frames.length > 0 ? frames[0].src : '');";

    /** The script for the page, or null for the default one. */
    public static String getScript(String url) {
        return needsMask(url) ? IFRAME_SCRIPT : null;
    }

    public static boolean needsMask(String url) {
        return url != null && (url.contains(SiteUrls.PLAY_PAGE_KEY) || url.contains(SiteUrls.PLAYER_PAGE_KEY));
    }
}
