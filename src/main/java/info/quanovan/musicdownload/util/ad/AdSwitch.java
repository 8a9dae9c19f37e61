/*
 * Persists the ad flag in private preferences: isEnabled reads it and save writes it from an
 * AppConfig.
 */
package info.quanovan.musicdownload.util.ad;

import android.content.Context;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The ad switch that the update response carries; it is kept until the next response.
 */
public class AdSwitch {
    private static final String PREFS = "ad_switch";
    private static final String KEY = "enabled";

    public static boolean isEnabled() {
        // Ads stay off until the first save.
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY, false);
    }

    public static void save(AppConfig config) {
        // apply writes to disk later, but isEnabled sees the new value at once.
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY, config.isLoadAd()).apply();
    }
}
