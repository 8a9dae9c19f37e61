/*
 * Finds the preview's views in the inflated layout, stores three of them in PreviewImageFragment's
 * fields, and attaches two debounced click listeners. The two clicked views are also kept here so
 * that unbind can detach their listeners. The background passes the clicked view to onClick(View),
 * while hand_move calls the no-argument onClick. unbind clears the fields and listeners once and
 * throws if called again.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUILoadingView;

import info.quanovan.musicdownload.R;

/**
 * Binds the preview's views into PreviewImageFragment's fields and its two clicks: the background
 * closes the preview, hand_move saves the picture.
 */
public class PreviewImageFragment_ViewBinding implements Unbinder {
  private PreviewImageFragment target;

  private View viewParent;

  private View viewHandMove;

  @UiThread
  public PreviewImageFragment_ViewBinding(final PreviewImageFragment target, View source) {
    this.target = target;

    // cl_parent is both a field and a click target, so it is found once as a plain View and then
    // cast for the field.
    View view = Utils.findRequiredView(source, R.id.cl_parent, "field 'cl_parent' and method 'onClick'");
    target.cl_parent = Utils.castView(view, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    viewParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_resolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'tv_resolution'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", QMUILoadingView.class);
    // hand_move only gets a listener and is not stored in the fragment, so it has no field to
    // clear on unbind.
    view = Utils.findRequiredView(source, R.id.hand_move, "method 'onClick'");
    viewHandMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_parent = null;
    target.tv_resolution = null;
    target.loadingView = null;

    // The listeners hold the target, so they are removed before the view references are dropped.
    viewParent.setOnClickListener(null);
    viewParent = null;
    viewHandMove.setOnClickListener(null);
    viewHandMove = null;
  }
}
