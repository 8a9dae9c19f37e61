/*
 * Checks that ImageHomeFragment, hosted in a bare FragmentActivity, loads a first page of pictures
 * from the loopback server. It then checks that tapping a picture opens PreviewImageFragment
 * showing the picture's size and file size. setUp starts the server and publishes its address
 * through a system property before the fragment makes any request. The listing, the preview
 * fragment and its text each arrive asynchronously, so every check polls through the local
 * waitFor.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.ui.adapter.ImageAdapter;
import info.quanovan.musicdownload.ui.fragment.ImageHomeFragment;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImageHomeTest {
    /**
     * A new server for each test; tearDown stops it after the host is destroyed.
     */
    private LoopbackServer server;
    private ActivityController<FragmentActivity> controller;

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

    /**
     * Short-circuits, returning true as soon as one of up to three StartTest.waitFor rounds sees
     * the condition; it returns false only if all three rounds fail, so the longest wait is three
     * rounds.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return StartTest.waitFor(condition) || StartTest.waitFor(condition) || StartTest.waitFor(condition);
    }

    @Test
    public void theListingShowsAndATapOpensThePreview() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow attaches the fragment synchronously, so its RecyclerView can be looked up on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImageHomeFragment()).commitNow();
        // The adapter is kept so the polls below can read its data list again and again as the
        // page loads.
        ImageAdapter adapter = (ImageAdapter) ((RecyclerView) host.findViewById(R.id.recyclerView)).getAdapter();
        // the first page: 20 pictures, their sizes from the alt text, the full picture's address
        assertTrue(waitFor(() -> adapter.getData().size() == 20));
        ImageData first = adapter.getData().get(0);
        // Width 810 and height 620 are parsed from the listing's alt text, and the preview later
        // shows the same pair.
        assertEquals(810, first.getW());
        assertEquals(620, first.getH());
        assertEquals("https://images.anime-pictures.net/1.jpg", first.getUrl());
        assertEquals("https://anime-pictures.net/pictures/view_post/1", first.getDetailUrl());

        // a tap opens the preview, which reads the picture's page for its size
        RecyclerView list = host.findViewById(R.id.recyclerView);
        // Waits for laid-out children and not just for data, because the click needs a real item
        // view.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        // The preview is found under the tag PreviewImageFragment, the tag the tap is expected to
        // add it with.
        assertTrue(waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("PreviewImageFragment") != null));
        PreviewImageFragment preview = (PreviewImageFragment) host.getSupportFragmentManager().findFragmentByTag("PreviewImageFragment");
        // The resolution line joins the width, the height and the file size read from the
        // picture's page, for example 810 x 620 and 100 KB separated by three spaces.
        assertTrue(waitFor(() -> preview.getView() != null
                && "810 x 620   100 KB".equals(((TextView) preview.getView().findViewById(R.id.tv_resolution)).getText().toString())));
    }
}
