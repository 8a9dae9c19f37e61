// Stand-in for a QMUI 1.x device helper that the sources call under this mangled name
// (com.qmuiteam:qmui, not served); no plain spelling of it is called anywhere.
package com.qmuiteam.qmui.u91cu94bu930u938u947u915;

import android.os.Build;

public class u91cu94bu930u938u947u915_2 {

    /** Device check: true on Xiaomi (MIUI) devices. */
    public static boolean ཀྱिसेक() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
