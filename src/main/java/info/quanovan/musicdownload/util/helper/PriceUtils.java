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

    public static void setPrices(List<String> prices) {
        if (prices == null) return;
        RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString(KEY, TextUtils.join("\n", prices)).apply();
    }

    /**
     * The saved prices; empty before the config was read.
     */
    public static List<String> getPrices() {
        String saved = RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString(KEY, "");
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }
}
