/*
 * Exercises the signed-in parts of the app against the loopback server: registering and logging
 * in, history and collection lists, setting rows, the donate flow and comment management. Most
 * tests first register a user through LoginActivity, which signs that user in; the data the
 * screens show is seeded by posting forms through the app's own HTTP client. Screens are then read
 * through their adapters while waitFor pumps the main looper. Each test gets a fresh server and
 * property, and tearDown idles the looper before destroying every activity built through start.
 */
package info.quanovan.musicdownload;

import static info.quanovan.musicdownload.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.CollectionItem;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.ui.activity.CollectionActivity;
import info.quanovan.musicdownload.ui.activity.CommentManageActivity;
import info.quanovan.musicdownload.ui.activity.DonateActivity;
import info.quanovan.musicdownload.ui.activity.HistoryActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.SettingActivity;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.prefs.PlaySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.LoopbackServer;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user screens: login/register against the loopback user API, and the screens that read the
 * signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private LoopbackServer server;
    /**
     * Filled by start so tearDown can destroy each activity, including login screens that finished
     * themselves.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
    }

    @After
    public void tearDown() {
        // lets ButterKnife take clicks again in the next test
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    /**
     * Builds and resumes the activity; a null intent leaves Robolectric to make a default one.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers a user through the login screen; it signs the user in and finishes. */
    static void register(Activity login, String nickname, String email, String password) throws Exception {
        // Switches the screen to registering before the fields are filled.
        login.findViewById(R.id.tv_switch).performClick();
        // ButterKnife drops a second click until the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.et_nickname, nickname);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        // The same button submits; success signs the user in and finishes the screen, which the
        // wait detects.
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(login::isFinishing));
    }

    /**
     * Submits and returns at once; callers wait on the outcome they expect, such as the user being
     * logged in or the loading dialog closing.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    @Test
    public void registeredUserLogsInAgainAndAWrongPasswordDoesNot() throws Exception {
        // The registered user comes back with a score of 100.
        register(start(LoginActivity.class, null), "小明", "ming@example.com", "secret1");
        UserInfo user = UserManager.getUserInfo();
        assertEquals("小明", user.getNickname());
        assertEquals(100, user.getScore());
        assertTrue(UserManager.isLoginExpired());

        // Clears the saved user so the next login has to succeed on its own.
        UserManager.saveUser(null);
        LoginActivity failed = logIn("ming@example.com", "wrong-password");
        // the loading dialog goes once the answer is in
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A wrong password keeps the screen open and nobody signed in.
        assertFalse(failed.isFinishing());
        assertFalse(UserManager.isLogin());

        logIn("ming@example.com", "secret1");
        assertTrue(waitFor(UserManager::isLogin));
        // The same uid comes back, so login found the registered account rather than making a new
        // one.
        assertEquals(user.getUid(), UserManager.getUserInfo().getUid());
    }

    /** Stores what a play screen stores, through the app's own client and session. */
    private static void post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form is read as name/value pairs: ("title", "x", "cover", "") adds title=x and cover="";
        // an odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url("http://203.0.113.10:8081/" + path).post(body.build()).build();
        // try-with-resources closes the response once its status has been checked.
        try (Response response = RetrofitHelper.getOkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    private static List<String> titles(BaseQuickAdapter<?, ?> adapter) {
        List<String> titles = new ArrayList<>();
        // Every item must be a CollectionItem; any other type fails the cast.
        for (Object item : adapter.getData()) titles.add(((CollectionItem) item).getTitle());
        return titles;
    }

    @Test
    public void historyListsWhatWasPlayedAndDeletesOneThenAll() throws Exception {
        // Two plays are posted, the second one last.
        register(start(LoginActivity.class, null), "小红", "hong@example.com", "secret2");
        post("history/add", "title", "海贼", "cover", "", "url", "http://a.example/1",
                "latest_play_title", "3", "latest_play_url", "http://a.example/1/3");
        post("history/add", "title", "火影", "cover", "", "url", "http://a.example/2",
                "latest_play_title", "7", "latest_play_url", "http://a.example/2/7");

        HistoryActivity history = start(HistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HistoryActivity.class).putExtra("type", HistoryActivity.HISTORY_TAG));
        RecyclerView list = history.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 2));
        // The list shows the most recent entry first.
        assertEquals(Arrays.asList("火影", "海贼"), titles(adapter));

        // a long press deletes the row on the server, then in the list
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Skips any header rows, so this is the first data row, the newer entry.
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount()).itemView.performLongClick();
        assertTrue(waitFor(() -> adapter.getData().size() == 1));
        assertEquals("海贼", titles(adapter).get(0));

        // Delete all asks for confirmation first; the positive button gives it.
        shadowOf(history).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(() -> adapter.getData().isEmpty()));

        // reopened, the list comes from the server again
        HistoryActivity again = start(HistoryActivity.class, history.getIntent());
        BaseQuickAdapter<?, ?> reloaded = (BaseQuickAdapter<?, ?>) ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter();
        // Waits for the refresh to end, so an empty list means the server returned nothing rather
        // than that loading is still under way.
        assertTrue(waitFor(() -> !again.isFinishing() && ((android.support.v4.widget.SwipeRefreshLayout)
                again.findViewById(R.id.refresh_layout)).isRefreshing() == false));
        assertTrue(reloaded.getData().isEmpty());
    }

    @Test
    public void collectionListsWhatWasCollectedInTheChosenOrder() throws Exception {
        register(start(LoginActivity.class, null), "小刚", "gang@example.com", "secret3");
        // Posted in the order B, A, C.
        post("collection/add", "title", "B番", "cover", "", "url", "http://a.example/b");
        post("collection/add", "title", "A番", "cover", "", "url", "http://a.example/a");
        post("collection/add", "title", "C番", "cover", "", "url", "http://a.example/c");

        HistoryActivity collection = start(HistoryActivity.class, null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) collection.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> adapter.getData().size() == 3));
        // The screen opens with the last-added entry first.
        assertEquals(Arrays.asList("C番", "A番", "B番"), titles(adapter));

        // After this menu item the titles come back in A, B, C order.
        shadowOf(collection).clickMenuItem(R.id.action_all);
        assertTrue(waitFor(() -> titles(adapter).equals(Arrays.asList("A番", "B番", "C番"))));
    }

    @Test
    public void settingRowsStoreWhatTheirReadersSee() throws Exception {
        SettingActivity settings = start(SettingActivity.class, null);
        assertTrue(NetworkUtils.isCommentEnabled());
        // Tapping the row flips both the checkbox and the stored flag.
        settings.findViewById(R.id.rl_comment).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_comment)).isChecked());
        assertFalse(NetworkUtils.isCommentEnabled());

        // Lets ButterKnife accept the next click.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.rl_auto_play).performClick();
        assertFalse(PlaySettings.isAutoPlay());
        // A new screen reads the stored value back into its checkbox.
        SettingActivity again = start(SettingActivity.class, null);
        assertFalse(((CheckBox) again.findViewById(R.id.cb_auto_play)).isChecked());

        // the theme needs a signed-in user
        shadowOf(Looper.getMainLooper()).idle();
        // Without a signed-in user, the colour switch sends the user to login instead.
        again.findViewById(R.id.tv_switch_color).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void donateWithAnUnpaidOrderLeavesTheUserNotVip() throws Exception {
        register(start(LoginActivity.class, null), "小李", "li@example.com", "secret4");
        // a stale local score shows when the screen has re-read the user from the server
        UserInfo stale = UserManager.getUserInfo();
        // -1 stands apart from the 100 a new user has, so reading 100 later shows the user was
        // fetched again.
        stale.setScore(-1);
        UserManager.saveUser(stale);

        DonateActivity donate = start(DonateActivity.class, null);
        // Opens a sheet of payment choices as a dialog.
        donate.findViewById(R.id.tv_1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Picks the view tagged with Integer 0; findTagged compares with equals, so only a tag
        // equal to 0 matches.
        findTagged(sheet.getWindow().getDecorView(), 0).performClick();

        // the order goes to Alipay, which cannot pay here; the user is read again and stays a
        // non-member, without the "activated" notice
        assertTrue(waitFor(() -> UserManager.getUserInfo().getScore() == 100));
        assertFalse(UserManager.isVip());
        assertFalse(UserManager.getUserInfo().getVip());
        // Either no dialog appeared after the sheet, or the latest one is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == sheet || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Depth-first search from view, returning the first view whose tag equals tag, or null.
     */
    private static View findTagged(View view, Object tag) {
        if (tag.equals(view.getTag())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> contents(BaseQuickAdapter<?, ?> adapter) {
        List<String> contents = new ArrayList<>();
        // A null adapter, from a page whose view is not created yet, yields an empty list so
        // waitFor keeps polling.
        if (adapter == null) return contents;
        for (Object item : adapter.getData()) contents.add(((Comment) item).getContent());
        return contents;
    }

    @Test
    public void commentManageListsAllOwnAndReplyCommentsAndDeletesOwn() throws Exception {
        register(start(LoginActivity.class, null), "阿甲", "jia@example.com", "secret5");
        // Kept so the second user's reply can name the first user as its target.
        int jia = UserManager.getUid();
        post("user/comment/add", "title", "海贼", "link", "http://a.example/1", "content", "好看");
        register(start(LoginActivity.class, null), "阿乙", "yi@example.com", "secret6");
        // Posted as the second user, as a reply to the first.
        post("user/comment/add", "title", "海贼", "link", "http://a.example/1", "content", "同意", "replyUid", "" + jia);
        // Signs out, then back in as the first user, so the screens read that user.
        UserManager.saveUser(null);
        logIn("jia@example.com", "secret5");
        assertTrue(waitFor(UserManager::isLogin));

        CommentManageActivity manage = start(CommentManageActivity.class, null);
        ViewPager pager = manage.findViewById(R.id.viewPage);
        // Three pages, checked below as all comments, the user's own, and replies to the user.
        assertEquals(3, pager.getAdapter().getCount());
        // The first page lists both comments, newest first.
        assertTrue(waitFor(() -> contents(comments(manage, 0)).equals(Arrays.asList("同意", "好看"))));

        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> contents(comments(manage, 1)).equals(Arrays.asList("好看"))));
        RecyclerView own = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.recyclerView);
        own.measure(0, 0);
        own.layout(0, 0, 1080, 1920);
        // Long-pressing the only own comment asks for confirmation, which the positive button
        // gives.
        own.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(() -> comments(manage, 1).getData().isEmpty()));

        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> contents(comments(manage, 2)).equals(Arrays.asList("同意"))));
        // The reply row shows the replied-to nickname before its content.
        assertEquals("回复 @阿甲 : 同意", ((TextView) ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView()
                .findViewById(R.id.tv_item_com_content)).getText().toString());
    }

    /**
     * Gets the page's fragment through the pager adapter; returns null until that fragment has a
     * view, which contents turns into an empty list.
     */
    private static BaseQuickAdapter<?, ?> comments(CommentManageActivity manage, int page) {
        ViewPager pager = manage.findViewById(R.id.viewPage);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        if (fragment.getView() == null) return null;
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void collectionTabsListSortAndDeleteAllTheCollection() throws Exception {
        register(start(LoginActivity.class, null), "阿丙", "bing@example.com", "secret7");
        post("collection/add", "title", "B番", "cover", "", "url", "http://a.example/b");
        post("collection/add", "title", "A番", "cover", "", "url", "http://a.example/a");

        CollectionActivity collection = start(CollectionActivity.class, null);
        ViewPager pager = collection.findViewById(R.id.viewPager);
        // The screen opens on the second tab.
        assertEquals(1, pager.getCurrentItem());
        // new entries are "watching", the tab the screen opens on
        assertTrue(waitFor(() -> titles(tab(collection, 1)).equals(Arrays.asList("A番", "B番"))));

        // oldest first
        shadowOf(collection).clickMenuItem(R.id.item_sort_time);
        assertTrue(waitFor(() -> titles(tab(collection, 1)).equals(Arrays.asList("B番", "A番"))));

        // Deleting all, once confirmed, empties the tab.
        shadowOf(collection).clickMenuItem(R.id.action_del);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(waitFor(() -> tab(collection, 1).getData().isEmpty()));
        // A HistoryActivity with no intent shows the collection, which must now be empty on the
        // server too.
        HistoryActivity favourites = start(HistoryActivity.class, null);
        BaseQuickAdapter<?, ?> reloaded = (BaseQuickAdapter<?, ?>) ((RecyclerView) favourites.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) favourites.findViewById(R.id.refresh_layout)).isRefreshing()));
        assertTrue(reloaded.getData().isEmpty());
    }

    /**
     * Unlike comments, there is no null check: this throws if the tab's view is not created yet.
     */
    private static BaseQuickAdapter<?, ?> tab(CollectionActivity collection, int page) {
        ViewPager pager = collection.findViewById(R.id.viewPager);
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getAdapter();
    }
}
