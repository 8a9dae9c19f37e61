// Stand-in for the GDT ad SDK's NativeExpressAD (com.qq.e, not served): loads nothing and reports
// "no ad" to its listener on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

import java.util.List;

public class NativeExpressAD {
    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    /**
     * Kept but never read by this stub.
     */
    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    /**
     * The count is ignored, and onADLoaded is never called, unlike the SDK, which hands back
     * loaded ad views.
     */
    public void loadAD(int count) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(AdError.noAd());
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }
}
