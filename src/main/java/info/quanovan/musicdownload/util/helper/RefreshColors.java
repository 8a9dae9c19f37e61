package info.quanovan.musicdownload.util.helper;

import info.quanovan.musicdownload.R;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The colours of the pull-to-refresh spinners and of what is new.
 */
public class RefreshColors {

    public static int[] colors() {
        return new int[]{R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark};
    }

    public static int[] getColors() {
        return colors();
    }

    /**
     * The colour of what is new (a chapter updated today).
     */
    public static int getRefreshColor() {
        return R.color.colorPrimary;
    }

    /** The theme's primary colour resource. */
    public static int getPrimaryColor() {
        return R.color.colorPrimary;
    }

    /**
     * Whether the screen shows in the dark (night) mode.
     */
    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getSelectedColor() {
        return R.color.colorPrimary;
    }
}
