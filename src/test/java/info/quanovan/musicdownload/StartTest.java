/*
 * Checks the first run of the app: Splash moving on to MainActivity, the four tabs of the main
 * screen, and the protocol dialog MainActivity shows until it is agreed, with declining finishing
 * the activity. Each test starts a loopback server, points the app at it through a system property
 * and grants storage permission, and tearDown destroys every activity built through start. The
 * static helpers waitFor and texts are also used by the other test classes.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import info.quanovan.musicdownload.mvp.ui.activity.MainActivity;
import info.quanovan.musicdownload.mvp.ui.activity.SplashActivity;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private LoopbackServer server;
    /**
     * Holds every controller from start so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
        // Granted up front so Splash goes on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
     * Returns the controller rather than the activity, so a test can reach both.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller;
    }

    /**
     * Runs the main looper while background work goes on, until the condition holds.
     */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 100 ms, about 10 s; the condition is checked right after each idle, so it
        // sees work finished on the main thread. Returns false instead of throwing, leaving the
        // assertion to the caller.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Collects the text of every TextView under view, depth first in child order; a TextView is
     * treated as a leaf, and other views add nothing.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void splashGoesOnToMain() throws Exception {
        SplashActivity splash = start(SplashActivity.class).get();
        Intent[] next = new Intent[1];
        // The lambda stores each popped intent in next[0], so the one that made the condition true
        // is kept for the checks below.
        assertTrue(waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainShowsTheFourTabsAndTheProtocolUntilAgreed() throws Exception {
        MainActivity main = start(MainActivity.class).get();
        // The tab bar's text views, read in order, give one entry per tab.
        List<String> tabs = texts(main.findViewById(R.id.tabSegment));
        assertEquals(4, tabs.size());
        assertEquals("首页", tabs.get(0));
        assertEquals("WAV格式", tabs.get(3));

        // The protocol has not been agreed in this test, so the latest dialog is the protocol
        // prompt.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(ProtocolHelper.isAgreed());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing both closes the dialog and records the agreement.
        assertTrue(ProtocolHelper.isAgreed());

        // Clears the recorded dialogs so the check below sees only what the second MainActivity
        // shows.
        ShadowDialog.reset();
        start(MainActivity.class);
        // Once agreed, a fresh MainActivity shows no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void declineTheProtocolExits() {
        ActivityController<MainActivity> controller = start(MainActivity.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button declines; idling runs any work the click queued before finishing is
        // checked.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // Declining leaves the protocol unagreed.
        assertFalse(ProtocolHelper.isAgreed());
    }
}
