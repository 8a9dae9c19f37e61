/*
 * Methods reported by a page's scripts to the screen that hosts it. VideoPlayHelper has static
 * counterparts that take an Activity for catchVideo, catchIframe, getLinesByWebView, password and
 * callFinish.
 */
package info.quanovan.musicdownload.util;

/**
 * What a page's scripts report through the "didi_control" bridge (JsInterface): the video, the
 * iframe or the lines found on a play page, the page's HTML, a share password, a click on the
 * page's play button, and a request to close.
 */
public interface WebVideoCallback {

    void catchVideo(String url);

    void catchIframe(String html);

    void getHtml(String html);

    void getLinesByWebView(String url);

    void password(String password);

    void clickPlay(String html);

    void getEddDMRealVideoUrl(String url);

    void callFinish();
}
