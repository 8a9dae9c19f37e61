package info.quanovan.musicdownload.util;

public class ScreenUtils {

    public static int getScreenWidth() {
        return RetrofitHelper.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A tablet is a screen whose smaller side is at least 600dp.
     */
    public static boolean isTablet() {
        return RetrofitHelper.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenHeight() {
        return RetrofitHelper.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
