package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Navigation between the app's screens.
 */
public class ClipboardUtils {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    /** Keeps the screen that is starting, for navigation from it. */
    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** Opens the membership page (DonateActivity). */
    public static void openVipPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "info.quanovan.musicdownload.ui.activity.DonateActivity");
        context.startActivity(intent);
    }
}
