// Part of the GDT ad SDK stand-in (com.qq.e, not served): delivers "no ad" later on the main thread.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class NoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable report) {
        MAIN.post(report);
    }
}
