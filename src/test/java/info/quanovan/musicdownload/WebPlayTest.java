/*
 * Starts WebPlayActivity under Robolectric with a page URL and a JSON string of request headers,
 * then reads the web view's shadow to see what was loaded and with which headers. The chrome
 * client's progress callback and the back button are driven by hand. The controller field carries
 * the activity to tearDown, which pauses, stops and destroys it after the test.
 */
package info.quanovan.musicdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import info.quanovan.musicdownload.ui.activity.web.WebPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPlayTest {
    /**
     * Every test must assign this, because tearDown dereferences it.
     */
    private ActivityController<WebPlayActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The web-only line opens full screen in a page that gets the play link with the line's
     * request headers; the spinner goes once the page has mostly loaded, and back leaves.
     */
    @Test
    public void webOnlyLinePlaysInAFullScreenPage() {
        String url = "https://s2.czspp.com/deos/demo-1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPlayActivity.class)
                .putExtra("url", url)
                .putExtra("requestHeaders", "{\"Referer\":\"https://www.yinghua.tv/\"}");
        controller = Robolectric.buildActivity(WebPlayActivity.class, intent).setup();
        WebPlayActivity activity = controller.get();

        // The web view is found as child 0 of fl_parent, so the activity must add it there first.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.fl_parent)).getChildAt(0);
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("https://www.yinghua.tv/", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // 70, short of 100, shows that the spinner is hidden before the load finishes.
        shadow.getWebChromeClient().onProgressChanged(page, 70);
        assertEquals(View.GONE, activity.findViewById(R.id.rotateloading).getVisibility());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
