/*
 * Turns a URL into a cold Observable of a parsed Jsoup Document: nothing is sent until
 * subscription, and each subscriber sends its own blocking request through the shared client from
 * RetrofitHelper.
 */
package info.quanovan.musicdownload.util;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Fetches a page with the app's OkHttp client and parses it, when subscribed.
 */
public class HtmlFetcher {

    public static Observable<Document> fetch(String url) {
        return fetch(url, Collections.emptyMap());
    }

    public static Observable<Document> fetch(String url, Map<String, String> headers) {
        // fromCallable runs the request on whatever thread subscribes, so the caller picks the
        // scheduler or blocks, as the tests do with blockingFirst.
        return Observable.fromCallable(() -> {
            Request.Builder builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            try (Response response = RetrofitHelper.getOkHttpClient().newCall(builder.build()).execute()) {
                // A non-2xx status is thrown as IOException and reaches subscribers as onError;
                // try-with-resources closes the response either way.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                // Passing url as the base URI lets relative links in the page resolve to absolute
                // ones.
                return Jsoup.parse(response.body().string(), url);
            }
        });
    }
}
