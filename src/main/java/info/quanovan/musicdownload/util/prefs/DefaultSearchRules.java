/*
 * Stores the search sources as a Gson JSON list under "rules" and the hidden-title words as one
 * comma-joined string under "filter", both in the "search_rules" preferences. Reads decode these
 * on each call and fall back to two built-in sources or an empty list, so callers always get a
 * fresh, non-null list they may change.
 */
package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.text.TextUtils;

/**
 * The search sources in the order the user sorted them, and the words whose results are hidden.
 */
public class DefaultSearchRules {

    private static final String PREFS = "search_rules";

    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The saved order, else the built-in sources: one searched on its site, one by the API.
     */
    public static List<SearchRule> getRules() {
        String json = prefs().getString("rules", null);
        // A missing or empty string, or JSON that decodes to null or to an empty list, all fall
        // through to the built-ins.
        if (StringUtils.isNotEmpty(json)) {
            List<SearchRule> rules = new Gson().fromJson(json, new TypeToken<List<SearchRule>>() {
            }.getType());
            if (rules != null && !rules.isEmpty()) {
                return rules;
            }
        }
        List<SearchRule> rules = new ArrayList<>();
        rules.add(new SearchRule("樱花", "YINGHUA"));
        rules.add(new SearchRule("新世界", "XINSHIJIE"));
        return rules;
    }

    public static List<SearchRule> getDefaultRules() {
        return getRules();
    }

    public static void saveRules(List<SearchRule> rules) {
        prefs().edit().putString("rules", new Gson().toJson(rules)).apply();
    }

    /**
     * Words separated by commas; a title containing one is left out of the results.
     */
    public static void setSearchFilter(String filter) {
        prefs().edit().putString("filter", filter).apply();
    }

    public static List<String> defaultFilters() {
        String filter = prefs().getString("filter", "");
        List<String> filters = new ArrayList<>();
        // Each piece is trimmed and blank ones are dropped, e.g. " a, ,b" gives [a, b]; an empty
        // setting gives an empty list.
        for (String s : Arrays.asList(filter.split(","))) {
            if (StringUtils.isNotEmpty(s.trim())) {
                filters.add(s.trim());
            }
        }
        return filters;
    }

    /**
     * Builds a rule from its type alone and sets the name separately, unlike the two-argument
     * constructor used in getRules.
     */
    private static SearchRule rule(String name, String type) {
        SearchRule rule = new SearchRule(type);
        rule.setName(name);
        return rule;
    }

    /**
     * Titles containing any of these are left out of search results.
     */
    public static void setSearchFilter(List<String> filters) {
        // A null list stores "", which defaultFilters reads as no filters; a word that itself
        // contains a comma would read back as two words.
        prefs().edit().putString("filter", filters == null ? "" : TextUtils.join(",", filters)).apply();
    }
}
