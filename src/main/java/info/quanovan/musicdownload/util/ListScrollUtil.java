/*
 * Jumps a list back to its first item.
 */
package info.quanovan.musicdownload.util;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolling of the episode lists.
 */
public class ListScrollUtil {

    /** Back to the first item, at once. */
    public static void scrollToTop(RecyclerView recyclerView) {
        // Unlike smoothScrollToPosition, this jumps with no animation, so even long lists are back
        // at the top at once.
        recyclerView.scrollToPosition(0);
    }
}
