/*
 * Only writes two strings from the config, under "zhikouling" and "search_code" in the shared
 * "settings" preferences; this class offers no reads.
 */
package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;

/**
 * Search codes sent by the app config, in the "settings" preferences.
 */
public class SearchSettings {
    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void setZhikouling(String zhikouling) {
        // Passing null removes the key rather than storing an empty value.
        prefs().edit().putString("zhikouling", zhikouling).apply();
    }

    public static void setSearchCode(String searchCode) {
        prefs().edit().putString("search_code", searchCode).apply();
    }
}
