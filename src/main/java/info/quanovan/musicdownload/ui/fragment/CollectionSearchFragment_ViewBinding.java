/*
 * Connects CollectionSearchFragment's two view fields to views in its inflated layout and clears
 * them again. The constructor looks up each id and requires the view to be present and of the
 * field's type. unbind sets both fields to null and may run only once. The fragment's null checks
 * on refreshLayout depend on this clearing to ignore responses that arrive after unbinding.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class CollectionSearchFragment_ViewBinding implements Unbinder {
    private CollectionSearchFragment target;

    @UiThread
    public CollectionSearchFragment_ViewBinding(CollectionSearchFragment target, View source) {
        this.target = target;

        // The quoted field name is only used in the exception message that is thrown when a
        // required view is missing or has the wrong type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectionSearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a second unbind call hits the check above and
        // throws.
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
