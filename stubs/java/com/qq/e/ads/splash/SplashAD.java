// Stand-in for the GDT ad SDK's SplashAD (com.qq.e, not served): loads nothing, shows nothing and
// reports "no ad" to its listener on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

public class SplashAD {
    private final SplashADListener listener;

    /**
     * fetchDelay and skipContainer are ignored here, while the SDK uses them as the fetch timeout
     * and a custom skip button.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }
}
