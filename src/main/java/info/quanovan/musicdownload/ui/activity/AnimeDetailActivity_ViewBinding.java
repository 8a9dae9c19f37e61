/*
 * Looks up each view AnimeDetailActivity needs in a source view, checks its type, stores it in the
 * activity's fields, and clears those fields again in unbind. All lookups run in the constructor,
 * so a missing or wrongly typed view makes binding throw at once instead of failing later when the
 * field is used. The comment button is the one view that also gets a click listener. Its view is
 * kept in fabCommentView so that unbind can detach the listener. unbind works once; a second call
 * throws.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.R;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.ui.view.RotateLoading;

public class AnimeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how unbind detects a repeated
   * call.
   */
  private AnimeDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener it set on this view.
   */
  private View fabCommentView;

  @UiThread
  public AnimeDetailActivity_ViewBinding(AnimeDetailActivity target, View source) {
    this.target = target;
    target.viewPager = Utils.findRequiredViewAsType(source, 2131231488, "field 'viewPager'", ViewPager.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, 2131230846, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, 2131231348, "field 'mToolBar'", Toolbar.class);
    target.mToolBar2 = Utils.findRequiredViewAsType(source, 2131231349, "field 'mToolBar2'", Toolbar.class);
    target.tv_title2 = Utils.findRequiredViewAsType(source, 2131231458, "field 'tv_title2'", TextView.class);
    target.iv_cover_bg = Utils.findRequiredViewAsType(source, 2131231018, "field 'iv_cover_bg'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, 2131231457, "field 'tv_title'", TextView.class);
    target.cardview = Utils.findRequiredViewAsType(source, 2131230816, "field 'cardview'", CardView.class);
    target.iv_cover = Utils.findRequiredViewAsType(source, 2131231017, "field 'iv_cover'", ImageView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, 2131231371, "field 'tv_area'", TextView.class);
    target.tv_years = Utils.findRequiredViewAsType(source, 2131231475, "field 'tv_years'", TextView.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, 2131231454, "field 'tv_tags'", TextView.class);
    target.tv_views = Utils.findRequiredViewAsType(source, 2131231469, "field 'tv_views'", TextView.class);
    // Looked up as a plain View first because the same view is needed both for the typed field and
    // for the listener; the description names both so a lookup failure points at each use.
    View view = Utils.findRequiredView(source, 2131230916, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, 2131230916, "field 'fab_comment'", FloatingActionButton.class);
    fabCommentView = view;
    // The debouncing listener ignores further clicks until the main thread has moved on, so a
    // quick double tap calls clickComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    target.rotateloading = Utils.findRequiredViewAsType(source, 2131231242, "field 'rotateloading'", RotateLoading.class);
    target.tabSegment2 = Utils.findRequiredViewAsType(source, 2131231315, "field 'tabSegment2'", QMUITabSegment.class);
    target.tabSegment3 = Utils.findRequiredViewAsType(source, 2131231316, "field 'tabSegment3'", QMUITabSegment.class);
    // This id comes from the constraint library's R class rather than a numeric id like the other
    // lookups.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", AppBarLayout.class);
    target.tv_source = Utils.findRequiredViewAsType(source, 2131231447, "field 'tv_source'", TextView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, 2131230760, "field 'adContainer'", FrameLayout.class);
  }

  /**
   * Copies target to a local and nulls the field before clearing views, so any later call hits the
   * IllegalStateException instead of touching a detached activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    AnimeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.collapsingToolbarLayout = null;
    target.mToolBar = null;
    target.mToolBar2 = null;
    target.tv_title2 = null;
    target.iv_cover_bg = null;
    target.tv_title = null;
    target.cardview = null;
    target.iv_cover = null;
    target.tv_area = null;
    target.tv_years = null;
    target.tv_tags = null;
    target.tv_views = null;
    target.fab_comment = null;
    target.rotateloading = null;
    target.tabSegment2 = null;
    target.tabSegment3 = null;
    target.parent = null;
    target.tv_source = null;
    target.adContainer = null;

    // Removing the listener before dropping the reference stops the button from calling
    // clickComment on an activity whose views are already cleared.
    fabCommentView.setOnClickListener(null);
    fabCommentView = null;
  }
}
