/*
 * Keeps the shared loading dialog in a static field.
 */
package info.quanovan.musicdownload.util;

import android.app.Dialog;

/**
 * The one loading dialog the screens show while they fetch; dismiss closes it when it shows.
 */
public class LoadingUtil {
    private static Dialog dialog;

    public static void dismiss() {
        DialogUtils.dismiss(dialog);
        // Clearing the field drops the reference, so a second dismiss does nothing.
        dialog = null;
    }
}
