// Stand-in for the MVPArms library (me.jessyan:arms, not served): debug and warning logs.
package com.jess.arms.utils;

import android.util.Log;

public final class LogUtils {
    private static final String DEFAULT_TAG = "MVPArms";

    private LogUtils() {
    }

    public static void debugInfo(String message) {
        debugInfo(DEFAULT_TAG, message);
    }

    /**
     * Always logs here, whereas MVPArms's LogUtils logs only when its debug flag is on.
     */
    public static void debugInfo(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warnInfo(String message) {
        Log.w(DEFAULT_TAG, String.valueOf(message));
    }
}
