/*
 * Walks the app from its launcher activity through each screen it starts, with storage permission
 * granted and network calls aimed at the loopback server, and saves a PNG of every screen. Each
 * round waits up to StartTest.waitFor's limit for the current activity to start another one, then
 * draws the window and any showing dialog into a bitmap. A finishing activity is destroyed, and
 * the next one is built from the intent it started; the walk stops once a screen starts nothing in
 * time.
 */
package info.quanovan.musicdownload;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import loopback.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would: the launcher activity, then each screen it goes on to, with a
 * PNG of each under target/screens. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The property is how the app finds this server, so it is set before any activity is
        // built.
        LoopbackServer server = LoopbackServer.start();
        System.setProperty("musicdownload.loopback", server.getAddress());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Taken from the package manager, so the walk begins wherever the manifest's launcher
        // entry points.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // screen numbers the files in visiting order, starting at 1; a null controller ends the
        // walk.
        for (int screen = 1; controller != null; screen++) {
            Activity activity = controller.get();
            // A one-element array lets the lambda keep the intent it popped, since lambdas can
            // only capture effectively final locals.
            Intent[] next = new Intent[1];
            // The result is not checked: on timeout next[0] stays null and this screen becomes the
            // last.
            StartTest.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            System.out.println("Showing: " + activity.getClass().getName());
            save(activity, screen);
            if (activity.isFinishing()) {
                // A finishing screen goes through pause, stop and destroy before the next one is
                // built.
                controller.pause().stop().destroy();
                // Android lets a finished screen go at once; here it may have asked again meanwhile.
                while (shadowOf(activity).getNextStartedActivity() != null) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            // Builds the next screen from the exact intent recorded, so its extras reach it.
            controller = next[0] == null ? null : Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        }
        server.stop();
    }

    private static void save(Activity activity, int screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view after the idle above has let any pending layout run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Only the latest dialog is drawn, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // Shifts the canvas so the dialog is centred over the screen; for example, a 300 px
            // wide dialog on a 720 px screen starts at x = 210.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names files such as 1-SplashActivity.png, from the screen number and the activity's
        // simple name.
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + file);
    }
}
