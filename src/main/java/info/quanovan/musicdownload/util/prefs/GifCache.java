/*
 * Stores one int, "logo_index", in the shared "settings" preferences; reads give 0 until
 * setLogoIndex stores another value, and neither side checks the range.
 */
package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The launcher icon chosen on the settings screen (0 to 2), in the "settings" preferences.
 */
public class GifCache {
    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Opens the preferences ahead of the first read, so that their file loads in the background.
     */
    public static void init() {
        // The returned preferences are discarded; only the side effect of opening them matters.
        prefs();
    }

    public static int getLogoIndex() {
        return prefs().getInt("logo_index", 0);
    }

    public static void setLogoIndex(int index) {
        prefs().edit().putInt("logo_index", index).apply();
    }
}
