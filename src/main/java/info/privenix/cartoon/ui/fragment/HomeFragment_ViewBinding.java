/*
 * Connects HomeFragment's header, banner, tab segment and pager fields to views in its layout. It
 * also routes taps on the score and search icons to HomeFragment.clickView. Every view is
 * required, so a missing id or wrong type makes the constructor throw. unbind must run once: it
 * nulls the target's fields and removes both click listeners, and a second call throws.
 */
package info.privenix.cartoon.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners.
   */
  private View scoreView;

  private View searchView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_schedule = Utils.findRequiredViewAsType(source, R.id.ll_schedule, "field 'll_schedule'", LinearLayout.class);
    target.ll_category = Utils.findRequiredViewAsType(source, R.id.ll_category, "field 'll_category'", LinearLayout.class);
    target.ll_ranking = Utils.findRequiredViewAsType(source, R.id.ll_ranking, "field 'll_ranking'", LinearLayout.class);
    target.ll_recommend = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'll_recommend'", LinearLayout.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    // view_top is looked up as a plain View with no cast, so any widget type with that id fits.
    target.view_top = Utils.findRequiredView(source, R.id.view_top, "field 'view_top'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    // iv_score and iv_search both call the same clickView, which must tell them apart by the View
    // it receives.
    view = Utils.findRequiredView(source, R.id.iv_score, "method 'clickView'");
    scoreView = view;
    // DebouncingOnClickListener is ButterKnife's listener that ignores repeated taps arriving in
    // quick succession, so a double tap calls clickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'clickView'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Nulling target first makes a repeated unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.convenientBanner = null;
    target.ll_top = null;
    target.tv_title = null;
    target.ll_schedule = null;
    target.ll_category = null;
    target.ll_ranking = null;
    target.ll_recommend = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.view_top = null;
    target.appBarLayout = null;

    // Clearing the listeners stops the views from keeping the fragment reachable through the
    // anonymous click handlers.
    scoreView.setOnClickListener(null);
    scoreView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
