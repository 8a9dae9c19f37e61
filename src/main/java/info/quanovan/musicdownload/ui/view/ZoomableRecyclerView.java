/*
 * Feeds every touch to a gesture detector before the list handles it, so single taps and long
 * presses reach the tap listener without taking events away from scrolling.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The comic reader's page list: reports single taps and long presses to its tap listener, while
 * scrolling stays the list's own.
 */
public class ZoomableRecyclerView extends RecyclerView {
    private OnTapListener tapListener;
    private final GestureDetector detector;

    public ZoomableRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Single taps are reported only after the detector rules out a double tap, so they arrive
        // after a short delay.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTap(e.getX(), e.getY());
                }
                // dispatchTouchEvent ignores the detector's result, so returning true here does
                // not consume the touch.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(e.getX(), e.getY());
                }
            }
        });
    }

    public void setTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called in dispatchTouchEvent rather than onTouchEvent, so the detector sees every event
        // even when a child view consumes it.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
