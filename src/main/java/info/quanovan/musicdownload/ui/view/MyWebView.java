/*
 * Adds one hook to the WebView: a runnable that runs on each finger-down, before the page itself
 * handles the touch.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The WebView of the app's web screens.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Runnable touchListener;

    /** Called when the page is touched (a finger goes down). */
    public void setTouchListener(Runnable touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers it, so a drag fires it once rather than on every move; the
        // event still goes on to the WebView either way.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null)
            touchListener.run();
        return super.onTouchEvent(event);
    }
}
