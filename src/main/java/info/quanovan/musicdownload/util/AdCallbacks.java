package info.quanovan.musicdownload.util;

/**
 * Ad events that a screen showing ads hears.
 */
public class AdCallbacks {

    public interface AdActionListener {
        /** An ad was shown. */
        void onShow();

        /** An ad at the placement was clicked. */
        void onClick(String posId);
    }
}
