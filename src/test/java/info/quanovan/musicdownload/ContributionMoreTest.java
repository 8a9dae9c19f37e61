/*
 * Runs the two contribution models directly on RetrofitHelper's repository manager against the
 * loopback server, with no activity involved. Each model's Observable is read with blockingFirst
 * on the test thread. The server address is set as a system property before each test and cleared
 * after it.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;

import info.quanovan.musicdownload.mvp.model.ContributionMoreModel;
import info.quanovan.musicdownload.mvp.model.UserContributionModel;
import info.quanovan.musicdownload.mvp.model.entity.ContributionData;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contribution models (no screen shows them), on the app's repository manager:
 * UserContributionModel reads the modules and banners, ContributionMoreModel the anime under a
 * module's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ContributionMoreTest {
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

    @Test
    public void theModuleLinkGivesItsAnime() {
        // the second plate's module link: 经典完结
        List<AnimeItem> items = new ContributionMoreModel(RetrofitHelper.getRepositoryManager())
                .getData("http://203.0.113.10/contribution/list?plate=1").blockingFirst();
        List<String> titles = new ArrayList<>();
        for (AnimeItem item : items) titles.add(item.getTitle());
        // The three titles are compared in the order the server returned them.
        assertEquals(Arrays.asList("山海奇谭", "夏日物语", "校园侦探"), titles);
    }

    @Test
    public void theModulesComeWithTheirAnimeAndBanners() {
        // A single ContributionData carries both the modules and the banners, so one request
        // covers every check below.
        ContributionData data = new UserContributionModel(RetrofitHelper.getRepositoryManager()).getData().blockingFirst();
        assertEquals(2, data.getModules().size());
        assertEquals("本季热播", data.getModules().get(0).getName());
        // The first module carries 4 items, and each item has the uploader's username.
        assertEquals(4, data.getModules().get(0).getItems().size());
        assertEquals("up1", data.getModules().get(0).getItems().get(0).getUsername());
        assertEquals(2, data.getBanners().size());
    }
}
