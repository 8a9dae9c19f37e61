/*
 * Compares the major version of the installed WebView package against MIN_MAJOR_VERSION.
 */
package info.quanovan.musicdownload.util;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

/**
 * Whether the system WebView is older than the one the sites need (a crash of its renderer is
 * then blamed on it).
 */
public class WebViewChecker {
    private static final int MIN_MAJOR_VERSION = 80;

    public static boolean canUpgrade() {
        // getCurrentWebViewPackage exists only from Android O on, so older systems always get
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return false;
        PackageInfo info = WebView.getCurrentWebViewPackage();
        if (info == null || info.versionName == null)
            return false;
        try {
            // A versionName of "79.0.3945.136" gives 79, so the result is true; a name that
            // doesn't start with a number gives false.
            return Integer.parseInt(info.versionName.split("\\.")[0]) < MIN_MAJOR_VERSION;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
