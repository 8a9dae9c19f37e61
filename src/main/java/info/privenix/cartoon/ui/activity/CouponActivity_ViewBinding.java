/*
 * Butter Knife binding for CouponActivity. The constructor finds the toolbar, recycler view and
 * banner container in the source view and writes them into the activity's fields, and unbind
 * clears those fields again.
 */
package info.privenix.cartoon.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class CouponActivity_ViewBinding implements Unbinder {
  private CouponActivity target;

  @UiThread
  public CouponActivity_ViewBinding(CouponActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponActivity target = this.target;
    // A second unbind call throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbind.
    target.toolbar = null;
    target.mRecyclerView = null;
    target.bannerContainer = null;
  }
}
