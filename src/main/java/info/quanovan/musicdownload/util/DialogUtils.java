/*
 * Dismisses dialogs only when they exist and are showing, so callers can pass null or dialogs that
 * are already closed.
 */
package info.quanovan.musicdownload.util;

import android.app.Dialog;

public class DialogUtils {

    /**
     * Dismisses the dialog when it is showing; null is allowed.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Each entry is checked on its own, so null entries are skipped, and a call with no arguments
     * does nothing.
     */
    public static void dismissAll(Dialog... dialogs) {
        for (Dialog dialog : dialogs) {
            dismiss(dialog);
        }
    }
}
