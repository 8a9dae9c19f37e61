// Stand-in for the GDT ad SDK's UnifiedInterstitialAD (com.qq.e, not served): loads nothing,
// shows nothing and reports "no ad" to its listener on the main thread.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK fetches an interstitial and calls onADReceive on success; this stub never does.
     */
    public void loadAD() {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onNoAD(AdError.noAd());
                }
            }
        });
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }

    public void close() {
    }

    public void destroy() {
        destroyed = true;
    }
}
