/*
 * Finds the toolbar, list and refresh layout of AnimeMoreActivity in a source view, checks their
 * types and assigns them to its fields, then nulls those fields in unbind. A missing or wrongly
 * typed view makes the constructor throw. Calling unbind a second time throws
 * IllegalStateException because target is already null.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AnimeMoreActivity_ViewBinding implements Unbinder {
  private AnimeMoreActivity target;

  @UiThread
  public AnimeMoreActivity_ViewBinding(AnimeMoreActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, 2131231348, "field 'mToolBar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, 2131231203, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, 2131231204, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target before clearing the fields marks this binding as spent, so a repeated unbind
    // fails fast.
    AnimeMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
