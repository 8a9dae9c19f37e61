/*
 * Turns colour resource ids into colour ints through the context RetrofitHelper gives, picks black
 * or white for a background, and names the fallback icon.
 */
package info.quanovan.musicdownload.util;

import android.support.v4.content.ContextCompat;
import android.graphics.Color;

import info.quanovan.musicdownload.R;

/**
 * Colours of the app's resources.
 */
public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(RetrofitHelper.getContext(), colorRes);
    }

    /** Black on a light colour, white on a dark one. */
    public static int getContrastColor(int colorRes) {
        // calculateLuminance returns 0 to 1, and anything above 0.5 counts as light, so exactly
        // 0.5 gets white.
        int color = ResourceUtils.getColor(colorRes);
        return android.support.v4.graphics.ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** The icon of an entry that has none of its own. */
    public static int getDefaultIcon() {
        return R.mipmap.ic_launcher;
    }
}
