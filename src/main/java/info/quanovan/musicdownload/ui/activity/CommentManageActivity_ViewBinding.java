/*
 * Looks up the activity's toolbar, tab segment, pager and spacer in the given root view, stores
 * them in its fields and clears them again on unbind. The constructor must run after the layout is
 * inflated, because each lookup is required and fails when its id is missing.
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

public class CommentManageActivity_ViewBinding implements Unbinder {
  private CommentManageActivity target;

  @UiThread
  public CommentManageActivity_ViewBinding(CommentManageActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'mViewPage'", ViewPager.class);
    target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentManageActivity target = this.target;
    // A second unbind is rejected because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.view_space = null;
  }
}
