package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Copies text and hands links to the screens and apps that open them.
 */
public class ClipboardUtils {

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RetrofitHelper.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Hands a download link to the app that downloads it (the browser); the message tells the
     * user when no app can.
     */
    public static void download(String url, String failMessage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RetrofitHelper.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showError(failMessage);
        }
    }

    /** Opens the system share sheet for a link. */
    public static void share(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
