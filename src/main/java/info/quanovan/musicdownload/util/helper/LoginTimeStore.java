package info.quanovan.musicdownload.util.helper;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The time of the last sign-in, in the "login" preferences.
 */
public class LoginTimeStore {
    private static final String PREFS = "login";
    private static final String KEY_TIME = "login_time";

    public static void saveLoginTime(long time) {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putLong(KEY_TIME, time).apply();
    }
}
