/*
 * Checks detail loading in two ways against a LoopbackServer. The first calls AnimeDetailModel
 * directly and blocks for its first result. The second opens the detail screen for one link per
 * site and polls its views. setUp publishes the server's address in a system property, and
 * tearDown clears it and stops the server. Activities are destroyed inside the loop.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import info.quanovan.musicdownload.mvp.model.AnimeDetailModel;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.util.RetrofitHelper;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnimeDetailTest {
    private LoopbackServer server;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * A link of no scraped site is read from the app API: the anime's title and one list of
     * play pages per line.
     */
    @Test
    public void detailOfAnApiLinkHasTitleAndLines() {
        // blockingFirst waits for the model's first emission on this thread, so the asserts after
        // it need no polling.
        AnimeDetail detail = new AnimeDetailModel(RetrofitHelper.getRepositoryManager())
                .getAnimeDetail(SiteUrls.YHDMP + "/showp/1.html").blockingFirst();

        assertEquals("星之旅人", detail.getTitle());
        assertEquals("旅人带着星图走过一座又一座城市。", detail.getIntro());
        // Two lines, the first with three episodes, the same count the detail screen test waits
        // for.
        assertEquals(2, detail.getEpisodes().size());
        assertEquals(3, detail.getEpisodes().get(0).size());
        assertEquals("第02集", detail.getEpisodes().get(1).get(1).getName());
        // Line index 1 and episode index 1 give "1-1-1", matching the pattern anime-line-episode
        // with both indices counted from zero.
        assertEquals(SiteUrls.YHDMP + "/vp/1-1-1.html", detail.getEpisodes().get(1).get(1).getLink());
    }

    /**
     * A list row's link of each scraped site opens the anime's page: its title, intro and
     * episodes (the spare site's and feijisu's, which have no parser of their own, through the app
     * API).
     */
    @Test
    public void listLinksOpenTheirSitesDetailPages() throws Exception {
        // Every site gets the same path "/detail/3.html" and must yield the same anime, so one set
        // of asserts covers all six.
        for (String site : new String[]{SiteUrls.XINSHIJIE, SiteUrls.YINGHUA, SiteUrls.DM84, SiteUrls.EACG,
                "http://www.host.tv", SiteUrls.FEIJISU_URL}) {
            Intent intent = new Intent(RetrofitHelper.getContext(), AnimeDetailActivity.class)
                    .putExtra("link", site + "/detail/3.html").putExtra("title", "机甲少年");
            ActivityController<AnimeDetailActivity> c = Robolectric.buildActivity(AnimeDetailActivity.class, intent).setup();
            RecyclerView episodes = c.get().findViewById(R.id.rv_episode);
            // The site is the failure message, so a failing assert names the site that broke; five
            // episodes are expected for each.
            assertTrue(site, waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 5));
            assertEquals("机甲少年", ((TextView) c.get().findViewById(R.id.tv_title)).getText().toString());
            assertTrue(((TextView) c.get().findViewById(R.id.tv_intro_description)).getText().toString().contains("少年们驾驶机甲守护城市。"));
            // Destroyed before the next site opens, so only one detail screen is live at a time.
            c.pause().stop().destroy();
        }
    }
}
