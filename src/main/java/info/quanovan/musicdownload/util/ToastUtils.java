/*
 * Funnels every show method into toast, which shows the message on the main thread through the
 * application context, so no activity is needed. Every method except showLong uses the short
 * duration.
 */
package info.quanovan.musicdownload.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread; the show-methods differ only in how long the toast stays.
 */
public class ToastUtils {

    public static void show(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showShort(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void showMessage(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showInfo(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showCenter(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void showError(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    private static void toast(String message, int duration) {
        // Off the main thread, the call is posted to the main looper, where it runs again and this
        // check passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // RetrofitHelper.init must have run first, or the context is null.
            Toast.makeText(RetrofitHelper.getContext(), message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> toast(message, duration));
        }
    }

    public static void showWarning(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }
}
