// Stand-in for the GDT ad SDK's RewardVideoADListener (com.qq.e, not served).
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onADClose();

    void onError(AdError error);
}
