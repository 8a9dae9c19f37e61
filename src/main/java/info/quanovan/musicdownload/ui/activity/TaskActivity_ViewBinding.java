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

/**
 * Binds TaskActivity's views and click handlers to its layout. Each view that gets a click
 * listener is also kept here, so that unbind() can detach that listener later. Views that are only
 * assigned to activity fields need no copy here.
 */
public class TaskActivity_ViewBinding implements Unbinder {
  private TaskActivity target;

  private View scoreRankingView;

  private View bindWxappView;

  private View shareView;

  private View donateView;

  private View playVideoView;

  private View clickBannerAdView;

  private View useOneView;

  private View useTwoView;

  private View useThreeView;

  private View useFourView;

  private View useFiveView;

  private View useSixView;

  private View useSevenView;

  private View andCleanView;

  private View andAdView;

  private View buyAdView;

  /**
   * Must run on the main thread. Every id must exist in source, or construction fails with a
   * message naming the field or method. A field view found with the wrong class also fails.
   */
  @UiThread
  public TaskActivity_ViewBinding(final TaskActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field \'mToolBar\'", Toolbar.class);
    target.tv_score_all = Utils.findRequiredViewAsType(source, R.id.tv_score_all, "field \'tv_score_all\'", TextView.class);
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field \'tv_share\'", TextView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field \'bannerContainer\'", FrameLayout.class);
    target.tv_score_hint = Utils.findRequiredViewAsType(source, R.id.tv_score_hint, "field \'tv_score_hint\'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_rank, "method \'scoreRanking\'");
    scoreRankingView = view;
    // The debouncing listener ignores a click that arrives before the main thread has finished
    // handling the previous one, so a double tap calls scoreRanking() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scoreRanking();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_bind_wxapp, "method \'bindWxapp\'");
    bindWxappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindWxapp();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_share, "method \'share\'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_donate, "method \'donate\'");
    donateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.donate();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_video, "method \'playVideo\'");
    playVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_click_banner_ad, "method \'clickBannerAd\'");
    clickBannerAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBannerAd();
      }
    });
    // This and the nine views after it all route to exchange(v). That method can only tell them
    // apart by the view passed in, for example by its id.
    view = Utils.findRequiredView(source, R.id.tv_use_one, "method \'exchange\'");
    useOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_2, "method \'exchange\'");
    useTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_3, "method \'exchange\'");
    useThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_4, "method \'exchange\'");
    useFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_5, "method \'exchange\'");
    useFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_6, "method \'exchange\'");
    useSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_7, "method \'exchange\'");
    useSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_and_clean, "method \'exchange\'");
    andCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_and_ad, "method \'exchange\'");
    andAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_buy_ad, "method \'exchange\'");
    buyAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchange(v);
      }
    });
  }

  /**
   * Overrides must call this. A second call throws instead of silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    TaskActivity target = this.target;
    // The field is cleared before any other step, so a repeated call fails here even if a later
    // step threw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's fields, so any code that runs after unbind sees null rather than views
    // from a torn-down layout.
    target.mToolBar = null;
    target.tv_score_all = null;
    target.tv_share = null;
    target.bannerContainer = null;
    target.tv_score_hint = null;

    // The anonymous listeners capture the activity. Removing them stops a view that outlives the
    // activity from keeping it reachable or calling back into it.
    scoreRankingView.setOnClickListener(null);
    scoreRankingView = null;
    bindWxappView.setOnClickListener(null);
    bindWxappView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    donateView.setOnClickListener(null);
    donateView = null;
    playVideoView.setOnClickListener(null);
    playVideoView = null;
    clickBannerAdView.setOnClickListener(null);
    clickBannerAdView = null;
    useOneView.setOnClickListener(null);
    useOneView = null;
    useTwoView.setOnClickListener(null);
    useTwoView = null;
    useThreeView.setOnClickListener(null);
    useThreeView = null;
    useFourView.setOnClickListener(null);
    useFourView = null;
    useFiveView.setOnClickListener(null);
    useFiveView = null;
    useSixView.setOnClickListener(null);
    useSixView = null;
    useSevenView.setOnClickListener(null);
    useSevenView = null;
    andCleanView.setOnClickListener(null);
    andCleanView = null;
    andAdView.setOnClickListener(null);
    andAdView = null;
    buyAdView.setOnClickListener(null);
    buyAdView = null;
  }
}
