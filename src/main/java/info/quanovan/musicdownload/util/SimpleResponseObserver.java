/*
 * Swaps a fresh banner ad into a screen's container and reports whether a banner was already shown
 * there. The ad SDK's listener then drives the container. It is cleared when no ad comes, shown
 * when an ad arrives, and cleared and hidden when the user closes the ad.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.util.ad.AdSwitch;
import info.quanovan.musicdownload.util.helper.UserManager;

/**
 * Banner ads put in a screen's container when the user changes page or episode.
 */
public class SimpleResponseObserver {
    private static final String APP_ID = "YOUR_GDT_APP_ID";

    /**
     * Loads a banner at posId into the container when ads are on and no member is signed in.
     * True when the ad takes the user's tap (the container was already showing a banner and
     * now shows a new one), so the caller stops there.
     */
    public static boolean interceptAd(Activity activity, ViewGroup container, String posId) {
        // With ads off, or for a VIP user, the container is left untouched and the caller goes on.
        if (!AdSwitch.isEnabled() || UserManager.isVip()) {
            return false;
        }
        // This is read before the container is cleared below; afterwards the container would
        // always be empty.
        boolean showing = container.getVisibility() == View.VISIBLE && container.getChildCount() > 0;
        UnifiedBannerView bannerView = new UnifiedBannerView(activity, APP_ID, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // Visibility is kept, so a container that was already visible stays visible but
                // empty.
                container.removeAllViews();
            }

            @Override
            public void onADReceive() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            @Override
            public void onADClicked() {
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
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.loadAD();
        // The result reflects the state before this call, whether or not the new banner loads.
        return showing;
    }
}
