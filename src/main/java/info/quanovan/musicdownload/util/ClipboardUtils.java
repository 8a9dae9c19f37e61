package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import info.quanovan.musicdownload.ui.activity.LoginActivity;

/**
 * Opens the app's anime screens and copies anime links. The anime screens are named by class name
 * (they may be built without these helpers); screen sizes come from the system's dimensions.
 */
public class ClipboardUtils {
    /** The play, anime detail and web page screens of the detail/play screens. */
    private static final String PLAY_SCREEN = "info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity";
    private static final String DETAIL_SCREEN = "info.quanovan.musicdownload.ui.activity.AnimeDetailActivity";
    private static final String WEB_SCREEN = "info.quanovan.musicdownload.ui.activity.web.AgentWebActivity";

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

    /**
     * Opens the detail page of the anime at link.
     */
    public static void openAnime(Activity activity, String title, String link) {
        Intent intent = new Intent();
        intent.setClassName(activity, DETAIL_SCREEN);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Opens the detail page of the anime at link, offering to go on with the episode last played
     * (hisTitle, lastPlayUrl).
     */
    public static void openAnime(Activity activity, String title, String link, String hisTitle, String lastPlayUrl) {
        Intent intent = new Intent();
        intent.setClassName(activity, DETAIL_SCREEN);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        intent.putExtra("hisTitle", hisTitle);
        intent.putExtra("lastPlayUrl", lastPlayUrl);
        activity.startActivity(intent);
    }

    /**
     * Opens the web page at link inside the app.
     */
    public static void openPage(Activity activity, String title, String link) {
        Intent intent = new Intent();
        intent.setClassName(activity, WEB_SCREEN);
        intent.putExtra("url", link);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * A status bar taller than 24dp is taken for a screen notch.
     */
    public static boolean hasNotch() {
        return getNotchHeight() > DensityUtils.dp2px(24);
    }

    /**
     * The height of the notch area, which the status bar covers.
     */
    public static int getNotchHeight() {
        Resources resources = RetrofitHelper.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the device draws a navigation bar (on-screen keys) that content may slip under.
     */
    public static boolean hasNavigationBar() {
        Resources resources = RetrofitHelper.getContext().getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static int getNavigationBarHeight() {
        Resources resources = RetrofitHelper.getContext().getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
