/*
 * Wires SettingActivity to its settings layout by storing views in the activity's fields and
 * attaching click listeners to a set of rows and labels. Every listener forwards to the activity's
 * single onClick(View), so that method must tell the rows apart by the clicked view. The clickable
 * views are also kept in this object's own fields, because unbind needs them to detach the
 * listeners after it has nulled the activity's fields. Construction and unbind are expected to
 * pair, once each.
 */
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

import info.quanovan.musicdownload.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; null after unbind, which is how a repeated unbind is detected.
   */
  private SettingActivity target;

  /**
   * Clickable views held here only so unbind can remove their listeners; rl_snackbar and rl_seek
   * are also stored on the activity, the rest only here.
   */
  private View viewRlSnackbar;

  private View viewRlSeek;

  /**
   * The copy labels, feedback row and clear label have no activity field; their only use is as
   * click sources.
   */
  private View viewTvCopy1;

  private View viewTvCopy2;

  private View viewLlFeedback;

  private View viewTvClear;

  private View viewRlWifiWarn;

  private View viewRlComment;

  private View viewRlComment2;

  private View viewRlAutoPlay;

  private View viewRlAutoNext;

  private View viewRlInStatus;

  private View viewRlFloatPlay;

  private View viewTvSwitchColor;

  private View viewTvClickPlay;

  private View viewTvHomeList;

  private View viewTvSearch;

  private View viewLlPressLong;

  private View viewTvPlayCore;

  private View viewRlApiPlay;

  private View viewRlRotate;

  private View viewTvLogo;

  /**
   * target is final because each anonymous listener below captures it; lookups run top to bottom,
   * and the first missing or wrongly typed view throws with its quoted description, leaving
   * earlier fields already assigned.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused scratch reference for views that need a field and a listener, or only a listener.
    View view;
    // Ids come from R here, so a renamed layout id breaks the build instead of failing at runtime.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.cb_wifi_warn = Utils.findRequiredViewAsType(source, R.id.cb_wifi_warn, "field 'cb_wifi_warn'", CheckBox.class);
    target.cb_snackbar = Utils.findRequiredViewAsType(source, R.id.cb_snackbar, "field 'cb_snackbar'", CheckBox.class);
    target.cb_comment = Utils.findRequiredViewAsType(source, R.id.cb_comment, "field 'cb_comment'", CheckBox.class);
    target.cb_comment2 = Utils.findRequiredViewAsType(source, R.id.cb_comment2, "field 'cb_comment2'", CheckBox.class);
    target.cb_auto_play = Utils.findRequiredViewAsType(source, R.id.cb_auto_play, "field 'cb_auto_play'", CheckBox.class);
    target.cb_auto_next = Utils.findRequiredViewAsType(source, R.id.cb_auto_next, "field 'cb_auto_next'", CheckBox.class);
    target.cb_in_status = Utils.findRequiredViewAsType(source, R.id.cb_in_status, "field 'cb_in_status'", CheckBox.class);
    target.cb_float_play = Utils.findRequiredViewAsType(source, R.id.cb_float_play, "field 'cb_float_play'", CheckBox.class);
    target.cb_api_play = Utils.findRequiredViewAsType(source, R.id.cb_api_play, "field 'cb_api_play'", CheckBox.class);
    target.cb_rotate = Utils.findRequiredViewAsType(source, R.id.cb_rotate, "field 'cb_rotate'", CheckBox.class);
    target.tv_color = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tv_color'", TextView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    // One lookup serves both the rl_nackbar field and the click handler, so the description names
    // both; the view is fetched untyped because castView below checks the type separately.
    view = Utils.findRequiredView(source, R.id.rl_snackbar, "field 'rl_nackbar' and method 'onClick'");
    target.rl_nackbar = Utils.castView(view, R.id.rl_snackbar, "field 'rl_nackbar'", RelativeLayout.class);
    // Kept for unbind, which must clear the listener even after rl_nackbar on the activity is
    // nulled.
    viewRlSnackbar = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has been posted back to the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls the same onClick with the clicked view, so the
        // activity has to switch on p0's id; adding a row here means handling its id there too.
        target.onClick(p0);
      }
    });
    // cb_age_mode sits between two click bindings but gets no listener; only its field is set.
    target.cb_age_mode = Utils.findRequiredViewAsType(source, R.id.cb_age_mode, "field 'cb_age_mode'", CheckBox.class);
    // Same field-plus-click pattern as rl_snackbar.
    view = Utils.findRequiredView(source, R.id.rl_seek, "field 'rl_seek' and method 'onClick'");
    target.rl_seek = Utils.castView(view, R.id.rl_seek, "field 'rl_seek'", RelativeLayout.class);
    viewRlSeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_play_detail = Utils.findRequiredViewAsType(source, R.id.tv_play_detail, "field 'tv_play_detail'", TextView.class);
    target.tv_press_long = Utils.findRequiredViewAsType(source, R.id.tv_press_long, "field 'tv_press_long'", TextView.class);
    target.tv_video_core = Utils.findRequiredViewAsType(source, R.id.tv_video_core, "field 'tv_video_core'", TextView.class);
    target.tv_ui = Utils.findRequiredViewAsType(source, R.id.tv_ui, "field 'tv_ui'", TextView.class);
    target.tv_play = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tv_play'", TextView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.tv_feedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tv_feedback'", TextView.class);
    // From here on, views are looked up only for clicks: no activity field is assigned, so this
    // object's view fields are the only references used to undo them.
    view = Utils.findRequiredView(source, R.id.tv_copy1, "method 'onClick'");
    viewTvCopy1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy2, "method 'onClick'");
    viewTvCopy2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onClick'");
    viewLlFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_clear is handled by onClick like the rest; only its id distinguishes it from tv_copy1.
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onClick'");
    viewTvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The rl_ rows from here down get a listener only; none of the CheckBox fields bound above
    // gets one.
    view = Utils.findRequiredView(source, R.id.rl_wifi_warn, "method 'onClick'");
    viewRlWifiWarn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_comment, "method 'onClick'");
    viewRlComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_comment2, "method 'onClick'");
    viewRlComment2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_play, "method 'onClick'");
    viewRlAutoPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_next, "method 'onClick'");
    viewRlAutoNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_in_status, "method 'onClick'");
    viewRlInStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_float_play, "method 'onClick'");
    viewRlFloatPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_switch_color, "method 'onClick'");
    viewTvSwitchColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_play, "method 'onClick'");
    viewTvClickPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home_list, "method 'onClick'");
    viewTvHomeList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    viewTvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_press_long, "method 'onClick'");
    viewLlPressLong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_play_core, "method 'onClick'");
    viewTvPlayCore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_api_play, "method 'onClick'");
    viewRlApiPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rotate, "method 'onClick'");
    viewRlRotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // If any lookup above throws, the constructor never returns, so listeners already attached
    // stay on their views with no binding object to detach them.
    view = Utils.findRequiredView(source, R.id.tv_logo, "method 'onClick'");
    viewTvLogo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the activity's fields first, then detaches each stored listener and drops the view; the
   * listeners hold target, so leaving them attached would keep the activity reachable from its
   * views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws; callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above already treats this binding as
    // spent.
    this.target = null;

    target.mToolBar = null;
    target.tv_version = null;
    target.cb_wifi_warn = null;
    target.cb_snackbar = null;
    target.cb_comment = null;
    target.cb_comment2 = null;
    target.cb_auto_play = null;
    target.cb_auto_next = null;
    target.cb_in_status = null;
    target.cb_float_play = null;
    target.cb_api_play = null;
    target.cb_rotate = null;
    target.tv_color = null;
    target.tv_cache = null;
    // rl_nackbar and rl_seek lose their field here, but their listeners are removed only below,
    // through viewRlSnackbar and viewRlSeek.
    target.rl_nackbar = null;
    target.cb_age_mode = null;
    target.rl_seek = null;
    target.tv_play_detail = null;
    target.tv_press_long = null;
    target.tv_video_core = null;
    target.tv_ui = null;
    target.tv_play = null;
    target.tv_other = null;
    target.tv_source = null;
    target.tv_feedback = null;

    // Listeners are removed through the held views because click-only views were never stored on
    // the activity; each view field is nulled after use.
    viewRlSnackbar.setOnClickListener(null);
    viewRlSnackbar = null;
    viewRlSeek.setOnClickListener(null);
    viewRlSeek = null;
    viewTvCopy1.setOnClickListener(null);
    viewTvCopy1 = null;
    viewTvCopy2.setOnClickListener(null);
    viewTvCopy2 = null;
    viewLlFeedback.setOnClickListener(null);
    viewLlFeedback = null;
    viewTvClear.setOnClickListener(null);
    viewTvClear = null;
    viewRlWifiWarn.setOnClickListener(null);
    viewRlWifiWarn = null;
    viewRlComment.setOnClickListener(null);
    viewRlComment = null;
    viewRlComment2.setOnClickListener(null);
    viewRlComment2 = null;
    viewRlAutoPlay.setOnClickListener(null);
    viewRlAutoPlay = null;
    viewRlAutoNext.setOnClickListener(null);
    viewRlAutoNext = null;
    viewRlInStatus.setOnClickListener(null);
    viewRlInStatus = null;
    viewRlFloatPlay.setOnClickListener(null);
    viewRlFloatPlay = null;
    viewTvSwitchColor.setOnClickListener(null);
    viewTvSwitchColor = null;
    viewTvClickPlay.setOnClickListener(null);
    viewTvClickPlay = null;
    viewTvHomeList.setOnClickListener(null);
    viewTvHomeList = null;
    viewTvSearch.setOnClickListener(null);
    viewTvSearch = null;
    viewLlPressLong.setOnClickListener(null);
    viewLlPressLong = null;
    viewTvPlayCore.setOnClickListener(null);
    viewTvPlayCore = null;
    viewRlApiPlay.setOnClickListener(null);
    viewRlApiPlay = null;
    viewRlRotate.setOnClickListener(null);
    viewRlRotate = null;
    // The order matches the constructor's attach order, which makes a missed pair easy to see when
    // rows are added or removed.
    viewTvLogo.setOnClickListener(null);
    viewTvLogo = null;
  }
}
