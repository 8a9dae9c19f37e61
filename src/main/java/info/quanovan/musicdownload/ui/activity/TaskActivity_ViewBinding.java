/*
 * Connects a TaskActivity to its inflated layout. The constructor stores five required views in
 * the activity's fields, then gives sixteen more views a debounced click listener that calls an
 * activity method; it keeps each of those sixteen views in a private field. unbind later uses
 * these fields to detach every listener and to null the activity's fields. It must run exactly
 * once, after construction. Ten of the clickable views share exchange(View), which gets the
 * clicked view so it can tell them apart.
 */
package info.quanovan.musicdownload.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.quanovan.musicdownload.R;

public class TaskActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its nullness is how unbind detects a second call.
   */
  private TaskActivity target;

  /**
   * This and the fifteen fields below it exist only so unbind can reach each clicked view again;
   * the activity has no field for these views.
   */
  private View viewTvVideo;

  private View viewTvBindwx;

  private View viewTvAdpic;

  private View viewTvTenDaysVip;

  private View viewTvSevenDaysVip;

  private View viewTvWxts;

  private View viewTvWxsg;

  private View viewTvTenMonthVip;

  private View viewTvOutlink;

  private View viewTvCode;

  private View viewTvContactus;

  private View viewTvCollection;

  private View viewTvCloudloard;

  private View viewTvDonate;

  private View viewTvShareapp;

  private View viewTvRank;

  /**
   * Every lookup searches source and throws if the id is missing (or, for typed lookups, if the
   * view is of another class). The layout must therefore contain all twenty-one ids; the quoted
   * description only feeds that error message.
   */
  @UiThread
  public TaskActivity_ViewBinding(final TaskActivity target, View source) {
    this.target = target;

    View view;
    // Typed lookups cast for the caller, so after this line the activity can use mToolBar as a
    // Toolbar without its own cast.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.tv_score_all = Utils.findRequiredViewAsType(source, R.id.tv_score_all, "field 'tv_score_all'", TextView.class);
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
    target.tv_score_hint = Utils.findRequiredViewAsType(source, R.id.tv_score_hint, "field 'tv_score_hint'", TextView.class);
    // One local variable is reused for each clickable view: its reference is copied into the
    // matching field before the listener is attached.
    view = Utils.findRequiredView(source, R.id.tv_video, "method 'playVideo'");
    viewTvVideo = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap calls playVideo only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter, not the field, so clearing this.target
        // in unbind does not stop it; only removing the listener does.
        target.playVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bindwx, "method 'bindWxapp'");
    viewTvBindwx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindWxapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_adpic, "method 'clickBannerAd'");
    viewTvAdpic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBannerAd();
      }
    });
    // From here through tv_cloudloard, ten views route to one method. Each passes the clicked view
    // p0, so exchange must branch on the view (for example its id); forwarding nothing would make
    // the ten buttons indistinguishable.
    view = Utils.findRequiredView(source, R.id.tv_ten_days_vip, "method 'exchange'");
    viewTvTenDaysVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seven_days_vip, "method 'exchange'");
    viewTvSevenDaysVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wxts, "method 'exchange'");
    viewTvWxts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wxsg, "method 'exchange'");
    viewTvWxsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ten_month_vip, "method 'exchange'");
    viewTvTenMonthVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_outlink, "method 'exchange'");
    viewTvOutlink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_code, "method 'exchange'");
    viewTvCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contactus, "method 'exchange'");
    viewTvContactus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collection, "method 'exchange'");
    viewTvCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cloudloard, "method 'exchange'");
    viewTvCloudloard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exchange(p0);
      }
    });
    // The last three views use no-argument methods, like the first three, because each has a
    // handler of its own.
    view = Utils.findRequiredView(source, R.id.tv_donate, "method 'donate'");
    viewTvDonate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.donate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shareapp, "method 'share'");
    viewTvShareapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rank, "method 'scoreRanking'");
    viewTvRank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scoreRanking();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskActivity target = this.target;
    // Reading into a local and nulling the field first makes a second call throw here instead of
    // calling setOnClickListener on the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it stops referencing views from the layout being
    // released.
    target.mToolBar = null;
    target.tv_score_all = null;
    target.tv_share = null;
    target.bannerContainer = null;
    target.tv_score_hint = null;

    // Removing each listener breaks the view-to-listener-to-activity chain the constructor built;
    // nulling only the field would leave the listener, and through it the activity, reachable from
    // the view.
    viewTvVideo.setOnClickListener(null);
    viewTvVideo = null;
    viewTvBindwx.setOnClickListener(null);
    viewTvBindwx = null;
    viewTvAdpic.setOnClickListener(null);
    viewTvAdpic = null;
    viewTvTenDaysVip.setOnClickListener(null);
    viewTvTenDaysVip = null;
    viewTvSevenDaysVip.setOnClickListener(null);
    viewTvSevenDaysVip = null;
    viewTvWxts.setOnClickListener(null);
    viewTvWxts = null;
    viewTvWxsg.setOnClickListener(null);
    viewTvWxsg = null;
    viewTvTenMonthVip.setOnClickListener(null);
    viewTvTenMonthVip = null;
    viewTvOutlink.setOnClickListener(null);
    viewTvOutlink = null;
    viewTvCode.setOnClickListener(null);
    viewTvCode = null;
    viewTvContactus.setOnClickListener(null);
    viewTvContactus = null;
    viewTvCollection.setOnClickListener(null);
    viewTvCollection = null;
    viewTvCloudloard.setOnClickListener(null);
    viewTvCloudloard = null;
    viewTvDonate.setOnClickListener(null);
    viewTvDonate = null;
    viewTvShareapp.setOnClickListener(null);
    viewTvShareapp = null;
    viewTvRank.setOnClickListener(null);
    viewTvRank = null;
  }
}
