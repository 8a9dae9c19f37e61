/*
 * Converts dp and sp sizes to whole pixels with the display metrics of RetrofitHelper's context.
 */
package info.quanovan.musicdownload.util;

import android.util.TypedValue;

public class DensityUtils {

    public static int dp2px(float dp) {
        // The cast truncates, so 3dp at density 1.5 is 4.5 and comes back as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                RetrofitHelper.getContext().getResources().getDisplayMetrics());
    }

    /**
     * sp also scales with the user's font size setting, so the same value can give more pixels
     * than dp2px.
     */
    public static int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                RetrofitHelper.getContext().getResources().getDisplayMetrics());
    }
}
