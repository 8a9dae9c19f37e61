/*
 * Binds RecommendActivity's toolbar, RecyclerView and SwipeRefreshLayout fields by looking up
 * required views by id in the source view and casting each to its type. unbind nulls these fields
 * and clears the stored target. Once that happens, RecommendActivity's null check on refreshLayout
 * stops late network results from touching the views.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class RecommendActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind.
     */
    private RecommendActivity target;

    @UiThread
    public RecommendActivity_ViewBinding(RecommendActivity target, View source) {
        this.target = target;

        //init views
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendActivity target = this.target;
        // Calling unbind twice throws, because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        //clear views
        target.mToolBar = null;
        target.mRecyclerView = null;
        // Once refreshLayout is null here, RecommendActivity's callbacks return early.
        target.refreshLayout = null;
    }
}
