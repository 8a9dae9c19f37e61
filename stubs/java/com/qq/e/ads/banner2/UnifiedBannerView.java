// Stand-in for the GDT ad SDK's UnifiedBannerView (com.qq.e, not served): an empty view that loads
// nothing and reports "no ad" to its listener on the main thread.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * The real SDK requests a banner over the network and calls onADReceive when one arrives; this
     * stub only ever calls onNoAD, and the destroyed check keeps that call from coming after
     * destroy.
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

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
