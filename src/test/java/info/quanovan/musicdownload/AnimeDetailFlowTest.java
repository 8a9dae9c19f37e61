/*
 * Drives the anime detail screen, the play screen and the comment screens under Robolectric
 * against a LoopbackServer whose address setUp publishes in the musicdownload.loopback system
 * property. setUp also registers a user through HistoryService and stores it with a fresh login
 * time before any activity starts. Every controller a test keeps goes into controllers so tearDown
 * can destroy it; tearDown then empties the play history table, clears the property and stops the
 * server. Asynchronous loads are awaited with StartTest.waitFor, and player state with no getter
 * is read through reflection on GSYVideoView fields.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.CommentManageActivity;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;
import info.quanovan.musicdownload.ui.fragment.CommentFragment;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.helper.LoginTimeStore;
import info.quanovan.musicdownload.util.helper.UserManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import loopback.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The anime detail screen and the play screen it opens, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimeDetailFlowTest {
    /**
     * Detail link of anime 1, opened by every detail test; the play links asserted below, such as
     * /vp/1-0-1.html, share its id.
     */
    private static final String LINK = SiteUrls.YHDMP + "/showp/1.html";

    private LoopbackServer server;
    /**
     * Each controller put here is paused, stopped and destroyed in tearDown; a controller left out
     * must be destroyed by the test itself.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        // Set before the register call below, so every network call in setUp already has the
        // server address.
        System.setProperty("musicdownload.loopback", server.getAddress());
        // a user signed in just now: the "version too old" check stays quiet
        UserInfo user = RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .register("xiaoming", "xiaoming@mail.example", "secret1", "").blockingFirst();
        // The saved user is also who the comment test writes as; the login time set next must be
        // the current time for the check named above to stay quiet.
        UserManager.saveUser(user);
        LoginTimeStore.saveLoginTime(System.currentTimeMillis());
    }

    @After
    public void tearDown() {
        // Screens are taken down in lifecycle order before the server stops, so none is still
        // loading from it afterwards.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        // the database outlives the test
        RetrofitHelper.getDatabase().getPlayHistoryDao().deleteAll();
        // Cleared before the server stops, so a later test never inherits this server's address.
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * Builds the detail screen for LINK through create, start and resume, and records its
     * controller; the title extra is what the first test reads back from tv_title.
     */
    private AnimeDetailActivity startDetail() {
        Intent intent = new Intent(RetrofitHelper.getContext(), AnimeDetailActivity.class);
        intent.putExtra("link", LINK);
        intent.putExtra("title", "星之旅人");
        ActivityController<AnimeDetailActivity> c = Robolectric.buildActivity(AnimeDetailActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * The detail shows the anime's title and its first line's episodes; tapping an episode opens
     * the play screen, whose player gets the episode's video from the play page.
     */
    @Test
    public void episodeTapPlaysTheEpisodeVideo() throws Exception {
        AnimeDetailActivity detail = startDetail();
        RecyclerView episodes = detail.findViewById(R.id.rv_episode);
        // Three is the episode count of the first line of anime 1; the list fills asynchronously,
        // so the adapter may still be null on the first polls.
        assertTrue(waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 3));
        assertEquals("星之旅人", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // Robolectric runs no layout pass here, so the list is measured 1080 wide and up to 1920
        // tall and laid out; without this findViewHolderForAdapterPosition returns null.
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        episodes.layout(0, 0, 1080, episodes.getMeasuredHeight());
        // Position 1, the second episode, is expected to open /vp/1-0-1.html.
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric only records the started intent, so the play screen is built from it by hand
        // next.
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewPlayDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(SiteUrls.YHDMP + "/vp/1-0-1.html", play.getStringExtra("link"));

        ActivityController<NewPlayDetailActivity> pc = Robolectric.buildActivity(NewPlayDetailActivity.class, play).setup();
        controllers.add(pc);
        DiVideoPlayer player = pc.get().findViewById(R.id.videoPlayer);
        // mOriginUrl is private in GSYVideoView, hence the reflection; the get helper turns an
        // access failure into an AssertionError.
        Field url = com.shuyu.gsyvideoplayer.video.base.GSYVideoView.class.getDeclaredField("mOriginUrl");
        url.setAccessible(true);
        // The wait ends once the video address read from the play page reaches the player.
        assertTrue(waitFor(() -> "https://video.example/v/1/0-1.m3u8".equals(get(url, player))));

        // once the page is read, 网页播放 in the menu opens the web player on this episode
        WebView page = find(pc.get().getWindow().getDecorView(), WebView.class);
        ((JsInterface) shadowOf(page).getJavascriptInterface("didi_control")).getHtml(
                HtmlFetcher.fetch(play.getStringExtra("link")).blockingFirst().outerHtml());
        // The episode count text shows that the HTML has been handled before the menu item is
        // clicked.
        assertTrue(waitFor(() -> StartTest.texts(pc.get().getWindow().getDecorView()).contains("当前共3话")));
        shadowOf(pc.get()).clickMenuItem(R.id.action_play_default);
        assertEquals(PlayerActivity.class.getName(), shadowOf(pc.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new intent rebinds the two lines once each, and opens the line of its episode last played. */
    @Test
    public void aNewIntentRebindsTheLinesFromItsOwnExtras() throws Exception {
        AnimeDetailActivity detail = startDetail();
        View lines = detail.findViewById(R.id.tabSegment);
        RecyclerView episodes = detail.findViewById(R.id.rv_episode);
        // Both line tabs and the three episodes of the first line must be shown first, so the
        // counts after the new intent start from a settled state.
        assertTrue(waitFor(() -> StartTest.texts(lines).contains("线路2") && episodes.getAdapter().getItemCount() == 3));

        // A copy of the first intent keeps link and title and adds lastPlayUrl; newIntent hands it
        // to the same activity rather than a new one.
        controllers.get(0).newIntent(new Intent(detail.getIntent()).putExtra("lastPlayUrl", SiteUrls.YHDMP + "/vp/1-1-1.html"));
        // The count falling from 3 to 2 shows that the line holding the last played episode was
        // opened.
        assertTrue(waitFor(() -> episodes.getAdapter().getItemCount() == 2));
        // Exactly one tab per label shows the lines were rebound once, not appended a second time.
        assertEquals(1, Collections.frequency(StartTest.texts(lines), "线路1"));
        assertEquals(1, Collections.frequency(StartTest.texts(lines), "线路2"));
    }

    /**
     * The play screen's Wi-Fi warning closes on "取消"; the lines that the page's script reports
     * through the page bridge show on the player, one button each.
     */
    @Test
    public void wifiWarningCancelsAndThePageScriptFillsTheLines() throws Exception {
        Intent play = new Intent(RetrofitHelper.getContext(), NewPlayDetailActivity.class);
        play.putExtra("link", SiteUrls.YHDMP + "/vp/1-0-1.html");
        ActivityController<NewPlayDetailActivity> pc = Robolectric.buildActivity(NewPlayDetailActivity.class, play).setup();
        controllers.add(pc);
        // The warning is shown asynchronously after setup, hence the wait for a MaterialDialog
        // that is showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()));
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        // NEGATIVE is the 取消 action; the dialog must be closed right after the click.
        warning.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        assertFalse(warning.isShowing());

        WebView page = find(pc.get().getWindow().getDecorView(), WebView.class);
        ((JsInterface) shadowOf(page).getJavascriptInterface("didi_control")).getLines("线路1,线路2,");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = StartTest.texts(pc.get().findViewById(R.id.videoPlayer));
        assertTrue(texts.contains("线路1") && texts.contains("线路2"));
    }

    /**
     * Depth-first search returning the first view of the given type, the root included, or null
     * when none matches; for a view that is not a ViewGroup the loop stops at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A comment written in the comment tab while signed in is listed once the tab refreshes, and in
     * 我的评论 with the time it was written; deleted there, it leaves the anime's comments too.
     */
    @Test
    public void commentAddedWhenSignedInIsListedAfterRefreshAndInMyComments() throws Exception {
        // Rounded down to a whole second because createTime is stored to the second, so a comment
        // written in the same second cannot read as earlier: 12:00:00.700 becomes 12:00:00.000.
        long before = System.currentTimeMillis() / 1000 * 1000;
        AnimeDetailActivity detail = startDetail();
        // The comment tab is the detail screen's first fragment.
        CommentFragment comments = (CommentFragment) detail.getSupportFragmentManager().getFragments().get(0);
        comments.showCommentDialogByFab();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("画面很好");
        // POSITIVE submits the typed text as the user signed in by setUp.
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();

        RecyclerView list = comments.getView().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> {
            // refresh runs inside each poll, so every check looks at a fresh load of the tab.
            comments.refresh();
            List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            return data.size() == 1 && "画面很好".equals(((Comment) data.get(0)).getContent());
        }));

        ActivityController<CommentManageActivity> mc = Robolectric.buildActivity(CommentManageActivity.class).setup();
        controllers.add(mc);
        ViewPager pager = mc.get().findViewById(R.id.viewPage);
        pager.setCurrentItem(1);
        // instantiateItem gives the fragment of page 1, the user's own comments, so its list can
        // be read.
        Fragment own = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(waitFor(() -> own.getView() != null
                && ((RecyclerView) own.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1));
        RecyclerView mine = own.getView().findViewById(R.id.recyclerView);
        Comment written = (Comment) ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getData().get(0);
        assertEquals("画面很好", written.getContent());
        // createTime is parsed with the pattern it is written in, in the China locale, and must
        // fall between before and now.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(written.getCreateTime()).getTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());

        // measure(0, 0) is UNSPECIFIED both ways; the layout then gives the list a full screen so
        // the first row's holder exists.
        mine.measure(0, 0);
        mine.layout(0, 0, 1080, 1920);
        // A long press opens the delete confirmation, and POSITIVE confirms it.
        mine.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(() -> ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getData().isEmpty()));
        // The anime's own comment tab must empty too, after a refresh, so the deletion reaches
        // both lists.
        assertTrue(waitFor(() -> {
            comments.refresh();
            return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty();
        }));
    }

    /**
     * Leaving the play screen keeps the position in the play history; opening the episode again
     * reads it back and starts there.
     */
    @Test
    public void leavingThePlayScreenKeepsItsPosition() throws Exception {
        // Play history is keyed by this link: the save and both loads below use it.
        String link = SiteUrls.YHDMP + "/vp/2-0-0.html";
        Intent play = new Intent(RetrofitHelper.getContext(), NewPlayDetailActivity.class);
        play.putExtra("link", link);
        play.putExtra("title", "海风少女");
        // An http(s) address, which AnimeLinkChecker.isValid accepts.
        play.putExtra("animeLink", SiteUrls.YHDMP + "/showp/2.html");
        // Left out of controllers because the test destroys it midway; tearDown would otherwise
        // destroy it a second time.
        ActivityController<NewPlayDetailActivity> first = Robolectric.buildActivity(NewPlayDetailActivity.class, play).setup();
        DiVideoPlayer player = first.get().findViewById(R.id.videoPlayer);
        // not on Wi-Fi: the screen asks before it plays; the user goes on
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()));
        // Kept so the second screen's wait can tell its own warning from this one.
        Dialog firstWarning = ShadowDialog.getLatestDialog();
        ((MaterialDialog) firstWarning).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertFalse(firstWarning.isShowing());
        // the media engine (no decoder here) reports the stream ready, and the user seeks
        GSYVideoManager.instance().listener().onPrepared();
        // 42000 ms is the position that must outlive the screen.
        player.seekTo(42000);
        first.pause().stop().destroy();
        // The history row may be written after destroy returns, hence the wait before reading it.
        assertTrue(waitFor(() -> RetrofitHelper.getDatabase().getPlayHistoryDao().load(link) != null));
        // getDuration holds the saved position, 42000 after the seek.
        assertEquals(42000, RetrofitHelper.getDatabase().getPlayHistoryDao().load(link).getDuration());

        ActivityController<NewPlayDetailActivity> again = Robolectric.buildActivity(NewPlayDetailActivity.class, play).setup();
        controllers.add(again);
        DiVideoPlayer second = again.get().findViewById(R.id.videoPlayer);
        // Comparing identity with firstWarning makes sure the click goes to the new screen's
        // warning.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != firstWarning && ShadowDialog.getLatestDialog().isShowing()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        Field seek = com.shuyu.gsyvideoplayer.video.base.GSYVideoView.class.getDeclaredField("mSeekOnStart");
        seek.setAccessible(true);
        // mSeekOnStart holds where the player will start; it must read back the 42000 saved above.
        assertEquals(42000L, ((Number) get(seek, second)).longValue());
    }

    /**
     * Reads a reflected field, turning an IllegalAccessException into an AssertionError so the
     * test fails plainly.
     */
    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
