// Stand-in for GravitySnapHelper (com.github.rubensousa:gravitysnaphelper), not served here:
// snaps a row like the support library's LinearSnapHelper and reports the snapped position.
package com.github.rubensousa.gravitysnaphelper;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;

public class GravitySnapHelper extends LinearSnapHelper {
    private final SnapListener listener;

    /**
     * Ignores gravity and enableSnapLastItem, snapping to centre; the library snaps to the given
     * edge.
     */
    public GravitySnapHelper(int gravity, boolean enableSnapLastItem, SnapListener listener) {
        this.listener = listener;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onSnap(position);
        }
        return position;
    }

    public interface SnapListener {
        void onSnap(int position);
    }
}
