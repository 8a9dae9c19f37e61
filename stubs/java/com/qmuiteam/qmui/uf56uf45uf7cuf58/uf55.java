// Stand-in for a QMUI 1.x status bar helper that the sources call under this mangled name
// (com.qmuiteam:qmui, not served); no plain spelling of it is called anywhere.
package com.qmuiteam.qmui.uf56uf45uf7cuf58;

import android.content.Context;

public class uf55 {

    /** Height of the system status bar in pixels, 0 when the system does not define one. */
    public static int བཅོམ(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
