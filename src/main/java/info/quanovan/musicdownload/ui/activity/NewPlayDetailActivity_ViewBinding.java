/*
 * Binds NewPlayDetailActivity's list, video player, comment button, app bar and loading spinner to
 * its fields. A debounced click on the comment button calls the activity's clickComment. unbind,
 * allowed once, clears those fields and detaches the button's listener through the binder's own
 * reference to it.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.ui.view.RotateLoading;

public class NewPlayDetailActivity_ViewBinding implements Unbinder {
  private NewPlayDetailActivity target;

  private View fabCommentView;

  @UiThread
  public NewPlayDetailActivity_ViewBinding(final NewPlayDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", DiVideoPlayer.class);
    // The comment button is found once as a plain View and then cast. That same View is stored in
    // fabCommentView and receives the listener.
    view = Utils.findRequiredView(source, R.id.fab_comment, "field 'fab_comment' and method 'clickComment'");
    target.fab_comment = Utils.castView(view, R.id.fab_comment, "field 'fab_comment'", FloatingActionButton.class);
    fabCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComment();
      }
    });
    // The app bar is looked up under R.id.parent, so the layout must give the AppBarLayout that id
    // or binding throws.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.parent, "field 'appBarLayout'", AppBarLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPlayDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.videoPlayer = null;
    target.fab_comment = null;
    target.appBarLayout = null;
    target.rotateloading = null;

    // fabCommentView is still set here because only target is cleared above. Removing the listener
    // drops its hold on the activity.
    fabCommentView.setOnClickListener(null);
    fabCommentView = null;
  }
}
