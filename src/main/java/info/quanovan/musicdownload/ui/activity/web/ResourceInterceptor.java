/*
 * intercept works on a copy of the page's request headers, so the caller's map is never changed.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers a play page's requests through the app's HTTP client (WebRequestProxy), with the page
 * as Referer; media streams are left to the web view.
 */
public class ResourceInterceptor {

    public static WebResourceResponse intercept(String url, Map<String, String> requestHeaders, String method, String pageUrl) {
        // The query is cut off before the extension test, e.g. a/b.m3u8?t=1 is tested as a/b.m3u8
        // and passes through as null.
        String path = url.split("\\?")[0];
        if (path.endsWith(".m3u8") || path.endsWith(".mp4") || path.endsWith(".ts"))
            return null;
        Map<String, String> headers = requestHeaders == null ? new HashMap<>() : new HashMap<>(requestHeaders);
        // A Referer the page already sent is kept, and the page's own request gets none.
        if (pageUrl != null && !pageUrl.equals(url) && !headers.containsKey("Referer"))
            headers.put("Referer", pageUrl);
        return WebRequestProxy.request(url, headers, method == null ? "GET" : method, null);
    }
}
