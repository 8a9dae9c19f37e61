/*
 * Loads an AnimeDetail through AnimeDetailModel from the loopback server and binds it into
 * AnimeUpdateAdapter as the only row. The list sits in a RecyclerView inside a bare Activity. The
 * list is measured and laid out by hand at 1080×1920, so the row exists without waiting for a
 * frame. The server address goes through the system property, and tearDown destroys the activity
 * only if one was built.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.privenix.cartoon.ui.adapter.AnimeUpdateAdapter;
import info.quanovan.musicdownload.mvp.model.AnimeDetailModel;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;

import java.util.ArrayList;
import java.util.Collections;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The other version's update row (nothing uses it): the anime's title and "更新到" the last
 * episode of its first line, the first row with a top margin.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimeUpdateTest {
    private LoopbackServer server;
    /**
     * This stays null until the test builds the activity, which is why tearDown checks for null
     * first.
     */
    private ActivityController<Activity> controller;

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
    public void rowShowsTheLastEpisodeOfTheFirstLine() {
        // blockingFirst waits on the test thread for the first emission, so the detail is complete
        // before it is bound. A failed request throws here and fails the test.
        AnimeDetail detail = new AnimeDetailModel(RetrofitHelper.getRepositoryManager())
                .getAnimeDetail(SiteUrls.YHDMP + "/showp/1.html").blockingFirst();
        controller = Robolectric.buildActivity(Activity.class).setup();
        RecyclerView list = new RecyclerView(controller.get());
        list.setLayoutManager(new LinearLayoutManager(controller.get()));
        // Because the list holds a single item, child 0 below is that item's row.
        list.setAdapter(new AnimeUpdateAdapter(new ArrayList<>(Collections.singletonList(detail))));
        controller.get().setContentView(list, new ViewGroup.LayoutParams(1080, 1920));
        // The explicit EXACTLY measure and layout create the child views synchronously. Without
        // them, getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        assertEquals("星之旅人", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The status is "更新到" followed by the name of the last episode, "第03集".
        assertEquals("更新到第03集", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The count view is INVISIBLE rather than GONE, so it still takes up its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_count).getVisibility());
        // The expected value goes through the same dp-to-pixel conversion, so the check holds at
        // any test screen density.
        assertEquals(DensityUtils.dp2px(12.0F), ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).topMargin);
    }
}
