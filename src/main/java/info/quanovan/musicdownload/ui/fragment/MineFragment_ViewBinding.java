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

/**
 * Binds MineFragment's view fields and routes clicks to onClick, otherClick or toSetting. Views
 * with click handlers are also kept here only so unbind can detach their listeners.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View rlHeaderView;

  private View tvTitleView;

  private View llDownloadView;

  private View chineseView;

  private View peoplesView;

  private View laborView;

  private View unionView;

  private View legalView;

  private View roomView;

  private View coView;

  private View booksView;

  private View readingView;

  private View likeView;

  private View andMenuView;

  private View welfareView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // One local is reused for each clickable view: found, optionally cast into a field, saved,
    // then given a listener.
    View view;
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    // findRequiredView throws if the id is absent. castView throws if the view is not the expected
    // type.
    view = Utils.findRequiredView(source, R.id.rl_header, "field 'rl_header' and method 'onClick'");
    target.rl_header = Utils.castView(view, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    rlHeaderView = view;
    // The debouncing listener drops rapid repeat clicks. It captures the final `target`, so the
    // view keeps the fragment reachable until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed along, so onClick must tell its callers apart by view id.
        target.onClick(p0);
      }
    });
    target.tv_verse = Utils.findRequiredViewAsType(source, R.id.tv_verse, "field 'tv_verse'", TextView.class);
    target.ll_toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'll_toolbar'", LinearLayout.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
    target.tv_vip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tv_vip'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Unlike the header and title, this field's clicks go to otherClick.
    view = Utils.findRequiredView(source, R.id.ll_download, "field 'll_download' and method 'otherClick'");
    target.ll_download = Utils.castView(view, R.id.ll_download, "field 'll_download'", LinearLayout.class);
    llDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    // From here on the views have no field in the fragment; only their click is bound.
    view = Utils.findRequiredView(source, R.id.chinese, "method 'onClick'");
    chineseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.peoples, "method 'onClick'");
    peoplesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.labor, "method 'onClick'");
    laborView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.union, "method 'onClick'");
    unionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.legal, "method 'onClick'");
    legalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room, "method 'otherClick'");
    roomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.co, "method 'otherClick'");
    coView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.books, "method 'otherClick'");
    booksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reading, "method 'otherClick'");
    readingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.like, "method 'otherClick'");
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.and_menu, "method 'otherClick'");
    andMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick(p0);
      }
    });
    // toSetting takes no view argument, so none is passed.
    view = Utils.findRequiredView(source, R.id.welfare, "method 'toSetting'");
    welfareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so this.target can be cleared before the fields are reset. A second
    // unbind finds null and throws.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.tv_username = null;
    target.rl_header = null;
    target.tv_verse = null;
    target.ll_toolbar = null;
    target.iv_header = null;
    target.tv_vip = null;
    target.tv_score = null;
    target.tv_title = null;
    target.recyclerView = null;
    target.ll_download = null;

    // Removing each listener drops the captured fragment reference, so the views cannot call into
    // a fragment whose fields are already null.
    rlHeaderView.setOnClickListener(null);
    rlHeaderView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    llDownloadView.setOnClickListener(null);
    llDownloadView = null;
    chineseView.setOnClickListener(null);
    chineseView = null;
    peoplesView.setOnClickListener(null);
    peoplesView = null;
    laborView.setOnClickListener(null);
    laborView = null;
    unionView.setOnClickListener(null);
    unionView = null;
    legalView.setOnClickListener(null);
    legalView = null;
    roomView.setOnClickListener(null);
    roomView = null;
    coView.setOnClickListener(null);
    coView = null;
    booksView.setOnClickListener(null);
    booksView = null;
    readingView.setOnClickListener(null);
    readingView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    andMenuView.setOnClickListener(null);
    andMenuView = null;
    welfareView.setOnClickListener(null);
    welfareView = null;
  }
}
