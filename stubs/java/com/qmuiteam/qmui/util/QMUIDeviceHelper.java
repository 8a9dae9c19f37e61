// Stand-in for QMUI 1.x QMUIDeviceHelper (com.qmuiteam:qmui, not served).
package com.qmuiteam.qmui.util;

import android.os.Build;

public class QMUIDeviceHelper {

    /** Device check: true on Xiaomi (MIUI) devices. */
    public static boolean isMIUI() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
