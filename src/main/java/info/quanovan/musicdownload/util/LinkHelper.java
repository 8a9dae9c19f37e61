/*
 * Starts other screens with intents: the browser, the author screen and the app's settings page.
 * It also reads the translucent-status flag from the theme and copies text to the clipboard
 * through RetrofitHelper's context. A failed start shows a toast, except for the author screen,
 * which has no catch.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.provider.Settings;

import info.quanovan.musicdownload.mvp.ui.activity.AuthorActivity;

/**
 * Opens links, screens and settings, and copies text to the clipboard.
 */
public class LinkHelper {

    /**
     * Opens the url in the browser; shows failMsg when nothing can open it.
     */
    public static void openLink(String url, String failMsg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The flag is required when the starting context is not an Activity; with it the start
            // works from any context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RetrofitHelper.getContext().startActivity(intent);
        } catch (Exception e) {
            // Reached when no app can open the url or the start throws otherwise.
            ToastUtils.show(failMsg);
        }
    }

    /**
     * Opens the author page of link, titled name.
     */
    public static void openLink(Context context, String link, String name) {
        // AuthorActivity gets the "link" and "name" extras. No NEW_TASK flag is added, so the
        // context passed should be an Activity.
        Intent intent = new Intent(context, AuthorActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        try {
            // Started from the Activity, so no task flag is needed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.show("打开失败");
        }
    }

    /**
     * Opens this app's page of the system settings, where permissions can be granted.
     */
    public static void openSettings(Activity activity) {
        // The package uri selects this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("打开设置失败");
        }
    }

    /**
     * Whether the app theme draws under a translucent status bar.
     */
    public static boolean isTranslucent() {
        // Read from the theme of RetrofitHelper's context, giving false when the attribute is
        // absent.
        TypedArray array = RetrofitHelper.getContext().getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        boolean translucent = array.getBoolean(0, false);
        // A TypedArray must be recycled after use, so the value is copied out first.
        array.recycle();
        return translucent;
    }

    /**
     * Same as copyToClipboard(text), without a toast.
     */
    public static void copy(String text) {
        copyToClipboard(text);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) RetrofitHelper.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "text" only describes the clip; other apps read the plain text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Copies the text and shows the toast; false when the clipboard refused it.
     */
    public static boolean copyToClipboard(String text, String toast) {
        try {
            copyToClipboard(text);
            ToastUtils.show(toast);
            return true;
        } catch (Exception e) {
            // Any exception gives false, and no toast is shown.
            return false;
        }
    }
}
