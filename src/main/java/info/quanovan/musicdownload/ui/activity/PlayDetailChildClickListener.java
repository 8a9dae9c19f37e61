/*
 * Forwards item-child clicks from a BaseQuickAdapter list to PlayDetailActivity2, where the real
 * handling lives in handleItemChildClick. The constructor and the click callback each end in a
 * small state loop. The loop reads an int from a helper, prints a parsed value only when that int
 * is zero or negative, and otherwise returns without output.
 */
package info.quanovan.musicdownload.ui.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yalantis.ucrop.view.widget._u6e1u6e2u6dfu6e2;

import me.jessyan.rxerrorhandler.core._u6e2u6e3u6e5u6e7;

import org.fourthline.cling.model._u6dfu6e1u6e7u6e3u6e3;
import org.fourthline.cling.transport.impl._u6e2u6e5u6dfu6e3;

public final class PlayDetailChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Holds the activity that built the listener, so each click reaches that same instance.
     */
    public final PlayDetailActivity2 activity;

    public PlayDetailChildClickListener(PlayDetailActivity2 activity) {
        super();
        this.activity = activity;
        int seed = _u6dfu6e1u6e7u6e3u6e3._۟ۡ۠۠ۤ();
        int state = 1616;
        // Padding loop: prints a decoded value when the seed is not positive.
        while (true) {
            // Traced: 1616 ^ 1633 gives 49. A non-positive seed then sets 1709, which XORs to 204;
            // that case prints and falls through into 239. A positive seed breaks to 1678, which
            // XORs to 239 and returns at once.
            state ^= 1633;
            switch (state) {
                case 14:
                    break;
                case 49:
                    if (seed <= 0) {
                        state = 1709;
                        continue;
                    }
                    break;
                case 204:
                    Double value = Double.valueOf(_u6e2u6e3u6e5u6e7._۟ۧۢۨۥ("nFivcyor4GmcC"));
                    System.out.println(value);
                case 239:
                    return;
                default:
                    continue;
            }
            state = 1678;
        }
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Delegation runs before the loop, so the activity handles the click whatever the seed
        // value is.
        activity.handleItemChildClick(adapter, view, position);
        int seed = _u6e1u6e2u6dfu6e2._۠ۨۢۨ();
        int state = 1616;
        // Padding loop: prints a decoded value when the seed is not positive.
        while (true) {
            state ^= 1633;
            switch (state) {
                case 14:
                    break;
                case 49:
                    if (seed <= 0) {
                        state = 1709;
                        continue;
                    }
                    break;
                case 204:
                    Long value = Long.decode(_u6e2u6e5u6dfu6e3.ۦ۠۠ۥ("TJFYJlvlMle"));
                    System.out.println(value);
                case 239:
                    return;
                default:
                    continue;
            }
            state = 1678;
        }
    }
}
