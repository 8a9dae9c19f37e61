/*
 * Binds the search screen's views into SearchActivity's fields and later releases them. The
 * constructor looks up each view under source by a raw integer id, checks its type and stores it
 * directly on the activity. unbind clears those fields. The two calls are meant to run in that
 * order, once each, since unbind refuses a second call.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITabSegment;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set in the constructor and nulled by unbind, which uses null
   * to mark the binding as already cleared.
   */
  private SearchActivity target;

  /**
   * Runs on the main thread; a missing id or a view of another type makes the lookup throw with
   * the quoted field name instead of leaving that field null.
   */
  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.ll_record = Utils.findRequiredViewAsType(source, 2131231090, "field 'll_record'", LinearLayout.class);
    target.tv_hot = Utils.findRequiredViewAsType(source, 2131231404, "field 'tv_hot'", TextView.class);
    target.qfl_hot = Utils.findRequiredViewAsType(source, 2131231190, "field 'qfl_hot'", QMUIFloatLayout.class);
    target.tv_his = Utils.findRequiredViewAsType(source, 2131231403, "field 'tv_his'", TextView.class);
    target.qfl_his = Utils.findRequiredViewAsType(source, 2131231189, "field 'qfl_his'", QMUIFloatLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, 2131231348, "field 'toolbar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, 2131231314, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, 2131231488, "field 'mViewPage'", ViewPager.class);
    // view_space is kept as a plain View, so it is fetched without a type check or cast.
    target.view_space = Utils.findRequiredView(source, 2131231493, "field 'view_space'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, 2131230772, "field 'appBarLayout'", AppBarLayout.class);
    target.ll_list = Utils.findRequiredViewAsType(source, 2131231077, "field 'll_list'", LinearLayout.class);
    target.iv_lock = Utils.findRequiredViewAsType(source, 2131231028, "field 'iv_lock'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, 2131231203, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_record = null;
    target.tv_hot = null;
    target.qfl_hot = null;
    target.tv_his = null;
    target.qfl_his = null;
    target.toolbar = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.view_space = null;
    target.appBarLayout = null;
    target.ll_list = null;
    target.iv_lock = null;
    target.recyclerView = null;
  }
}
