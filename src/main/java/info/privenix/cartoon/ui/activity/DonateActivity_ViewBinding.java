/*
 * Butter Knife binding for DonateActivity. The constructor finds each required view by id and
 * stores it in the activity's fields. It also wires the three tv views so that a click calls the
 * activity's vip method with the clicked view. These clickable views are kept in this object so
 * that unbind can remove their listeners. unbind nulls every field and throws if it is called a
 * second time.
 */
package info.privenix.cartoon.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import info.quanovan.musicdownload.R;

public class DonateActivity_ViewBinding implements Unbinder {
  private DonateActivity target;

  /**
   * Kept only so unbind can detach the click listeners. They are the same views as tv_1, tv_2 and
   * tv_3.
   */
  private View tv1Click;
  private View tv2Click;
  private View tv3Click;

  @UiThread
  public DonateActivity_ViewBinding(DonateActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tv_remind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tv_remind'", QMUISpanTouchFixTextView.class);
    target.tv_remind_top = Utils.findRequiredViewAsType(source, R.id.tv_remind_top, "field 'tv_remind_top'", QMUISpanTouchFixTextView.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    // findRequiredView throws if the id is absent from the layout. The message names both the
    // field and the vip method, because both bindings depend on this view.
    view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv_1' and method 'vip'");
    target.tv_1 = Utils.castView(view, R.id.tv_1, "field 'tv_1'", TextView.class);
    tv1Click = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread message, so a quick double tap calls vip once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three views call the same vip method, which can tell them apart only by the view it
        // receives.
        target.vip(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "field 'tv_2' and method 'vip'");
    target.tv_2 = Utils.castView(view, R.id.tv_2, "field 'tv_2'", TextView.class);
    tv2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vip(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "field 'tv_3' and method 'vip'");
    target.tv_3 = Utils.castView(view, R.id.tv_3, "field 'tv_3'", TextView.class);
    tv3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vip(v);
      }
    });
    target.tv_not = Utils.findRequiredViewAsType(source, R.id.tv_not, "field 'tv_not'", TextView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DonateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.tv_remind = null;
    target.tv_remind_top = null;
    target.tv_description = null;
    target.tv_1 = null;
    target.tv_2 = null;
    target.tv_3 = null;
    target.tv_not = null;
    target.iv_cover = null;

    // Listeners are removed through the references kept here, because the activity's tv fields
    // were already nulled above.
    tv1Click.setOnClickListener(null);
    tv1Click = null;
    tv2Click.setOnClickListener(null);
    tv2Click = null;
    tv3Click.setOnClickListener(null);
    tv3Click = null;
  }
}
