/*
 * Binds LoginActivity's form views and wires three click handlers through ButterKnife. Plain views
 * are looked up and cast in one call. The three clickable TextViews are first found as plain
 * views, then cast and stored, then given a debounced listener that calls the activity's
 * switchOperate, retrievePassword or login method. The binder keeps its own references to those
 * three views so unbind can detach their listeners after nulling every field on the target.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listener; the target's tv_login field is cleared
   * separately.
   */
  private View tvLoginView;

  private View tvHintView;

  private View tvSwitchView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", TextInputEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", TextInputEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", TextInputEditText.class);
    target.et_invite_code = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", TextInputEditText.class);
    target.tl_nickname = Utils.findRequiredViewAsType(source, R.id.tl_nickname, "field 'tl_nickname'", TextInputLayout.class);
    target.tl_email = Utils.findRequiredViewAsType(source, R.id.tl_email, "field 'tl_email'", TextInputLayout.class);
    target.tl_password = Utils.findRequiredViewAsType(source, R.id.tl_password, "field 'tl_password'", TextInputLayout.class);
    target.tl_invite_code = Utils.findRequiredViewAsType(source, R.id.tl_invite_code, "field 'tl_invite_code'", TextInputLayout.class);
    // findRequiredView throws if the id is missing. The message names both the field and the
    // method because this one view serves both bindings.
    view = Utils.findRequiredView(source, R.id.tv_switch, "field 'tv_switch' and method 'switchOperate'");
    target.tv_switch = Utils.castView(view, R.id.tv_switch, "field 'tv_switch'", TextView.class);
    tvSwitchView = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // has run a pending re-enable. Double taps therefore reach switchOperate only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchOperate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hint, "field 'tv_hint' and method 'retrievePassword'");
    target.tv_hint = Utils.castView(view, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    tvHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retrievePassword();
      }
    });
    // The same lookup, cast and listener sequence is used for tv_hint above and tv_login here.
    // Each keeps its listener view in its own field.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'login'");
    target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    // tv_create_email has no click binding, so the binder holds no separate reference for it.
    target.tv_create_email = Utils.findRequiredViewAsType(source, R.id.tv_create_email, "field 'tv_create_email'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw, even if a step below fails.
    this.target = null;

    target.mToolBar = null;
    target.et_nickname = null;
    target.et_password = null;
    target.et_email = null;
    target.et_invite_code = null;
    target.tl_nickname = null;
    target.tl_email = null;
    target.tl_password = null;
    target.tl_invite_code = null;
    target.tv_switch = null;
    target.tv_hint = null;
    target.tv_login = null;
    target.tv_create_email = null;

    // Listeners are detached as well as the fields cleared. Without this the views would keep the
    // anonymous listeners and, through them, the activity.
    tvSwitchView.setOnClickListener(null);
    tvSwitchView = null;
    tvHintView.setOnClickListener(null);
    tvHintView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
