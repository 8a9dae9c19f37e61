package info.quanovan.musicdownload.util.helper;

import info.quanovan.musicdownload.R;

/**
 * The colours of the pull-to-refresh spinners.
 */
public class RefreshColors {

    public static int[] colors() {
        return new int[]{R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark};
    }

    public static int[] getColors() {
        return colors();
    }
}
