/*
 * Connects the views of a search screen layout to fields of a SearchActivity and later detaches
 * them. The constructor finds each id under the given root view and assigns it to the matching
 * activity field. unbind clears the same thirteen fields. The valid order is one construction
 * followed by at most one unbind, because a second unbind throws.
 */
package info.privenix.cartoon.ui.activity;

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

import info.quanovan.musicdownload.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between construction and unbind; null afterwards marks this binding as
   * already cleared.
   */
  private SearchActivity target;

  /**
   * Must run on the main thread. Each lookup throws if the id is missing under source or the view
   * has the wrong class, and the quoted text names the field in that error. A failure partway
   * through leaves the fields assigned before it still set.
   */
  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.ll_record = Utils.findRequiredViewAsType(source, R.id.ll_record, "field 'll_record'", LinearLayout.class);
    target.tv_hot = Utils.findRequiredViewAsType(source, R.id.tv_hot, "field 'tv_hot'", TextView.class);
    target.qfl_hot = Utils.findRequiredViewAsType(source, R.id.qfl_hot, "field 'qfl_hot'", QMUIFloatLayout.class);
    target.tv_his = Utils.findRequiredViewAsType(source, R.id.tv_his, "field 'tv_his'", TextView.class);
    target.qfl_his = Utils.findRequiredViewAsType(source, R.id.qfl_his, "field 'qfl_his'", QMUIFloatLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    // Fetched as a plain View with no cast, so a widget of any class with this id is accepted.
    target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.ll_list = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'll_list'", LinearLayout.class);
    target.iv_lock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'iv_lock'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second call finds target already null and fails loudly rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means that, once this method returns, the binding no longer
    // points at the activity.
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
