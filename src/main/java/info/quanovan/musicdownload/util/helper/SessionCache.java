/*
 * Keeps one int counter under "session_count" in the "app" preferences, which AppUtils also
 * writes, and raises it by one on each increaseCount.
 */
package info.quanovan.musicdownload.util.helper;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * How many sessions the detail screen has counted on this device, kept in the "app" preferences.
 */
public class SessionCache {
    private static final String PREFS = "app";
    private static final String KEY_COUNT = "session_count";

    public static int getCount() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt(KEY_COUNT, 0);
    }

    public static void increaseCount() {
        // Reads the current count and writes it plus one, so a count of 0 becomes 1.
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putInt(KEY_COUNT, getCount() + 1).apply();
    }
}
