/*
 * Keeps one int under "type" in its own private "category" preferences, apart from the "settings"
 * file. getSelectedType falls back to 0 when nothing is stored. setSelectedType's apply() makes
 * the new value readable at once, which lets a category page created afterwards open on the last
 * choice.
 */
package info.quanovan.musicdownload.util.settings;

import android.content.Context;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * The source type the category screen opens on (0 the default source, 1 the spare one), kept
 * until the user picks another.
 */
public class TypeSelector {
    private static final String PREFS = "category";
    private static final String KEY = "type";

    public static int getSelectedType() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static void setSelectedType(int type) {
        RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, type).apply();
    }
}
