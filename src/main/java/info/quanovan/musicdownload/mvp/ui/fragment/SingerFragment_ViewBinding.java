/*
 * Looks up SingerFragment's three required views by id in the inflated layout and assigns them to
 * its fields; a missing id throws with the field named. unbind nulls those fields and may run only
 * once. No listeners are installed here, because the fragment wires its own through the adapter
 * and refresh layout.
 */
package info.quanovan.musicdownload.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class SingerFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private SingerFragment target;

    @UiThread
    public SingerFragment_ViewBinding(SingerFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingerFragment target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Ad callbacks in SingerFragment null-check bannerContainer because of this clearing.
        target.recyclerView = null;
        target.refreshLayout = null;
        target.bannerContainer = null;
    }
}
