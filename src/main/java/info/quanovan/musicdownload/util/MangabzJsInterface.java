/*
 * Forwards page script calls straight to a Callback.
 */
package info.quanovan.musicdownload.util;

import android.webkit.JavascriptInterface;

/**
 * The "didi_control" bridge of the in-app browser: the comic site's verification page reports its
 * ticket, and the collect button injected into a comic page reports the comic.
 */
public class MangabzJsInterface {
    private final Callback callback;

    public MangabzJsInterface(Callback callback) {
        this.callback = callback;
    }

    /**
     * Unlike JsInterface, nothing is posted to the main thread. The callback runs on the thread
     * the script call arrives on, so UI work in it must be moved to the main thread.
     */
    @JavascriptInterface
    public void verify(String vTicket) {
        callback.onVerified(vTicket);
    }

    @JavascriptInterface
    public void collect(String title, String thumb, String url) {
        callback.collect(title, thumb, url);
    }

    public interface Callback {
        void onVerified(String vTicket);

        /**
         * Receives the page title, thumbnail address and page address as the script passes them.
         */
        void collect(String title, String thumb, String url);
    }
}
