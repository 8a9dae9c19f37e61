package info.quanovan.musicdownload.util;

import android.graphics.Color;

/**
 * Colour arithmetic on the app's colour resources.
 */
public class ColorUtils {

    /** Black on a light colour, white on a dark one. */
    public static int getContrastColor(int colorRes) {
        int color = ResourceUtils.getColor(colorRes);
        return android.support.v4.graphics.ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
