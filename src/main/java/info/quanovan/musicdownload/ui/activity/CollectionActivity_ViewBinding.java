/*
 * Butter Knife binding that fills CollectionActivity's toolbar, tab strip, pager, spacer and
 * content frame from the inflated view by id. No menu views are bound here. unbind clears the same
 * five fields and throws if run twice.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITabSegment;

import info.quanovan.musicdownload.R;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is missing or the view is of another type, so layout ids
    // and field types must agree.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPage'", ViewPager.class);
    target.view_space = Utils.findRequiredView(source, R.id.view_space, "field 'view_space'");
    // frame_content must be a FrameLayout in the layout for this cast-checked lookup to pass.
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'contentFrame'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CollectionActivity target = this.target;
    // Guards against double unbinding, since target is nulled right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTabSegment = null;
    target.mViewPage = null;
    target.view_space = null;
    target.contentFrame = null;
  }
}
