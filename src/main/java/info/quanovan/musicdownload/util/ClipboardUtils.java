/*
 * Static helpers that read and write the clipboard, start the app's own screens or outside apps,
 * and check the window and the system bars. Most use the context from RetrofitHelper.getContext().
 * Only hasStatusBar prefers the activity last passed to init, which is held weakly. Intents
 * started from the RetrofitHelper context carry FLAG_ACTIVITY_NEW_TASK, which Android requires
 * when the starting context is not an activity.
 */
package info.quanovan.musicdownload.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import info.quanovan.musicdownload.util.statusbar.StatusBarHelper;
import java.lang.ref.WeakReference;
import android.content.res.Resources;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.activity.NewPlayDetailActivity;
import info.quanovan.musicdownload.ui.activity.web.AgentWebActivity;
import android.view.WindowInsets;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Copies text for the user, opens the app's pages for a link, and sets the window for a
 * full-screen page.
 */
public class ClipboardUtils {

    public static void copy(String text) {
        // Replaces the whole primary clip with a single plain-text item; a null label is allowed.
        ClipboardManager clipboard = (ClipboardManager) RetrofitHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Copies a title with its link, one per line, and says so.
     */
    public static void copy(Context context, String title, String link) {
        copy(title + "\n" + link);
        // The toast names only the title, not the link.
        ToastUtils.showShort("已复制：" + title);
    }

    /**
     * Opens the detail page of an anime.
     */
    public static void openLink(Activity activity, String title, String link) {
        // Builds the same intent as openAnime(activity, title, link): both put the extras under
        // the keys title and link.
        Intent intent = new Intent(activity, AnimeDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        activity.startActivity(intent);
    }

    /**
     * Opens the donate page, where membership is bought.
     */
    public static void showDonate(Context context) {
        Intent intent = new Intent();
        // The class is named by a string, so a renamed activity fails only at run time, with
        // ActivityNotFoundException.
        intent.setClassName(context, "info.quanovan.musicdownload.ui.activity.DonateActivity");
        // A context that is not an activity has no task to join, so Android requires the new-task
        // flag; an activity starts the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * Held weakly so a finished screen can be collected; before init, or once the screen is gone,
     * get() returns null and callers fall back to the RetrofitHelper context.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    /** Keeps the screen that is starting: the status bar checks read its window's theme. */
    public static void init(Activity activity) {
        // Call this from each screen as it starts, before hasStatusBar, so the check reads that
        // screen's theme.
        current = new WeakReference<>(activity);
    }

    /** Opens the membership page (DonateActivity). */
    public static void openVipPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "info.quanovan.musicdownload.ui.activity.DonateActivity");
        context.startActivity(intent);
    }

    /**
     * True when the screens draw under a translucent status bar, so a toolbar at the top must
     * make room for it.
     */
    public static boolean hasStatusBar() {
        Context context = current.get() != null ? current.get() : RetrofitHelper.getContext();
        // Reads the attribute from whichever context was chosen, so a screen with its own theme
        // can answer differently from the app.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        try {
            return a.getBoolean(0, false);
        } finally {
            // Recycled in finally, so the typed array is given back even though the method returns
            // from inside try.
            a.recycle();
        }
    }

    public static int getStatusBarHeight() {
        return StatusBarHelper.getStatusBarHeight(RetrofitHelper.getContext());
    }

    /**
     * Copies text and tells the user what to do with it.
     */
    public static void copyText(String text, String message) {
        copy(text);
        ToastUtils.showLong(message);
    }

    /**
     * Whether the app's theme draws the screens under a translucent status bar.
     */
    public static boolean isImmersive() {
        // Unlike hasStatusBar, this reads only the theme of the RetrofitHelper context, never the
        // current screen.
        TypedArray a = RetrofitHelper.getContext().getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    /**
     * Hands a download link to the app that downloads it (the browser); the message tells the
     * user when no app can.
     */
    public static void download(String url, String failMessage) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required because the activity is started from the RetrofitHelper context rather than
            // from a screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RetrofitHelper.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught here; any other exception propagates, unlike in
            // openUrlOrCopy.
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

    /**
     * Plays the episode at link; animeLink is the anime's page, for the episode list.
     */
    public static void play(Activity activity, String title, String cover, String animeLink, String link) {
        // Needs an activity; the Context overload below adds the new-task flag for other contexts.
        Intent intent = new Intent(activity, NewPlayDetailActivity.class);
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
            // The copy goes through LinkHelper.copyToClipboard, which receives both the url and
            // the toast text.
            LinkHelper.copyToClipboard(url, failToast);
            return false;
        }
    }

