/*
 * Binds the splash screen's views, including ad-display widgets, into SplashActivity's fields by
 * raw integer id, and clears them again on unbind. No click listeners are attached, so unbinding
 * only nulls fields. The constructor and unbind are meant to run once each, in that order.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Looks each view up under source on the main thread; a missing id or a view of another type
   * throws with the quoted field name.
   */
  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // container is typed as ViewGroup, so any ViewGroup subclass in the layout passes the check.
    target.container = Utils.findRequiredViewAsType(source, 2131231291, "field 'container'", ViewGroup.class);
    target.skipView = Utils.findRequiredViewAsType(source, 2131231280, "field 'skipView'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, 2131231415, "field 'tv_name'", TextView.class);
    target.fl_skip = Utils.findRequiredViewAsType(source, 2131230940, "field 'fl_skip'", FrameLayout.class);
    target.iv_ad = Utils.findRequiredViewAsType(source, 2131231008, "field 'iv_ad'", ImageView.class);
    target.nativeAdContainer = Utils.findRequiredViewAsType(source, 2131231156, "field 'nativeAdContainer'", NativeAdContainer.class);
    target.tv_title = Utils.findRequiredViewAsType(source, 2131231457, "field 'tv_title'", TextView.class);
    target.tv_button = Utils.findRequiredViewAsType(source, 2131231376, "field 'tv_button'", TextView.class);
    target.mMediaView = Utils.findRequiredViewAsType(source, 2131231116, "field 'mMediaView'", MediaView.class);
    target.app_logo = Utils.findRequiredViewAsType(source, 2131230773, "field 'app_logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.skipView = null;
    target.tv_name = null;
    target.fl_skip = null;
    target.iv_ad = null;
    target.nativeAdContainer = null;
    target.tv_title = null;
    target.tv_button = null;
    target.mMediaView = null;
    target.app_logo = null;
  }
}
