/*
 * Lets pull-to-refresh take touches only until a gesture proves to be sideways. The finger-down
 * point is recorded. Once horizontal travel passes the touch slop and beats vertical travel, the
 * layout stops intercepting for the rest of that gesture.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh around a view pager: a sideways drag goes to the pager, not the refresh.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean dragging;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's slop in pixels for this screen's density: the distance a finger may drift
        // before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // With a slop of 16, a move of dx 20 and dy 5 hands the gesture to the child; dx
                // 20 and dy 25 does not, so the refresh may take it.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    return false;
                }
                break;
            default:
                // Up, cancel and other actions clear the flag, and so does the next down, so each
                // gesture is judged afresh.
                dragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
