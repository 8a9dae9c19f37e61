/*
 * An OrientationEventListener is created and enabled in the constructor and keeps receiving sensor
 * angles until releaseListener; its readings act only after setEnable(true). landscape remembers
 * the orientation last requested, so a change is requested once per crossing into a band, not on
 * every reading, and setLandscape called from outside updates the same flag.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns a player screen with the device: while enabled, holding the device sideways turns the
 * activity to landscape and holding it upright turns it back to portrait.
 */
public class OrientationHelper {
    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean enable;
    private boolean landscape;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported while the device lies near flat; such readings
                // change nothing.
                if (!enable || orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // sideways is 90° or 270° give or take 30°; upright is near 0° or 180°
                boolean sideways = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
                boolean upright = orientation < 30 || orientation > 330 || (orientation > 150 && orientation < 210);
                // Angles between the two bands, e.g. 45°, match neither, so the screen keeps its
                // current orientation there.
                if (sideways && !landscape) {
                    setLandscape(true);
                } else if (upright && landscape) {
                    setLandscape(false);
                }
            }
        };
        listener.enable();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() {
        listener.disable();
    }
}
