/*
 * Checks the song lists of MainActivity's tabs, SearchActivity's results and a repeated search,
 * all fed by the loopback server. It also follows a tapped song to MusicDownloadFragment and then
 * to AuthorActivity. setUp marks the protocol as agreed before any activity starts. The helpers
 * read song names from BaseQuickAdapter data, skipping items that are not MusicItem, and find each
 * fragment's recyclerView. Every list is polled with StartTest.waitFor, because it fills only
 * after a network answer.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import info.quanovan.musicdownload.mvp.model.entity.MusicItem;
import info.quanovan.musicdownload.mvp.ui.activity.AuthorActivity;
import info.quanovan.musicdownload.mvp.ui.activity.MainActivity;
import info.quanovan.musicdownload.mvp.ui.activity.SearchActivity;
import info.quanovan.musicdownload.mvp.ui.fragment.HomeDataFragment;
import info.quanovan.musicdownload.mvp.ui.fragment.MusicDownloadFragment;
import info.quanovan.musicdownload.util.config.ProtocolHelper;

import java.util.ArrayList;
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
public class MusicTest {
    private LoopbackServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
        // Runs before each test's activities are built, so they all start in the agreed state.
        ProtocolHelper.setAgreed(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * Builds and resumes the activity with the given intent and records its controller for
     * teardown.
     */
    private <T extends FragmentActivity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView recyclerView) {
        return (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
    }

    /**
     * Keeps only MusicItem entries, so the counts below are counts of songs; an empty adapter
     * gives an empty list.
     */
    private static List<String> songs(BaseQuickAdapter<?, ?> adapter) {
        List<String> names = new ArrayList<>();
        for (Object item : adapter.getData()) {
            if (item instanceof MusicItem) {
                names.add(((MusicItem) item).getName());
            }
        }
        return names;
    }

    /**
     * Needs the fragment's view, which is null before the fragment is created, so polls on a new
     * tab check getView first.
     */
    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void tabsListTheSongsOfTheirType() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // Index 0 of the manager's fragments is the first tab's fragment.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> adapter(list(home)).getData().size() > 0));
        // The first page holds 10 songs.
        assertEquals(10, songs(adapter(list(home))).size());
        assertEquals("林夏-南风", songs(adapter(list(home))).get(0));

        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // After the pager moves to position 2, the third fragment in the manager is taken as that
        // tab; its view may not exist yet, so the poll checks getView first.
        Fragment flac = main.getSupportFragmentManager().getFragments().get(2);
        assertTrue(waitFor(() -> flac.getView() != null && adapter(list(flac)).getData().size() > 0));
        List<String> flacSongs = songs(adapter(list(flac)));
        assertEquals(10, flacSongs.size());
        // Every item of that tab must have the FLAC format, so this tab lists only songs of that
        // type.
        for (Object item : adapter(list(flac)).getData()) {
            assertEquals("FLAC", ((MusicItem) item).getFormat());
        }
    }

    @Test
    public void searchListsOnlyTheMatchingSongs() throws Exception {
        // The search term is passed as the searchKey extra, so the results load when the screen
        // starts.
        SearchActivity search = start(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchKey", "星空"));
        HomeDataFragment fragment = (HomeDataFragment) search.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> adapter(list(fragment)).getData().size() > 0));
        // Two songs match the first term, and each name contains it.
        assertEquals(2, songs(adapter(list(fragment))).size());
        for (String name : songs(adapter(list(fragment)))) {
            assertTrue(name.contains("星空"));
        }

        // A second search through the same fragment replaces the results; because the old list
        // also had two entries, the poll waits for both the count and the new first name.
        fragment.search("Aurora");
        assertTrue(waitFor(() -> songs(adapter(list(fragment))).size() == 2
                && songs(adapter(list(fragment))).get(0).startsWith("Aurora")));
    }

    @Test
    public void tappingASongShowsItsDownloadAndTheAuthorLinkOpensTheSinger() throws Exception {
        SearchActivity search = start(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchKey", "旧城"));
        HomeDataFragment fragment = (HomeDataFragment) search.getSupportFragmentManager().getFragments().get(0);
        // Exactly one song matches this term.
        assertTrue(waitFor(() -> songs(adapter(list(fragment))).size() == 1));
        // Measuring and laying out the list at 480 by 800 creates its item views; without that,
        // findViewHolderForAdapterPosition would return null.
        list(fragment).measure(0, 0);
        list(fragment).layout(0, 0, 480, 800);
        list(fragment).findViewHolderForAdapterPosition(0).itemView.performClick();

        // A one-element array lets the lambda store the fragment it finds while the local variable
        // stays effectively final.
        MusicDownloadFragment[] dialog = new MusicDownloadFragment[1];
        // Waits until the fragment exists under its tag and its name field has text, since the
        // details load after the dialog opens.
        assertTrue(waitFor(() -> (dialog[0] = (MusicDownloadFragment) search.getSupportFragmentManager()
                .findFragmentByTag("MusicDownloadFragment")) != null
                && ((TextView) dialog[0].getView().findViewById(R.id.tv_name)).getText().length() > 0));
        assertEquals("林夏-旧城", ((TextView) dialog[0].getView().findViewById(R.id.tv_name)).getText().toString());
        // The description starts with a fixed label followed by the code.
        assertTrue(((TextView) dialog[0].getView().findViewById(R.id.tv_desc)).getText().toString().startsWith("提取码："));

        dialog[0].getView().findViewById(R.id.tv_download).performClick();
        // The view intent is read from the application's shadow rather than the activity's.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://pan.example/"));
        // The clipboard holds the code that ends the description, copied by the same tap.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(((TextView) dialog[0].getView().findViewById(R.id.tv_desc)).getText().toString()
                .endsWith(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));

        // Idles the main looper before the next click, so the debounced handling of the previous
        // one has run.
        shadowOf(Looper.getMainLooper()).idle();
        dialog[0].getView().findViewById(R.id.tv_author).performClick();
        // The author link starts AuthorActivity with the singer's name in the name extra.
        Intent author = shadowOf(search).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("林夏", author.getStringExtra("name"));

        // Started with the intent the author link produced; its list loads 10 songs and its
        // category label gets text.
        AuthorActivity authorActivity = start(AuthorActivity.class, author);
        RecyclerView songs = authorActivity.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> adapter(songs).getData().size() > 0));
        assertEquals(10, adapter(songs).getData().size());
        assertTrue(((TextView) authorActivity.findViewById(R.id.tv_category)).getText().length() > 0);
    }
}
