/*
 * Rewrites each outgoing request of the app's HTTP client before it is sent and passes responses
 * through untouched.
 */
package info.quanovan.musicdownload.util;

import com.jess.arms.http.GlobalHttpHandler;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sees every request of the app's OkHttp client. When the system property
 * {@value #LOOPBACK_PROPERTY} names a host:port, each request goes there instead, over plain HTTP,
 * with its original host in the {@value #ORIGINAL_HOST_HEADER} header; without it requests pass
 * unchanged.
 */
public class RequestHandler implements GlobalHttpHandler {
    public static final String LOOPBACK_PROPERTY = "musicdownload.loopback";
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        // Read on every request, so setting or clearing the property takes effect on the next one.
        String loopback = System.getProperty(LOOPBACK_PROPERTY);
        if (loopback == null || loopback.isEmpty()) {
            return request;
        }
        // HttpUrl.get throws IllegalArgumentException for a value that is not a host or host:port,
        // and a value without a port gives port 80.
        HttpUrl target = HttpUrl.get("http://" + loopback + "/");
        // Only scheme, host and port change. With the property set to host:8080, a request for
        // https on site with path /a and query b=1 goes over http to host port 8080 with the same
        // path and query, carrying X-Original-Host site.
        HttpUrl url = request.url().newBuilder()
                .scheme("http")
                .host(target.host())
                .port(target.port())
                .build();
        return request.newBuilder()
                .url(url)
                .header(ORIGINAL_HOST_HEADER, request.url().host())
                .build();
    }

    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        // Responses are returned as they arrive.
        return response;
    }
}
