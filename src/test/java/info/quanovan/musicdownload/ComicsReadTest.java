/*
 * Opens ComicsReadActivity against the loopback server with a read-history row already stored. It
 * then checks the reader's paged list, the chapters appended after it, the page it resumes at, and
 * whether it survives a refused history save. ANIME keys the stored history, and CHAPTER_1 is both
 * the stored chapter and the link the activity opens. names reads the episode names from a copy of
 * the adapter data. SoLoader test mode is switched on in setUp, before any activity is built.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import info.privenix.cartoon.ui.activity.ComicsReadActivity;
import info.privenix.cartoon.ui.adapter.ComicsReaderAdapter;
import info.quanovan.musicdownload.mvp.model.entity.ComicsReadHistory;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.util.RetrofitHelper;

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

/** The comic reader of the other version, opened from its own intent on the stand-in's comic site. */
@RunWith(RobolectricTestRunner.class)
public class ComicsReadTest {
    /**
     * ANIME is the key for the stored history row and the animeLink extra, so the two must stay
     * equal.
     */
    private static final String ANIME = "https://www.xinshijie.tv/detail/6.html";
    private static final String CHAPTER_1 = "https://www.comics.tv/chapter/6-1.html";
    private LoopbackServer server;
    /**
     * This stays null until the test builds the activity, which tearDown checks before winding it
     * down.
     */
    private ActivityController<ComicsReadActivity> controller;

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
        // the JVM loads no Android native libraries: Fresco's loader is told to skip them
        SoLoader.setInTestMode();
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
    public void readerResumesAtTheStoredPageAndChainsTheNextChapters() throws InterruptedException {
        // the second page of chapter 1 was read last time
        RetrofitHelper.getDatabase().getComicsReadHistoryDao().insertOrReplace(new ComicsReadHistory(ANIME, 2, CHAPTER_1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicsReadActivity.class);
        intent.putExtra("link", CHAPTER_1);
        intent.putExtra("title", "龙之谷传说");
        intent.putExtra("animeLink", ANIME);
        intent.putExtra("cover", "https://www.xinshijie.tv/img/6.png");
        // setup() runs create, start and resume, so loading the chapter begins here.
        controller = Robolectric.buildActivity(ComicsReadActivity.class, intent).setup();
        ComicsReadActivity activity = controller.get();
        ComicsReaderAdapter adapter = (ComicsReaderAdapter) ((android.support.v7.widget.RecyclerView)
                activity.findViewById(R.id.recyclerView)).getAdapter();

        // chapter n has n + 1 pages; once a chapter's images are fetched the next one is appended
        // under its title, up to the last chapter
        assertTrue(waitFor(() -> names(adapter).contains("已阅读到最后章节!")));
        // The count works out as 2 pages for chapter 1, then a title row plus 3 pages, then a
        // title row plus 4 pages, then the marker: 2 + 4 + 5 + 1 = 12 entries.
        assertEquals(Arrays.asList("第1话 1/2", "第1话 2/2",
                "第2话", "第2话 1/3", "第2话 2/3", "第2话 3/3",
                "第3话", "第3话 1/4", "第3话 2/4", "第3话 3/4", "第3话 4/4",
                "已阅读到最后章节!"), names(adapter));
        // Position 2 is the "第2话" title row, and it uses view type 1 rather than the page type.
        assertEquals(1, adapter.getItemViewType(2));
        // Position 3 is the first page of chapter 2, the entry right after that chapter's title
        // row.
        assertEquals("https://www.comics.tv/img/6-2-1.png", adapter.getItem(3).getLink());

        // opened at the stored page, loaded
        assertEquals("第1话 2/2", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_status).getVisibility());
        // The referer is the comic site's root, without a path.
        assertEquals("https://www.comics.tv", adapter.getReferer());

        // signed out, the history save on leaving is refused (401): nothing reaches the handler
        // that ends the app on a device, and the reader reads on
        List<Throwable> uncaught = new ArrayList<>();
        // The previous handler is kept and restored in finally, so later tests in the same JVM see
        // it unchanged.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught error is collected here instead of ending the test thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // Leaving the screen is what triggers the history save.
            controller.pause().stop();
            // The loop polls for at most 20 × 100 ms = 2 s, idling the main looper on each pass.
            // It stops early once an error is caught.
            for (int i = 0; i < 20 && uncaught.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // The activity is brought back to resumed so that tearDown's pause runs from a valid
            // state.
            controller.start().resume();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertTrue(uncaught.isEmpty());
        assertEquals("第1话 2/2", ((TextView) activity.findViewById(R.id.tv_info)).getText().toString());
    }

    private static List<String> names(ComicsReaderAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Episode episode : new ArrayList<>(adapter.getData())) {
            names.add(episode.getName());
        }
        return names;
    }
}
