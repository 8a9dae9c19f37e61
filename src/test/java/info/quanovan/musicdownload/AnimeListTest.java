/*
 * Opens the app's list screens under Robolectric against a LoopbackServer and checks what they
 * show: paged lists, recommendation plates, category filters, the weekly schedule, rankings and
 * two category fragments. Screens are built through start so that tearDown can destroy them. Lists
 * are read from their BaseQuickAdapter data, and filter chips are found by their text and clicked.
 * Waits use this class's longer waitFor, and setUp and tearDown publish and clear the server's
 * address in a system property.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.RecommendPlate;
import info.quanovan.musicdownload.ui.activity.AnimeCategoryActivity;
import info.quanovan.musicdownload.ui.activity.AnimeMoreActivity;
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.mvp.model.entity.RankItem;
import info.quanovan.musicdownload.ui.activity.RankingActivity;
import info.quanovan.musicdownload.ui.activity.RecommendActivity;
import info.quanovan.musicdownload.ui.activity.ScheduleActivity;
import info.quanovan.musicdownload.ui.fragment.CategoryFragment;
import info.quanovan.musicdownload.ui.fragment.NewCategoryFragment;
import info.quanovan.musicdownload.util.settings.TypeSelector;
import info.quanovan.musicdownload.util.helper.ChannelConfig;
import info.quanovan.musicdownload.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
public class AnimeListTest {
    private LoopbackServer server;
    /**
     * Every controller created by start lands here, and tearDown destroys them after the test.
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
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * setup() runs create, start and resume. A null intent is accepted, which the fragment tests
     * use for a bare FragmentActivity host.
     */
    private <T extends FragmentActivity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Waits up to 30 s: the first page of a screen goes through several loopback requests, which
     * take longer on a loaded machine.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each StartTest.waitFor is tried in turn and || stops at the first success, so the whole
        // wait lasts up to three of StartTest's own.
        return StartTest.waitFor(condition) || StartTest.waitFor(condition) || StartTest.waitFor(condition);
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Casts the adapter of the RecyclerView with the given id; every list screen checked here uses
     * a BaseQuickAdapter.
     */
    private static BaseQuickAdapter<?, ?> adapter(FragmentActivity activity, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    /**
     * Every item is cast to AnimeItem, so this helper serves only lists of anime rows.
     */
    private static List<String> titles(BaseQuickAdapter<?, ?> adapter) {
        List<String> titles = new ArrayList<>();
        for (Object item : adapter.getData()) {
            titles.add(((AnimeItem) item).getTitle());
        }
        return titles;
    }

    @Test
    public void moreListsTheCategoryPageByPage() throws Exception {
        // The link is the site's list page and the title is the category name.
        AnimeMoreActivity more = start(AnimeMoreActivity.class, intent(AnimeMoreActivity.class)
                .putExtra("title", "冒险").putExtra("link", "https://www.xinshijie.tv/list/all.html"));
        BaseQuickAdapter<?, ?> adapter = adapter(more, R.id.recyclerView);
        // The first page arrives asynchronously, and the first row's title and link come from it.
        assertTrue(waitFor(() -> adapter.getData().size() > 0));
        assertEquals("星海旅人", titles(adapter).get(0));
        assertEquals("https://www.xinshijie.tv/detail/1.html", ((AnimeItem) adapter.getData().get(0)).getLink());

        // binding the last row loads the next page, until the site's pager says "3/3"
        RecyclerView list = more.findViewById(R.id.recyclerView);
        // Scrolling on each poll binds the last row again, which asks for the next page; ten rows
        // in all means all three pages were loaded.
        assertTrue(waitFor(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getData().size() == 10;
        }));
        assertEquals("校园侦探", titles(adapter).get(9));
        // page 3 of 3 was the end: nothing more is asked for
        Thread.sleep(300);
        assertTrue(waitFor(() -> adapter.getData().size() == 10));
    }

    @Test
    public void recommendShowsThePlatesOfTheApi() throws Exception {
        RecommendActivity recommend = start(RecommendActivity.class, intent(RecommendActivity.class));
        BaseQuickAdapter<?, ?> adapter = adapter(recommend, R.id.recyclerview);
        // Two plates, the first with four anime; getAnimes().get(1) is its second.
        assertTrue(waitFor(() -> adapter.getData().size() > 0));
        assertEquals(2, adapter.getData().size());
        RecommendPlate plate = (RecommendPlate) adapter.getData().get(0);
        assertEquals("本季热播", plate.getName());
        assertEquals(4, plate.getAnimes().size());
        assertEquals("机甲少年", plate.getAnimes().get(1).getTitle());

        // a plate shows several covers across
        RecyclerView plates = recommend.findViewById(R.id.recyclerview);
        // Laid out 1080 px wide so the plates get view holders; the inner list rv_items of plate 0
        // then has one child per cover.
        plates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        plates.layout(0, 0, 1080, plates.getMeasuredHeight());
        RecyclerView row = plates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_items);
        // All four covers of the first plate fit in the row, so four children exist.
        assertEquals(4, row.getChildCount());
    }

    @Test
    public void categoryChipReloadsTheListWithItsFilter() throws Exception {
        AnimeCategoryActivity category = start(AnimeCategoryActivity.class, intent(AnimeCategoryActivity.class));
        BaseQuickAdapter<?, ?> adapter = adapter(category, R.id.recyclerView);
        assertTrue(waitFor(() -> adapter.getData().size() > 0));
        assertEquals("星海旅人", titles(adapter).get(0));

        // The chip whose text is "冒险" is picked, and if the text repeats the last one wins.
        ViewGroup chips = category.findViewById(R.id.ll_categry);
        TextView adventure = null;
        for (int i = 0; i < chips.getChildCount(); i++) {
            if ("冒险".contentEquals(((TextView) chips.getChildAt(i)).getText())) {
                adventure = (TextView) chips.getChildAt(i);
            }
        }
        adventure.performClick();
        // The list must equal these two titles exactly and in order, so it was replaced rather
        // than appended to.
        assertTrue(waitFor(() -> titles(adapter).equals(Arrays.asList("星海旅人", "山海奇谭"))));
    }

    @Test
    public void scheduleOpensOnTodaysUpdates() throws Exception {
        ScheduleActivity schedule = start(ScheduleActivity.class, intent(ScheduleActivity.class));
        ViewPager pager = schedule.findViewById(R.id.vp);
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        assertEquals(7, pager.getAdapter().getCount());
        // The page index is one less than DateUtils.getDayOfWeek, so the day it reports as 1 opens
        // page 0.
        int today = DateUtils.getDayOfWeek(new Date()) - 1;
        assertEquals(today, pager.getCurrentItem());

        // the loopback's week: anime 1..7 on Monday..Sunday, 8..10 again on Monday..Wednesday
        List<String> expected = new ArrayList<>(Arrays.asList("星海旅人", "风之歌", "机甲少年", "山海奇谭", "星光学园", "龙之谷传说", "夏日物语").subList(today, today + 1));
        if (today < 3) expected.add(Arrays.asList("星河护卫队", "魔法少女小葵", "校园侦探").get(today));
        // instantiateItem returns the fragment the pager holds for today's page, the page the
        // screen opened on.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, today);
        assertTrue(waitFor(() -> page.getView() != null));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) page.getView()).getAdapter();
        List<String> shown = new ArrayList<>();
        for (Object item : adapter.getData()) {
            shown.add(((WeekUpdate) item).getTitle());
            // Every row of the day must be flagged new, and the shown titles must equal expected
            // in order.
            assertTrue(((WeekUpdate) item).isNew());
        }
        assertEquals(expected, shown);
    }

    @Test
    public void scheduleOfTheYinghuaSourceLinksItsPagesWithoutCovers() throws Exception {
        // The channel is switched before the screen is built, so the schedule is read from that
        // source.
        ChannelConfig.setChannel("樱花");
        ScheduleActivity schedule = start(ScheduleActivity.class, intent(ScheduleActivity.class));
        ViewPager pager = schedule.findViewById(R.id.vp);
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        // Reads the page the pager opened on, whatever day it is.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(waitFor(() -> page.getView() != null));
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.getView()).getAdapter()).getData();
        assertTrue(rows.size() > 0);
        for (Object row : rows) {
            assertTrue(((WeekUpdate) row).getLink().startsWith("https://www.yinghua.tv/detail/"));
            // This source's schedule rows link to its detail pages and carry no cover image.
            assertEquals(null, ((WeekUpdate) row).getCover());
        }
    }

    @Test
    public void rankingPagesListTheirRanking() throws Exception {
        RankingActivity ranking = start(RankingActivity.class, intent(RankingActivity.class));
        ViewPager pager = ranking.findViewById(R.id.viewpage);
        // Five ranking pages; page 0 lists ten rows, the first of them with count 2400.
        assertEquals(5, pager.getAdapter().getCount());
        Fragment plays = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(waitFor(() -> plays.getView() != null
                && ((RecyclerView) plays.getView()).getAdapter().getItemCount() > 0));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) plays.getView()).getAdapter();
        assertEquals(10, adapter.getData().size());
        RankItem first = (RankItem) adapter.getData().get(0);
        assertEquals("山海奇谭", first.getTitle());
        assertEquals(2400, first.getCount());

        // Page 2 is made current before its fragment is taken, as a swipe would.
        pager.setCurrentItem(2);
        Fragment guoman = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        assertTrue(waitFor(() -> guoman.getView() != null
                && ((RecyclerView) guoman.getView()).getAdapter().getItemCount() == 2));

        // 剧场: the films only, by their collections
        pager.setCurrentItem(3);
        Fragment films = (Fragment) pager.getAdapter().instantiateItem(pager, 3);
        assertTrue(waitFor(() -> films.getView() != null
                && ((RecyclerView) films.getView()).getAdapter().getItemCount() == 2));
        // Two film rows; the first has 260 collections.
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) films.getView()).getAdapter()).getData();
        assertEquals("夏日物语", ((RankItem) rows.get(0)).getTitle());
        assertEquals(260, ((RankItem) rows.get(0)).getCount());
        assertEquals("校园侦探", ((RankItem) rows.get(1)).getTitle());
    }

    /**
     * Finds a chip by exact text in the row with the given id and returns the first match. When
     * none matches it throws an AssertionError that names the text.
     */
    private static TextView chip(View parent, int row, String text) {
        ViewGroup chips = parent.findViewById(row);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (text.contentEquals(((TextView) chips.getChildAt(i)).getText())) {
                return (TextView) chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + text);
    }

    @Test
    public void categoryPageKeepsTheChosenSource() throws Exception {
        // A bare FragmentActivity with no intent hosts the fragment, and commitNow adds it at
        // once, so getView is ready on the next line.
        FragmentActivity host = start(FragmentActivity.class, null);
        CategoryFragment category = new CategoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, category).commitNow();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) category.getView().findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() > 0));
        // The first row links to the default source's detail page.
        assertEquals("https://www.yinghua.tv/detail/1.html", ((AnimeItem) adapter.getData().get(0)).getLink());

        // the spare source lists its own catalog, filtered by the chosen area
        chip(category.getView(), R.id.ll_type, "备用").performClick();
        assertTrue(waitFor(() -> adapter.getData().size() > 0
                && ((AnimeItem) adapter.getData().get(0)).getLink().startsWith("https://www.host.tv/")));
        // The area chip filters within the chosen source; the two titles must match exactly.
        chip(category.getView(), R.id.ll_area, "中国").performClick();
        assertTrue(waitFor(() -> titles(adapter).equals(Arrays.asList("山海奇谭", "龙之谷传说"))));
        // The choice is stored as type 1, and it can be read back without waiting.
        assertEquals(1, TypeSelector.getSelectedType());

        // a new category page opens on the source chosen last
        CategoryFragment again = new CategoryFragment();
        // replace swaps in a new fragment. Its first page comes from the spare source with no chip
        // clicked, so it picks up the stored type.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commitNow();
        BaseQuickAdapter<?, ?> second = (BaseQuickAdapter<?, ?>) ((RecyclerView) again.getView().findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> second.getData().size() > 0));
        assertTrue(((AnimeItem) second.getData().get(0)).getLink().startsWith("https://www.host.tv/"));
    }

    @Test
    public void newCategoryYearChipFiltersTheList() throws Exception {
        FragmentActivity host = start(FragmentActivity.class, null);
        NewCategoryFragment category = new NewCategoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, category).commitNow();
        // This fragment lists into rv_anime rather than recyclerView.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) category.getView().findViewById(R.id.rv_anime)).getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() > 0));

        // the year row (ll_month) puts the year into the source's query
        chip(category.getView(), R.id.ll_month, "2021").performClick();
        // Exactly these two titles, so the list was reloaded with the year filter.
        assertTrue(waitFor(() -> titles(adapter).equals(Arrays.asList("夏日物语", "校园侦探"))));
        // a short chip is a year of this century
        chip(category.getView(), R.id.ll_month, "19").performClick();
        // A different title than for 2021, so the "19" chip queried with its own year rather than
        // keeping the last one.
        assertTrue(waitFor(() -> titles(adapter).equals(Arrays.asList("星河护卫队"))));
    }
}
