/*
 * Stores two per-device values in the "user" preferences that UserManager also uses: the last
 * sign-in time and whether the cached-play hint was dismissed. UserManager.saveUser(null) removes
 * only its own key, so both survive a sign-out.
 */
package info.quanovan.musicdownload.util.helper;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * When the user last signed in on this device (ms since the epoch, 0 if never), kept in the
 * "user" preferences beside the stored user.
 */
public class LoginTimeStore {
    private static final String PREFS = "user";
    private static final String KEY_LOGIN_TIME = "login_time";

    public static void saveLoginTime(long time) {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putLong(KEY_LOGIN_TIME, time).apply();
    }

    public static long getLoginTime() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getLong(KEY_LOGIN_TIME, 0);
    }
    private static final String KEY_PROMPTED = "cache_play_prompted";

    /** True until the user ticks "不再提示" on the cached-play hint. */
    public static boolean isPromptDue() {
        // The stored flag is the inverse of the result: false (never prompted) makes the hint due;
        // markPrompted sets it true and no method here clears it.
        return !RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_PROMPTED, false);
    }

    public static void markPrompted() {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_PROMPTED, true).apply();
    }
}
