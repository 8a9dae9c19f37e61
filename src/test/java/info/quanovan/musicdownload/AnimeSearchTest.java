/*
 * Checks SearchActivity against a LoopbackServer whose address is handed over through the
 * "musicdownload.loopback" system property. setUp sets the property before any activity is built,
 * and tearDown clears it again. Every activity is opened through start, which records its
 * controller. tearDown can then pause, stop and destroy each activity before the server stops.
 * Asynchronous results are awaited with waitFor, which allows up to three StartTest.waitFor
 * rounds.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.quanovan.musicdownload.mvp.model.entity.SearchItem;
import info.quanovan.musicdownload.ui.activity.SearchActivity;
import info.quanovan.musicdownload.util.common.HistoryUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnimeSearchTest {
    /**
     * A fresh server is started for every test, and the tests pass its address on only through the
     * system property.
     */
    private LoopbackServer server;
    /**
     * Controllers are kept in the order they were opened, and tearDown destroys each one that is
     * still listed.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // The lifecycle is wound down in order, so the activity's teardown runs while the
            // server still answers.
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * setup() drives create, start and resume, so the returned activity is already on screen and
     * has begun its first load.
     */
    private SearchActivity start(Intent intent) {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The rounds short-circuit, so a later round runs only if the one before it timed out. The
        // method returns false only when all three rounds give up.
        return StartTest.waitFor(condition) || StartTest.waitFor(condition) || StartTest.waitFor(condition);
    }

    @Test
    public void searchKeyListsTheMatchingAnimeOfTheFirstSource() throws Exception {
        SearchActivity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("searchKey", "星"));
        // one page per default source (樱花, 新世界); the first searches the site's search page
        assertTrue(waitFor(() -> ((ViewPager) search.findViewById(R.id.mViewPage)).getAdapter() != null));
        // This test expects one adapter page per default source, so a count other than 2 means a
        // source was added or lost.
        assertEquals(2, ((ViewPager) search.findViewById(R.id.mViewPage)).getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_list).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_record).getVisibility());
        // recycler_view may not exist until the first page is inflated, so the null check has to
        // come before the cast.
        assertTrue(waitFor(() -> search.findViewById(R.id.recycler_view) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter()).getData().size() == 3));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (Object item : adapter.getData()) {
            titles.add(((SearchItem) item).getTitle());
        }
        // List.toString gives the bracketed, comma-separated form, so this also fixes the order in
        // which the first source returned the results.
        assertEquals("[星海旅人, 星光学园, 星河护卫队]", titles.toString());
    }

    @Test
    public void withoutAKeyTheHotWordsShowAndAnEmptyQueryIsIgnored() throws Exception {
        SearchActivity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        QMUIFloatLayout hot = search.findViewById(R.id.qfl_hot);
        // The hot words arrive asynchronously, and each one becomes a child of the float layout,
        // so 5 children means 5 words.
        assertTrue(waitFor(() -> hot.getChildCount() == 5));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_hot).getVisibility());

        // The SearchView is reached as the parent of appcompat's search_bar inside the toolbar,
        // because it has no id of its own here.
        SearchView searchView = (SearchView) search.findViewById(R.id.toolbar).findViewById(android.support.v7.appcompat.R.id.search_bar).getParent();
        // Passing submit = true fires the submit path with empty text, which is the case being
        // checked.
        searchView.setQuery("", true);
        // The condition is already true and the result is ignored, so the call is made only for
        // its single pass before the checks.
        StartTest.waitFor(() -> true);
        // nothing is searched: no pages, the record panel stays
        assertEquals(null, ((ViewPager) search.findViewById(R.id.mViewPage)).getAdapter());
        assertEquals(View.GONE, search.findViewById(R.id.ll_list).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_record).getVisibility());
    }

    /** The download search never reads the stored words, so leaving it keeps them. */
    @Test
    public void leavingTheDownloadSearchKeepsTheStoredHistory() {
        // saveHistory receives one string, and getHistory later returns the two words, so "@#@" is
        // what separates stored words.
        HistoryUtils.saveHistory("星@#@海");
        start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("isDownload", true));
        // remove(0) takes the only controller out of the list, so tearDown does not destroy the
        // same activity a second time.
        controllers.remove(0).pause().stop().destroy();
        assertEquals(Arrays.asList("星", "海"), HistoryUtils.getHistory());
    }
}
