package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the settings screen. It fills SettingActivity's fields and routes every click listed here
 * to the single target.onClick(View), which must tell the sources apart by the clicked view.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each clickable view is kept in its own field so unbind() can detach the listener it installed.
   */
  private View view2131231227;

  private View view2131231231;

  private View view2131230933;

  private View view2131230936;

  private View view2131230942;

  private View view2131230934;

  private View view2131231240;

  private View view2131231233;

  private View view2131231214;

  private View view2131231228;

  private View view2131231223;

  private View view2131231212;

  private View view2131231226;

  private View view2131231220;

  private View view2131231221;

  private View view2131231230;

  private View view2131230941;

  private View view2131231225;

  private View view2131231211;

  private View view2131231087;

  private View view2131231104;

  private View view2131231213;

  /**
   * The target is final because every anonymous listener below captures it.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // One scratch variable is reused for each click-bound view. Its value is copied into the
    // matching field right after lookup, so later reuse does not lose it.
    View view;
    target.tv_version = Utils.findRequiredViewAsType(source, 2131231466, "field 'tv_version'", TextView.class);
    target.tv_feedback = Utils.findRequiredViewAsType(source, 2131231399, "field 'tv_feedback'", TextView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, 2131231447, "field 'tv_source'", TextView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, 2131231377, "field 'tv_cache'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, 2131231348, "field 'mToolBar'", Toolbar.class);
    target.cb_wifi_warn = Utils.findRequiredViewAsType(source, 2131230830, "field 'cb_wifi_warn'", CheckBox.class);
    target.cb_auto_play = Utils.findRequiredViewAsType(source, 2131230822, "field 'cb_auto_play'", CheckBox.class);
    target.cb_in_status = Utils.findRequiredViewAsType(source, 2131230826, "field 'cb_in_status'", CheckBox.class);
    // This view serves both as a field and as a click source. The lookup comes first, and castView
    // then checks the RelativeLayout type, so a wrong class throws with the field named.
    view = Utils.findRequiredView(source, 2131231227, "field 'rl_nackbar' and method 'onClick'");
    target.rl_nackbar = Utils.castView(view, 2131231227, "field 'rl_nackbar'", RelativeLayout.class);
    view2131231227 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick() reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.cb_snackbar = Utils.findRequiredViewAsType(source, 2131230829, "field 'cb_snackbar'", CheckBox.class);
    target.tv_color = Utils.findRequiredViewAsType(source, 2131231382, "field 'tv_color'", TextView.class);
    target.tv_ui = Utils.findRequiredViewAsType(source, 2131231459, "field 'tv_ui'", TextView.class);
    target.tv_play = Utils.findRequiredViewAsType(source, 2131231420, "field 'tv_play'", TextView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, 2131231419, "field 'tv_other'", TextView.class);
    target.tv_play_detail = Utils.findRequiredViewAsType(source, 2131231422, "field 'tv_play_detail'", TextView.class);
    target.cb_comment = Utils.findRequiredViewAsType(source, 2131230823, "field 'cb_comment'", CheckBox.class);
    target.cb_comment2 = Utils.findRequiredViewAsType(source, 2131230824, "field 'cb_comment2'", CheckBox.class);
    target.cb_rotate = Utils.findRequiredViewAsType(source, 2131230828, "field 'cb_rotate'", CheckBox.class);
    target.cb_age_mode = Utils.findRequiredViewAsType(source, 2131230819, "field 'cb_age_mode'", CheckBox.class);
    target.cb_float_play = Utils.findRequiredViewAsType(source, 2131230825, "field 'cb_float_play'", CheckBox.class);
    target.cb_api_play = Utils.findRequiredViewAsType(source, 2131230820, "field 'cb_api_play'", CheckBox.class);
    target.cb_auto_next = Utils.findRequiredViewAsType(source, 2131230821, "field 'cb_auto_next'", CheckBox.class);
    target.tv_press_long = Utils.findRequiredViewAsType(source, 2131231424, "field 'tv_press_long'", TextView.class);
    view = Utils.findRequiredView(source, 2131231231, "field 'rl_seek' and method 'onClick'");
    target.rl_seek = Utils.castView(view, 2131231231, "field 'rl_seek'", RelativeLayout.class);
    view2131231231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tv_video_core = Utils.findRequiredViewAsType(source, 2131231468, "field 'tv_video_core'", TextView.class);
    // The views from here on are bound only for clicks, with no field on the activity. They must
    // still exist in the layout, or the lookup throws.
    view = Utils.findRequiredView(source, 2131230933, "method 'onClick'");
    view2131230933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131230936, "method 'onClick'");
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131230942, "method 'onClick'");
    view2131230942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131230934, "method 'onClick'");
    view2131230934 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231240, "method 'onClick'");
    view2131231240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231233, "method 'onClick'");
    view2131231233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231214, "method 'onClick'");
    view2131231214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231228, "method 'onClick'");
    view2131231228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231223, "method 'onClick'");
    view2131231223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231212, "method 'onClick'");
    view2131231212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231226, "method 'onClick'");
    view2131231226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231220, "method 'onClick'");
    view2131231220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231221, "method 'onClick'");
    view2131231221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231230, "method 'onClick'");
    view2131231230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131230941, "method 'onClick'");
    view2131230941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231225, "method 'onClick'");
    view2131231225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231211, "method 'onClick'");
    view2131231211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231087, "method 'onClick'");
    view2131231087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231104, "method 'onClick'");
    view2131231104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, 2131231213, "method 'onClick'");
    view2131231213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Subclasses that override this must call super. It runs only once per binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws. The target is then cleared before any other work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_version = null;
    target.tv_feedback = null;
    target.tv_source = null;
    target.tv_cache = null;
    target.mToolBar = null;
    target.cb_wifi_warn = null;
    target.cb_auto_play = null;
    target.cb_in_status = null;
    target.rl_nackbar = null;
    target.cb_snackbar = null;
    target.tv_color = null;
    target.tv_ui = null;
    target.tv_play = null;
    target.tv_other = null;
    target.tv_play_detail = null;
    target.cb_comment = null;
    target.cb_comment2 = null;
    target.cb_rotate = null;
    target.cb_age_mode = null;
    target.cb_float_play = null;
    target.cb_api_play = null;
    target.cb_auto_next = null;
    target.tv_press_long = null;
    target.rl_seek = null;
    target.tv_video_core = null;

    // Each listener holds the activity through its captured target. Removing it keeps a view that
    // outlives the activity from pinning it. The view fields are always set by the constructor, so
    // these calls see no null.
    view2131231227.setOnClickListener(null);
    view2131231227 = null;
    view2131231231.setOnClickListener(null);
    view2131231231 = null;
    view2131230933.setOnClickListener(null);
    view2131230933 = null;
    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131230942.setOnClickListener(null);
    view2131230942 = null;
    view2131230934.setOnClickListener(null);
    view2131230934 = null;
    view2131231240.setOnClickListener(null);
    view2131231240 = null;
    view2131231233.setOnClickListener(null);
    view2131231233 = null;
    view2131231214.setOnClickListener(null);
    view2131231214 = null;
    view2131231228.setOnClickListener(null);
    view2131231228 = null;
    view2131231223.setOnClickListener(null);
    view2131231223 = null;
    view2131231212.setOnClickListener(null);
    view2131231212 = null;
    view2131231226.setOnClickListener(null);
    view2131231226 = null;
    view2131231220.setOnClickListener(null);
    view2131231220 = null;
    view2131231221.setOnClickListener(null);
    view2131231221 = null;
    view2131231230.setOnClickListener(null);
    view2131231230 = null;
    view2131230941.setOnClickListener(null);
    view2131230941 = null;
    view2131231225.setOnClickListener(null);
    view2131231225 = null;
    view2131231211.setOnClickListener(null);
    view2131231211 = null;
    view2131231087.setOnClickListener(null);
    view2131231087 = null;
    view2131231104.setOnClickListener(null);
    view2131231104 = null;
    view2131231213.setOnClickListener(null);
    view2131231213 = null;
  }
}
