package info.quanovan.musicdownload.util;

/**
 * Checks the anime link a play detail belongs to, the link that collecting and the episode list
 * are kept under.
 */
public class AnimeLinkChecker {

    /** A web address: collecting and the episode update can use it. */
    public static Boolean isValid(String animeLink) {
        return animeLink != null && (animeLink.startsWith("http://") || animeLink.startsWith("https://"));
    }
}
