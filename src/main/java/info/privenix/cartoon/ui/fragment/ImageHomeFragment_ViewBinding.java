/*
 * Connects ImageHomeFragment's recyclerView and refreshLayout fields to the views with matching
 * ids in the inflated layout, failing if either view is missing or has another type. unbind clears
 * both fields and can succeed only once; the nulled refreshLayout is what the fragment's callbacks
 * test to tell that the view is gone.
 */
package info.privenix.cartoon.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.ui.view.CustomRecyclerView;

public class ImageHomeFragment_ViewBinding implements Unbinder {
  private ImageHomeFragment target;

  @UiThread
  public ImageHomeFragment_ViewBinding(ImageHomeFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", CustomRecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
