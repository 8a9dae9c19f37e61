/*
 * Keeps one flag under "wifi_warn" in the same private "settings" preferences as SeekSettings, so
 * the two classes must keep their keys distinct. An unset flag reads true, so a fresh install
 * warns until setNeedWarn(false) is written.
 */
package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * Whether to warn before playing without Wi-Fi, in the "settings" preferences.
 */
public class WifiWarnPrefs {
    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isNeedWarn() {
        return prefs().getBoolean("wifi_warn", true);
    }

    public static void setNeedWarn(boolean value) {
        prefs().edit().putBoolean("wifi_warn", value).apply();
    }
}
