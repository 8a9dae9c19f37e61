/*
 * Resolves a color resource to its ARGB value through the application context that RetrofitHelper
 * holds.
 */
package info.quanovan.musicdownload.util;

import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(RetrofitHelper.getContext(), colorRes);
    }
}
