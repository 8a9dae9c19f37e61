/*
 * Single taps and long presses, each with its position in the view's own pixels.
 */
package info.quanovan.musicdownload.ui.view;

/**
 * Taps on a ZoomableRecyclerView, at the touch point in the view.
 */
public interface OnTapListener {

    void onSingleTap(float x, float y);

    void onLongPress(float x, float y);
}
