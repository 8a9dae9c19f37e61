/*
 * Exposes two native String-returning methods backed by native-lib, which is loaded once when the
 * class initializes.
 */
package info.quanovan.musicdownload.util;

import android.content.Context;

public class Test {

    static {
        System.loadLibrary("native-lib");
    }

    public native String test(Context context,long time);

    public native String test2(long time);
}
