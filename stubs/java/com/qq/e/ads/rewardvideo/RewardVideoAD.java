// Stand-in for the GDT ad SDK's RewardVideoAD (com.qq.e, not served): loads nothing and reports
// "no ad" to its listener on the main thread, so no video plays and no reward is given.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    /**
     * The listener has no onNoAD, so the miss is reported through onError; the SDK would call
     * onADLoad once a video is ready.
     */
    public void loadAD() {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(AdError.noAd());
            }
        });
    }

    /**
     * Empty, so no video plays and onReward is never called; the SDK plays the loaded video here.
     */
    public void showAD() {
    }
}
