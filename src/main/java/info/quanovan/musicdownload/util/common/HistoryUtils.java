/*
 * Stores the search history as one joined string in private preferences; callers join and order
 * the words before calling saveHistory.
 */
package info.quanovan.musicdownload.util.common;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local search history: the words joined with "@#@", newest first.
 */
public class HistoryUtils {
    private static final String PREFS = "search_history";
    private static final String KEY = "history";
    private static final String SEPARATOR = "@#@";

    public static List<String> getHistory() {
        String history = prefs().getString(KEY, "");
        if (StringUtils.isEmpty(history)) {
            return new ArrayList<>();
        }
        // The words are copied into an ArrayList so callers can add and remove them; "b@#@a" gives
        // [b, a].
        return new ArrayList<>(Arrays.asList(history.split(SEPARATOR)));
    }

    public static void saveHistory(String history) {
        // The string is stored as given, so the caller must join the words with SEPARATOR.
        prefs().edit().putString(KEY, history).apply();
    }

    public static void clearHistory() {
        prefs().edit().remove(KEY).apply();
    }

    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
