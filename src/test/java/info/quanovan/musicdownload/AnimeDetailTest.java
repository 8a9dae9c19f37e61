package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;

import info.quanovan.musicdownload.mvp.model.AnimeDetailModel;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.util.RetrofitHelper;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        AnimeDetail detail = new AnimeDetailModel(RetrofitHelper.getRepositoryManager())
                .getAnimeDetail(SiteUrls.YHDMP + "/showp/1.html").blockingFirst();

        assertEquals("星之旅人", detail.getTitle());
        assertEquals("旅人带着星图走过一座又一座城市。", detail.getIntro());
        assertEquals(2, detail.getEpisodes().size());
        assertEquals(3, detail.getEpisodes().get(0).size());
        assertEquals("第02集", detail.getEpisodes().get(1).get(1).getName());
        assertEquals(SiteUrls.YHDMP + "/vp/1-1-1.html", detail.getEpisodes().get(1).get(1).getLink());
    }

    /**
     * The spare site's links (its catalog's rows) have no parser of their own: the app API answers
     * with the anime's data and one line of the site's play pages.
     */
    @Test
    public void detailOfASpareSiteLinkHasTheAnimesData() {
        AnimeDetail detail = new AnimeDetailModel(RetrofitHelper.getRepositoryManager())
                .getAnimeDetail("http://www.host.tv/detail/4.html").blockingFirst();

        assertEquals("山海奇谭", detail.getTitle());
        assertEquals("山海之间的奇异生灵与少年的旅途。", detail.getIntro());
        assertEquals("中国", detail.getArea());
        assertEquals("2022", detail.getYears());
        assertEquals("冒险 TV", detail.getTags());
        assertEquals(24, detail.getEpisodes().get(0).size());
        assertEquals("http://www.host.tv/vp/4-0-23.html", detail.getEpisodes().get(0).get(23).getLink());
    }
}
