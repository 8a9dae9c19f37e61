/*
 * Checks NewPlayDetailModel against pages and an API served by a loopback server. One test parses
 * a play page's HTML into lines and episodes. The other follows the comment flow, where adding a
 * comment is refused with 401 until a user registers. Each test gets its own server, and the
 * system property that points the app at it is cleared afterwards.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.quanovan.musicdownload.mvp.model.NewPlayDetailModel;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class PlayDetailTest {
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
     * The play page's lines and episodes are read from its HTML, with the episode of the page
     * selected on its line.
     */
    @Test
    public void playPageGivesLinesAndTheSelectedEpisode() {
        String link = SiteUrls.PRIMARY_URL + "/vp/1-1-1.html";
        String html = HtmlFetcher.fetch(link).blockingFirst().outerHtml();
        PlayDetail detail = new NewPlayDetailModel(RetrofitHelper.getRepositoryManager())
                .getNewDetail(link, html).blockingFirst();

        assertEquals(2, detail.getEpisodes().size());
        assertEquals(3, detail.getEpisodes().get(0).size());
        List<Episode> line = detail.getEpisodes().get(detail.getDefaultLine());
        assertEquals(1, detail.getDefaultLine());
        assertEquals("第02集", line.get(1).getName());
        assertTrue(line.get(1).isSelect());
        assertEquals(SiteUrls.PRIMARY_URL + "/vp/1-1-0.html", line.get(0).getLink());
    }

    /**
     * Commenting needs a signed-in user; a comment then added is listed for the episode.
     */
    @Test
    public void commentAddedWhenSignedInIsListed() {
        String link = SiteUrls.PRIMARY_URL + "/vp/2-0-0.html";
        HistoryService service = RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class);
        NewPlayDetailModel model = new NewPlayDetailModel(RetrofitHelper.getRepositoryManager());
        try {
            // Signed out, the service answers 401, which reaches the test as an HttpException
            // thrown from blockingFirst.
            service.addComment(link, "好看", null, null, false, "海风少女").blockingFirst();
            // Reached only if the call succeeded, and then it fails the test.
            throw new AssertionError("commented while signed out");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        // A refused comment is not stored, so the episode's list stays empty.
        assertTrue(model.getComment(link, null).blockingFirst().isEmpty());

        // Registering signs the user in for later calls. The same addComment now succeeds, and the
        // comment carries the registered nickname, not the name passed in the call.
        service.register("xiaoming", "xiaoming@mail.example", "secret1", "").blockingFirst();
        service.addComment(link, "好看", null, null, false, "海风少女").blockingFirst();
        List<Comment> comments = model.getComment(link, null).blockingFirst();
        assertEquals(1, comments.size());
        assertEquals("好看", comments.get(0).getContent());
        assertEquals("xiaoming", comments.get(0).getNickname());
    }
}
