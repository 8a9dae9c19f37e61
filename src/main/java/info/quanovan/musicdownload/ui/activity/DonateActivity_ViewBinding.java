/*
 * Looks up DonateActivity's views in a root view, assigns them to its fields and routes clicks on
 * three text views to the activity's vip method. Each clickable view is also kept in this binder,
 * so unbind can detach its listener after the activity fields are cleared. Unbind can run only
 * once.
 */
package info.quanovan.musicdownload.ui.activity;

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
   * Held only so unbind can remove the click listener; the activity's own field is nulled first,
   * so this is the last reference to the clickable view.
   */
  private View tv1View;

  private View tv2View;

  private View tv3View;

  @UiThread
  public DonateActivity_ViewBinding(final DonateActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tv_remind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tv_remind'", QMUISpanTouchFixTextView.class);
    target.tv_remind_top = Utils.findRequiredViewAsType(source, R.id.tv_remind_top, "field 'tv_remind_top'", QMUISpanTouchFixTextView.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    // The lookup and the cast are separate steps because the same view serves as a field and as a
    // click source; the listener is set on the found view itself.
    view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv_1' and method 'vip'");
    target.tv_1 = Utils.castView(view, R.id.tv_1, "field 'tv_1'", TextView.class);
    tv1View = view;
    // All three views call vip with the clicked view, so vip must tell them apart by that
    // argument. The debouncing listener drops clicks that arrive too soon after one already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vip(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "field 'tv_2' and method 'vip'");
    target.tv_2 = Utils.castView(view, R.id.tv_2, "field 'tv_2'", TextView.class);
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vip(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "field 'tv_3' and method 'vip'");
    target.tv_3 = Utils.castView(view, R.id.tv_3, "field 'tv_3'", TextView.class);
    tv3View = view;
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

    // Each anonymous listener holds the activity, so detaching it stops the views from keeping the
    // activity reachable after unbind.
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
  }
}
