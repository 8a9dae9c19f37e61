/*
 * Connects a NewCategoryFragment to its inflated layout. The constructor looks up each view by id,
 * requiring it to exist with the expected type, assigns it to the fragment's field, and sends
 * clicks on tv_change to switchArray. unbind reverses this by nulling those fields and removing
 * the click listener, and it can succeed only once per instance.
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

public class NewCategoryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private NewCategoryFragment target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View switchArrayView;

  @UiThread
  public NewCategoryFragment_ViewBinding(final NewCategoryFragment target, View source) {
    this.target = target;

    View view;
    target.ll_categry = Utils.findRequiredViewAsType(source, R.id.ll_categry, "field 'll_categry'", LinearLayout.class);
    target.ll_categry2 = Utils.findRequiredViewAsType(source, R.id.ll_categry2, "field 'll_categry2'", LinearLayout.class);
    target.ll_years = Utils.findRequiredViewAsType(source, R.id.ll_years, "field 'll_years'", LinearLayout.class);
    target.ll_month = Utils.findRequiredViewAsType(source, R.id.ll_month, "field 'll_month'", LinearLayout.class);
    target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_anime, "field 'recyclerView'", RecyclerView.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.hsv_category = Utils.findRequiredViewAsType(source, R.id.hsv_category, "field 'hsv_category'", HorizontalScrollView.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    view = Utils.findRequiredView(source, R.id.tv_change, "method 'switchArray'");
    switchArrayView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling switchArray.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchArray();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Takes a local copy before clearing the field, so a second unbind finds null and throws
    // instead of nulling the fields again.
    NewCategoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_categry = null;
    target.ll_categry2 = null;
    target.ll_years = null;
    target.ll_month = null;
    target.ll_type = null;
    target.recyclerView = null;
    target.ll_toolbar = null;
    target.hsv_category = null;
    target.rotateloading = null;

    switchArrayView.setOnClickListener(null);
    switchArrayView = null;
  }
}
