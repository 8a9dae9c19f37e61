/*
 * Wires MineFragment's views. The constructor assigns its view fields and attaches debounced click
 * listeners that forward to onClick, otherClick or toSetting, and unbind undoes both. Every
 * clickable view is also kept in a private field here, so unbind can detach its listener even when
 * the fragment has no field for that view. A lookup fails if a required view is missing or has the
 * wrong type, and unbind works only once.
 */
package info.quanovan.musicdownload.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value means the bindings were already
   * released.
   */
  private MineFragment target;

  /**
   * The fifteen fields below hold clickable views only so unbind can remove their listeners.
   * Twelve of them, from ll_star onward, have no matching field in the fragment.
   */
  private View viewTvTitle;

  private View viewRlHeader;

  private View viewLlDownload;

  private View viewLlStar;

  private View viewLlHistory;

  /**
   * This view is looked up by a raw numeric id instead of an R.id constant, and it forwards to
   * onClick.
   */
  private View view2131231105;

  private View viewLlDown;

  private View viewLlCache;

  private View viewIvSetting;

  private View viewIvRedbag;

  private View viewLlCode;

  private View viewLlReward;

  private View viewIvAbout;

  private View viewIvReward;

  private View viewIvComment;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // view is reused for each clickable lookup, so it must be stored in its matching field before
    // the next lookup overwrites it.
    View view;
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_verse = Utils.findRequiredViewAsType(source, R.id.tv_verse, "field 'tv_verse'", TextView.class);
    // tv_title is both a field and a click target, so it is found once with findRequiredView and
    // then cast, instead of using findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    viewTvTitle = view;
    // The debouncing listener filters out rapid repeat clicks before calling doClick. doClick
    // passes the clicked view, so onClick can tell its many sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_header, "field 'rl_header' and method 'onClick'");
    target.rl_header = Utils.castView(view, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    viewRlHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_download is a fragment field, but its clicks go to otherClick, not onClick.
    view = Utils.findRequiredView(source, R.id.ll_download, "field 'll_download' and method 'otherClick'");
    target.ll_download = Utils.castView(view, R.id.ll_download, "field 'll_download'", LinearLayout.class);
    viewLlDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    // Views without a fragment field are looked up only to attach listeners. The description
    // string names just the method and is used in the error for a missing view.
    view = Utils.findRequiredView(source, R.id.ll_star, "method 'onClick'");
    viewLlStar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history, "method 'onClick'");
    viewLlHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231105, "method 'onClick'");
    view2131231105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_down, "method 'onClick'");
    viewLlDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cache, "method 'onClick'");
    viewLlCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // toSetting takes no argument, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'toSetting'");
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetting();
      }
    });
    // From here to the end, each view forwards its clicks to otherClick.
    view = Utils.findRequiredView(source, R.id.iv_redbag, "method 'otherClick'");
    viewIvRedbag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_code, "method 'otherClick'");
    viewLlCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reward, "method 'otherClick'");
    viewLlReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_about, "method 'otherClick'");
    viewIvAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reward, "method 'otherClick'");
    viewIvReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "method 'otherClick'");
    viewIvComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target and then clearing it makes this call the only one that gets past the null
    // check.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled so it does not keep views after unbind.
    target.iv_avatar = null;
    target.tv_username = null;
    target.tv_verse = null;
    target.tv_title = null;
    target.tv_vip = null;
    target.tv_score = null;
    target.recyclerView = null;
    target.iv_header = null;
    target.rl_header = null;
    target.ll_download = null;
    target.ll_toolbar = null;

    // Each listener captures target, so removing it means the views no longer refer to the
    // fragment. These calls rely on the constructor having set all fifteen fields.
    viewTvTitle.setOnClickListener(null);
    viewTvTitle = null;
    viewRlHeader.setOnClickListener(null);
    viewRlHeader = null;
    viewLlDownload.setOnClickListener(null);
    viewLlDownload = null;
    viewLlStar.setOnClickListener(null);
    viewLlStar = null;
    viewLlHistory.setOnClickListener(null);
    viewLlHistory = null;
    view2131231105.setOnClickListener(null);
    view2131231105 = null;
    viewLlDown.setOnClickListener(null);
    viewLlDown = null;
    viewLlCache.setOnClickListener(null);
    viewLlCache = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewIvRedbag.setOnClickListener(null);
    viewIvRedbag = null;
    viewLlCode.setOnClickListener(null);
    viewLlCode = null;
    viewLlReward.setOnClickListener(null);
    viewLlReward = null;
    viewIvAbout.setOnClickListener(null);
    viewIvAbout = null;
    viewIvReward.setOnClickListener(null);
    viewIvReward = null;
    viewIvComment.setOnClickListener(null);
    viewIvComment = null;
  }
}
