/*
 * Runs reward video and banner ads under one ad SDK app id. A reward video loads behind the
 * loading dialog, shows as soon as it arrives, and forwards its events to the caller's listener.
 * The banner is held in a static field, so each showBanner destroys the previous banner, and
 * destroyBanner releases it.
 */
package info.quanovan.musicdownload.util.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.ToastUtils;

/**
 * The ads the user is paid for: a banner whose click earns points, and a reward video that earns
 * points or opens a page once watched.
 */
public class PayUtils {
    private static final String APP_ID = "YOUR_GDT_APP_ID";
    private static final String BANNER_POS_ID = "YOUR_BANNER_POS_ID";

    /**
     * The one banner alive at a time; null before the first showBanner and after destroyBanner.
     */
    private static UnifiedBannerView bannerView;

    /**
     * Plays the reward video at posId; the listener gets its events, onReward once it was watched.
     */
    public static void pay(Activity activity, String posId, LoadingDialog loadingDialog, AdCallbacks.AdActionListener listener) {
        // Behaves the same as showRewardVideo.
        showRewardVideo(activity, posId, loadingDialog, listener);
    }

    /**
     * Loads the reward video at posId behind the loading dialog and plays it once loaded. A video
     * that cannot load is reported to the listener, and to the user unless the listener dealt with
     * it.
     */
    public static void showRewardVideo(Activity activity, String posId, LoadingDialog loadingDialog, AdCallbacks.AdActionListener listener) {
        // The dialog is hidden again on load or on error.
        loadingDialog.show();
        // A one-slot array lets the listener reach the ad it is passed to, because a local
        // variable would have to be assigned before the listener is built.
        RewardVideoAD[] ad = new RewardVideoAD[1];
        ad[0] = new RewardVideoAD(activity, APP_ID, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                loadingDialog.hide();
                ad[0].showAD();
            }

            @Override
            public void onADShow() {
                listener.onShow();
            }

            @Override
            public void onADExpose() {
                listener.onADExposure();
            }

            @Override
            public void onReward() {
                listener.onReward();
            }

            @Override
            public void onADClick() {
                listener.onClick(posId);
            }

            @Override
            public void onADClose() {
                listener.onClose();
                listener.adFinish();
            }

            @Override
            public void onError(AdError error) {
                loadingDialog.hide();
                // When loadError returns true, the listener has handled the failure and no toast
                // is shown.
                if (!listener.loadError()) {
                    ToastUtils.showError("视频加载失败, 请稍后重试");
                }
            }
        });
        ad[0].loadAD();
    }

    /**
     * Shows the banner in container; onClick (if any) runs each time the user clicks it.
     */
    public static void showBanner(Activity activity, FrameLayout container, Runnable onClick) {
        // Releases the previous banner, wherever it was shown, before replacing it.
        destroyBanner();
        bannerView = new UnifiedBannerView(activity, APP_ID, BANNER_POS_ID, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // A banner that gets no ad leaves an empty container behind.
                container.removeAllViews();
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                container.removeAllViews();
            }

            @Override
            public void onADClicked() {
                // Runs on every click, not only the first.
                if (onClick != null) onClick.run();
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        container.addView(bannerView);
        bannerView.loadAD();
    }

    public static void destroyBanner() {
        if (bannerView != null) {
            // Setting the field to null makes a second call do nothing.
            bannerView.destroy();
            bannerView = null;
        }
    }
}
