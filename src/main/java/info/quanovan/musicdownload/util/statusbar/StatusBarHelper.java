/*
 * Looks up the framework dimension "status_bar_height" by name; getIdentifier returns 0 when no
 * such resource exists, and that is mapped to a height of 0.
 */
package info.quanovan.musicdownload.util.statusbar;

import android.content.Context;

/**
 * Status bar measures.
 */
public class StatusBarHelper {

    /** The system's status bar height in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
