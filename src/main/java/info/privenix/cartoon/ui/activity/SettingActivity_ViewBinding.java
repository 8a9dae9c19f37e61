/*
 * Connects a settings screen layout to a SettingActivity. The constructor stores twenty-seven
 * widgets in the activity's fields and puts a debounced click listener on twenty-seven rows, and
 * every listener forwards to the activity's single onClick(View). Two rows, rl_nackbar and
 * rl_seek, are both a field and a click source. The other twenty-five clickable rows are
 * referenced only from this binding, which keeps each one so unbind can detach its listener after
 * nulling the activity's fields. Construction runs once on the main thread, and unbind may follow
 * at most once.
 */
package info.privenix.cartoon.ui.activity;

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
   * The activity receiving fields and clicks; null after unbind, which is how a repeated unbind is
   * detected.
   */
  private SettingActivity target;

  /**
   * One field per clickable row from here down. They exist only so unbind can remove each
   * listener; without them the rows would keep listeners that capture the activity.
   */
  private View rlNackbarView;

  private View rlSeekView;

  private View flCheckUpdateView;

  private View flFeedbackView;

  private View flSwitchSourceView;

  private View flClearView;

  private View rlWifiWarnView;

  private View rlThemeView;

  private View rlAutoPlayView;

  private View rlPlayDefaultView;

  private View rlFloatPlayView;

  private View rlApiPlayView;

  private View rlLogoView;

  private View rlCommentView;

  private View rlComment2View;

  private View rlRotateView;

  private View flSwitchSearchView;

  private View rlInStatusView;

  private View rlAgeModeView;

  private View llPressLongView;

  private View llVideoCoreView;

  private View rlAutoNextView;

  private View llUserView;

  private View llPrivacyView;

  private View rlLiveView;

  private View flAnimeUpdateView;

  private View rlCheckUpdateView;

  /**
   * target is final so each anonymous listener can capture it. Any missing id or wrong view class
   * throws, and rows processed before the failure keep their fields and listeners.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused scratch variable that holds each clickable row between lookup, cast, storage and
    // listener registration.
    View view;
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_feedback = Utils.findRequiredViewAsType(source, R.id.tv_feedback, "field 'tv_feedback'", TextView.class);
    target.tv_source = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tv_source'", TextView.class);
    target.tv_cache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tv_cache'", TextView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.cb_wifi_warn = Utils.findRequiredViewAsType(source, R.id.cb_wifi_warn, "field 'cb_wifi_warn'", CheckBox.class);
    target.cb_auto_play = Utils.findRequiredViewAsType(source, R.id.cb_auto_play, "field 'cb_auto_play'", CheckBox.class);
    target.cb_in_status = Utils.findRequiredViewAsType(source, R.id.cb_in_status, "field 'cb_in_status'", CheckBox.class);
    // The description mentions both the field and the method, so an error for a missing id names
    // both uses of this row.
    view = Utils.findRequiredView(source, R.id.rl_nackbar, "field 'rl_nackbar' and method 'onClick'");
    // castView checks the already-found view against RelativeLayout and throws if it is another
    // class. The row is found once and used for both the field and the listener.
    target.rl_nackbar = Utils.castView(view, R.id.rl_nackbar, "field 'rl_nackbar'", RelativeLayout.class);
    // Kept so unbind can reach this row even after the activity's own rl_nackbar field has been
    // nulled.
    rlNackbarView = view;
    // The debouncing base class drops rapid repeat clicks and calls doClick only for accepted
    // ones, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All rows share this single handler, so onClick must tell rows apart by the id of the
        // View it receives.
        target.onClick(v);
      }
    });
    // Only a field is bound here; the checkbox gets no listener in this binding, so clicks reach
    // onClick only through the surrounding row.
    target.cb_snackbar = Utils.findRequiredViewAsType(source, R.id.cb_snackbar, "field 'cb_snackbar'", CheckBox.class);
    target.tv_color = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tv_color'", TextView.class);
    target.tv_ui = Utils.findRequiredViewAsType(source, R.id.tv_ui, "field 'tv_ui'", TextView.class);
    target.tv_play = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tv_play'", TextView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
    target.tv_play_detail = Utils.findRequiredViewAsType(source, R.id.tv_play_detail, "field 'tv_play_detail'", TextView.class);
    target.cb_comment = Utils.findRequiredViewAsType(source, R.id.cb_comment, "field 'cb_comment'", CheckBox.class);
    target.cb_comment2 = Utils.findRequiredViewAsType(source, R.id.cb_comment2, "field 'cb_comment2'", CheckBox.class);
    target.cb_rotate = Utils.findRequiredViewAsType(source, R.id.cb_rotate, "field 'cb_rotate'", CheckBox.class);
    target.cb_live = Utils.findRequiredViewAsType(source, R.id.cb_live, "field 'cb_live'", CheckBox.class);
    target.cb_age_mode = Utils.findRequiredViewAsType(source, R.id.cb_age_mode, "field 'cb_age_mode'", CheckBox.class);
    target.cb_float_play = Utils.findRequiredViewAsType(source, R.id.cb_float_play, "field 'cb_float_play'", CheckBox.class);
    target.cb_api_play = Utils.findRequiredViewAsType(source, R.id.cb_api_play, "field 'cb_api_play'", CheckBox.class);
    target.cb_auto_next = Utils.findRequiredViewAsType(source, R.id.cb_auto_next, "field 'cb_auto_next'", CheckBox.class);
    target.tv_press_long = Utils.findRequiredViewAsType(source, R.id.tv_press_long, "field 'tv_press_long'", TextView.class);
    // Follows the same find, cast, store and listen steps as rl_nackbar, because this row is both
    // a field and a click source.
    view = Utils.findRequiredView(source, R.id.rl_seek, "field 'rl_seek' and method 'onClick'");
    target.rl_seek = Utils.castView(view, R.id.rl_seek, "field 'rl_seek'", RelativeLayout.class);
    rlSeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cb_check_update = Utils.findRequiredViewAsType(source, R.id.cb_check_update, "field 'cb_check_update'", CheckBox.class);
    target.tv_video_core = Utils.findRequiredViewAsType(source, R.id.tv_video_core, "field 'tv_video_core'", TextView.class);
    // Click-only row: the description names just the method, no cast is done, and the activity
    // gets no field for it.
    view = Utils.findRequiredView(source, R.id.fl_check_update, "method 'onClick'");
    flCheckUpdateView = view;
    // Each row gets its own listener instance. This keeps the debouncing per registration, and
    // unbind can clear each row separately.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_feedback, "method 'onClick'");
    flFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_switch_source, "method 'onClick'");
    flSwitchSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_clear, "method 'onClick'");
    flClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The row, not cb_wifi_warn itself, carries the listener. The same row-versus-checkbox split
    // holds for auto play, comment, rotate, live, age mode and the other rows with a cb_
    // counterpart.
    view = Utils.findRequiredView(source, R.id.rl_wifi_warn, "method 'onClick'");
    rlWifiWarnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_theme, "method 'onClick'");
    rlThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_play, "method 'onClick'");
    rlAutoPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_play_default, "method 'onClick'");
    rlPlayDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_float_play, "method 'onClick'");
    rlFloatPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_api_play, "method 'onClick'");
    rlApiPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logo, "method 'onClick'");
    rlLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_comment, "method 'onClick'");
    rlCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_comment2, "method 'onClick'");
    rlComment2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rotate, "method 'onClick'");
    rlRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Lookups go in a fixed order, so the first missing id in this sequence decides which error is
    // thrown.
    view = Utils.findRequiredView(source, R.id.fl_switch_search, "method 'onClick'");
    flSwitchSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_in_status, "method 'onClick'");
    rlInStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_age_mode, "method 'onClick'");
    rlAgeModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_press_long, "method 'onClick'");
    llPressLongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video_core, "method 'onClick'");
    llVideoCoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_auto_next, "method 'onClick'");
    rlAutoNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user, "method 'onClick'");
    llUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_privacy, "method 'onClick'");
    llPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_live, "method 'onClick'");
    rlLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_anime_update, "method 'onClick'");
    flAnimeUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last registration. If every lookup above succeeded, all twenty-seven stored row fields are
    // non-null, which unbind relies on.
    view = Utils.findRequiredView(source, R.id.rl_check_update, "method 'onClick'");
    rlCheckUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call super. It clears the activity's fields first and then
   * detaches the row listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call sees null here and throws, so the listener-removal lines below never run
    // against fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each widget field releases the activity's references to the view tree. Any activity
    // code that reads these fields after unbind will see null.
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
    target.cb_live = null;
    target.cb_age_mode = null;
    target.cb_float_play = null;
    target.cb_api_play = null;
    target.cb_auto_next = null;
    target.tv_press_long = null;
    target.rl_seek = null;
    target.cb_check_update = null;
    target.tv_video_core = null;

    // Removing the listener drops the anonymous class that captured the activity, so the view no
    // longer keeps the activity reachable through its listener. The stored row reference is then
    // nulled too.
    rlNackbarView.setOnClickListener(null);
    rlNackbarView = null;
    rlSeekView.setOnClickListener(null);
    rlSeekView = null;
    flCheckUpdateView.setOnClickListener(null);
    flCheckUpdateView = null;
    flFeedbackView.setOnClickListener(null);
    flFeedbackView = null;
    flSwitchSourceView.setOnClickListener(null);
    flSwitchSourceView = null;
    flClearView.setOnClickListener(null);
    flClearView = null;
    rlWifiWarnView.setOnClickListener(null);
    rlWifiWarnView = null;
    rlThemeView.setOnClickListener(null);
    rlThemeView = null;
    rlAutoPlayView.setOnClickListener(null);
    rlAutoPlayView = null;
    rlPlayDefaultView.setOnClickListener(null);
    rlPlayDefaultView = null;
    rlFloatPlayView.setOnClickListener(null);
    rlFloatPlayView = null;
    rlApiPlayView.setOnClickListener(null);
    rlApiPlayView = null;
    rlLogoView.setOnClickListener(null);
    rlLogoView = null;
    rlCommentView.setOnClickListener(null);
    rlCommentView = null;
    rlComment2View.setOnClickListener(null);
    rlComment2View = null;
    rlRotateView.setOnClickListener(null);
    rlRotateView = null;
    flSwitchSearchView.setOnClickListener(null);
    flSwitchSearchView = null;
    rlInStatusView.setOnClickListener(null);
    rlInStatusView = null;
    rlAgeModeView.setOnClickListener(null);
    rlAgeModeView = null;
    llPressLongView.setOnClickListener(null);
    llPressLongView = null;
    llVideoCoreView.setOnClickListener(null);
    llVideoCoreView = null;
    rlAutoNextView.setOnClickListener(null);
    rlAutoNextView = null;
    llUserView.setOnClickListener(null);
    llUserView = null;
    llPrivacyView.setOnClickListener(null);
    llPrivacyView = null;
    rlLiveView.setOnClickListener(null);
    rlLiveView = null;
    flAnimeUpdateView.setOnClickListener(null);
    flAnimeUpdateView = null;
    // With this final pair done, the binding holds no references to any view or to the activity.
    rlCheckUpdateView.setOnClickListener(null);
    rlCheckUpdateView = null;
  }
}
