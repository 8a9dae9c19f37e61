package info.quanovan.musicdownload.mvp.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * Grid layout manager whose only change from GridLayoutManager is that predictive item animations
 * are disabled. Every constructor passes its arguments to the superclass unchanged.
 */
public class NpaGridLayoutManager extends GridLayoutManager {
    /**
     * Creates a GridLayoutManager with default values for the various flags.
     * <p>
     * By default, the layout will be VERTICAL and it will not reverse the order of Views in the list.
     * Views will be laid out from top to bottom for vertical and left to right for horizontal {@link GridLayoutManager} when `orientation` is VERTICAL
     *
     * @param context     Current context, will be used to access resources.
     * @param spanCount   The number of columns in the grid
     * @param orientation Layout orientation. Should be {@link LinearLayout#VERTICAL} or {@link
     *                    LinearLayout#HORIZONTAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public NpaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Creates a GridLayoutManager with default values for the various flags.
     * <p>
     * By default, the layout will be VERTICAL and it will not reverse the order of Views in the list.
     * Views will be laid out from top to bottom for vertical and left to right for horizontal {@link GridLayoutManager} when {@code orientation} is VERTICAL
     *
     * @param context   Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Creates a GridLayoutManager with given parameters.
     *
     * @param context      Current context, will be used to access resources.
     * @param attrs        Layout attributes.
     * @param defStyleAttr Default Layout attributes.
     * @param defStyleRes  Default Layout resource.
     */
    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // RecyclerView uses this signature when the layout manager is named in XML, so it must
        // stay public with these parameters.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Predictive item animations are turned off for this layout manager.
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass, so adapter changes animate
        // as plain appear and disappear rather than predicted moves.
        return false;
    }
}
