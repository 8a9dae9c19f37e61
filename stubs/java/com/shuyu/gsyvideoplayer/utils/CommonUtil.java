// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): its screen helpers.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class CommonUtil {

    /** Hides the navigation keys of the activity's window (immersive full screen). */
    public static void hideNavKey(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
