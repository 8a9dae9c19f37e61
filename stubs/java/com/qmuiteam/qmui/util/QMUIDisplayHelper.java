// Stand-in for QMUI 1.x QMUIDisplayHelper (com.qmuiteam:qmui, not served): display unit helpers.
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIDisplayHelper {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
