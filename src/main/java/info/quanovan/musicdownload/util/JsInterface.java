/*
 * Receives calls from page scripts and forwards each one to a WebVideoCallback on the main thread.
 * Every bridge method posts to a main-looper Handler instead of calling back at once. Callbacks
 * therefore run after the script call has returned, in the order they were posted.
 */
package info.quanovan.musicdownload.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "didi_control" bridge that page scripts call. Scripts call it on the WebView's own thread,
 * so each report is handed to the callback on the main thread.
 */
public class JsInterface {
    private final WebVideoCallback callback;
    /**
     * The Handler is bound to the main looper when the object is built, so the interface can be
     * created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JsInterface(WebVideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Only methods with this annotation are visible to page scripts.
     */
    @JavascriptInterface
    public void catchVideo(String url) {
        handler.post(() -> callback.catchVideo(url));
    }

    @JavascriptInterface
    public void catchIframe(String html) {
        handler.post(() -> callback.catchIframe(html));
    }

    @JavascriptInterface
    public void getHtml(String html) {
        handler.post(() -> callback.getHtml(html));
    }

    @JavascriptInterface
    public void getLines(String url) {
        // The script name getLines maps to getLinesByWebView on the callback.
        handler.post(() -> callback.getLinesByWebView(url));
    }

    @JavascriptInterface
    public void password(String password) {
        handler.post(() -> callback.password(password));
    }

    @JavascriptInterface
    public void clickPlay(String html) {
        handler.post(() -> callback.clickPlay(html));
    }

    @JavascriptInterface
    public void getEddDMRealVideoUrl(String url) {
        handler.post(() -> callback.getEddDMRealVideoUrl(url));
    }

    @JavascriptInterface
    public void callFinish() {
        // The method reference is bound to callback now, but callFinish runs only when the posted
        // message is handled.
        handler.post(callback::callFinish);
    }
}
