package info.quanovan.musicdownload.util.helper;

import info.quanovan.musicdownload.R;

/**
 * The colour of the app's theme, for refresh spinners and tinted texts.
 */
public class RefreshColors {

    public static int getColorRes() {
        return R.color.colorPrimary;
    }
}
