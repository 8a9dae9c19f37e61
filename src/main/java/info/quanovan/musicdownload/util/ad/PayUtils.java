package info.quanovan.musicdownload.util.ad;

import android.app.Activity;

import info.quanovan.musicdownload.ui.view.LoadingDialog;
import info.quanovan.musicdownload.util.AdCallbacks;

/**
 * Reward videos that pay for a member-only action.
 */
public class PayUtils {

    /** Shows the loading dialog and the video at posId; the video's events go to listener. */
    public static void pay(Activity activity, String posId, LoadingDialog loadingDialog, AdCallbacks.AdActionListener listener) {
        loadingDialog.show();
        AdCallbacks.showAd(activity, posId, listener);
    }
}
