/*
 * A grid layout manager with a switch that turns off its vertical scrolling, while layout itself
 * goes on as normal.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid whose own vertical scrolling can be turned off, so it scrolls with the page around it.
 */
public class MyGridLayoutManager extends GridLayoutManager {
    private boolean canScroll = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold: setCanScroll(false) stops vertical scrolling, but true cannot make a
        // horizontal grid scroll vertically.
        return canScroll && super.canScrollVertically();
    }
}
