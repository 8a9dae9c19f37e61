/*
 * Butter Knife view binding for ComicsReadActivity. The constructor looks up each required view in
 * the inflated source by id, stores it in the activity's fields, and routes clicks on the fail
 * icon to the activity's onClick. unbind clears every field and the listener, and it may run only
 * once.
 */
package info.privenix.cartoon.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.ui.view.ZoomableRecyclerView;

public class ComicsReadActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind. A null value afterwards marks this binding as used up.
   */
  private ComicsReadActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View closeView;

  @UiThread
  public ComicsReadActivity_ViewBinding(final ComicsReadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type. The layout and the field types must therefore agree.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", ZoomableRecyclerView.class);
    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.iv_fail = Utils.findRequiredViewAsType(source, R.id.iv_fail, "field 'iv_fail'", ImageView.class);
    target.ll_status = Utils.findRequiredViewAsType(source, R.id.ll_status, "field 'll_status'", LinearLayout.class);
    target.tv_previous = Utils.findRequiredViewAsType(source, R.id.tv_previous, "field 'tv_previous'", TextView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    // The fail icon closes the screen (the class's @OnClick).
    view = Utils.findRequiredView(source, R.id.iv_fail, "method 'onClick'");
    closeView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before it re-enables itself, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicsReadActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.fl_parent = null;
    target.tv_info = null;
    target.rl_bottom = null;
    target.ll_top = null;
    target.rotateloading = null;
    target.tv_title = null;
    target.tv_hint = null;
    target.iv_fail = null;
    target.ll_status = null;
    target.tv_previous = null;
    target.tv_next = null;

    // Detaching the listener drops its reference to the activity before the field is cleared.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
