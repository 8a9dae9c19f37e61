/*
 * Opens TvLiveActivity from its own explicit intent, with the app pointed at the loopback server,
 * and checks that its channel list fills with the two channels of the first source. setUp starts
 * the server and sets the property; tearDown destroys the activity only if one was built, and
 * always stops the server.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.texts;
import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import info.privenix.cartoon.ui.activity.TvLiveActivity;

import java.util.Arrays;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The other version's live TV screen, opened from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class TvLiveTest {
    private LoopbackServer server;
    /**
     * Stays null if the test fails before building the activity, which tearDown checks.
     */
    private ActivityController<TvLiveActivity> controller;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    @Test
    public void screenHostsTheLiveTab() throws InterruptedException {
        // An explicit intent naming the activity, so no other screen has to lead to it.
        controller = Robolectric.buildActivity(TvLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvLiveActivity.class)).setup();
        // Looked up once; the wait below still guards against a null view.
        RecyclerView channels = controller.get().findViewById(R.id.recyclerView);

        // the tab reads the sources and shows the first one's channels
        assertTrue(waitFor(() -> channels != null && channels.getChildCount() == 2));
        // texts reads every TextView in the rows, so this match also requires each row to hold
        // exactly one text.
        assertEquals(Arrays.asList("CCTV-1", "CCTV-5"), texts(channels));
    }
}
