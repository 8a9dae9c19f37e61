/*
 * Stores the protocol agreement as one boolean in the private "protocol" preferences and reads it
 * fresh on each call, so it survives restarts until setAgreed changes it.
 */
package info.quanovan.musicdownload.util.config;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * Whether the user has agreed to the user protocol.
 */
public class ProtocolHelper {
    private static final String PREFS = "protocol";
    private static final String KEY = "agreed";

    /**
     * Reads false until setAgreed has stored a value.
     */
    public static boolean isAgreed() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY, false);
    }

    public static void setAgreed(boolean agreed) {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY, agreed).apply();
    }
}
