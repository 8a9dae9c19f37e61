/*
 * Binds four views from MainActivity's layout to the activity's fields, and clears them again,
 * using ButterKnife's Unbinder. The constructor looks up each view by id under the given source
 * view and stores it, typed, on the target. unbind then nulls those fields and drops the target so
 * the activity is no longer referenced. It may be called once only.
 */
package info.privenix.cartoon.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.roughike.bottombar.BottomBar;

import info.quanovan.musicdownload.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing under source or names a view of another
    // class, so the layout must contain all four views.
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBar.class);
    target.ll_update = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'll_update'", LinearLayout.class);
    target.tv_have_update = Utils.findRequiredViewAsType(source, R.id.tv_have_update, "field 'tv_have_update'", TextView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind already ran; failing here stops a second unbind from silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomBar = null;
    target.ll_update = null;
    target.tv_have_update = null;
    target.iv_close = null;
  }
}
