/*
 * Keeps at most one floating window, in a static field. The builder collects a view, a size, an x
 * offset and fade-in settings. build dismisses any earlier window and stores a new one, and show
 * adds the view to the window manager. getX, getY and the update methods read the view's layout
 * params, which are the window params only after show, so calls must go build, then show, then
 * updates; dismiss and clear undo show.
 */
package info.quanovan.musicdownload.ui.view.floatUtil;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The one floating window over other apps: built from a view and a size, then shown.
 */
public class FloatWindowManager {
    /**
     * Shared by all callers: build replaces it and clear sets it back to null.
     */
    private static FloatWindow floatWindow;

    public static FloatWindowBuilder builder(Context context) {
        // Keeps the application context, so the builder does not hold on to the calling activity.
        return new FloatWindowBuilder(context.getApplicationContext());
    }

    /** The floating window built last, or null when there is none. */
    public static FloatWindow getFloatWindow() {
        return floatWindow;
    }

    /** Closes the floating window, if any, and forgets it. */
    public static void clear() {
        if (floatWindow != null) {
            floatWindow.dismiss();
            floatWindow = null;
        }
    }

    public static class FloatWindowBuilder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int x;
        /**
         * Fade-in length in milliseconds; zero, the default, shows the window at once.
         */
        private long duration;
        private TimeInterpolator interpolator;

        FloatWindowBuilder(Context context) {
            this.context = context;
        }

        public FloatWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public FloatWindowBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public FloatWindowBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public FloatWindowBuilder setX(int x) {
            this.x = x;
            return this;
        }

        // The window stays where it is put: it is not dragged, slid back or rounded, so these
        // three options change nothing.
        public FloatWindowBuilder setAnimation(int moveType, float slideRatio) {
            return this;
        }

        public FloatWindowBuilder setAutoHideDelay(int corner) {
            return this;
        }

        public FloatWindowBuilder setDraggable(boolean draggable) {
            return this;
        }

        public FloatWindowBuilder setAnimationDuration(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public void build() {
            // Dismisses the previous window first, so its view leaves the screen before the field
            // is overwritten.
            clear();
            floatWindow = new FloatWindow(this);
        }
    }

    public static class FloatWindow {
        private final FloatWindowBuilder b;
        private boolean showing;

        FloatWindow(FloatWindowBuilder builder) {
            this.b = builder;
        }

        public void show() {
            // A second call does nothing, so addView is never called twice for the same view.
            if (showing) {
                return;
            }
            // API 26 and later need the overlay type, because the phone type may not be used by
            // apps there; not focusable lets key input keep going to the app underneath.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(b.width, b.height,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Top-start gravity makes x an offset from the leading edge; y is left at zero, so the
            // window starts at the top of the screen.
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = b.x;
            ((WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE)).addView(b.view, lp);
            if (b.duration > 0) {
                b.view.setAlpha(0f);
                b.view.animate().alpha(1f).setDuration(b.duration).setInterpolator(b.interpolator).start();
            }
            showing = true;
        }

        public void dismiss() {
            if (showing) {
                ((WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE)).removeView(b.view);
                showing = false;
            }
        }

        public int getX() {
            return layoutParams().x;
        }

        public int getY() {
            return layoutParams().y;
        }

        /** Moves the shown window to x, y on the screen. */
        public void updatePosition(int x, int y) {
            WindowManager.LayoutParams lp = layoutParams();
            // Changes the held params in place, then asks the window manager to apply them.
            lp.x = x;
            lp.y = y;
            ((WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(b.view, lp);
        }

        /** Resizes the shown window. */
        public void updateSize(int width, int height) {
            WindowManager.LayoutParams lp = layoutParams();
            lp.width = width;
            lp.height = height;
            ((WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(b.view, lp);
        }

        private WindowManager.LayoutParams layoutParams() {
            // The cast holds because show gave the view these window params through addView.
            return (WindowManager.LayoutParams) b.view.getLayoutParams();
        }
    }
}
