/*
 * Getters and setters for player options, each one key in the "settings" preferences that several
 * other helpers share, read through prefs() on every call so changes take effect at once. Most
 * booleans default to false; auto play and auto next default to true, the hold speed to 2.0 and
 * the default play action to 0, ask. showSettings only starts SettingActivity from the given
 * context.
 */
package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.ui.activity.SettingActivity;

/**
 * The player's settings, kept in the "settings" preferences.
 */
public class PlaySettings {
    private static final String PREFS = "settings";

    /** True when the user turned the system picture-in-picture off. */
    public static boolean isPipDisabled() {
        // Reads false until the key is written; this class has no setter for it, nor for the
        // status-bar and progress keys below.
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

    public static boolean isApiPlay() {
        return prefs().getBoolean("api_play", false);
    }

    public static void setApiPlay(boolean value) {
        prefs().edit().putBoolean("api_play", value).apply();
    }

    public static boolean isAutoPlay() {
        return prefs().getBoolean("auto_play", true);
    }

    public static void setAutoPlay(boolean value) {
        prefs().edit().putBoolean("auto_play", value).apply();
    }

    public static boolean isAutoNext() {
        return prefs().getBoolean("auto_next", true);
    }

    public static void setAutoNext(boolean value) {
        prefs().edit().putBoolean("auto_next", value).apply();
    }

    public static boolean isInStatus() {
        return prefs().getBoolean("in_status", false);
    }

    public static void setInStatus(boolean value) {
        prefs().edit().putBoolean("in_status", value).apply();
    }

    public static boolean isFloatPlay() {
        return prefs().getBoolean("float_play", false);
    }

    public static void setFloatPlay(boolean value) {
        prefs().edit().putBoolean("float_play", value).apply();
    }

    public static boolean isRotate() {
        return prefs().getBoolean("rotate", false);
    }

    public static void setRotate(boolean value) {
        prefs().edit().putBoolean("rotate", value).apply();
    }

    /**
     * The play speed while the player is held down; 1 turns the speed-up off.
     */
    public static float getPressLongSpeed() {
        // Read as a float, so a value stored under "press_long_speed" with another type would make
        // this read throw.
        return prefs().getFloat("press_long_speed", 2.0f);
    }

    public static void setPressLongSpeed(float speed) {
        prefs().edit().putFloat("press_long_speed", speed).apply();
    }

    /**
     * What playing an episode does: 0 ask each time, 1 browser, 2 the app's player, 3 another app.
     */
    public static int getDefaultPlay() {
        // Values outside 0 to 3 are returned as stored; this method does not clamp them.
        return prefs().getInt("default_play", 0);
    }

    public static void setDefaultPlay(int play) {
        prefs().edit().putInt("default_play", play).apply();
    }

    /**
     * Opens the settings screen, where the player and download settings are.
     */
    public static void showSettings(Context context) {
        // Needs an Activity context, since starting an activity from a plain application context
        // without the new-task flag fails.
        context.startActivity(new android.content.Intent(context, SettingActivity.class));
    }

    /** Set when the system WebView could not be created, so the web parsing can't run. */
    public static void setWebViewBroken(boolean broken) {
        // The flag persists across restarts until it is set false again.
        prefs().edit().putBoolean("webview_broken", broken).apply();
    }

    /** Whether the dalv site's lines run its own page script; off unless stored. */
    public static boolean isDalvMode() {
        return prefs().getBoolean("dalv_mode", false);
    }

    /** Counts the plays started by a tap inside the web page. */
    public static void recordPlayClick() {
        // Reads the count, 0 if none, and writes it plus one, so the first click stores 1.
        prefs().edit().putInt("play_click_count", prefs().getInt("play_click_count", 0) + 1).apply();
    }
}
