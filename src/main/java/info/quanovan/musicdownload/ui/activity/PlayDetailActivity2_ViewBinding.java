/*
 * Binds PlayDetailActivity2's list, video player, comment button, app bar, coordinator layout and
 * loading spinner to its fields. The comment button also gets a debounced listener that calls
 * clickComment. unbind nulls every bound field and removes the button's listener. It must run only
 * once, since a second call finds no target and throws IllegalStateException.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.ui.view.RotateLoading;

public class PlayDetailActivity2_ViewBinding implements Unbinder {
  private PlayDetailActivity2 target;

  private View fabCommentView;

  @UiThread
  public PlayDetailActivity2_ViewBinding(final PlayDetailActivity2 target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", DiVideoPlayer.class);
    // The required lookup throws if R.id.fab_comment is absent. The view is then cast to
    // FloatingActionButton and kept in fabCommentView for unbind.
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    fabCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.parent, "field 'appBarLayout'", AppBarLayout.class);
    // cl_parent is the one binding that NewPlayDetailActivity_ViewBinding lacks, so this layout
    // must also contain a CoordinatorLayout with that id.
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", CoordinatorLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayDetailActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the held target before the fields lets a repeated unbind fail at the null check
    // instead of touching an activity already released.
    this.target = null;

    target.mRecyclerView = null;
    target.videoPlayer = null;
    target.fab_comment = null;
    target.appBarLayout = null;
    target.cl_parent = null;
    target.rotateloading = null;

    // Detaching the listener matters because the anonymous DebouncingOnClickListener captures
    // target, which would otherwise stay reachable from the view.
    fabCommentView.setOnClickListener(null);
    fabCommentView = null;
  }
}
