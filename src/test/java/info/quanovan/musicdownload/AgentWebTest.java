/*
 * Runs the web page screen under Robolectric against a LoopbackServer and drives its page bridge
 * directly. setUp starts the server and publishes its address in a system property, and the test
 * signs a user in and opens the screen on a comic page. It then presses collect twice through the
 * bridge. The screen's state is read from the last javascript URL it loaded into the WebView.
 * tearDown ends the screen's life cycle, then clears the property and stops the server.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.util.MangabzJsInterface;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.helper.UserManager;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AgentWebTest {
    private LoopbackServer server;
    private ActivityController<AgentWebActivity> controller;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        // The screen is taken down before the server stops, so it is not left loading from a
        // stopped server.
        controller.pause().stop().destroy();
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * The collect button put into a comic page collects the comic for the signed-in user and,
     * pressed again, cancels it; the page's button follows the state.
     */
    @Test
    public void comicPageCollectButtonCollectsAndCancels() throws Exception {
        // signed in on the stand-in, which keeps the collection per user
        UserManager.saveUser(RetrofitHelper.getInstance().obtainRetrofitService(AnimeApiService.HistoryService.class)
                .register("reader", "reader@example.com", "secret", "").blockingFirst());
        // The same address is passed to collect below, so both presses act on the comic this
        // screen opened.
        String url = SiteUrls.MANGABZ + "/207bz/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentWebActivity.class)
                .putExtra("url", url).putExtra("title", "海贼王");
        controller = Robolectric.buildActivity(AgentWebActivity.class, intent).setup();
        AgentWebActivity activity = controller.get();
        ViewGroup parent = activity.findViewById(R.id.ll_parent);
        // The WebView is taken as the last child of ll_parent, so the layout must keep it added
        // after the other children.
        WebView page = (WebView) parent.getChildAt(parent.getChildCount() - 1);
        ShadowWebView shadow = shadowOf(page);
        // the page loads to 100%: the screen puts its collect button in and shows its state
        assertTrue(waitFor(() -> shadow.getLastLoadedUrl().contains("classList.remove('active')")));

        // The object the screen registered under the name "didi_control"; calling collect on it
        // acts as a tap on the button the screen put into the page.
        MangabzJsInterface bridge = (MangabzJsInterface) shadow.getJavascriptInterface("didi_control");
        bridge.collect("海贼王", "https://www.mangabz.com/cover/207.jpg", url);
        // Polled because the collect request is answered asynchronously; the toast text tells
        // which way the state went.
        assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // Checked right after the toast without waiting, so the screen must have loaded the
        // button-state script no later than it showed the toast.
        assertTrue(shadow.getLastLoadedUrl().contains("classList.add('active')"));

        // A second press with the same arguments, for the same signed-in user, turns the
        // collection off again.
        bridge.collect("海贼王", "https://www.mangabz.com/cover/207.jpg", url);
        assertTrue(waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shadow.getLastLoadedUrl().contains("classList.remove('active')"));
    }
}
