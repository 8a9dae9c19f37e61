/*
 * Keeps the chosen source under "channel" and the user's order of home sources under "channels" as
 * one newline-joined string, both in the "channel" preferences; reads fall back to the built-in
 * default and list until something is saved.
 */
package info.quanovan.musicdownload.util.helper;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import info.quanovan.musicdownload.util.UrlUtil;

/**
 * The source (channel) the anime lists are read from, kept until the user picks another one.
 */
public class ChannelConfig {
    private static final String PREFS = "channel";
    private static final String KEY = "channel";
    // the source shown to the user as the default
    private static final String DEFAULT_CHANNEL = "超清";

    /**
     * Falls back to the default, which is also the first entry of CHANNELS.
     */
    public static String getChannel() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY, DEFAULT_CHANNEL);
    }

    public static void setChannel(String channel) {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, channel).apply();
    }

    private static final String KEY_ORDER = "channels";
    // the home sources in their default order
    private static final String[] CHANNELS = {"超清", "嘀哩哩", "\uD83D\uDE0A", "嘀咪", "DM84", "EACG", "飞极速", "急速", "樱花"};

    /**
     * The home sources in the order the user sorted them on the settings screen.
     */
    public static List<String> getChannels() {
        String saved = RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_ORDER, null);
        // The copy into a new ArrayList matters: Arrays.asList writes through to CHANNELS, so a
        // caller reordering the result would otherwise change the defaults; a saved "a\nb" reads
        // back as [a, b].
        return new ArrayList<>(Arrays.asList(saved == null ? CHANNELS : saved.split("\n")));
    }

    public static void saveChannels(List<String> channels) {
        // An empty list is stored as "", which reads back as one empty name rather than the
        // defaults.
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ORDER, TextUtils.join("\n", channels)).apply();
    }

    /** The name a search source is listed under: the host of its request link. */
    public static String formatLink(String link) {
        return link == null ? "" : UrlUtil.getDomain(link);
    }
}
