package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;

import info.quanovan.musicdownload.util.statusbar.StatusBarHelper;

import java.lang.ref.WeakReference;

/**
 * Navigation between the app's screens, and the status bar the screens draw under.
 */
public class ClipboardUtils {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    /** Keeps the screen that is starting: the status bar checks read its window's theme. */
    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** Opens the membership page (DonateActivity). */
    public static void openVipPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "info.quanovan.musicdownload.ui.activity.DonateActivity");
        context.startActivity(intent);
    }

    /**
     * True when the screens draw under a translucent status bar, so a toolbar at the top must
     * make room for it.
     */
    public static boolean hasStatusBar() {
        Context context = current.get() != null ? current.get() : RetrofitHelper.getContext();
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    public static int getStatusBarHeight() {
        return StatusBarHelper.getStatusBarHeight(RetrofitHelper.getContext());
    }
}
