/*
 * Runs synchronously: execute blocks the calling thread until the response arrives, and the
 * returned response streams its body from the open call.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.webkit.WebResourceResponse;

import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a page's GET requests through the app's HTTP client (its headers, cookies and request
 * handler) and hands the answer back to the WebView. Anything else, or a failed request, returns
 * null so that the WebView loads it itself.
 */
public class WebRequestProxy {

    public static WebResourceResponse request(String url, Map<String, String> headers, String method, byte[] body) {
        // Only http and https GET requests pass; an ftp url or a POST returns null at once.
        if (!"GET".equalsIgnoreCase(method) || !url.startsWith("http")) {
            return null;
        }
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header replaces any earlier value with the same name, so each key from the
                    // map is sent once.
                    builder.header(header.getKey(), header.getValue());
                }
            }
            Response response = RetrofitHelper.getOkHttpClient().newCall(builder.build()).execute();
            ResponseBody responseBody = response.body();
            // A body without a content type is handed over as text/html in UTF-8; a type without a
            // charset, e.g. image/png, gets UTF-8 as its encoding.
            MediaType type = responseBody.contentType();
            Map<String, String> responseHeaders = new HashMap<>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            // WebResourceResponse rejects an empty reason phrase, so OK is used when the server
            // sends none, as with HTTP/2 responses.
            String reason = response.message().isEmpty() ? "OK" : response.message();
            return new WebResourceResponse(type == null ? "text/html" : type.type() + "/" + type.subtype(),
                    type == null || type.charset() == null ? "UTF-8" : type.charset().name(),
                    response.code(), reason, responseHeaders, responseBody.byteStream());
        } catch (Exception e) {
            return null;
        }
    }
}
