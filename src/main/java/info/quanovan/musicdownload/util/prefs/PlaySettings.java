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

    /** True unless the user turned off playing the episode as soon as its video is found. */
    public static boolean isAutoPlay() {
        return prefs().getBoolean("auto_play", true);
    }

    /** Set when the system WebView could not be created, so the web parsing can't run. */
    public static void setWebViewBroken(boolean broken) {
        prefs().edit().putBoolean("webview_broken", broken).apply();
    }

    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
