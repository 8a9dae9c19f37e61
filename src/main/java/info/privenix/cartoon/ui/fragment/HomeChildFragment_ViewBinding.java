/*
 * Binds HomeChildFragment's recyclerView and refreshLayout fields to views in the inflated layout,
 * and clears them on unbind. findRequiredViewAsType throws if an id is missing or has the wrong
 * type.
 */
package info.privenix.cartoon.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class HomeChildFragment_ViewBinding implements Unbinder {
  private HomeChildFragment target;

  @UiThread
  public HomeChildFragment_ViewBinding(HomeChildFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeChildFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
