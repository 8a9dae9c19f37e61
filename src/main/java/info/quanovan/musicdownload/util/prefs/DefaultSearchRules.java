package info.quanovan.musicdownload.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import info.quanovan.musicdownload.mvp.model.entity.SearchRule;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search sources in the order the user sorted them, and the title filters of the app config,
 * in the "settings" preferences.
 */
public class DefaultSearchRules {

    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static SearchRule rule(String name, String type) {
        SearchRule rule = new SearchRule(type);
        rule.setName(name);
        return rule;
    }

    public static List<SearchRule> getDefaultRules() {
        String saved = prefs().getString("search_rules", null);
        if (saved != null) {
            return new Gson().fromJson(saved, new TypeToken<List<SearchRule>>() {
            }.getType());
        }
        List<SearchRule> rules = new ArrayList<>();
        rules.add(rule("综合", "MORE"));
        rules.add(rule("备用", "NICOTV"));
        rules.add(rule("番组", "BANGUMI"));
        rules.add(rule("繁体", "CL"));
        rules.add(rule("网盘", "SUSOU"));
        return rules;
    }

    public static void saveRules(List<SearchRule> rules) {
        prefs().edit().putString("search_rules", new Gson().toJson(rules)).apply();
    }

    /**
     * Titles containing any of these are left out of search results.
     */
    public static void setSearchFilter(List<String> filters) {
        prefs().edit().putString("search_filter", filters == null ? "" : TextUtils.join("\n", filters)).apply();
    }

    public static List<String> defaultFilters() {
        String saved = prefs().getString("search_filter", "");
        return saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n")));
    }
}