    /**
     * Opens the detail page of the anime at link.
     */
    public static void openAnime(Activity activity, String title, String link) {
        Intent intent = new Intent(activity, AnimeDetailActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Opens the detail page of the anime at link, offering to go on with the episode last played
     * (hisTitle, lastPlayUrl).
     */
    public static void openAnime(Activity activity, String title, String link, String hisTitle, String lastPlayUrl) {
        // The three-argument overload sends only link and title, so the page finds no value under
        // these two history keys.
        Intent intent = new Intent(activity, AnimeDetailActivity.class);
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
        Intent intent = new Intent(activity, AgentWebActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * A status bar taller than 24dp is taken for a screen notch.
     */
    public static boolean hasNotch() {
        // The test is strictly greater: if 24dp comes to 72 pixels, a 96-pixel status bar counts
        // as a notch and a 72-pixel one does not; with no status_bar_height resource the height is
        // 0 and the answer is false.
        return getNotchHeight() > DensityUtils.dp2px(24);
    }

    /**
     * The height of the notch area, which the status bar covers.
     */
    public static int getNotchHeight() {
        Resources resources = RetrofitHelper.getContext().getResources();
        // getIdentifier returns 0 when the framework has no such resource, which is why the id is
        // checked before use.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the device draws a navigation bar (on-screen keys) that content may slip under.
     */
    public static boolean hasNavigationBar() {
        Resources resources = RetrofitHelper.getContext().getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // Reads the framework's configuration value rather than whether a bar is on screen now; it
        // is false when the resource is missing.
        return id > 0 && resources.getBoolean(id);
    }

    public static int getNavigationBarHeight() {
        Resources resources = RetrofitHelper.getContext().getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives 0 when the resource is missing; otherwise it returns the framework's value whether
        // or not a bar is shown.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Opens WeChat, where the app's public account is searched for; says so when it is missing.
     */
    public static void openWeChat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        // Null means no launchable WeChat package was found; the method then shows a toast and
        // starts nothing.
        if (intent == null) {
            ToastUtils.showError("请先安装微信");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Opens the system page of this app, where its permissions are granted.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Opens WeChat, where the user pastes what was copied; tells the user when it is missing.
     */
    public static void openWeChat(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            // Differs from the Context overload only in its toast, a short message instead of an
            // error toast with different text.
            ToastUtils.showShort("未安装微信");
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Plays an episode: opens the play screen for the episode's link, with the anime's title,
     * cover and detail link.
     */
    public static void play(Context context, String title, String cover, String animeLink, String link) {
        Intent intent = new Intent(context, NewPlayDetailActivity.class);
        // Lets a service or the application start the play screen; an activity starts it in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("animeLink", animeLink);
        intent.putExtra("link", link);
        context.startActivity(intent);
    }

    /** The clipboard's text, or null. */
    public static String getClipboardText() {
        ClipboardManager manager = (ClipboardManager) RetrofitHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when there is no clipboard service, no clip or an empty clip; the checks
        // run in that order, so getPrimaryClip is read only when a clip exists.
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip().getItemCount() == 0)
            return null;
        CharSequence text = manager.getPrimaryClip().getItemAt(0).getText();
        // An item that holds a URI or an intent rather than text has null text, which also gives
        // null.
        return text == null ? null : text.toString();
    }

    /** Puts the text back on the clipboard; null leaves it. */
    public static void setClipboardText(String text) {
        // Pairs with getClipboardText: its null result can be passed straight back and leaves the
        // clipboard untouched.
        if (text == null)
            return;
        ClipboardManager manager = (ClipboardManager) RetrofitHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null)
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void setFullScreen(Activity activity) {
        // Hides the status bar at the window level; the flags below also hide the navigation bar.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode lets a swipe from the edge show the bars for a moment, after which
        // they hide again without these flags being reset.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** A tap on the page: shows the system bars when hidden, hides them when shown. */
    public static void toggleFullScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The fullscreen visibility bit gives the current state: after setFullScreen it is set, so
        // a tap clears the window flag and shows both bars.
        if ((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // VISIBLE is zero, so this drops every flag that setFullScreen added, sticky immersive
            // included.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            setFullScreen(activity);
        }
    }
}
