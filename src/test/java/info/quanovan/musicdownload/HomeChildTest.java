/*
 * Hosts HomeChildFragment in a bare FragmentActivity under Robolectric and checks what its grid
 * loads from a LoopbackServer, whose address is published in the musicdownload.loopback property
 * before each test and cleared after. Each test adds or replaces the fragment with commitNow, so
 * its views exist at once, then polls StartTest.waitFor until the HomeAnimeAdapter holds the
 * expected rows. controller is the only activity tearDown destroys; the AnimeMoreActivity built in
 * the last test is not kept.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.cartoon.ui.fragment.HomeChildFragment;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.HomeSection;
import info.quanovan.musicdownload.ui.activity.AnimeMoreActivity;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;
import info.quanovan.musicdownload.util.helper.ChannelConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A tab of the other version's home, in a plain host: the API source's modules as a grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeChildTest {
    private LoopbackServer server;
    /**
     * Null until a test builds its host, which is why tearDown checks it.
     */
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

    @Test
    public void theModulesFillTheGridAndATapOpensTheAnime() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // commitNow attaches the fragment synchronously, so its list is found on the next line.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeChildFragment.newInstance("超清")).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        HomeAnimeAdapter adapter = (HomeAnimeAdapter) list.getAdapter();

        // a module per category: its title row, then its anime, under the source-switch header
        assertTrue(StartTest.waitFor(() -> adapter.getData().size() == 15 && adapter.getHeaderLayoutCount() == 1));
        List<String> titles = new ArrayList<>();
        for (MultiItemEntity e : adapter.getData()) {
            // Title rows are marked with "# " so sections and anime can be checked as one ordered
            // list.
            titles.add(e instanceof HomeSection ? "# " + ((HomeSection) e).getTitle() : ((AnimeItem) e).getTitle());
        }
        assertEquals(Arrays.asList("# 冒险", "星海旅人", "山海奇谭", "# 爱情", "风之歌", "夏日物语", "# 机战", "机甲少年", "星河护卫队",
                "# 校园", "星光学园", "校园侦探", "# 奇幻", "龙之谷传说", "魔法少女小葵"), titles);

        // the source-switch header and the title rows span the row, the anime take a column each
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // Adapter position 0 is the header, so position 1 is the first title row, spanning all 3
        // columns, and position 2 is its first anime, taking 1.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(2));

        // a tap on an anime (a site link) opens its detail page
        assertTrue(StartTest.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("info.quanovan.musicdownload.ui.activity.AnimeDetailActivity", next.getComponent().getClassName());
        assertEquals("星海旅人", next.getStringExtra("title"));
        // The tap passes the anime's title and link on as extras unchanged.
        assertEquals("https://www.xinshijie.tv/detail/1.html", next.getStringExtra("link"));
    }

    /** The header's switch to the spare line leaves the shown rows alone until the main thread takes the answer. */
    @Test
    public void theLineSwitchRefillsTheRowsOnTheMainThread() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeChildFragment.newInstance("超清")).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        HomeAnimeAdapter adapter = (HomeAnimeAdapter) list.getAdapter();
        // The rows and the header's holder at position 0 must exist before the switch inside it is
        // clicked.
        assertTrue(StartTest.waitFor(() -> adapter.getData().size() == 15 && list.findViewHolderForAdapterPosition(0) != null));
        // A copy, because getData returns the adapter's own list, which would change along with
        // the adapter.
        List<MultiItemEntity> shown = new ArrayList<>(adapter.getData());

        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        // For 2 seconds, 20 sleeps of 100 ms, the test thread never idles the main looper, and the
        // rows must equal the copy every time; rows replaced off the main thread would fail here.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            assertEquals(shown, adapter.getData());
        }
        // Only this wait, unlike the sleeps, may see the rows change.
        assertTrue(StartTest.waitFor(() -> !adapter.getData().equals(shown)));
    }

    /**
     * Every tab of the home lists anime of its own source (a tab that fails shows DM84's); the
     * API sources and 急速 lead to the xinshijie detail pages.
     */
    @Test
    public void everyHomeTabListsItsSourcesAnime() throws Exception {
        // Tabs mapped here expect links under that base URL; any other tab falls back to the
        // default in getOrDefault. Two tabs share FEIJISU_URL.
        Map<String, String> sites = new HashMap<>();
        sites.put("嘀咪", SiteUrls.FEIJISU_URL);
        sites.put("飞极速", SiteUrls.FEIJISU_URL);
        sites.put("DM84", SiteUrls.DM84_URL);
        sites.put("EACG", SiteUrls.EACG_URL);
        sites.put("樱花", SiteUrls.YINGHUA_URL);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        // Each channel replaces the previous tab's fragment in the same host, so the adapter is
        // looked up again for every tab.
        for (String tab : ChannelConfig.getChannels()) {
            host.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, HomeChildFragment.newInstance(tab)).commitNow();
            HomeAnimeAdapter adapter = (HomeAnimeAdapter) ((RecyclerView) host.findViewById(R.id.recyclerView)).getAdapter();
            // The trailing "/" keeps a base URL from matching a longer host that merely starts
            // with it.
            String site = sites.getOrDefault(tab, SiteUrls.XINSHIJIE_URL) + "/";
            // Index 1 is the first anime after the first title row; the tab name is the failure
            // message.
            assertTrue(tab, StartTest.waitFor(() -> adapter.getData().size() > 1 && adapter.getData().get(1) instanceof AnimeItem
                    && ((AnimeItem) adapter.getData().get(1)).getLink().startsWith(site)));
        }
    }

    @Test
    public void moreOnAModuleOpensItsList() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeChildFragment.newInstance("\uD83D\uDE0A")).commitNow();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        HomeAnimeAdapter adapter = (HomeAnimeAdapter) list.getAdapter();

        // this source has a module per area, the Japanese anime first
        assertTrue(StartTest.waitFor(() -> adapter.getData().size() == 13));
        assertEquals("日本", ((HomeSection) adapter.getData().get(0)).getTitle());
        // Laid out first so the holder at position 0 exists; tv_right in that title row opens the
        // module's list.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AnimeMoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("日本", next.getStringExtra("title"));

        // the more screen lists the area's anime, page by page
        AnimeMoreActivity more = Robolectric.buildActivity(AnimeMoreActivity.class, next).setup().get();
        RecyclerView rows = more.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> moreAdapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        assertTrue(StartTest.waitFor(() -> {
            // Scrolling to the last row on every poll lets the screen load its next page, until 7
            // anime are listed.
            rows.scrollToPosition(moreAdapter.getItemCount() - 1);
            return moreAdapter.getData().size() == 7;
        }));
        // Every listed link must lie under the same detail path.
        for (Object item : moreAdapter.getData()) assertTrue(((AnimeItem) item).getLink().startsWith("https://www.yinghua.tv/detail/"));
        assertEquals("校园侦探", ((AnimeItem) moreAdapter.getData().get(6)).getTitle());
    }
}
