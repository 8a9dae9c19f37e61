/*
 * Starts WebActivity under Robolectric on two resource pages and plays the page's side of the
 * password exchange by hand. It fires the chrome client's progress callback, checks the evaluated
 * script and calls the JsInterface registered as didi_control. The start helper records each
 * controller so that tearDown can destroy every activity a test opened. The main looper is idled
 * after each password call so that work sent to the UI thread has run before the clipboard or the
 * finishing state is read.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.activity.web.WebActivity;
import info.quanovan.musicdownload.util.JsInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * A list, because one test starts two activities.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private WebActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "网盘");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * On a resource page the loaded page is asked for its share password; the password it
     * reports is copied, and a page without one closes the screen.
     */
    @Test
    public void resourcePagePasswordIsCopiedOrTheScreenCloses() {
        String url = SiteUrls.PASSWORD_SITE_URL + "/detail/20190101";
        WebActivity activity = start(url);
        WebView page = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());

        // Full progress comes before the check that a script naming res_links_pswd was evaluated.
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("res_links_pswd"));
        ((JsInterface) shadow.getJavascriptInterface("didi_control")).password("ab12");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The password lands as the first item of the primary clip.
        assertEquals("ab12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(activity.isFinishing());

        // This second activity gets no progress callback; its interface is called at once.
        WebActivity empty = start(SiteUrls.PASSWORD_SITE_URL + "/detail/20190102");
        ((JsInterface) shadowOf((WebView) empty.findViewById(R.id.webview))
                .getJavascriptInterface("didi_control")).password("-1");
        // Only after idling must the "-1" reply have finished the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());
    }
}
