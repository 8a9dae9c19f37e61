// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): its screen and time helpers.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Locale;

public class CommonUtil {

    /** Hides the navigation keys of the activity's window (immersive full screen). */
    public static void hideNavKey(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** "mm:ss", or "h:mm:ss" from an hour on. */
    public static String stringForTime(int timeMs) {
        int seconds = Math.max(0, timeMs) / 1000;
        int hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
