/*
 * Drives the splash screen into the main screen against a local loopback server and checks what
 * the main screen then shows. It covers the update dialog in its normal and forced forms, no
 * dialog when the served update is not newer, the toolbar menu items and their effects, the
 * permission dialog when storage is denied, and back handling. setUp points the app at the server
 * through a system property, marks the protocol agreed and clears the sticky update event, so
 * nothing from an earlier test carries over. Every activity built goes into a list that tearDown
 * destroys, and helpers pump the main looper while polling for started intents or shown dialogs.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.mvp.ui.activity.MainActivity;
import info.quanovan.musicdownload.mvp.ui.activity.SearchActivity;
import info.quanovan.musicdownload.mvp.ui.activity.SplashActivity;
import info.quanovan.musicdownload.mvp.ui.activity.UserProtocolActivity;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ad.AdSwitch;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** Splash → Main: the update dialog, the permission dialog, the toolbar menu and back. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndMenuTest {
    /**
     * Started anew for each test and handed to the app through the musicdownload.loopback
     * property; a test can change its update answer with setUpdate before Splash runs.
     */
    private LoopbackServer server;
    /**
     * Every controller built through start, so tearDown can take each activity down even when an
     * assertion failed halfway.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // The update info is a sticky event under the tag UPDATE; clearing it first keeps an
        // update from a previous test off this test's main screen.
        EventBus.getDefault().removeStickyEvent(AppConfig.UpdateInfo.class, "UPDATE");
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
        // With the protocol already agreed, MainActivity shows no protocol dialog, so any dialog
        // found here comes from the update or permission flow.
        ProtocolHelper.setAgreed(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Pause comes before stop and destroy, the order the lifecycle requires.
            controller.pause().stop().destroy();
        }
        // Cleared on the way out as well, since the sticky event outlives the activities.
        EventBus.getDefault().removeStickyEvent(AppConfig.UpdateInfo.class, "UPDATE");
        System.clearProperty("musicdownload.loopback");
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The next activity the given one starts, waiting up to 30 s for background work. */
    private static Intent next(Activity activity) throws InterruptedException {
        // 300 rounds of 100 ms give the 30 s limit; each round first runs queued main-looper work,
        // so results posted from background threads get the chance to start the activity.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Pops the next recorded start, so a second call returns the one after it, or null.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("no activity started");
    }

    /** Runs Splash (permission granted) until it starts MainActivity, then builds that. */
    private MainActivity throughSplash() throws InterruptedException {
        // With storage granted up front, Splash goes on without asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class, null);
        Intent intent = next(splash);
        // Fails early if Splash went anywhere else; the same intent then builds MainActivity, so
        // it sees any extras Splash put in.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return start(MainActivity.class, intent);
    }

    /** The dialog shown for the activity whose title starts with the prefix, or null. */
    private static MaterialDialog dialog(Activity owner, String titlePrefix) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only MaterialDialog instances are looked at; other dialogs in the shown list are
            // skipped.
            MaterialDialog m = d instanceof MaterialDialog ? (MaterialDialog) d : null;
            // The shown-dialog list spans every activity of the test, so the builder's context is
            // compared with owner; this keeps a dialog of the first MainActivity from answering
            // for a second one.
            if (m != null && m.getBuilder().getContext() == owner && m.getTitleView().getText().toString().startsWith(titlePrefix)) {
                return m;
            }
        }
        return null;
    }

    private static Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the menu be inflated and any posted visibility change take effect
        // before the items are read.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static String clip() {
        // Reads the first item of the current clip, so each check sees only the latest copy.
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        MainActivity main = throughSplash();
        MaterialDialog dialog = dialog(main, "有更新");
        assertNotNull(dialog);
        // The full title carries the version name of the default update the server answers with.
        assertEquals("有更新 v1.4.0", dialog.getTitleView().getText().toString());
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());

        // The positive button opens the download link through an ACTION_VIEW intent but leaves the
        // dialog up.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://download.example/app.apk", view.getDataString());
        assertTrue(dialog.isShowing());

        // The negative button copies the site address to the clipboard and confirms with a toast.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("https://www.site.example", clip());
        assertEquals("地址已复制, 请到浏览器中打开", ShadowToast.getTextOfLatestToast());

        assertEquals("下次再说", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        // The neutral button only dismisses the dialog; the activity keeps running.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // The event was removed once shown: a second MainActivity shows no update.
        MainActivity again = start(MainActivity.class, null);
        assertNull(dialog(again, "有更新"));
    }

    @Test
    public void sameVersionShowsNoUpdate() throws Exception {
        // Changes the served update before Splash asks for it; with these values the main screen
        // shows no update dialog.
        server.setUpdate(8, false);
        MainActivity main = throughSplash();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty prefix matches every title, so null here means no MaterialDialog at all for
        // this activity.
        assertNull(dialog(main, "")); // no dialog at all (the protocol is agreed)
    }

    @Test
    public void forcedUpdateExitsInsteadOfLater() throws Exception {
        // The second argument marks the update as forced, which the checks below see in the
        // dialog.
        server.setUpdate(9, true);
        MainActivity main = throughSplash();
        MaterialDialog dialog = dialog(main, "有更新");
        assertTrue(dialog.isShowing());
        // A forced dialog cannot be left by back or by a touch outside, so the user has to pick a
        // button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertEquals("退出应用", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        // In the forced form the neutral button quits instead of deferring, so the activity
        // finishes.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuItems() throws Exception {
        // The ad switch is on as an earlier response left it: the anime item shows.
        AdSwitch.save(new Gson().fromJson("{\"loadAd\":true}", AppConfig.class));
        // This MainActivity is built without Splash, so it shows what the saved switch says.
        assertTrue(menu(start(MainActivity.class, null)).findItem(R.id.item_anime).isVisible());
        // This start's response says "loadAd": false (Splash also runs its no-ad path).
        server.setUpdate(8, false);
        MainActivity main = throughSplash();
        assertTrue(menu(main).findItem(R.id.action_search).isVisible());
        assertFalse(menu(main).findItem(R.id.item_anime).isVisible());

        ShadowActivity shadow = shadowOf(main);
        // Each click is checked right away, so each recorded start is popped in turn and every
        // check reads only its own.
        shadow.clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());
        shadow.clickMenuItem(R.id.item_hb);
        // The item copies a code and, as the other app is absent here, shows a toast asking to
        // install it.
        assertEquals("ALIPAY_SEARCH_CODE", clip());
        assertEquals("请先下载支付宝客户端", ShadowToast.getTextOfLatestToast());
        shadow.clickMenuItem(R.id.item_user_protocol);
        assertEquals(UserProtocolActivity.class.getName(), next(main).getComponent().getClassName());
        shadow.clickMenuItem(R.id.item_feedback);
        Intent chooser = next(main);
        // Feedback wraps a mail intent in a chooser; the mail intent comes back out of the
        // chooser's EXTRA_INTENT extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        // The hidden item is still in the menu, so clickMenuItem reaches it and its handler copies
        // a link.
        shadow.clickMenuItem(R.id.item_anime);
        assertEquals("http://site.example", clip());
    }

    @Test
    public void deniedPermissionShowsTheDialogAndClosingGoesOn() throws Exception {
        // No permission is granted here, so Splash requests it, which Robolectric records as an
        // activity started for a result.
        SplashActivity splash = start(SplashActivity.class, null);
        ShadowActivity sa = shadowOf(splash);
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        // The request shows up both as a start for result and as a plain start; popping it here
        // keeps it from being read later as Splash's next screen.
        assertEquals(r.intent, sa.getNextStartedActivity()); // the request, also listed as started
        // Builds the reply the platform gives: the requested names and a single DENIED result.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", sa.getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        // Delivers the denial as the result of the request intent; idling then lets Splash react
        // and show its dialog.
        sa.receiveResult(r.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();

        MaterialDialog dialog = dialog(splash, "提示");
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog can only be left through its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("确定", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals("关闭", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // Splash waits on the dialog: it starts nothing meanwhile.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertNull(sa.getNextStartedActivity());

        // Closing dismisses the dialog, after which Splash goes on to MainActivity and finishes
        // itself despite the denial.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backGoesThroughTheAppManager() throws Exception {
        // As the last live screen (Splash has finished), the app manager moves the task to the
        // back: MainActivity stays.
        server.setUpdate(8, false);
        MainActivity main = throughSplash();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // The app manager still reports this activity as the current one after back.
        assertEquals(main, RetrofitHelper.getAppManager().getCurrentActivity());

        // With another live screen under it (a second MainActivity here), back finishes it.
        MainActivity upper = start(MainActivity.class, null);
        // Finishes at once, unlike the first back, because main is still alive under it.
        upper.onBackPressed();
        assertTrue(upper.isFinishing());
        assertFalse(main.isFinishing());
    }
}
