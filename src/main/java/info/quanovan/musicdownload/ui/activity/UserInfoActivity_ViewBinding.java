/*
 * Connects a UserInfoActivity to its layout. The constructor fills seven typed fields from
 * required views and gives six views a debounced listener, every one forwarding to the activity's
 * single onClick(View). One of those six, ll_member, is both stored in the activity and clickable.
 * unbind, valid only once, nulls the activity's fields and detaches all six listeners.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import info.quanovan.musicdownload.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * These six fields keep the clickable views so unbind can clear their listeners.
   */
  private View memberView;

  private View authView;

  private View signView;

  private View signInView;

  private View taskCenterView;

  private View purchaseView;

  /**
   * Any of the thirteen ids missing from source makes the constructor throw before later views are
   * bound.
   */
  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field \'iv_avatar\'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field \'tv_name\'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field \'mToolBar\'", Toolbar.class);
    target.tv_member = Utils.findRequiredViewAsType(source, R.id.tv_member, "field \'tv_member\'", TextView.class);
    target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field \'tv_sign\'", TextView.class);
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field \'tv_email\'", TextView.class);
    target.tv_uid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field \'tv_uid\'", TextView.class);
    // ll_member is looked up once as a plain View so the same reference can serve as both the
    // stored field and the click target. castView then checks that it is a LinearLayout and throws
    // if not.
    view = Utils.findRequiredView(source, R.id.ll_member, "field \'ll_member\' and method \'onClick\'");
    target.ll_member = Utils.castView(view, R.id.ll_member, "field \'ll_member\'", LinearLayout.class);
    memberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners pass the clicked view, so onClick must tell the buttons apart by that
        // view (for example by its id).
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_auth, "method \'onClick\'");
    authView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sign, "method \'onClick\'");
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signin, "method \'onClick\'");
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_task_center, "method \'onClick\'");
    taskCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_purchase, "method \'onClick\'");
    purchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // After this call the target field is null, and a repeat call fails with
    // IllegalStateException.
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_name = null;
    target.mToolBar = null;
    target.tv_member = null;
    target.tv_sign = null;
    target.tv_email = null;
    target.tv_uid = null;
    // ll_member is cleared here as an activity field, and again below when memberView drops its
    // listener, since both point to the same view.
    target.ll_member = null;

    memberView.setOnClickListener(null);
    memberView = null;
    authView.setOnClickListener(null);
    authView = null;
    signView.setOnClickListener(null);
    signView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    taskCenterView.setOnClickListener(null);
    taskCenterView = null;
    purchaseView.setOnClickListener(null);
    purchaseView = null;
  }
}
