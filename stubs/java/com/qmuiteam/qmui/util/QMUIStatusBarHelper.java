// Stand-in for QMUI 1.x QMUIStatusBarHelper (com.qmuiteam:qmui, not served).
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIStatusBarHelper {

    /** Height of the system status bar in pixels, 0 when the system does not define one. */
    public static int getStatusbarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
