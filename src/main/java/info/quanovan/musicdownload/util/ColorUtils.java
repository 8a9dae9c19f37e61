package info.quanovan.musicdownload.util;

import android.support.v4.content.ContextCompat;

/**
 * Colour values of the app's colour resources.
 */
public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(RetrofitHelper.getContext(), colorRes);
    }
}
