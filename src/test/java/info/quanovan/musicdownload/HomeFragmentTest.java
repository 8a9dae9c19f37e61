/*
 * Checks that HomeFragment, added to a bare FragmentActivity, fills its banner carousel, builds
 * its tab pager and routes banner taps by banner type. setUp starts a LoopbackServer and publishes
 * its address through the musicdownload.loopback system property before any request is made.
 * tearDown undoes the host, the config, the property and the server in that order. The test loads
 * the app config itself through UpdateService before adding the fragment. It then polls with
 * StartTest.waitFor, because the banner data and image views arrive asynchronously.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;

import info.privenix.cartoon.ui.fragment.HomeChildFragment;
import info.privenix.cartoon.ui.fragment.HomeFragment;
import info.quanovan.musicdownload.mvp.model.api.UpdateService;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.config.AppConfigHolder;
import info.quanovan.musicdownload.util.helper.ChannelConfig;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The other version's home (nothing opens it), in a plain host: the config's banners turn in the
 * banner, one tab per home source, and a tap on a banner goes by its type and link.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Started fresh in each setUp and stopped in tearDown, so no server state carries from one
     * test to the next.
     */
    private LoopbackServer server;
    /**
     * Stays null until the test builds the host; tearDown checks for null so a failure before that
     * point does not raise a second error.
     */
    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        // Published before any request is built, since this property is the only route the test
        // gives the code under test to the server.
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the host through pause, stop and destroy so the fragment's lifecycle ends
            // before the server goes away.
            controller.pause().stop().destroy();
        }
        // AppConfigHolder is set statically, so the config from this test is cleared here to keep
        // it out of later tests in the same JVM.
        AppConfigHolder.setConfig(null);
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    @Test
    public void bannersAndSourceTabsAndBannerTaps() throws Exception {
        // nothing in the program sets the config the banners come from: set it from the update answer
        AppConfigHolder.setConfig(RetrofitHelper.getRetrofit().create(UpdateService.class).checkUpdate().blockingFirst());
        // setup() drives the host through create, start and resume, so commitNow below attaches
        // the fragment to a resumed activity and its views exist at once.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();

        ConvenientBanner banner = host.findViewById(R.id.convenientBanner);
        // The carousel's first child is cast to ViewPager, and that pager's adapter count tells
        // how many banners were loaded.
        ViewPager bannerPager = (ViewPager) banner.getChildAt(0);
        // The two banners come from the config set above; waitFor polls until the load delivers
        // them or gives up and returns false.
        assertTrue(StartTest.waitFor(() -> bannerPager.getAdapter().getCount() == 2));
        // a phone: 40% of the screen height
        assertEquals((int) (ScreenUtils.getScreenHeight() * 0.4), banner.getLayoutParams().height);

        ViewPager tabs = host.findViewById(R.id.viewPager);
        // Expects one tab per entry of ChannelConfig.getChannels(), so the expected count follows
        // that list rather than a fixed number.
        assertEquals(ChannelConfig.getChannels().size(), tabs.getAdapter().getCount());
        // Index 0 of the host's fragments is the HomeFragment just added, and its child manager
        // holds the tab pages.
        assertTrue(host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(0) instanceof HomeChildFragment);

        // an ad banner opens its page in the web screen, a site link the anime's detail page
        assertTrue(StartTest.waitFor(() -> images(banner).size() == 2));
        // Each image view carries its Banner in the view tag keyed by R.string.tag_view_line, and
        // that banner's type picks which screen to expect.
        for (View image : images(banner)) {
            Banner data = (Banner) image.getTag(R.string.tag_view_line);
            image.performClick();
            // getNextStartedActivity consumes the intent it returns, so each pass of the loop
            // reads only the intent its own click started.
            Intent next = shadowOf(host).getNextStartedActivity();
            if ("AD".equals(data.getType())) {
                assertEquals(AgentWebActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("https://www.site.example/guide", next.getStringExtra("url"));
            } else {
                assertEquals(AnimeDetailActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("http://www.yhdmp.tv/showp/1.html", next.getStringExtra("link"));
            }
        }
    }

    /**
     * Depth-first search that collects every view with id iv_image, the root included; it returns
     * an empty list when nothing matches.
     */
    private static List<View> images(View view) {
        List<View> found = new ArrayList<>();
        if (view.getId() == R.id.iv_image) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(images(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
