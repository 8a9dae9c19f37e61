/*
 * Connects CategoryFragment's bound view fields and its click handler to the inflated layout. The
 * constructor looks up each view by id and type and fails with the quoted field name if a view is
 * missing. It also sets a debounced click on ll_action that calls switchArray. unbind undoes all
 * of this and may run only once.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.RotateLoading;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View switchArrayView;

  @UiThread
  public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
    this.target = target;

    target.ll_categry = Utils.findRequiredViewAsType(source, R.id.ll_categry, "field 'll_categry'", LinearLayout.class);
    target.ll_years = Utils.findRequiredViewAsType(source, R.id.ll_years, "field 'll_years'", LinearLayout.class);
    target.ll_month = Utils.findRequiredViewAsType(source, R.id.ll_month, "field 'll_month'", LinearLayout.class);
    target.ll_area = Utils.findRequiredViewAsType(source, R.id.ll_area, "field 'll_area'", LinearLayout.class);
    target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_categry2 = Utils.findRequiredViewAsType(source, R.id.ll_categry2, "field 'll_categry2'", LinearLayout.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.hsv_category = Utils.findRequiredViewAsType(source, R.id.hsv_category, "field 'hsv_category'", HorizontalScrollView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    View view = Utils.findRequiredView(source, R.id.ll_action, "method 'switchArray'");
    switchArrayView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession before forwarding to
    // switchArray.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchArray();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A null target means unbind already ran. The reference is cleared first, so a second call
    // throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_categry = null;
    target.ll_years = null;
    target.ll_month = null;
    target.ll_area = null;
    target.ll_type = null;
    target.recyclerView = null;
    target.ll_categry2 = null;
    target.ll_toolbar = null;
    target.hsv_category = null;
    target.rotateloading = null;

    // Removing the listener stops the view from holding the fragment through the anonymous class,
    // which captured target.
    switchArrayView.setOnClickListener(null);
    switchArrayView = null;
  }
}
