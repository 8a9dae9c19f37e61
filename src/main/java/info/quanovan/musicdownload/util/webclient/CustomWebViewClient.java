/*
 * Remembers the address of the page being loaded and wraps each resource request together with it.
 * interceptRequest can then judge a request by the page that made it, and a subclass answers
 * requests by overriding interceptRequest.
 */
package info.quanovan.musicdownload.util.webclient;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The play screens' web client: each request of the page goes to interceptRequest with the page
 * it belongs to, which may answer it.
 */
public class CustomWebViewClient extends WebViewClient {
    /**
     * Volatile because shouldInterceptRequest is called on a thread other than the one running
     * onPageStarted, and that thread must see the newest page address.
     */
    private volatile String pageUrl;

    /** The client of the given web view. */
    public CustomWebViewClient(WebView webView) {
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        pageUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Updating the field here as well as in onPageStarted keeps it current whichever callback
        // comes first; subresource requests leave it unchanged.
        if (request.isForMainFrame())
            pageUrl = request.getUrl().toString();
        return interceptRequest(view, new WebRequest(request, pageUrl));
    }

    /** Answers a request of the page; null lets the web view load it. */
    public WebResourceResponse interceptRequest(WebView view, WebRequest request) {
        return null;
    }
}
