package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * What the web player screen does to its window and to the clipboard: full screen on and off,
 * and the clipboard text kept across the visit (the page may copy over it).
 */
public class ActivityNavigator {

    /** The clipboard's text, or null. */
    public static String getClipboardText() {
        ClipboardManager manager = (ClipboardManager) RetrofitHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0)
            return null;
        CharSequence text = manager.getPrimaryClip().getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    /** Puts the text back on the clipboard; null leaves it. */
    public static void setClipboardText(String text) {
        if (text == null)
            return;
        ClipboardManager manager = (ClipboardManager) RetrofitHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null)
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** A tap on the page: shows the system bars when hidden, hides them when shown. */
    public static void toggleFullScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if ((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            setFullScreen(activity);
        }
    }
}
