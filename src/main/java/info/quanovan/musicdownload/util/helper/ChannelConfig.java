package info.quanovan.musicdownload.util.helper;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The source (channel) the anime lists are read from, kept until the user picks another one.
 */
public class ChannelConfig {
    private static final String PREFS = "channel";
    private static final String KEY = "channel";
    // the source shown to the user as the default
    private static final String DEFAULT_CHANNEL = "超清";

    public static String getChannel() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY, DEFAULT_CHANNEL);
    }

    public static void setChannel(String channel) {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, channel).apply();
    }
}
