package info.quanovan.musicdownload.util.helper;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The app's choice of launcher logo, kept in the "settings" preferences as a position in the
 * logo list (0 is the first logo).
 */
public class GifCache {
    private static final String PREFS = "settings";

    public static int getLogoIndex() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getInt("logo_index", 0);
    }
}
