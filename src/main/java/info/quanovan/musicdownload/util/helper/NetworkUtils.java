/*
 * Holds app settings, stored as booleans and an int in the "settings" preferences through prefs(),
 * and live connection checks through the system ConnectivityManager. The preferences file is
 * shared with PriceUtils, RefreshColors, GifCache, LayoutPreferences, PlaySettings and
 * SearchSettings, so every key here must stay distinct from theirs. Setters use apply, so a new
 * value is readable at once from memory while the disk write happens later.
 */
package info.quanovan.musicdownload.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's own settings, kept in the "settings" preferences.
 */
public class NetworkUtils {
    private static final String PREFS = "settings";

    /** Set when WeChat answers that this app is banned (error -6). */
    public static void setBanned(boolean banned) {
        prefs().edit().putBoolean("banned", banned).apply();
    }

    /** Whether the play screen shows its comments (on until the user turns them off). */
    public static boolean isCommentEnabled() {
        return prefs().getBoolean("comment_enabled", true);
    }

    public static void setCommentEnabled(boolean enabled) {
        prefs().edit().putBoolean("comment_enabled", enabled).apply();
    }

    /**
     * Fetches the preferences on every call rather than caching them; Android returns the same
     * in-memory instance for a given name, so this stays cheap.
     */
    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) RetrofitHelper.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the active connection is Wi-Fi. */
    public static boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) RetrofitHelper.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Requires both a connected state and the Wi-Fi type, so a Wi-Fi network that is still
        // connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
    private static final String KEY_GRID = "grid_layout";

    /**
     * Whether the history and collection lists show as a grid; a list by default.
     */
    public static boolean isGridLayout() {
        return prefs().getBoolean(KEY_GRID, false);
    }

    public static void setGridLayout(boolean grid) {
        prefs().edit().putBoolean(KEY_GRID, grid).apply();
    }

    /**
     * The player core: 0 the system player, 1 Exo.
     */
    public static int getVideoCore() {
        // Defaults to 1, the Exo core, when the user never chose.
        return prefs().getInt("video_core", 1);
    }

    public static void setVideoCore(int core) {
        prefs().edit().putInt("video_core", core).apply();
    }

    public static boolean isSnackbarEnabled() {
        // Off until the user turns it on, unlike the two comment switches, which default to true.
        return prefs().getBoolean("snackbar", false);
    }

    public static void setSnackbarEnabled(boolean enabled) {
        prefs().edit().putBoolean("snackbar", enabled).apply();
    }

    public static boolean isComment2Enabled() {
        return prefs().getBoolean("comment2", true);
    }

    public static void setComment2Enabled(boolean enabled) {
        prefs().edit().putBoolean("comment2", enabled).apply();
    }

    /**
     * Whether the device has a network connection.
     */
    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) RetrofitHelper.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Same test as isConnected: true only when an active network reports connected.
        return info != null && info.isConnected();
    }
}
