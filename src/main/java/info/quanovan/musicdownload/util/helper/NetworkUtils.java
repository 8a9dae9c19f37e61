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

    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) RetrofitHelper.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
