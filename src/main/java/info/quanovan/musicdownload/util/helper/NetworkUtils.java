package info.quanovan.musicdownload.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The user's display settings, in the "settings" preferences, one key each.
 */
public class NetworkUtils {
    private static final String PREFS = "settings";
    private static final String KEY_GRID = "grid_layout";

    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether the history and collection lists show as a grid; a list by default.
     */
    public static boolean isGridLayout() {
        return prefs().getBoolean(KEY_GRID, false);
    }

    public static void setGridLayout(boolean grid) {
        prefs().edit().putBoolean(KEY_GRID, grid).apply();
    }
}
