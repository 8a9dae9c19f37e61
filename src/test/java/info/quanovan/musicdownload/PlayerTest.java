/*
 * Checks DiVideoPlayer's next-episode and line buttons. playerFor parses a play page from the
 * loopback server with NewPlayDetailModel, gives the result to a fresh player and selects the
 * page's default line. The test listens on EventBus for the episode and line events the buttons
 * post and records them in heard, in order.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import info.quanovan.musicdownload.mvp.model.NewPlayDetailModel;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private LoopbackServer server;
    /**
     * Holds an Episode for each next-episode event and an Integer for each line event.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    @Subscriber(tag = "SWITCH_PLAY_EPISODE")
    public void switchPlayEpisode(Episode episode) {
        heard.add(episode);
    }

    /**
     * The parameter is a primitive int, yet the assertion below shows the posted line index
     * reaches this method.
     */
    @Subscriber(tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int index) {
        heard.add(index);
    }

    private DiVideoPlayer playerFor(String link) {
        PlayDetail detail = new NewPlayDetailModel(RetrofitHelper.getRepositoryManager())
                .getNewDetail(link, HtmlFetcher.fetch(link).blockingFirst().outerHtml()).blockingFirst();
        // A plain Activity, built and set up, gives the player a context.
        DiVideoPlayer player = new DiVideoPlayer(Robolectric.buildActivity(Activity.class).setup().get());
        player.setPlayDetail(detail);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < detail.getEpisodes().size(); i++) {
            // Labels count from 1, so line index 1 gets the label 线路2, and that button posts 1.
            lines.add("线路" + (i + 1));
        }
        // The page's default line tells the player which line is playing, so the next button looks
        // within that line.
        player.selectLine(lines, detail.getDefaultLine());
        return player;
    }

    /**
     * The player's next button asks for the episode after the one playing, on its line, and a
     * line button for that line; after the last episode of a line there is no next one.
     */
    @Test
    public void nextAndLineButtonsAskTheScreenForTheEpisodeOrLine() {
        DiVideoPlayer player = playerFor(SiteUrls.PRIMARY_URL + "/vp/1-0-1.html");
        findByText(player, "下一集").performClick();
        // From episode 1-0-1 the next one is 1-0-2 on the same line.
        assertEquals(SiteUrls.PRIMARY_URL + "/vp/1-0-2.html", ((Episode) heard.get(0)).getLink());
        findByText(player, "线路2").performClick();
        assertEquals(1, heard.get(1));

        heard.clear();
        // 1-1-1 is the last episode of its line, so the next button posts nothing.
        DiVideoPlayer last = playerFor(SiteUrls.PRIMARY_URL + "/vp/1-1-1.html");
        findByText(last, "下一集").performClick();
        assertEquals(0, heard.size());
    }

    /**
     * Searches nested groups depth first for the first TextView whose text equals the string. It
     * returns null when none matches, and the caller's click then throws.
     */
    private static TextView findByText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                return (TextView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                TextView found = findByText((ViewGroup) group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
