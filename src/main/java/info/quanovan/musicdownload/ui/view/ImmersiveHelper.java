/*
 * Adds the translucent status flag to an activity's window on KitKat and later, so the screen
 * draws under the status bar; older versions are left unchanged.
 */
package info.quanovan.musicdownload.ui.view;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a screen draw under a translucent status bar.
 */
public class ImmersiveHelper {

    public static void setImmersive(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
