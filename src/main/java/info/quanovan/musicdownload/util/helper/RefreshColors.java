package info.quanovan.musicdownload.util.helper;

import info.quanovan.musicdownload.R;

/**
 * The colours of the app's theme that lists and tabs mark the selected item with.
 */
public class RefreshColors {

    public static int getSelectedColor() {
        return R.color.colorPrimary;
    }
}
