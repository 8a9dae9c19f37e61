/*
 * Starts PlayerActivity under Robolectric with a PlayDetail whose play link should be loaded and
 * whose link should become the Referer, then feeds resource URLs to the web view client by hand.
 * The test object subscribes to the EventBus tag REFRESH_PLAY_URL and collects each posted URL in
 * videos, so one list shows both what was passed on and how often. It registers inside the test
 * and unregisters in tearDown before destroying the activity.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The web player (other version's PlayerActivity): it opens the episode's page in its web view and
 * passes on the videos the page loads.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPlayerTest {
    private final List<String> videos = new ArrayList<>();
    private ActivityController<PlayerActivity> controller;

    /**
     * Only posts with this exact tag and a String argument reach this method.
     */
    @Subscriber(tag = "REFRESH_PLAY_URL")
    public void refreshPlayUrl(String url) {
        videos.add(url);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so this object must be removed from it.
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    /**
     * The page is loaded with the anime page as Referer; of the resources the page loads, the
     * video is passed on once and a script is not.
     */
    @Test
    public void opensThePageAndPassesOnItsVideo() {
        // Registered before the activity is built, so nothing posted while it starts up is missed.
        EventBus.getDefault().register(this);
        PlayDetail detail = new PlayDetail();
        detail.setTitle("星之旅人");
        detail.setPlayLink(SiteUrls.YHDMP + "/vp/1-0-1.html");
        detail.setLink(SiteUrls.YHDMP + "/showp/1.html");
        Intent intent = new Intent(RetrofitHelper.getContext(), PlayerActivity.class).putExtra("playDetail", detail);
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        WebView page = controller.get().findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(SiteUrls.YHDMP + "/vp/1-0-1.html", shadow.getLastLoadedUrl());
        assertEquals(SiteUrls.YHDMP + "/showp/1.html", shadow.getLastAdditionalHttpHeaders().get("Referer"));

        shadow.getWebViewClient().onLoadResource(page, "https://video.example/js/player.js");
        shadow.getWebViewClient().onLoadResource(page, "https://video.example/v/1/0-1.m3u8");
        // A repeat of the same URL must not post again, so the list stays at 1.
        shadow.getWebViewClient().onLoadResource(page, "https://video.example/v/1/0-1.m3u8");
        assertEquals(1, videos.size());
        assertTrue(videos.contains("https://video.example/v/1/0-1.m3u8"));
    }
}
