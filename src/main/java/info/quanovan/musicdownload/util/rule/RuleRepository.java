/*
 * Hands out one shared ParseRule whose first list holds two regular expressions and whose second
 * list is empty.
 */
package info.quanovan.musicdownload.util.rule;

import info.quanovan.musicdownload.mvp.model.entity.ParseRule;

import java.util.Arrays;
import java.util.Collections;

/**
 * The parse rule of the play screens: video addresses are m3u8 and mp4 streams.
 */
public class RuleRepository {
    /**
     * Each pattern needs the extension followed by a query or the end of the address, so
     * ".../a.m3u8?t=1" and ".../a.mp4" match while ".../a.mp4x" does not; every caller gets this
     * same instance.
     */
    private static final ParseRule DEFAULT = new ParseRule(
            Arrays.asList("\\.m3u8(\\?|$)", "\\.mp4(\\?|$)"),
            Collections.emptyList());

    public static ParseRule getParseRule() {
        return DEFAULT;
    }
}
