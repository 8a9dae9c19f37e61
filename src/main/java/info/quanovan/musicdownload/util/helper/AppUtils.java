/*
 * Reads and writes long values under caller-chosen keys in the "app" preferences, which
 * SessionCache also writes, so keys here must not clash with its "session_count".
 */
package info.quanovan.musicdownload.util.helper;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * Timestamps by key (0 if never stored), kept in the "app" preferences.
 */
public class AppUtils {
    private static final String PREFS = "app";

    /**
     * Returns a boxed Long that is never null, since the default is 0.
     */
    public static Long getLong(String key) {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putLong(key, value).apply();
    }
}
