/*
 * Adds no behaviour of its own. Both constructors pass straight to RecyclerView, and the one with
 * attributes is the one used when the view is inflated from XML.
 */
package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the picture grid.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
