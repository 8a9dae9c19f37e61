package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import info.quanovan.musicdownload.ui.activity.LoginActivity;

/**
 * Opens the app's anime screens and copies anime links.
 */
public class ClipboardUtils {
    /** The play screen of the detail/play screens. */
    private static final String PLAY_SCREEN = "info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity";

    /**
     * Copies an anime's title and link, e.g. to paste into a browser.
     */
    public static void copy(Context context, String title, String url) {
        LinkHelper.copyToClipboard(title + "\n" + url, "已复制「" + title + "」的链接");
    }

    /**
     * Plays the episode at link; animeLink is the anime's page, for the episode list.
     */
    public static void play(Activity activity, String title, String cover, String animeLink, String link) {
        Intent intent = new Intent();
        intent.setClassName(activity, PLAY_SCREEN);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("animeLink", animeLink);
        activity.startActivity(intent);
    }

    /**
     * Opens the login screen, for actions that need a signed-in user.
     */
    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Opens url in a browser; when none can, copies it and shows failToast. True when it opened.
     */
    public static boolean openUrlOrCopy(String url, String failToast) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RetrofitHelper.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            LinkHelper.copyToClipboard(url, failToast);
            return false;
        }
    }
}
