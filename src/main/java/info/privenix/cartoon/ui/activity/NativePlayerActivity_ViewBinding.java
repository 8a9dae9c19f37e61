/*
 * Looks up the single LiveVideoPlayer view in NativePlayerActivity's layout and stores it on the
 * activity. unbind clears that field and the held target, and may be called only once.
 */
package info.privenix.cartoon.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.LiveVideoPlayer;

public class NativePlayerActivity_ViewBinding implements Unbinder {
  private NativePlayerActivity target;

  @UiThread
  public NativePlayerActivity_ViewBinding(NativePlayerActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'videoPlayer'", LiveVideoPlayer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePlayerActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
  }
}
