// Stand-in for QMUI 1.x QMUIViewHelper (com.qmuiteam:qmui, not served): view animation helpers.
package com.qmuiteam.qmui.util;

import android.view.View;

public class QMUIViewHelper {

    /** Makes the view visible, fading it in from transparent over the given milliseconds. */
    public static void fadeIn(View view, int duration) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
