package info.quanovan.musicdownload.util.helper;

import info.quanovan.musicdownload.R;

/**
 * The colours of the app's theme.
 */
public class RefreshColors {

    /** The theme's primary colour resource. */
    public static int getPrimaryColor() {
        return R.color.colorPrimary;
    }
}
