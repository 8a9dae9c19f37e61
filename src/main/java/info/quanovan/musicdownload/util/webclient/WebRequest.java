/*
 * Pairs a WebResourceRequest with the page address captured by CustomWebViewClient. The getters
 * pass straight through to the wrapped request. getPageUrl returns the address as it was when the
 * request arrived, even if the page has moved on since.
 */
package info.quanovan.musicdownload.util.webclient;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * A request of a page's web view, with the address of the page that made it.
 */
public class WebRequest {
    private final WebResourceRequest request;
    private final String pageUrl;

    public WebRequest(WebResourceRequest request, String pageUrl) {
        this.request = request;
        this.pageUrl = pageUrl;
    }

    public Uri getUrl() {
        return request.getUrl();
    }

    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }

    public String getMethod() {
        return request.getMethod();
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
