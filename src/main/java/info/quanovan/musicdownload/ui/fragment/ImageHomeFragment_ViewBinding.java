/*
 * Binds ImageHomeFragment's recycler view and refresh layout from the inflated view and clears
 * them again. The constructor looks up both views by id and fails if either is missing or has the
 * wrong type. unbind nulls the fields, which is why the fragment's callbacks check refreshLayout
 * for null.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.CustomRecyclerView;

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
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
