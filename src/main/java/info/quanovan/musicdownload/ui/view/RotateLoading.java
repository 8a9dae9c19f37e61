/*
 * A progress bar with two separate ways to stop. start and setLoadingListener turn the
 * indeterminate spin on and off together with the start flag. stop turns the spin off, clears any
 * view animation and resets the started flag that onDraw reads. isStart reports only the start
 * flag, which stop leaves as it was.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The spinning loading indicator of the list and detail screens.
 */
public class RotateLoading extends ProgressBar {
    private boolean start;

    public RotateLoading(Context context) {
        super(context);
    }

    public RotateLoading(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public void start() {
        start = true;
        setIndeterminate(true);
    }

    public boolean isStart() {
        return start;
    }

    /**
     * Stops spinning; the screens pass null, they wait for no end of the animation.
     */
    public void setLoadingListener(@Nullable Object listener) {
        start = false;
        setIndeterminate(false);
    }
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    /**
     * When true, onDraw paints an arc over the bar; stop sets it back to false.
     */
    private boolean started;

    /**
     * Stops spinning; the end action, when given, runs once it has stopped.
     */
    public void stop(Runnable endAction) {
        started = false;
        setIndeterminate(false);
        // Drops any animation set on this view, so the bar stops at once instead of finishing a
        // running one.
        clearAnimation();
        invalidate();
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (started) {
            // The arc is inset by the full stroke width so the line stays inside the view; for
            // example, a 100-pixel view with a 4-pixel stroke draws between 4 and 96.
            float inset = paint.getStrokeWidth();
            arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // Sweeps 270 degrees from the three o'clock position, leaving a quarter of the circle
            // open.
            canvas.drawArc(arc, 0, 270, false, paint);
        }
    }
}
