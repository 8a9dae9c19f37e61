package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The player's settings, kept in the "settings" preferences.
 */
public class PlaySettings {
    private static final String PREFS = "settings";

    /** True when the user turned the system picture-in-picture off. */
    public static boolean isPipDisabled() {
        return prefs().getBoolean("pip_disabled", false);
    }

    /** True when the player hides the status bar. */
    public static boolean isHideStatusBar() {
        return prefs().getBoolean("hide_status_bar", false);
    }

    /** True when the player shows the progress bar while playing. */
    public static boolean isShowProgress() {
        return prefs().getBoolean("show_progress", false);
    }

    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
