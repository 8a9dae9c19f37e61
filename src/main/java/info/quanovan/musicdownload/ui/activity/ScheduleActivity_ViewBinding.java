/*
 * Fills ScheduleActivity's four view fields from the inflated layout and clears them again on
 * unbind.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.VpSwipeRefreshLayout;

public class ScheduleActivity_ViewBinding implements Unbinder {
  private ScheduleActivity target;

  @UiThread
  public ScheduleActivity_ViewBinding(ScheduleActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and casts it to the field's type. The quoted field
    // name is passed along for the error message when the view is missing.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.cl_category, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPage'", ViewPager.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", VpSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null is what lets the null checks in ScheduleActivity's response
    // callbacks detect teardown.
    target.mToolBar = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.refreshLayout = null;
  }
}
