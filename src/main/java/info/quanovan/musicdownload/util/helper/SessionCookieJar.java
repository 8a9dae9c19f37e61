/*
 * Serves as an OkHttp CookieJar: each host's cookies are kept as newline-separated cookie strings
 * under that host's name in the "cookies" preferences. Saving merges the response's cookies into
 * what is stored, and loading parses the stored strings and keeps those still valid for the URL.
 * Both methods synchronize on this jar, so a save's read-merge-write does not interleave with
 * another save or load on it.
 */
package info.quanovan.musicdownload.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the app's API sets (its sign-in session) in the "cookies" preferences, one
 * entry per host, so the session outlives the process like the stored user does.
 */
public class SessionCookieJar implements CookieJar {
    private static final String PREFS = "cookies";

    private static SharedPreferences prefs() {
        return RetrofitHelper.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Keyed by name plus path, so a response cookie replaces a stored one with the same name
        // and path while insertion order is kept.
        Map<String, Cookie> byName = new LinkedHashMap<>();
        for (String line : prefs().getString(url.host(), "").split("\n")) {
            Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
            // Expired stored cookies are dropped here, so each save also prunes the host's entry.
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                byName.put(cookie.name() + ';' + cookie.path(), cookie);
            }
        }
        for (Cookie cookie : cookies) {
            byName.put(cookie.name() + ';' + cookie.path(), cookie);
        }
        StringBuilder lines = new StringBuilder();
        for (Cookie cookie : byName.values()) {
            lines.append(cookie.toString()).append('\n');
        }
        prefs().edit().putString(url.host(), lines.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String line : prefs().getString(url.host(), "").split("\n")) {
            Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
            // matches checks the cookie's domain, path and secure flag against this request.
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
