/*
 * Binds and clears the view fields of AgentWebActivity. The constructor looks up ll_parent and
 * toolbar in the given root view and assigns them to the target, and unbind sets both back to null
 * so the target no longer holds the views.
 */
package info.privenix.cartoon.ui.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class AgentWebActivity_ViewBinding implements Unbinder {

  private AgentWebActivity target;

  @UiThread
  public AgentWebActivity_ViewBinding(AgentWebActivity target, View source) {
    this.target = target;
    target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'",
        LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
        Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgentWebActivity target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_parent = null;
    target.toolbar = null;
  }
}
