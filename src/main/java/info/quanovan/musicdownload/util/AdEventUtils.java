/*
 * Default bodies for AdActionListener callbacks. Each report logs a fixed event word followed by
 * the listener's simple class name, all under one tag; for example, a listener class named
 * ListActivity logs "close ListActivity".
 */
package info.quanovan.musicdownload.util;

import android.view.View;

import com.jess.arms.utils.LogUtils;

/**
 * The default handling of the ad events of a screen: each is logged with the screen it came from.
 */
public class AdEventUtils {
    /**
     * One tag for every ad event, so they can all be filtered together in the log.
     */
    private static final String TAG = "AdEvent";

    private static void log(AdCallbacks.AdActionListener listener, String event) {
        // The name comes from the listener's class, so a null listener throws NullPointerException
        // here.
        LogUtils.debugInfo(TAG, event + " " + listener.getClass().getSimpleName());
    }

    public static void reportReward(AdCallbacks.AdActionListener listener) {
        log(listener, "reward");
    }

    public static void reportExposure(AdCallbacks.AdActionListener listener) {
        log(listener, "exposure");
    }

    public static void reportAdFinish(AdCallbacks.AdActionListener listener) {
        log(listener, "finish");
    }

    public static void reportLeftApplication(AdCallbacks.AdActionListener listener) {
        log(listener, "left application");
    }

    public static void reportClick(AdCallbacks.AdActionListener listener, String posId) {
        // The position id goes into the event text; posId "100" logs "click 100" followed by the
        // class name.
        log(listener, "click " + posId);
    }

    public static void reportClose(AdCallbacks.AdActionListener listener) {
        log(listener, "close");
    }

    public static void reportShow(AdCallbacks.AdActionListener listener) {
        log(listener, "show");
    }

    public static void reportNativeExpressAd(AdCallbacks.AdActionListener listener, View adView) {
        log(listener, "native express ad");
    }

    public static void reportRemoveAdView(AdCallbacks.AdActionListener listener) {
        log(listener, "remove ad view");
    }

    /**
     * Logs a failed load; the failure is not dealt with here, so the screen goes on without the ad.
     */
    public static boolean hasLoadError(AdCallbacks.AdActionListener listener) {
        log(listener, "load error");
        return false;
    }
}
