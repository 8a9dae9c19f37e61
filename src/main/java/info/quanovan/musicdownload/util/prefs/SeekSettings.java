/*
 * Stores and reads the player's skip length in seconds under the key "default_seek" of the private
 * "settings" preferences, which WifiWarnPrefs also uses. An unset value reads as 10, and apply()
 * makes a write visible to the next read at once while the disk write happens later.
 */
package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The seconds the player's forward and back buttons skip, in the "settings" preferences; 0 hides them.
 */
public class SeekSettings {
    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static int getDefaultSeek() {
        return prefs().getInt("default_seek", 10);
    }

    public static void setDefaultSeek(int seconds) {
        prefs().edit().putInt("default_seek", seconds).apply();
    }
}
