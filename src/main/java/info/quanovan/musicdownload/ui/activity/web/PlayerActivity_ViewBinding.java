/*
 * Looks up the player screen's views in a source view and writes them into PlayerActivity's
 * fields, then wires three clicks: the menu and player icons call target.onClick with the tapped
 * view, and the back icon calls onBackPressed. unbind reverses all of it, nulling the fields and
 * taking the listeners off so the activity and views can be released, and it may run only once.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.MyWebView;
import info.quanovan.musicdownload.ui.view.RotateLoading;

/**
 * Binds the web player's page, mask, loading indicator and top bar, and its menu, player and
 * back buttons.
 */
public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private PlayerActivity target;

  /**
   * The clicked views are kept so unbind can take their listeners away.
   */
  private View menuView;
  private View playerView;
  private View backView;

  @UiThread
  public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", MyWebView.class);
    target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
    target.fl_mask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'fl_mask'", FrameLayout.class);
    target.rl_topbar = Utils.findRequiredViewAsType(source, R.id.rl_topbar, "field 'rl_topbar'", RelativeLayout.class);
    target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    menuView = Utils.findRequiredView(source, R.id.iv_menu, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks that follow too quickly on one another, so a quick
    // double tap calls onClick once.
    menuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    playerView = Utils.findRequiredView(source, R.id.iv_player, "method 'onClick'");
    playerView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind fails loudly instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.fl_parent = null;
    target.fl_mask = null;
    target.rl_topbar = null;
    target.rotateloading = null;
    target.ll_loading = null;

    menuView.setOnClickListener(null);
    menuView = null;
    playerView.setOnClickListener(null);
    playerView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
