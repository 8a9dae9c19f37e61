/*
 * Drives PlayDetailActivity2 under Robolectric against a loopback server. The activity loads the
 * play link into its private WebView, which has no engine in tests. So showVideos fetches the page
 * itself and passes each video source to the WebView's client, and the activity then hands the
 * caught address to its DiVideoPlayer. Private fields of the activity and of GSYVideoView are read
 * by reflection through get. tearDown finishes the recorded activities and empties the play
 * history table, so entries saved in one test do not reach the next.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.activity.PlayDetailActivity2;
import info.quanovan.musicdownload.ui.adapter.EpisodeAdapter;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;

import org.jsoup.nodes.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The plain web view play screen, opened from its own intent with a play link.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayDetail2Test {
    private LoopbackServer server;
    /**
     * Activities built in a test, finished in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // The play history table lives in the database shared through RetrofitHelper, so it is
        // emptied after each test.
        RetrofitHelper.getDatabase().getPlayHistoryDao().deleteAll();
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * The screen shows the anime's title from the play page and hands the episode's video,
     * caught from the page's web view, to the player.
     */
    @Test
    public void playLinkShowsTitleAndPlaysTheEpisode() throws Exception {
        Intent intent = new Intent(RetrofitHelper.getContext(), PlayDetailActivity2.class);
        // as the app opens it (ClipboardUtils.play): the anime's title and the episode's play link
        intent.putExtra("link", SiteUrls.YHDMP + "/vp/1-0-1.html");
        intent.putExtra("title", "星之旅人");
        ActivityController<PlayDetailActivity2> c = Robolectric.buildActivity(PlayDetailActivity2.class, intent).setup();
        controllers.add(c);
        DiVideoPlayer player = c.get().findViewById(R.id.videoPlayer);
        // mWebView is private. The wait below allows for it being null at first and for it not yet
        // having loaded a url.
        Field web = PlayDetailActivity2.class.getDeclaredField("mWebView");
        web.setAccessible(true);
        assertTrue(waitFor(() -> get(web, c.get()) != null && shadowOf((WebView) get(web, c.get())).getLastLoadedUrl() != null));
        WebView webView = (WebView) get(web, c.get());
        Field url = com.shuyu.gsyvideoplayer.video.base.GSYVideoView.class.getDeclaredField("mOriginUrl");
        url.setAccessible(true);
        // The last loaded url is the page to scan; its video elements give the address the client
        // must catch.
        showVideos(webView, shadowOf(webView).getLastLoadedUrl());
        // mOriginUrl holds the address the player was given; it must become the video source
        // served for episode 0-1.
        assertTrue(waitFor(() -> "https://video.example/v/1/0-1.m3u8".equals(get(url, player))));
        // the player is titled with the anime's title
        Field title = com.shuyu.gsyvideoplayer.video.base.GSYVideoView.class.getDeclaredField("mTitle");
        title.setAccessible(true);
        // startsWith lets the player's title carry more text after the anime's title.
        assertTrue(String.valueOf(get(title, player)).startsWith("星之旅人"));

        // the episode playing is the one selected; a tap on another plays that one
        RecyclerView episodes = c.get().findViewById(R.id.rv_episode);
        EpisodeAdapter adapter = (EpisodeAdapter) episodes.getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() == 3 && adapter.getItem(1).isSelect()));
        // The list has no layout pass here, so it is measured and laid out by hand at 1080 pixels
        // wide to create view holders before one is clicked.
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        episodes.layout(0, 0, 1080, episodes.getMeasuredHeight());
        // Tapping position 2 makes the screen load that episode's play page into the same WebView,
        // not start a new activity.
        episodes.findViewHolderForAdapterPosition(2).itemView.performClick();
        String next = SiteUrls.YHDMP + "/vp/1-0-2.html";
        assertTrue(waitFor(() -> next.equals(shadowOf(webView).getLastLoadedUrl())));
        // The new page is scanned the same way, and the player must move to the second episode's
        // video.
        showVideos(webView, next);
        assertTrue(waitFor(() -> "https://video.example/v/1/0-2.m3u8".equals(get(url, player))));
    }

    /**
     * The web view has no engine here: the test asks the page's client for what the page's
     * markup names, as a browser would.
     */
    private static void showVideos(WebView webView, String page) {
        // The shadow returns the client the activity set, so the activity's own interception code
        // runs.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Every video element with a src is sent, with its source made absolute against the page
        // address by absUrl; whatever the client returns is ignored.
        for (Element video : HtmlFetcher.fetch(page).blockingFirst().select("video[src]")) {
            client.shouldInterceptRequest(webView, request(video.absUrl("src")));
        }
    }

    private static WebResourceRequest request(String address) {
        // Only the url matters to the client. The request is a plain GET from a subframe, with no
        // headers, redirect or gesture.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(address);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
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
                return new HashMap<>();
            }
        };
    }

    /**
     * Wraps reflection so it can be called inside lambdas; an access failure fails the test.
     */
    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
