/*
 * Saves the price list from the config as one newline-joined string under "prices" in the shared
 * "settings" preferences and reads it back by splitting, falling back to the built-in list when
 * fewer than six entries come back.
 */
package info.quanovan.musicdownload.util.helper;

import android.content.Context;
import android.text.TextUtils;

import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The membership prices the app config sends, kept in the "settings" preferences.
 */
public class PriceUtils {
    private static final String KEY = "prices";
    // shown until a config sends prices: per plan the price and the former price, the last one a
    // note rather than a price
    private static final String[] DEFAULT_PRICES = {"12", "18", "30", "48", "60", "一次激活 永久有效"};

    public static void setPrices(List<String> prices) {
        // A null list is ignored, keeping whatever was saved before.
        if (prices == null) return;
        RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString(KEY, TextUtils.join("\n", prices)).apply();
    }

    /**
     * The saved prices, or the default ones before a config sent six or more.
     */
    public static List<String> getPrices() {
        String saved = RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString(KEY, "");
        List<String> prices = new ArrayList<>(Arrays.asList(saved.split("\n")));
        // Nothing saved reads as "", which splits into one empty entry; that is below six, so the
        // defaults are returned, as they are for any saved list of one to five entries.
        return prices.size() >= DEFAULT_PRICES.length ? prices : new ArrayList<>(Arrays.asList(DEFAULT_PRICES));
    }
}
