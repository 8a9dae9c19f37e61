/*
 * Holds one boolean, "home_hint", in the shared "settings" preferences; it reads true until
 * setHomeHintShown(false) is stored, so the notice shows on a fresh install.
 */
package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * Whether the home screen shows its holiday notice, in the "settings" preferences; "don't show
 * again" clears it.
 */
public class LayoutPreferences {
    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isHomeHintShown() {
        return prefs().getBoolean("home_hint", true);
    }

    public static void setHomeHintShown(boolean value) {
        // Storing true again brings the notice back.
        prefs().edit().putBoolean("home_hint", value).apply();
    }
}
