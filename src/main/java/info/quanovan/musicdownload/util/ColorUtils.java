package info.quanovan.musicdownload.util;

import android.support.v4.content.ContextCompat;

/**
 * Colours of the app's resources.
 */
public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(RetrofitHelper.getContext(), colorRes);
    }
}
