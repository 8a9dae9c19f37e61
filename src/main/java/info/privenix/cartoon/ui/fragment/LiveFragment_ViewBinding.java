/*
 * Binds LiveFragment's toolbar, refresh layout and both RecyclerViews to the views with matching
 * ids, throwing if any view is missing or has another type. unbind nulls all four fields and
 * clears target, so a second unbind throws IllegalStateException. The nulled toolbar and refresh
 * layout are what LiveFragment.updateThemeColor checks before touching them.
 */
package info.privenix.cartoon.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class LiveFragment_ViewBinding implements Unbinder {
  private LiveFragment target;

  @UiThread
  public LiveFragment_ViewBinding(LiveFragment target, View source) {
    this.target = target;

    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rv_resource = Utils.findRequiredViewAsType(source, R.id.rv_resource, "field 'rv_resource'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_toolbar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.rv_resource = null;
  }
}
