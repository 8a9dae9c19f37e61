/*
 * Connects RankingActivity's view fields to the views of the given layout and clears them again.
 * The constructor looks up each view by id, and findRequiredViewAsType fails when the id is absent
 * or the view has the wrong type. view_space only needs to exist, so it is not type-checked.
 * unbind nulls the stored target before clearing the fields, so any later call throws.
 */
package info.privenix.cartoon.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;

public class RankingActivity_ViewBinding implements Unbinder {
  private RankingActivity target;

  @UiThread
  public RankingActivity_ViewBinding(RankingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.view_space = null;
  }
}
