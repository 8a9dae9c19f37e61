// Stand-in for the GDT ad SDK's NativeUnifiedAD (com.qq.e, not served): loads nothing and reports
// "no ad" to its listener on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    /**
     * The count is ignored, and onADLoaded is never called, unlike the SDK.
     */
    public void loadData(int count) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }
}
