// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served): its debug log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfLog(String log) {
        // Always logs here; GSYVideoPlayer logs only after Debuger.enable().
        Log.d("GSYVideoPlayer", String.valueOf(log));
    }
}
