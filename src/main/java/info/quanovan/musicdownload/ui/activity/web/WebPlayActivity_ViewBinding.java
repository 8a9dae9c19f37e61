/*
 * Butter Knife binding for WebPlayActivity. The constructor finds fl_parent, iv_back and
 * rotateloading by id in source and fails with the quoted field name if a view is missing or has
 * the wrong type.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.RotateLoading;

public class WebPlayActivity_ViewBinding implements Unbinder {
    private WebPlayActivity target;

    @UiThread
    public WebPlayActivity_ViewBinding(WebPlayActivity target, View source) {
        this.target = target;

        target.fl_parent = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'fl_parent'", FrameLayout.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.rotateloading = Utils.findRequiredViewAsType(source, R.id.rotateloading, "field 'rotateloading'", RotateLoading.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebPlayActivity target = this.target;
        // A second call to unbind throws, so the bindings can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, and any later use of them needs a null
        // check.
        target.fl_parent = null;
        target.iv_back = null;
        target.rotateloading = null;
    }
}
