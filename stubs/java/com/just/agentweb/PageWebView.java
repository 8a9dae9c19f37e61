// Stand-in for AgentWeb (com.just.agentweb:agentweb, not served): the web view its builder puts
// into the page. It has no engine: a page and the addresses its markup names (src of video,
// source, iframe, script, img) are asked of the page's WebViewClient, as a browser asks it for
// each request (shouldInterceptRequest, off the main thread); the page is read from its answer.
// Scripts do not run.
package com.just.agentweb;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageWebView extends WebView {
    private static final Pattern SRC = Pattern.compile("<(?:video|source|iframe|script|img)\\b[^>]*\\bsrc=\"([^\"]+)\"");

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile WebViewClient client;
    private volatile WebChromeClient chromeClient;
    private volatile int load;

    public PageWebView(Context context) {
        super(context);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, new HashMap<>());
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url == null || !url.startsWith("http"))
            return;
        int current = ++load;
        WebViewClient pageClient = client;
        if (pageClient != null)
            pageClient.onPageStarted(this, url, null);
        new Thread(() -> {
            String html = request(pageClient, url, headers, true);
            if (html != null) {
                Map<String, String> referer = new HashMap<>();
                referer.put("Referer", url);
                for (String src : sources(url, html)) {
                    if (current != load)
                        return;
                    request(pageClient, src, referer, false);
                }
            }
            main.post(() -> {
                if (current != load)
                    return;
                if (chromeClient != null)
                    chromeClient.onProgressChanged(this, 100);
                if (pageClient != null)
                    pageClient.onPageFinished(this, url);
            });
        }).start();
    }

    @Override
    public void stopLoading() {
        load++;
        super.stopLoading();
    }

    @Override
    public void destroy() {
        load++;
        super.destroy();
    }

    /** The answer of the client to a request, as text; null when it gives none. */
    private String request(WebViewClient pageClient, String url, Map<String, String> headers, boolean mainFrame) {
        if (pageClient == null)
            return null;
        try {
            WebResourceResponse response = pageClient.shouldInterceptRequest(this, new Request(url, headers, mainFrame));
            if (response == null || response.getData() == null)
                return null;
            try (InputStream in = response.getData()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static List<String> sources(String pageUrl, String html) {
        List<String> sources = new ArrayList<>();
        Matcher m = SRC.matcher(html);
        Uri base = Uri.parse(pageUrl);
        while (m.find()) {
            String src = m.group(1);
            if (src.startsWith("//"))
                src = base.getScheme() + ":" + src;
            else if (src.startsWith("/"))
                src = base.getScheme() + "://" + base.getAuthority() + src;
            if (src.startsWith("http"))
                sources.add(src);
        }
        return sources;
    }

    private static final class Request implements WebResourceRequest {
        private final Uri url;
        private final Map<String, String> headers;
        private final boolean mainFrame;

        Request(String url, Map<String, String> headers, boolean mainFrame) {
            this.url = Uri.parse(url);
            this.headers = headers == null ? new HashMap<>() : headers;
            this.mainFrame = mainFrame;
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return mainFrame;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return headers;
        }
    }
}
