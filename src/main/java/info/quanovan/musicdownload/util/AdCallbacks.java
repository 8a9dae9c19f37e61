/*
 * Builds an interstitial ad for a position, loads it and shows it as soon as it arrives; each
 * event from the ad's listener is passed on to one chosen AdActionListener.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Shows the interstitial ad of a screen and passes its events to the screen's listener.
 */
public class AdCallbacks {
    private static final String APP_ID = "YOUR_GDT_APP_ID";

    /**
     * Loads the ad at posId and shows it once loaded. The events go to listener, else to the
     * activity when it listens for ads.
     */
    public static void showAd(Activity activity, String posId, AdActionListener listener) {
        // A listener passed in wins; otherwise the activity is used if it implements the
        // interface; otherwise every callback below finds null and does nothing.
        AdActionListener target = listener != null ? listener
                : activity instanceof AdActionListener ? (AdActionListener) activity : null;
        // A one-element array lets the anonymous listener reach the ad it belongs to, because a
        // local variable cannot be read inside its own initializer.
        UnifiedInterstitialAD[] ad = new UnifiedInterstitialAD[1];
        ad[0] = new UnifiedInterstitialAD(activity, APP_ID, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Shows the ad from the receive callback, so nothing appears until loading
                // succeeds.
                ad[0].show();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError error) {
                // The AdError details are not passed on; the listener learns only that loading
                // failed.
                if (target != null) target.loadError();
            }

            @Override
            public void onADOpened() {
                if (target != null) target.onShow();
            }

            @Override
            public void onADExposure() {
                if (target != null) target.onADExposure();
            }

            @Override
            public void onADClicked() {
                if (target != null) target.onClick(posId);
            }

            @Override
            public void onADLeftApplication() {
                if (target != null) target.onLeftApplication();
            }

            @Override
            public void onADClosed() {
                if (target != null) {
                    // Closing sends two events, onClose and then adFinish, in that order.
                    target.onClose();
                    target.adFinish();
                }
            }
        });
        // Loading starts only after ad[0] is assigned, so onADReceive always has an ad to show.
        ad[0].loadAD();
    }

    /**
     * The events of an ad. loadError answers whether the failure was dealt with.
     */
    public interface AdActionListener {
        void onReward();

        void adFinish();

        boolean loadError();

        void onADExposure();

        void onClick(String posId);

        void onClose();

        void onLeftApplication();

        void onShow();
    }
}
