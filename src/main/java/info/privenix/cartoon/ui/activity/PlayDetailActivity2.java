/*
 * Shows one video's detail page: a player on top, then a header with line tabs, the episode list,
 * description, banner and task hint, then the comment list. initView inflates the header, initData
 * wires adapters, listeners and the player, and the presenter's load ends in bindHeaderView. That
 * method either plays a cached or resolved URL directly, or loads the play page into a WebView. In
 * the WebView, request interception and injected JavaScript turn up candidate video URLs. Every
 * candidate goes through readyPlay into startPlay, which share catchVideoUrl, currentLoadingUrl
 * and isPause. EventBus subscribers and switchPage reset that state before loading another episode
 * or line.
 */
package info.privenix.cartoon.ui.activity;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.u91cu94bu930u938u947u915.u91au940u928u940_2;
import com.qmuiteam.qmui.u91cu94bu930u938u947u915.uf40ufb1uf72u938u947u915_2;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.u91cu94bu930u938u947u915u939u94b_2;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.di.component.DaggerPlayDetailComponent;
import info.privenix.cartoon.di.module.PlayDetailModule;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.PlayDetailContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.mvp.model.entity.Episode;
import info.privenix.cartoon.mvp.model.entity.HtmlResult;
import info.privenix.cartoon.mvp.model.entity.ImageData;
import info.privenix.cartoon.mvp.model.entity.ParseRule;
import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.VideoItem;
import info.privenix.cartoon.mvp.model.webs.PageParser;
import info.privenix.cartoon.mvp.presenter.PlayDetailPresenter;
import info.privenix.cartoon.ui.activity.web.PlayScriptUtil;
import info.privenix.cartoon.ui.activity.web.PlayerActivity;
import info.privenix.cartoon.ui.activity.web.WebPlayActivity;
import info.privenix.cartoon.ui.activity.web.WebResourceFetcher;
import info.privenix.cartoon.ui.adapter.CommentAdapter;
import info.privenix.cartoon.ui.adapter.EpisodeAdapter;
import info.privenix.cartoon.ui.adapter.SwitchVideoAdapter;
import info.privenix.cartoon.ui.fragment.PreviewImageFragment;
import info.privenix.cartoon.ui.view.DiVideoPlayer;
import info.privenix.cartoon.ui.view.MyGridLayoutManager;
import info.privenix.cartoon.ui.view.RotateLoading;
import info.privenix.cartoon.ui.view.floatUtil.FloatPlayerManager;
import info.privenix.cartoon.ui.view.floatUtil.FloatingPlayer;
import info.privenix.cartoon.util.AdCallbacks2;
import info.privenix.cartoon.util.CacheUtils;
import info.privenix.cartoon.util.ChannelUtils;
import info.privenix.cartoon.util.ClipboardUtil;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.ConfigPrefs;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.DialogHelper;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.ErrorVideoUtil;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.JsInterface;
import info.privenix.cartoon.util.PlayCallback;
import info.privenix.cartoon.util.PlaybackUtils;
import info.privenix.cartoon.util.RecyclerUtil;
import info.privenix.cartoon.util.ScreenUtils;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.SystemUtil;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.UrlUtils;
import info.privenix.cartoon.util.WebViewUtils;
import info.privenix.cartoon.util.banner.BannerAdLoader;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.CommonSubscriber;
import info.privenix.cartoon.util.cache.HomeSortStore;
import info.privenix.cartoon.util.cache.LayoutPreferences;
import info.privenix.cartoon.util.cache.PlayerSettings;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.WifiSettings;
import info.privenix.cartoon.util.log.Logger;
import info.privenix.cartoon.util.rule.ParseRuleProvider;
import info.privenix.cartoon.util.rule.UrlRuleMatcher;
import info.privenix.cartoon.util.statusbar.StatusBarUtils;
import info.privenix.cartoon.util.webclient.InterceptedRequest;
import info.privenix.cartoon.util.webclient.ProxyWebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * The MVP view for the detail presenter and the PlayCallback target. catchVideo and catchIframe
 * hop to the UI thread with runOnUiThread, so they can be called from any thread, including the
 * JavaScript bridge that initSettings registers with this activity.
 */
public class PlayDetailActivity2 extends AdBaseActivity<PlayDetailPresenter> implements PlayDetailContract.View, PlayCallback {

    @BindView(R.id.cl_parent)
    CoordinatorLayout cl_parent;

    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;

    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;

    /**
     * Found in the inflated header in initView, not bound by ButterKnife. bindAdData empties it
     * before adding a view, so it holds at most one banner.
     */
    FrameLayout bannerContainer;
    @Inject
    CommentAdapter commentAdapter;

  private String title;
  @BindView(R.id.recyclerView)
  RecyclerView mRecyclerView;

  private String link;

  @BindView(R.id.parent)
  AppBarLayout appBarLayout;
  private PlayDetail playDetail;
  @BindView(R.id.video_player)
  DiVideoPlayer videoPlayer;
  private RecyclerView rv_episode;
  EpisodeAdapter episodeAdapter;
  FrameLayout taskContainer; //每日任务容器
  private LinearLayout ll_source;
  /**
   * Built on the first share in the SELECT_PLAY_METHOD handler and reused afterwards, so its click
   * lambda keeps the title and link that were read when it was first built.
   */
  u91cu94bu930u938u947u915u939u94b_2 bottomSheet;
  /**
   * Created lazily by createWebView and set back to null after a render crash until it is created
   * again, which is why every helper checks it for null first.
   */
  WebView mWebView;
  /**
   * The report/reply popup for comments, built once in initListPopupIfNeed and shown again at each
   * anchor.
   */
  com.qmuiteam.qmui.widget.popup.u91cu94bu930u938u947u915u939u94b_2 mListPopup;
  TextView tv_sort,tv_source;
  private ImageView iv_sort,iv_into;
  private LinearLayout ll_sort;
  /**
   * Holds the last play-method choice from the SELECT_PLAY_METHOD event; showMessage sets it to -1
   * after a comment is posted.
   */
  private int operateId;
  /**
   * True while a page or line is being switched, reset or stopped; onConfigurationChanged forwards
   * rotation to the player only when this is false.
   */
  boolean isPause;
  MaterialDialog loadFailDialog; // 加载失败后显示提示
  /**
   * Set in onResume and cleared in onStop; onPlayerClose reads it to choose between pausing the
   * video and restoring fullscreen.
   */
  private boolean isFront = false;
  private boolean foldChapter = true;
  View header;
  /**
   * Per-site parser made from the link in initData; every use checks it for null before matching
   * or parsing URLs.
   */
  private PageParser webParse;
  ParseRule parseRule;
  MaterialDialog wifiWarnDialog;
  /**
   * Refreshed from PlayerSettings in load(); loadUrl and onProgressChanged read it to run the
   * two-step about:blank load for the AGE API host.
   */
  boolean ageApiMode = true;
  private HtmlResult htmlResult = null;
  /**
   * True only during the 500 ms skip window in outputBufferError, so that onPlayError does not
   * treat that deliberate restart as a cached-play failure.
   */
  boolean appearBufferError = false;
  /**
   * Expects the clicked view's tag to hold the episode link and reloads the page through
   * switchPage with fromPage true.
   */
  private View.OnClickListener onClickChapterListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      switchPage(playDetail.getTitle(), view.getTag().toString(), true);
    }
  };
  /**
   * Builds the line tabs from playDetail.getEpisodes(), which holds one episode list per line,
   * then fills the episode adapter from the default line. bindHeaderView assigns playDetail just
   * before calling this, so it is not null here.
   */
  private void bindEpisode() {
    //选集
    tabSegment.क्याजिंगन();
    tabSegment.setVisibility(View.VISIBLE);
    tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
    tabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeColors.getAccentColorRes()));
    tabSegment.setTabTextSize(DensityUtil.spToPx(16.0F));
    tabSegment.setMode(0);
    tabSegment.setItemSpaceInScrollMode(DensityUtil.dpToPx(15.0F));
    tabSegment.setPadding(DensityUtil.dpToPx(15.0F), 0, 0, 0);
    tabSegment.setTypefaceProvider(new QMUITabSegment.u915u94b() {
      @Override
      public boolean जोरसे() {
        return true;
      }

      @Override
      public boolean जोरसेकहो() {
        return false;
      }
    });

    // With no episodes, a single placeholder tab is shown and the method returns, so the episode
    // adapter and count keep their previous contents.
    if (StringUtils.isEmpty(playDetail.getEpisodes())) {
      QMUITabSegment.Tab tab = new QMUITabSegment.Tab("暂无更新!");
      tabSegment.कमरा(tab);
      tabSegment.जोड़ागया();
      return;
    }
    // A single line hides the tab strip, but the code below still fills the adapter and count from
    // the default line.
    if (playDetail.getEpisodes().size() == 1) {
      tabSegment.setVisibility(View.GONE);
    } else {
      for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
        QMUITabSegment.Tab tab = new QMUITabSegment.Tab("线路" + (i + 1));
        // A tab takes its name from getLines_ only when that list reaches index i; otherwise it
        // keeps the 1-based label. Example: three lines with two names give the third tab "线路3".
        if (StringUtils.isNotEmpty(playDetail.getLines_())
            && playDetail.getLines_().size() > i) {
          tab.setText(playDetail.getLines_().get(i));
        }
        tab.अंक(this, playDetail.getEpisodes().get(i).size());
        tabSegment.कमरा(tab);
      }
    }
    tabSegment.जोड़ागया();

    // getDefaultLine is used both as the tab to select and as the index into getEpisodes below, so
    // it must be below the number of lines.
    tabSegment.मंदिरको(playDetail.getDefaultLine());

    episodeAdapter.setNewData(playDetail.getEpisodes().get(playDetail.getDefaultLine()));

    tv_sum.setText("当前共" + playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() + "话");

    // Delayed 100 ms so the adapter has laid out its new items. The list scrolls to the item after
    // the selected one so the selection is not at the edge. Example: of 10 items with index 4
    // selected it scrolls to 5; with index 9 selected it scrolls to 9, since 10 is out of range.
    rv_episode.postDelayed(() -> {
      for (int i = 0; i < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size(); i++) {
        if (playDetail.getEpisodes().get(playDetail.getDefaultLine()).get(i).isSelect()) {
          if (i + 1 < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size()) {
            rv_episode.scrollToPosition(i + 1);
          } else {
            rv_episode.scrollToPosition(i);
          }
          break;
        }
      }
    }, 100);


    // On a tab change the sort label goes back to "倒序", because the new line's list arrives in its
    // stored order. The scroll and episode count are reset before the adapter gets that line's
    // episodes.
    tabSegment.छोड़(new QMUITabSegment.u92au940u92au941u932u94du938_2() {
      @Override
      public void जोरसेकहो(int index) {
        if (playDetail == null) {
          return;
        }
        tv_sort.setText("倒序");
        iv_sort.setImageResource(R.drawable.icon_sort_down);
        if (StringUtils.isEmpty(playDetail.getEpisodes())) {
          return;
        }
        //重置位置
        RecyclerUtil.resetScroll(rv_episode);

        tv_sum.setText("当前共"+playDetail.getEpisodes().get(index).size()+"话");

        episodeAdapter.setNewData(playDetail.getEpisodes().get(index));
      }

      @Override
      public void जोरसे(int index) {
      }

      @Override
      public void जोरसेक(int index) {
      }

      @Override
      public void ཀྱिसेक(int index) {
      }
    });

  }
  QMUITabSegment tabSegment;
  TextView tv_speed_switch,tv_sum;
  private String catchVideoUrl;

  Comment targetComment = null;
  private String currentLoadingUrl;
  private String currentIframeUrl;

  /**
   * On KitKat and later the script runs through evaluateJavascript and its result is ignored;
   * older versions load it as a URL. Every script passed in starts with "javascript:", so both
   * paths accept it.
   */
  private void callJs(String js) {
    if (mWebView == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mWebView.evaluateJavascript(js, value -> {
      });
    } else {
      mWebView.loadUrl(js);
    }
  }

  /**
   * Loading about:blank stops the current page's scripts and requests without destroying the
   * WebView, so a later load can reuse it.
   */
  private void clearWebView() {
    if (mWebView == null) {
      return;
    }
    mWebView.loadUrl("about:blank");
  }

  /**
   * Does nothing if a WebView already exists. It is built on the application context. With
   * showInUI it is added at index 0 of cl_parent, so it sits below the other children; otherwise
   * it gets 0×0 layout params and is never attached. A creation failure whose message mentions
   * "webview" marks the component broken, tells the user to update it and closes the page.
   */
  private void createWebView(boolean showInUI) {
    if (mWebView != null) {
      return;
    }
    try {
      mWebView = new WebView(getApplicationContext());
      if (showInUI) {
        mWebView.setLayoutParams(new CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT));
        cl_parent.addView(mWebView, 0);
      } else {
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
      }
      initSettings();
    } catch (Exception e) {
      e.printStackTrace();
      if (e.getMessage() != null && e.getMessage().contains("webview")) {
        PlayerSettings.setWebViewBroken(true);
        android.widget.Toast.makeText(PlayDetailActivity2.this,
            "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!",
            Toast.LENGTH_LONG).show();
        finish();
      }
    }

  }

  /**
   * Position 0 reports the comment and position 1 replies to it; both act on targetComment, which
   * the comment item click sets before calling this. Reporting also needs a login.
   */
  private void initListPopupIfNeed(View anchorView) {
    if (mListPopup == null) {
      String[] listItems = new String[]{"举报", "回复"};
      List<String> data = new ArrayList<>();
      Collections.addAll(data, listItems);
      ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
      mListPopup = new com.qmuiteam.qmui.widget.popup.u91cu94bu930u938u947u915u939u94b_2(this, 2, adapter);
      mListPopup.अंक(uf40ufb1uf72u938u947u915_2.जोरसेकहो(this, 200), uf40ufb1uf72u938u947u915_2.जोरसेकहो(this, 200),
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              switch (i) {
                case 0: // 举报
                  if (!mPresenter.isLogin()) {
                    return;
                  }
                  mPresenter.reportComment(targetComment.getId());
                  break;
                case 1: // 回复
                  showCommentDialog();
                  break;
              }
              mListPopup.जोरसे();
            }
          });
    }
    mListPopup.पागल(3);
    mListPopup.ढांचा(0);
    mListPopup.पसंद(anchorView);
  }

  /**
   * Polls once a second for up to 10 rounds; onProgressChanged resets reCallCount to 0 before the
   * first call. Each round clicks every element whose text contains "点击播放" and sends the first
   * video element's src through the bridge. Polling stops as soon as the player reports the
   * playing state. Each round is scheduled through postDelayed, so the repeat does not grow the
   * stack.
   */
  private void doDalvJs() {
    if (mWebView == null || reCallCount >= 10) {
      return;
    }
    mWebView.postDelayed(() -> {
      if (mWebView == null || videoPlayer == null) {
        return;
      }
      if (videoPlayer.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING) {
        u91au940u928u940_2.जोरसेकहो("DALV is Playing...");
        return;
      }
      reCallCount++;
      u91au940u928u940_2.जोरसेकहो("JsUtil.DALV_HOST");
      // 尝试点击播放
      callJs("javascript: var btns = document.getElementsByTagName('*'); "
          + "for(var i = 0; i < btns.length; i++){"
          + "    if(btns[i].textContent.includes('点击播放')){btns[i].click();didi_control.clickPlay('')}"
          + "}");
      callJs(
          "javascript: var videoElements = document.getElementsByTagName('video');"
          + " if(videoElements.length > 0) {"
          + "    videoElements[0].style.height = '100%';"
          + "   didi_control.catchVideo(videoElements[0].src) }");
      doDalvJs();
    }, 1000);
  }

  /**
   * Handing the WebView an empty HTML body blocks the request. A null result on failure makes the
   * WebView load the resource normally.
   */
  private WebResourceResponse getEmptyResponse() {
    try {
      return new WebResourceResponse("text/html", "UTF-8",
          new ByteArrayInputStream("".getBytes()));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns null for empty HTML, which lets the WebView fetch the resource from the network
   * itself.
   */
  private WebResourceResponse getHtmlResponse(String html) {
    if (StringUtils.isEmpty(html)) {
      return null;
    }
    try {
      return new WebResourceResponse("text/html", "UTF-8",
          new ByteArrayInputStream(html.getBytes()));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The detail's own episode number wins; otherwise the adapter's selected name is used, and ""
   * when there is no adapter yet.
   */
  private String getSelectEpisodeName() {
    if (playDetail != null && StringUtils.isNotEmpty(playDetail.getNumber())) {
      return playDetail.getNumber();
    }
    if (episodeAdapter == null) {
      return "";
    }
    return episodeAdapter.getSelectedName();
  }

  /**
   * Only the part before the first '?' is checked. Example: "a/b.png?x=1" becomes "a/b.png", which
   * returns true.
   */
  private boolean isCssOrIcon(String videoUrl) {
    String videoUrlNoParam = videoUrl.split("\\?")[0];
    return videoUrlNoParam.endsWith(".css") || videoUrlNoParam.endsWith(".gif") || videoUrlNoParam
        .endsWith(".png") || videoUrlNoParam.endsWith(".jpg") || videoUrlNoParam.endsWith(".jpeg")
        || videoUrlNoParam.endsWith(".ico");
  }

  /**
   * Anything matched here goes straight to fetchWebResource in interceptRequest and is never
   * offered to the player. Example: "p/app.js?v=2" has the path "p/app.js" and is not a video.
   */
  private boolean isNotVideoUrl(String videoUrl) {
    String videoUrlNoParam = videoUrl.split("\\?")[0];
    return videoUrl.endsWith(".html") || videoUrlNoParam.endsWith(".js") ||
        videoUrlNoParam.endsWith(".css") || videoUrlNoParam.endsWith(".gif")
        || videoUrlNoParam.endsWith(".png") || videoUrlNoParam.endsWith(".jpg")
        || videoUrlNoParam.endsWith(".jpeg");
  }

  /**
   * Checks only the path before the query. Example: "v/1.m3u8?sign=x" is treated as direct video
   * and played without loading the page.
   */
  private boolean isVideoUrl(String currentIframe) {
    return currentIframe.split("\\?")[0].endsWith(".mp4") || currentIframe.split("\\?")[0]
        .endsWith(".m3u8");
  }


  /**
   * Makes sure the WebView exists, then loads either the selected line or the main play link. For
   * AGE links in API mode, the host is switched and the playid value "a_b" becomes two path
   * segments that replace the query. Example: "?playid=3_7" becomes "/3/7". If playid is missing
   * or has no underscore, the exception is swallowed before setPlayLink, so the stored link stays
   * as it was.
   */
  private void load() {
    createWebView(true);
    if (playDetail == null) {
      return;
    }
    if (playDetail.getPlayLink().startsWith(Api.AGE_HOST)) {
      try {
        ageApiMode = PlayerSettings.isAgeApiMode();
        if (ageApiMode) {
          String newPlayLink = playDetail.getPlayLink().replace(Api.AGE_HOST, Api.AGE_API_HOST);
          Map<String, String> linkParams = UrlUtils.parseQuery(newPlayLink);
          String[] arr = linkParams.get("playid").split("_");
          playDetail.setPlayLink(newPlayLink.split("\\?")[0] + "/" + arr[0] + "/" + arr[1]);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (selectLineIndex != 0 && !StringUtils.isEmpty(playDetail.getLines())
        && playDetail.getLines().size() > selectLineIndex) {
      loadUrl(playDetail.getLines().get(selectLineIndex),
          playDetail.getLink(), "线路" + (selectLineIndex + 1) + "视频解析中...");
    } else {
      loadUrl(playDetail.getPlayLink(), playDetail.getLink(), "线路1视频解析中...");
    }

  }

  /**
   * Skips a URL that the WebView already shows, which stops an iframe from reloading itself.
   * currentLoadingUrl is recorded so that readyPlay ignores the page URL when it shows up again as
   * a request. JavaScript and the WebView are switched back on because switchPage turns them off.
   * In AGE API mode, a WebView that already has a page loads about:blank first; onProgressChanged
   * then loads currentLoadingUrl once the blank page reaches 20%.
   */
  private void loadUrl(String url, String referer, String progressHint) {
    if (mWebView == null || StringUtils.isEmpty(url) || url.equals(mWebView.getUrl())
        || videoPlayer == null) {
      return;
    }
    videoPlayer.clearProgress();
    videoPlayer.appendProgressText(progressHint);
    this.currentLoadingUrl = url;
    mWebView.stopLoading();
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.onResume();
    if (url.startsWith(Api.AGE_API_HOST) && ageApiMode) {
      if (StringUtils.isNotEmpty(mWebView.getUrl())) {
        mWebView.loadUrl("about:blank");
        return;
      }
    }
    // The detail link is sent as Referer, so the play page is requested as if opened from the
    // detail page.
    mWebView.loadUrl(url, new HashMap<String, String>() {
      {
        put("Referer", referer);
      }
    });
  }

  /**
   * Passes the whole PlayDetail to PlayerActivity as an intent extra. Any exception from building
   * or starting the intent is caught, so a failure leaves this page open.
   */
  private void playDefault(boolean firstPlayMode) {
    if (playDetail == null) {
      return;
    }
    try {
      final Intent intent = new Intent(this, PlayerActivity.class);
      intent.putExtra("playDetail", playDetail);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The single gate for every candidate URL: EventBus, the JavaScript bridge, request
   * interception, cached links and presenter lookups all end here. It drops non-http values, the
   * page currently being loaded, the URL already playing and URLs that ErrorVideoUtil flags. One
   * host is rewritten to a mirror before these checks.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = "START_PLAY")
  private void readyPlay(String catchVideoUrl) {
    if (videoPlayer == null) {
      return;
    }
    if (!catchVideoUrl.startsWith("http")) {
      return;
    }
    if (catchVideoUrl.startsWith("https://yun.66dm.net")) {
      catchVideoUrl = catchVideoUrl.replace("https://yun.66dm.net",
          "https://s1.qiqidongman.cc");
    }
    if (catchVideoUrl.equals(currentLoadingUrl) || catchVideoUrl.equals(this.catchVideoUrl)
        || ErrorVideoUtil.isErrorUrl(catchVideoUrl)) {
      return;
    }
    // For this host the presenter probes the URL first. A successful response plays it unchanged;
    // an error plays it with the host swapped for a fixed address.
    if (catchVideoUrl.contains("yun.ssberry.com")) {
      String finalCatchVideoUrl = catchVideoUrl;
      mPresenter.checkVideoUrl(catchVideoUrl)
          .subscribe(new BaseObserver<Response<Void>>() {
            @Override
            public void onError(Throwable e) {
              // 错误, 则替换
              startPlay(finalCatchVideoUrl.replace("yun.ssberry.com", "203.0.113.10"));
            }

            @Override
            public void onNext(Response<Void> response) {
              startPlay(finalCatchVideoUrl);
            }
          });
    } else {
      startPlay(catchVideoUrl);
    }
  }

  /**
   * With open true and cache mode on, a dialog explains cached playback first. Confirming calls
   * this again with open false and clears the cache only if the checkbox is ticked. The reload
   * clears catchVideoUrl so the next caught URL is accepted, and reloads the intent's link with
   * fromPage false.
   */
  private void retryLoad(boolean open) {
    if (open && CommonSubscriber.isCacheMode()) {
      if (cachePlayDialog == null) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("提示");
        builder.content(
            "免解析是直接播放缓存的旧视频地址, 如果遇到播放卡顿、播放重复等问题可点击该按钮获取最新资源!");
        builder.positiveText("确定");
        builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> {
        });
        builder.onPositive((dialog, which) -> {
          if (dialog.isPromptCheckBoxChecked()) {
            CommonSubscriber.clearCache();
          }
          retryLoad(false);
        });
        builder.negativeText("取消");
        cachePlayDialog = builder.build();
      }
      cachePlayDialog.show();
      return;
    }
    tv_retry_load.setVisibility(View.GONE);
    if (link.startsWith(Api.AGE_HOST)) {
      tv_switch_mode.setVisibility(View.VISIBLE);
    }
    foldChapter = false;
    catchVideoUrl = null;
    isPause = true;
    videoPlayer.resetPlayer();
    mPresenter.clearCheckFailedObserve();
    mPresenter.loadData(getIntent().getStringExtra("link"), false);
  }

  Random random = new Random();
  /**
   * Indexes into this array are picked at random in initData: 0 leads to a login prompt, and 1 to
   * 3 are task types checked through the presenter.
   */
  String[] types = {"LOGIN", "WX_LOGIN", "WX_SIGN_IN", "WX_BANNER_AD"};

  /**
   * catchVideoUrl is set before the permission and Wi-Fi checks, so readyPlay rejects repeats even
   * while playback waits or is refused. The title gets the episode name appended. Example: "Foo"
   * and "第3话" give "Foo 第3话". A saved history position is used as the seek point, both in the
   * Wi-Fi dialog's continue action and in the direct start.
   */
  private void startPlay(String url) {
    if (videoPlayer == null) {
      return;
    }
    if (!url.startsWith("http")) {
      return;
    }
    catchVideoUrl = url;
    videoPlayer.initPlayer();
    String title = playDetail.getTitle();
    if (StringUtils.isNotEmpty(getSelectEpisodeName())) {
      title += " " + getSelectEpisodeName();
    }
    videoPlayer.getCurrentPlayer().setUp(catchVideoUrl, false, title);
    isPause = false;
    Logger.log("webview load video url:" + url);
    if (!PlayerSettings.isPlayAllowed()) {
      return;
    }
    // The Wi-Fi warning dialog is built once and cannot be cancelled. Its checkbox turns the
    // warning off for good before playback starts.
    if (WifiSettings.isWifiWarnEnabled() && !ChannelUtils.isWifiConnected()) {
      if (wifiWarnDialog == null) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.contentRes(R.string.wifi_warn);
        builder.positiveText("继续播放");
        builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> {
        });
        builder.onPositive((dialog, which) -> {
          if (dialog.isPromptCheckBoxChecked()) {
            WifiSettings.setWifiWarnEnabled(false);
          }
          if (mPresenter.getPlayHistory() != null) {
            videoPlayer.getCurrentPlayer()
                .setSeekOnStart(mPresenter.getPlayHistory().getDuration());
          }
          videoPlayer.getCurrentPlayer().startPlayLogic();
        });
        builder.negativeText("取消");
        builder.cancelable(false);
        wifiWarnDialog = builder.build();
      }
      wifiWarnDialog.show();
    } else {
      if (mPresenter.getPlayHistory() != null) {
        videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
      }
      videoPlayer.getCurrentPlayer().startPlayLogic();
    }
  }

  /**
   * The new title and link are written into the intent so that onSaveInstanceState, retryLoad and
   * the share actions see the new episode. JavaScript is disabled and the WebView paused so the
   * old page stops reporting video URLs before the presenter reloads.
   */
  private void switchPage(String title, String link, boolean fromPage) {
    getIntent().putExtra("title", title);
    getIntent().putExtra("link", link);
    foldChapter = false;
    catchVideoUrl = null;
    isPause = true;
    if (mWebView != null) {
      mWebView.getSettings().setJavaScriptEnabled(false);
      mWebView.stopLoading();
      mWebView.onPause();
    }
    videoPlayer.resetPlayer();
    mPresenter.clearCheckFailedObserve();
    mPresenter.loadData(link, fromPage);
  }

  /**
   * A null view means no ready-made ad, so a banner is requested through BannerAdLoader into the
   * same container.
   */
  @Override
  public void bindAdData(View adView) {
    if (bannerContainer.getChildCount() > 0) {
      bannerContainer.removeAllViews();
    }
    if (adView == null) {
      // 请求BANNER
      BannerAdLoader
          .load(this, "YOUR_BANNER_AD_ID", bannerContainer, null);
    } else {
      bannerContainer.addView(adView);
    }
  }

  TextView tv_switch_mode, tv_retry_load;

  /**
   * The presenter's callback with a loaded detail. The episode tabs are built first. After layout,
   * an ad is requested only if the banner's top lies more than 100 px above the bottom of the
   * screen. Example: screen height 2000 and y 1950 leave 50 px, so no ad is loaded. The video
   * source is then picked in order: cached URL, extra video JSON, parse link, and finally a
   * WebView load of the play page.
   */
  @Override
  public void bindHeaderView(PlayDetail playDetail) {
    if (StringUtils.isEmpty(playDetail.getTitle())) {
      playDetail.setTitle(title);
    }
    PlaybackUtils.resetState();
    this.playDetail = playDetail;
    tv_desc.setContent(playDetail.getDesc());
    if (StringUtils.isNotEmpty(playDetail.getUpdateTime())) {
      tv_update_time.setText("更新时间：" + playDetail.getUpdateTime());
    }else{
      tv_update_time.setVisibility(View.GONE);
    }
    bindEpisode();
    bannerContainer.post(() -> {
      if (bannerContainer == null) {
        return;
      }
      int[] location = new int[2];
      bannerContainer.getLocationInWindow(location);
      int y = location[1];
      if (ScreenUtils.getHeight() - y > 100) {
        mPresenter.doAd(bannerContainer);
      }
    });
    if (videoPlayer == null || playDetail == null) {
      return;
    }
    videoPlayer.resetPlayer();
    videoPlayer.setTag(R.string.player_anime_link_tag, playDetail.getAnimeLink());
    videoPlayer.setTag(R.string.player_link_tag, playDetail.getPlayLink());
    videoPlayer.clearLines();
    videoPlayer.initPlayer();
    videoPlayer.setLineList(playDetail.getLines(), selectLineIndex);
    videoPlayer.setPlayDetail(playDetail);
    // A cached URL plays at once, shows the retry button and blanks the WebView, so no page
    // parsing runs alongside it.
    if (StringUtils.isNotEmpty(playDetail.getCacheVideoUrl())) {
      tv_retry_load.setVisibility(View.VISIBLE);
      tv_switch_mode.setVisibility(View.GONE);
      tv_retry_load.setOnClickListener(v -> {
        retryLoad(true);
      });
      u91au940u928u940_2.जोरसेक("开始免解析播放");
      readyPlay(playDetail.getCacheVideoUrl());
      clearWebView();
      return;
    }
    tv_retry_load.setVisibility(View.GONE);
    if (link.startsWith(Api.AGE_HOST)) {
      tv_switch_mode.setVisibility(View.VISIBLE);
    }
    if (StringUtils.isNotEmpty(playDetail.getExtraVideoInfo())) {
      try {
        JSONObject videoLinkObj = new JSONObject(playDetail.getExtraVideoInfo());
        String url = videoLinkObj.getString("url");
        // Reading "from" throws when that key is missing. The catch then skips the parse-link
        // branch and falls through to load() at the end.
        videoLinkObj.getString("from");
        // A plain mp4 or m3u8 URL plays directly. Anything else is resolved through the presenter
        // with the GIMY player endpoint, and on failure that same endpoint is loaded in the
        // WebView to be parsed.
        if (isVideoUrl(url)) {
          readyPlay(url);
        } else {
          if (videoPlayer == null) {
            return;
          }
          videoPlayer.clearProgress();
          videoPlayer.appendProgressText("解析中, 请稍后....");
          mPresenter.getVideoByGimy(Api.GIMY_HOST + "/jcplayer/?url=" + url)
              .subscribe(new BaseObserver<String>() {
                @Override
                public void onError(Throwable e) {
                  e.printStackTrace();
                  if (videoPlayer == null) {
                    return;
                  }
                  videoPlayer.appendProgressText("遇到错误，正在重试！");
                  load(Api.GIMY_HOST + "/jcplayer/?url=" + url);
                }

                @Override
                public void onNext(String s) {
                  readyPlay(s);
                }
              });
        }
        return;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else if (StringUtils.isNotEmpty(playDetail.getParseVideoLink())) {
      // For the SFUN host the presenter returns the lines as direct video URLs. The first one
      // plays, and the full list replaces the player's lines with index 0 selected. An empty list
      // is passed to onError, which falls back to load().
      if (playDetail.getParseVideoLink().startsWith(Api.SFUN_HOST)) {
        if (videoPlayer == null) {
          return;
        }
        videoPlayer.clearProgress();
        videoPlayer.appendProgressText("解析中, 请稍后....");
        mPresenter.getVideoBySfun(playDetail.getParseVideoLink())
            .subscribe(new BaseObserver<List<String>>() {
              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
                if (videoPlayer == null) {
                  return;
                }
                videoPlayer.appendProgressText("遇到错误，正在重试！");
                load();
              }

              @Override
              public void onNext(List<String> lines) {
                if (StringUtils.isNotEmpty(lines)) {
                  readyPlay(lines.get(0));
                  playDetail.setLines(lines);
                  videoPlayer.setLineList(playDetail.getLines(), 0);
                } else {
                  onError(new NullPointerException(""));
                }
              }
            });
      } else {
        load(playDetail.getParseVideoLink());
      }
      return;
    }
    load();

  }

  /**
   * Ignores the iframe it was last given, so repeated reports load it only once. The load runs on
   * the UI thread, with the current page URL as Referer and an empty progress hint.
   */
  @Override
  public void catchIframe(String url) {
    if (mWebView == null) {
      return;
    }
    if (StringUtils.isNotEmpty(currentIframeUrl) && currentIframeUrl.equals(url)) {
      return;
    }
    this.currentIframeUrl = url;
    runOnUiThread(() -> {
      if (mWebView == null) {
        return;
      }
      loadUrl(url, mWebView.getUrl(), "");
    });

  }

  @Override
  public void catchVideo(String url) {
    runOnUiThread(() -> {
      readyPlay(url);
    });
  }

  /**
   * The failure hint appears only while nothing has been caught yet, so a video already found
   * silences the message.
   */
  @Override
  public void checkLoadVideoFailed() {
    if (videoPlayer == null) {
      return;
    }
    if (catchVideoUrl == null) {
      videoPlayer.appendProgressText("解析好像失败啦，换个线路试试吧...");
    }
  }

  /**
   * Clearing targetComment makes showCommentDialog post a new top-level comment instead of a
   * reply.
   */
  @OnClick(R.id.fab_comment)
  void clickComment() {
    if (!mPresenter.isLogin()) {
      return;
    }
    targetComment = null;
    showCommentDialog();
  }

  @Override
  public void clickPlay(String methodId) {
    u91au940u928u940_2.जोरसेकहो("clickPlay success");
    PlayerSettings.markClickPlay();
  }

  @Override
  public void collect(boolean isCanceled) {
    if (videoPlayer == null) {
      return;
    }
    videoPlayer.setCollect(isCanceled);
  }

  @Override
  public void enableCollectButton(boolean flag) {
    videoPlayer.setCollectEnabled(flag);
  }

  /**
   * Available to VIP users only. If picture-in-picture is turned off in settings, not supported,
   * or the API is below 24, the video moves to an in-app floating player and this activity closes.
   * Otherwise the system picture-in-picture mode is entered, with a source rect and aspect ratio
   * on API 26 and later.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = "ENTER_PIP")
  public void enterPip(String fileUrl) {
    if (!AdHelper.isVip()) {
      ToastUtils.show("小窗播放功能需激活会员后使用!");
      SystemUtil.openLogin(this);
      return;
    }
    videoPlayer.hideUiForPip();
    if (PlayerSettings.isPipDisabled()
        || !getPackageManager().hasSystemFeature("android.software.picture_in_picture")
        || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      FloatingPlayer floatingPlayer = new FloatingPlayer(
          getApplicationContext());
      floatingPlayer.setShowFullAnimation(false);
      floatingPlayer.setFullHideStatusBar(false);
      floatingPlayer.setSeekRatio(10.0F);
      floatingPlayer.setIsTouchWiget(false);
      floatingPlayer.setIsTouchWigetFull(true);
      floatingPlayer.setReleaseWhenLossAudio(false);
      floatingPlayer.setDismissControlTime(4000);
      floatingPlayer.setNeedShowWifiTip(false);
      floatingPlayer.setTag(R.string.player_link_tag, link);
      floatingPlayer.setPlayInfo(link, title, getIntent().getStringExtra("cover"),
          getIntent().getStringExtra("animeLink"));
      // The floating player is already configured at this point, but if one is showing the method
      // returns without replacing it or closing the page.
      boolean float_exist = FloatPlayerManager.getCurrent() != null;
      if (float_exist) {
        return;
      }
      // The floating window is as wide as the screen's width on tablets or its height on phones,
      // with a 16:9 height. Example: w 1920 gives 1080.
      int w = ScreenUtils.isTablet() ? ScreenUtils.getWidth()
          : ScreenUtils.getHeight();
      FloatPlayerManager.FloatPlayerController newCurrent = FloatPlayerManager
          .obtain(getApplicationContext());
      newCurrent.setPlayer(floatingPlayer);
      newCurrent.setWidth(w);
      newCurrent.setHeight((int) (w * 0.5625f));
      newCurrent.setOffsetX(0);
      newCurrent.setScaleAnim(1, 0.3f);
      newCurrent.setRadius(3);
      newCurrent.setTouchable(false);
      newCurrent.setEnterAnim(500L, new BounceInterpolator());
      newCurrent.show();
      FloatPlayerManager.getCurrent().stop();
      floatingPlayer.setUp(catchVideoUrl, false, title);
      floatingPlayer
          .setSeekOnStart(videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying());
      floatingPlayer.startPlayLogic();
      finish();
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
      Rect sourceRectHint = new Rect();
      if (videoPlayer.isIfCurrentIsFullscreen()) {
        sourceRectHint.top = 0;
        sourceRectHint.left = 0;
        sourceRectHint.bottom = ScreenUtils.getHeight();
        sourceRectHint.right += ScreenUtils.getWidth();
        // Wide screens are capped to 16:9, because Android rejects picture-in-picture aspect
        // ratios beyond 2.39:1. Example: 2400×1080 is 2.22 and keeps the screen ratio, while
        // 2560×1000 is 2.56 and gets 10000:5625.
        if (Float.valueOf(ScreenUtils.getWidth()) / Float
            .valueOf(ScreenUtils.getHeight()) > 2.39) {
          builder.setSourceRectHint(sourceRectHint).setAspectRatio(new Rational(10000, 5625));
        } else {
          builder.setSourceRectHint(sourceRectHint)
              .setAspectRatio(new Rational(ScreenUtils.getWidth(), ScreenUtils.getHeight()));
        }
      } else {
        // x and y are half of the gap between the measured size and the drawing rect. They shift
        // the hint rect toward the middle, and the status bar height is added when the bar is
        // shown.
        videoPlayer.getDrawingRect(sourceRectHint);
        int y = videoPlayer.getMeasuredHeight() - sourceRectHint.height();
        y /= 2;
        int x = videoPlayer.getMeasuredWidth() - sourceRectHint.width();
        x /= 2;
        if (PlayerSettings.isStatusBarHidden()) {
          sourceRectHint.top = 0;
          sourceRectHint.bottom += y;
        } else {
          sourceRectHint.top = StatusBarUtils.getStatusBarHeight(this);
          sourceRectHint.bottom += y + sourceRectHint.top;
        }
        sourceRectHint.left += x;
        sourceRectHint.bottom += y;
        sourceRectHint.right += x;
        builder.setSourceRectHint(sourceRectHint).setAspectRatio(
            new Rational(sourceRectHint.width(), sourceRectHint.height()));
      }
      getActivity().enterPictureInPictureMode(builder.build());
    } else {
      getActivity().enterPictureInPictureMode();
    }
  }

  @Override
  public void getEddDMRealVideoUrl(String url) {
    if (videoPlayer != null) {
      videoPlayer.post(new Runnable() {
        @Override
        public void run() {
          readyPlay(url);
        }
      });
    }
  }

  /**
   * Carries the playback position across quality switches. It is updated only when the player
   * reports a position above 0, so switching before playback starts reuses the last known value.
   */
  long playDuration = 0;

  SwitchVideoAdapter switchVideoAdapter;
  /**
   * The old quality dialog is dismissed and set to null so that the next click builds one on the
   * new adapter. tv_switch_mode becomes the quality button, and its click listener replaces the
   * AGE mode toggle set in initData.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = "GET_VIDEO_LIST")
  public void getVideoList(List<VideoItem> list) {
    tv_switch_mode.setVisibility(View.VISIBLE);
    tv_switch_mode.setText("清晰度: 自动");
    playDuration = 0;
    if (switchVideoDialog != null) {
      switchVideoDialog.dismiss();
      switchVideoDialog = null;
    }

    switchVideoAdapter = new SwitchVideoAdapter(list);
    switchVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
      VideoItem videoItem = switchVideoAdapter.getItem(position);
      if (videoItem == null) {
        return;
      }
      tv_switch_mode.setText("清晰度:" + videoItem.getName());
      switchVideoAdapter.setSelectedPosition(position);
      switchVideoDialog.dismiss();
      if (videoPlayer == null) {
        return;
      }
      // Example: a switch at 120000 ms of playback sets up the new quality URL and seeks it to
      // 120000.
      if (videoPlayer.getPlayDuration() > 0) {
        playDuration = videoPlayer.getPlayDuration();
      }
      videoPlayer.getCurrentPlayer().setUp(videoItem.getVideoUrl(), false, title);
      videoPlayer.getCurrentPlayer().setSeekOnStart(playDuration);
      videoPlayer.getCurrentPlayer().startPlayLogic();
    });

    tv_switch_mode.setOnClickListener(v -> {
      if (switchVideoDialog == null) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("选择清晰度");
        builder.dividerColorRes(R.color.bar_divider);
        builder.adapter(switchVideoAdapter,
            new LinearLayoutManager(this));
        builder.positiveText("取消");
        switchVideoDialog = builder.build();
      }
      switchVideoDialog.show();
    });
  }

  @Override
  public void hideLoading() {
    if (mRecyclerView == null) {
      return;
    }
    mRecyclerView.setVisibility(View.VISIBLE);
    fab_comment.setVisibility(View.VISIBLE);
    rotateloading.stopAnim(null);
    rotateloading.setVisibility(View.GONE);
  }

  /**
   * 0 means the detail's main play link. loadUrl(int) sets it, and load(), load(String) and the
   * player's line list read it.
   */
  private int selectLineIndex = 0;


  /**
   * Saved title and link are copied back into the intent before being read, so a recreated
   * activity reopens the same episode. Everything after the parser is created is skipped when the
   * link is empty.
   */
  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    FloatPlayerManager.clear();
    if (savedInstanceState != null) {
      if (StringUtils.isNotEmpty(savedInstanceState.getString("link"))) {
        getIntent().putExtra("link", savedInstanceState.getString("link"));
      }
      if (StringUtils.isNotEmpty(savedInstanceState.getString("title"))) {
        getIntent().putExtra("title", savedInstanceState.getString("title"));
      }
    }

    link = getIntent().getStringExtra("link");
    title = getIntent().getStringExtra("title");

    // 3 columns on tablets and 5 on phones, used when the episode list is switched to grid mode.
    gridLayoutManager = new MyGridLayoutManager(this,ScreenUtils.isTablet()?3:5);

    webParse = PageParser.create(link);

    if (StringUtils.isEmpty(link)) {
      return;
    }
    if (link.startsWith(Api.AGE_HOST)) {
      tv_switch_mode.setVisibility(View.VISIBLE);
      boolean ageApiMode = PlayerSettings.isAgeApiMode();
      if (!ageApiMode) {
        tv_switch_mode.setText("点击切换到直连解析模式，解析更稳定");
      } else {
        tv_switch_mode.setText("点击切换回默认解析模式");
      }
      // The current mode is stored as a Boolean tag on the view. Each click flips it, saves it and
      // reloads the page with the intent's current link.
      tv_switch_mode.setTag(ageApiMode);
      tv_switch_mode.setOnClickListener(v -> {
        boolean ageApiTag = !(Boolean) v.getTag();
        v.setTag(ageApiTag);
        PlayerSettings.setAgeApiMode(ageApiTag);
        if (!ageApiTag) {
          tv_switch_mode.setText("点击切换到直连解析模式，解析更稳定");
        } else {
          tv_switch_mode.setText("点击切换回默认解析模式");
        }
        switchPage(title, getIntent().getStringExtra("link"), false);
      });
    }

    parseRule = ParseRuleProvider.getDefault();

    // The player's height is 16:9 of the long screen edge on phones or the width on tablets.
    // Example: w 2000 gives h 1125.
    int w = ScreenUtils.isTablet() ? ScreenUtils.getWidth() : ScreenUtils.getHeight();
    int h = (int) (w * 0.5625);
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) videoPlayer.getLayoutParams();
    params.height = h;
    videoPlayer.setLayoutParams(params);

    rv_episode.setLayoutManager(linearLayoutManager);
    episodeAdapter = new EpisodeAdapter(null);
    episodeAdapter.bindToRecyclerView(rv_episode);
    episodeAdapter.setOnItemClickListener((adapter, view, position) -> {

      if (rv_episode == null || episodeAdapter.getItem(position) == null) {
        return;
      }
      if(rv_episode.getLayoutManager() instanceof LinearLayoutManager){
        // In horizontal list mode an ad check may use up the click; when it returns true the
        // episode is not switched.
        if(ConfigPrefs.showAdOnce(this,bannerContainer,"ANIME_BANNER")){
          return;
        }
      }
      episodeAdapter.setSelectedName(episodeAdapter.getItem(position).getName());
      switchPage(playDetail.getTitle(), episodeAdapter.getItem(position).getLink(), true);
    });
    rv_episode.setAdapter(episodeAdapter);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    commentAdapter.addHeaderView(header);
    commentAdapter.setEnableLoadMore(false);
    mRecyclerView.setAdapter(commentAdapter);
    tv_source.setText(HomeSortStore.getSourceName(link));
    commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
      Comment comment = commentAdapter.getItem(position);
      // Child clicks act only on ordinary comments (type 0); for those, tapping the avatar opens a
      // full-size preview.
      if (comment.getItemType() != 0) {
        return;
      }
      switch (view.getId()) {
        case R.id.iv_face:
          ImageData imageData = new ImageData();
          imageData.setUrl(comment.getAvatar());
          PreviewImageFragment.newInstance(imageData).show(this);
          break;
      }
    });
    commentAdapter
        .setOnItemClickListener((adapter, view, position) -> {
          Comment comment = commentAdapter.getItem(position);
          if (comment == null) {
            return;
          }
          // Items with a type above 0 are ad entries whose code is opened as a URL instead of
          // offering reply or report.
          if (comment.getItemType() > 0) {
            SystemUtil.openUrl(comment.getCode(), "请下载浏览器");
            return;
          }
          if (comment.getUid() == null) {
            showMessage("该用户来自火星, 您不能回复它~");
            return;
          }
          targetComment = comment;
          // Comments with 5 or more reports are hidden; only a dialog pointing to the mini program
          // is shown, and no reply or report popup opens.
          if (comment.getReportCount() >= 5) {
            if (commentHideDialog == null) {
              MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
              builder.content("该评论已被隐藏, 您可以前往微信小程序查看");
              builder.positiveText("打开");
              builder.negativeText("取消");
              builder.onPositive((dialog, which) -> {
                DialogHelper
                    .getInstance().launchMiniProgram("pages/detail/detail?id=" + targetComment.getId());
              });
              commentHideDialog = builder.build();
            }
            commentHideDialog.show();
            return;
          }
          initListPopupIfNeed(view.findViewById(R.id.tv_content));
        });

    GSYVideoType.setShowType(0);
    videoPlayer.setShowFullAnimation(false);//是否开启全屏动画效果
    videoPlayer.setAutoFullWithSize(true);
    videoPlayer.setFullHideStatusBar(false);//是否全屏隐藏状态栏
    videoPlayer.setSeekRatio(6.0F);
    videoPlayer.setDismissControlTime(4000);
    videoPlayer.setNeedShowWifiTip(false);
    videoPlayer.setEventListener(new DiVideoPlayer.PlayerEventListener() {

      @Override
      public void onPlayerClose() {
        if (videoPlayer == null) {
          return;
        }
        // In the background the video pauses; in front, fullscreen is restored unless the episode
        // name is empty or marks a backup or unsubtitled copy.
        if (!isFront) {
          videoPlayer.onVideoPause();
        } else {
          if(StringUtils.isNotEmpty(getSelectEpisodeName()) && !getSelectEpisodeName().contains("备用") && !getSelectEpisodeName().contains("无字")){
            videoPlayer.restoreFullscreen();
          }
        }
        if (mWebView != null) {
          mWebView.getSettings().setJavaScriptEnabled(false);
          mWebView.stopLoading();
          mWebView.onPause();
        }
        mPresenter.addHistory(getSelectEpisodeName());
        // Posts a list with the playing URL, the duration and the shown title, in that order,
        // under "CAST_TV"; a subscriber must read it by position.
        EventBus.getDefault().post(new ArrayList<Object>() {{
          add(catchVideoUrl);
          add(videoPlayer.getDuration());
          add(videoPlayer.getTitleTextView().getText().toString());
        }}, "CAST_TV");
      }

      @Override
      public void onPlayError(String videoUrl, Object... objects) {
        // When cached playback fails, meaning the retry button is shown, the page is parsed again
        // unless the error came from the deliberate skip in outputBufferError.
        if (tv_retry_load != null && tv_retry_load.getVisibility() == View.VISIBLE
            && !appearBufferError) {
          ToastUtils.showTip("免解析播放失败, 正在尝试重新解析视频!");
          retryLoad(false);
        }
        if(link.startsWith(Api.DALV_HOST)){
          mPresenter.checkVideoUrl(videoUrl).subscribe(new BaseObserver<Response<Void>>() {
            @Override
            public void onNext(Response<Void> voidResponse) {
              u91au940u928u940_2.जोरसेकहो("DALV_HOST play error"+voidResponse.toString());
              // On a 200 response, the final request URL after redirects is taken. It is replayed
              // only if the parser does not count it as a video URL and it differs from the URL
              // that failed.
              if(voidResponse.code() == 200 && voidResponse != null && voidResponse.raw() != null){
                String temp = voidResponse.raw().request().url().toString();
                if (webParse != null && webParse.matchesVideo(temp)) {
                  return;
                }
                if(!videoUrl.equals(temp)){
                  readyPlay(temp);
                }
              }
            }
          });
        }
      }
    });

    // nextInt(4) picks one hint per page open. For 1 to 3, the hint shows only for logged-in users
    // and only if checkTask succeeds. For 0, the hint shows only to logged-out users.
    int type = random.nextInt(types.length);
    switch (type) {
      case 1:
      case 2:
      case 3:
        if(!AdHelper.isLoggedIn()){
          return;
        }
        mPresenter.checkTask(types[type]).subscribe(new BaseObserver<CommonResponse>() {
          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onNext(CommonResponse response) {
            setTaksView(type, type == 1 ? "您有100积分待领取!"
                : type == 2 ? "点我完成今日打卡吧" : "您有50积分待领取");
          }
        });
        break;
      case 0:
        if(!AdHelper.isLoggedIn()){
          setTaksView(type,"登录后可享受更多功能特权");
          return;
        }
        break;
    }

  }

  /**
   * Needs mWebView and link to be set; createWebView calls this right after building the view. The
   * user agent is chosen per host, images are blocked so pages finish sooner, and the bridge is
   * exposed as "didi_control", which every injected script calls.
   */
  public void initSettings() {
    WebSettings webSettings = mWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    if (link.startsWith(Api.DESKTOP_UA_HOST)) {
      mWebView.getSettings().setUserAgentString(
          "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
    } else if (link.startsWith(Api.MAC_UA_HOST)
        || link.startsWith(Api.MAC_UA_MIRROR_HOST)
        ||link.startsWith(Api.AGE_HOST)
        || link.startsWith(Api.AGE_API_HOST)) {
      // The "Android" and "Mobile" tokens become "Mac", so these hosts serve their non-mobile
      // page.
      mWebView.getSettings()
          .setUserAgentString(mWebView.getSettings().getUserAgentString().replace("Android", "Mac")
              .replace("Mobile", "Mac"));
    } else if (link.startsWith(Api.CYCDM_HOST)) {
      webSettings.setUserAgentString(
          webSettings.getUserAgentString() + " quark/4.2.1.138 mobile safari/537.36");
    }
    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webSettings.setLoadsImagesAutomatically(false);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setAllowFileAccess(true);
    webSettings.setSupportZoom(true); //支持缩放
    webSettings.setBlockNetworkImage(true); //阻止加载图片
    webSettings.setLoadWithOverviewMode(false);
    webSettings.setUseWideViewPort(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setNeedInitialFocus(true);
    mWebView.addJavascriptInterface(new JsInterface(this), "didi_control");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(0); //支持https和http混合
      mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    webSettings.setDatabaseEnabled(true);
    webSettings.setAppCacheEnabled(true);
    // The first branch finishes the AGE two-step load: once about:blank passes 20%, the real URL
    // is loaded. At 100%, the presenter's load-failed check runs, then DALV polling or a site
    // script from PlayScriptUtil. Without a site script, the first video element is grabbed. This
    // can run more than once per page, since progress can reach 100 repeatedly.
    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (ageApiMode && newProgress >= 20 && "about:blank".equals(view.getUrl())) {
          mWebView.stopLoading();
          mWebView.loadUrl(currentLoadingUrl);
          return;
        }
        if (newProgress >= 100) {
          if (mPresenter == null) {
            return;
          }
          Logger.log("webview loading finished");
          mPresenter.checkLoadVideoFailed();
          if (PlayerSettings.isDalvEnabled() && link.startsWith(Api.DALV_HOST)) {
            reCallCount = 0;
            doDalvJs();
            return;
          }
          String script = PlayScriptUtil.getScript(currentLoadingUrl);
          if (script == null) {
            //再尝试抓取所有video
            callJs(
                "javascript: var videoElements = document.getElementsByTagName('video');"
                    + " if(videoElements.length > 0) {"
                    + "    videoElements[0].style.height = '100%';"
                    + "   didi_control.catchVideo(videoElements[0].src) }");
          } else {
            callJs(script);
          }
        }
      }
    });
    // On Lollipop and later, requests are routed through onInterceptRequest with full headers and
    // method; older versions use the URL-only shouldInterceptRequest. Both end in
    // interceptRequest.
    mWebView.setWebViewClient(new ProxyWebViewClient(mWebView) {

      // A null result, including after a failed fetch, lets the WebView load the resource itself.
      private WebResourceResponse fetchWebResource(String url, Map<String, String> requestHeaders,
          String method, String postData) {
        try {
          return WebResourceFetcher.fetch(url, requestHeaders, method, postData);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return null;
      }

      // For two script hosts, the HTML is fetched and the script text is split on "eddnew('". The
      // last piece is cut at the next "',". Example: "...eddnew('abc',1)" gives "abc". Values with
      // markup or bracket characters are dropped. An http value plays directly; anything else is
      // passed to the bundled asset player page as its url parameter.
      private void parseEddUrl(String url) {
        if (url.contains("://m3u8.yyd.me") || url.contains("://js.yyydyyy.cc")) {
          HtmlFetcher.fetch(url)
              .map(document -> {
                String[] scriptItems = document.पहलेपांच("script").ཀྱिसेक().कुछ().split("eddnew\\('");
                return scriptItems[scriptItems.length - 1].split("',")[0];
              })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new BaseObserver<String>() {
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(@NonNull String s) {
                  if (s.contains("<") || s.contains(">") || s.contains("'") || s.contains("[")) {
                    return;
                  }
                  u91au940u928u940_2.जोरसेकहो("getEddVideoUrl: " + s);
                  if (s.startsWith("http")) {
                    if (videoPlayer == null) {
                      return;
                    }
                    readyPlay(s);
                  } else {
                    //加载播放器
                    if (mWebView == null) {
                      return;
                    }
                    mWebView.loadUrl("file:///android_asset/info.privenix.cartoon/index.html?url=" + s);
                  }
                }
              });
        }
      }

      Intent webPlayIntent = null;

      // Reset to false in onPageStarted. On GIMY it marks that the key request was seen, so that
      // the matching CDN requests after it are blanked. On DALV it limits the top-level reload to
      // the first matching URL per page.
      boolean sawKeyUrl = false;

      // Called off the UI thread, so UI work and readyPlay are posted to the main thread. The
      // checks run in order: app-launch links, site rules, web-only lines, direct and ignored
      // URLs, then ranged and rule-matched media. A URL accepted as video is offered to readyPlay
      // and is still fetched, so the page keeps working.
      private WebResourceResponse interceptRequest(String url,
          Map<String, String> requestHeaders, String method, String postData) {
        u91au940u928u940_2.जोरसे("shouldOverrideUrlLoading", "url:" + url);
        u91au940u928u940_2.जोरसे("shouldOverrideUrlLoading", "requestHeaders:" + requestHeaders);
        // App-launch links are answered with an empty page, so the WebView never follows them.
        if (url.startsWith("https://hapjs.org/app/") || url.startsWith("hap://app/") || url
            .contains("fastapp") || url.contains("openquick") || url
            .contains("openspecialquick")) {
          return getEmptyResponse();
        }
        if (link.startsWith(Api.GIMY_HOST)) {
          if (url.startsWith("https://rongxingqiepian.changjiebaihuo.cn/secret/jiemirongxingvr.php?key=")) {
            sawKeyUrl = true;
          }
          if (sawKeyUrl && url.contains("ttcdn-tos.pstatp.com")) {
            return getEmptyResponse();
          }
        }
        if (link.startsWith(Api.CYCDM_HOST)) {
          // The site's player scripts are replaced by copies from assets; if an asset fails to
          // open, the request goes on to the later checks.
          if (url.contains("js/player.js?")) {
            try {
              InputStream localCopy = getAssets().open("cycdm01/player.js");
              return new WebResourceResponse("text/js", "UTF-8", localCopy);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else if (url.contains("js/playerconfig.js?")) {
            try {
              InputStream localCopy = getAssets().open("cycdm01/playerconfig.js");
              return new WebResourceResponse("text/js", "UTF-8", localCopy);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
        if (PlayerSettings.isDalvEnabled() && link.startsWith(Api.DALV_HOST)) {
          // The first matching request is reloaded as the top-level page with the same headers,
          // and its original sub-request gets an empty body.
          if (url.startsWith("https://dl.chuinuo.com/?url=") && !sawKeyUrl) {
            sawKeyUrl = true;
            mWebView.post(() -> {
              mWebView.loadUrl(url, requestHeaders);
            });
            return getEmptyResponse();
          }
        }
        // Lines that only play in a browser open WebPlayActivity with the URL and the headers as
        // JSON and record history. The request still continues through the checks below.
        if (url.startsWith("https://s2.czspp.com/deos/")
        || (webParse != null && webParse.matchesWebPlay(url))) {
          runOnUiThread(() -> {
            webPlayIntent = new Intent(PlayDetailActivity2.this, WebPlayActivity.class);
            webPlayIntent.putExtra("url", url);
            if (requestHeaders != null) {
              webPlayIntent.putExtra("requestHeaders", new Gson().toJson(requestHeaders));
            }
            if (mPresenter != null) {
              mPresenter.addHistory(getSelectEpisodeName());
            }
            ToastUtils.showInfo("该线路仅支持网页播放!");
            if (webPlayIntent != null) {
              startActivity(webPlayIntent);
            }
          });
        }
        if (webParse != null && link.startsWith(Api.GIMY_HOST) && webParse.matchesDirect(url)) {
          if (videoPlayer != null) {
            u91au940u928u940_2.जोरसेक("开始播放");
            videoPlayer.post(() -> readyPlay(url));
          }
          return getEmptyResponse();
        }
        if (webParse != null && webParse.isIgnored(url)) {
          return getEmptyResponse();
        }
        if (isOvPage(url)) {
          return fetchWebResource(url, requestHeaders, method, postData);
        }
        // A Range header starting with "bytes" marks a media fetch, so that URL is taken as the
        // video without any rule matching.
        String range = requestHeaders != null ? requestHeaders.get("Range") : "";
        parseEddUrl(url);
        if (url.startsWith("https://m3u8.yyd.me/bfq/edpla.php")) {
          mWebView.setTag(R.string.tag_view_line, url);
          return getEmptyResponse();
        }
        if (url.contains("/player/dpx2/alm3p.html?")) {
          runOnUiThread(() -> {
            webPlayIntent = new Intent(PlayDetailActivity2.this, WebPlayActivity.class);
            webPlayIntent.putExtra("url", url);
            if (mPresenter != null) {
              mPresenter.addHistory(getSelectEpisodeName());
            }
            ToastUtils.showInfo("该线路仅支持网页播放!");
            if (webPlayIntent != null) {
              startActivity(webPlayIntent);
            }
          });
        }
        if (webParse != null) {
          String realUrl = webParse.parseRealUrl(url);
          if (StringUtils.isNotEmpty(realUrl)) {
            u91au940u928u940_2.जोरसेकहो("realVideoUrl:" + realUrl);
            if (webParse != null && webParse.matchesVideo(realUrl)) {
              return fetchWebResource(url, requestHeaders, method, postData);
            }
            if (videoPlayer != null) {
              u91au940u928u940_2.जोरसेक("开始播放");
              videoPlayer.post(() -> readyPlay(realUrl));
            }
            return fetchWebResource(url, requestHeaders, method, postData);
          }
        }
        // Stream segments and one prepush prefix are blanked. Example: "x/seg1.ts?t=1" has a path
        // ending in ".ts" and gets an empty body.
        if (url.startsWith("https://ott-prepush-valipl") || url.split("\\?")[0].endsWith(".ts")) {
          return getEmptyResponse();
        }
        String realVideoUrl = "";
        if (StringUtils.isNotEmpty(range) && range.startsWith("bytes")) {
          realVideoUrl = url;
        } else {
          if (isNotVideoUrl(url)) {
            return fetchWebResource(url, requestHeaders, method, postData);
          }
          // The site's URL rules are built against the page link. Requests that do not match load
          // normally, and matching ones are rewritten by the other rules into the real video URL.
          String matchUrl = UrlRuleMatcher
              .build(parseRule.getUrlRules(), link);
          if (!UrlRuleMatcher.matches(matchUrl, url)) {
            return fetchWebResource(url, requestHeaders, method, postData);
          }
          realVideoUrl = UrlRuleMatcher
              .apply(parseRule.getOtherRules(), url);
          if (realVideoUrl.startsWith("https://271dm.applinzi.com/v.php?id=")) {
            return fetchWebResource(url, requestHeaders, method, postData);
          }
          String accept = requestHeaders != null ? requestHeaders.get("Accept"): "";
          // An unchanged URL whose Accept header asks for text or images is treated as an ordinary
          // resource, not a video.
          if (url.equals(realVideoUrl) && StringUtils.isNotEmpty(accept) && (
              accept.contains("text") || accept.contains("image"))) {
            return fetchWebResource(url, requestHeaders, method, postData);
          }
        }
        // URLs the parser marks as video are fetched and never handed to the player from here.
        if (webParse != null && webParse.matchesVideo(url)) {
          return fetchWebResource(url, requestHeaders, method, postData);
        }
        if (videoPlayer != null) {
          u91au940u928u940_2.जोरसेक("开始播放");
          String finalRealVideoUrl = realVideoUrl;
          videoPlayer.post(() -> readyPlay(finalRealVideoUrl));
        }
        return fetchWebResource(url, requestHeaders, method, postData);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false for these two schemes tells the WebView to handle them itself instead of
        // using the parent class's override logic.
        if (url.startsWith("intent") || url.startsWith("youku")) {
          return false;
        }
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          return interceptRequest(url, null, null, null);
        } else {
          return super.shouldInterceptRequest(webView, url);
        }
      }

      @Override
      public WebResourceResponse onInterceptRequest(WebView webView,
          InterceptedRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          return interceptRequest(request.getUrl().toString(), request.getRequestHeaders(),
              request.getMethod(), request.getPostData());
        } else {
          return super.onInterceptRequest(webView, request);
        }
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, so pages with bad certificates never render.
        handler.cancel();
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        Logger.logError(description + "-- error code " + errorCode + " of " + failingUrl);
      }

      private boolean isOvPage(String url) {
        if (url.startsWith("https://cgptwd.com/ov.jsp")) {
          return true;
        }
        return false;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        sawKeyUrl = false;
      }

      // On API 26 and later, a crash of the render process removes and destroys the WebView and
      // creates a new one off-screen. Returning true keeps the app process alive. Other cases,
      // such as the system killing the renderer, go to the parent class.
      @Override
      public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WebViewUtils.isRenderSafe()) {
            if (detail.didCrash()) {
              ToastUtils.show("webview 渲染进程奔溃, 请尝试升级WebView组件到最新版本");
              if (mWebView != null && appBarLayout != null) {
                // 移除并销毁WebView
                appBarLayout.removeView(mWebView);
                mWebView.destroy();
                mWebView = null;
              }
              createWebView(false);
              return true;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return super.onRenderProcessGone(view, detail);
      }
    });
  }

  /**
   * Inflates the header with no parent and looks up its views before initData runs, since initData
   * uses tv_switch_mode, rv_episode and bannerContainer. The returned layout id is what the base
   * activity shows.
   */
  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    header = LayoutInflater
        .from(this).inflate(R.layout.header_play_detail, null);
    taskHintView = LayoutInflater.from(this).inflate(R.layout.layout_task_hint, null);

    tv_desc = header.findViewById(R.id.tv_desc);
    tv_update_time = header.findViewById(R.id.tv_update_time);
    tv_comment_switch = header.findViewById(R.id.tv_comment_switch);
    bannerContainer = header.findViewById(R.id.bannerContainer);
    taskContainer = header.findViewById(R.id.taskContainer);

    tabSegment = header.findViewById(R.id.tabSegment);
    tv_switch_mode = header.findViewById(R.id.tv_switch_mode);
    tv_retry_load = header.findViewById(R.id.tv_retry_load);
    tv_source = header.findViewById(R.id.tv_source);
    ll_source = header.findViewById(R.id.ll_source);
    iv_into = header.findViewById(R.id.iv_into);

    ll_sort = header.findViewById(R.id.ll_sort);
    tv_sort = header.findViewById(R.id.tv_sort);
    tv_speed_switch = header.findViewById(R.id.tv_speed_switch);
    iv_sort = header.findViewById(R.id.iv_sort);

    rv_episode = header.findViewById(R.id.rv_episode);
    tv_sum = header.findViewById(R.id.tv_sum);

    ll_source.setOnClickListener(v -> {
      switchPlaySource("");
    });
    // The comment switch is a global setting. Turning it off empties the list at once; turning it
    // on only takes effect the next time the page opens.
    tv_comment_switch.setText(LayoutPreferences.isCommentEnabled() ? "关闭评论" : "打开评论");
    tv_comment_switch.setOnClickListener(new View.OnClickListener() {
      @RequiresApi(api = Build.VERSION_CODES.N)
      @Override
      public void onClick(View v) {
        //全局打开关闭评论
        if (LayoutPreferences.isCommentEnabled()) { // 已打开, 则关闭, 且清空评论
          LayoutPreferences.setCommentEnabled(false);
          commentAdapter.setNewData(null);
          tv_comment_switch.setText("打开评论");
        } else {
          LayoutPreferences.setCommentEnabled(true);
          tv_comment_switch.setText("关闭评论");
          showMessage("评论已打开, 重新打开本页面后显示");
        }
      }
    });

    // The label and icon flip, and the adapter's list is reversed in place, so the current order
    // always matches the label.
    ll_sort.setOnClickListener(v -> {
      if (tv_sort.getText().equals("倒序")) {
        tv_sort.setText("正序");
        iv_sort.setImageResource(R.drawable.icon_sort_up);
      } else {
        tv_sort.setText("倒序");
        iv_sort.setImageResource(R.drawable.icon_sort_down);
      }
      Collections.reverse(episodeAdapter.getData());
      episodeAdapter.notifyDataSetChanged();
    });

    View ll_episode = header.findViewById(R.id.ll_episode);
    // Toggles between the horizontal list and the grid, with the arrow rotating from ±90° back to
    // 0. The layout manager swap is posted to the next loop pass after the animation starts; item
    // animation is turned off first.
    ll_episode.setOnClickListener(v->{
      rv_episode.setItemAnimator(null);
      if(rv_episode.getLayoutManager() instanceof GridLayoutManager){
        animation.setDuration(300);
        iv_into.setRotation(0);
        iv_into.startAnimation(animation);
        (new Handler()).post(()->{
          rv_episode.setLayoutManager(linearLayoutManager);
        });
      }else{
        animation2.setDuration(300);
        iv_into.setRotation(90);
        iv_into.startAnimation(animation2);
        (new Handler()).post(()->{
          rv_episode.setLayoutManager(gridLayoutManager);
        });
      }
    });
    return R.layout.activity_play_detail2;
  }
  GridLayoutManager gridLayoutManager;
  /**
   * The horizontal manager used by default and for the list mode of the episode toggle.
   */
  LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
  @Override
  public void launchActivity(@android.support.annotation.NonNull Intent intent) {
    startActivity(intent);
  }

  /**
   * Built once and not cancellable. Choosing to switch opens search with the current title and
   * closes this page.
   */
  @Override
  public void loadFail() {
    if (loadFailDialog == null) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.title("加载失败!");
      builder.content("1.可以尝试切换网络后重试\n2.江苏小伙伴请打开梯子后再试（或下载爱加速app，将网络切换到其他地区）。\n3.该视频源可能正在维护，一般24小时内恢复\n4.如果是播放记录，则可能缓存地址已过期, 请重新搜索\n\n是否搜索切换视频源？");
      builder.positiveText("切换");
      builder.negativeText("取消");
      builder.onPositive((dialog, which) -> {
        Intent intent = new Intent(this, SearchActivity.class);
        if (StringUtils.isNotEmpty(title)) {
          intent.putExtra("searchKey", title);
        }
        startActivity(intent);
        finish();
      });
      builder.onNegative((dialog, which) -> dialog.dismiss());
      builder.cancelable(false);
      loadFailDialog = builder.build();
    }
    loadFailDialog.show();
  }

  @Override
  public void onBackPressed() {
    // The player handles back first, for example to leave fullscreen, then the player library gets
    // its turn, and only then does the activity close.
    if (videoPlayer.onBackPressedHandled()) {
      return;
    }
    if (com.shuyu.gsyvideoplayer.u91cu94bu930u938u947u915_2.कल्याण(this)) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Rotation reaches the player only when a video is prepared and the page is not paused or
    // switching.
    if (videoPlayer.getPrepared() && !isPause) {
      videoPlayer.onConfigChanged(this, newConfig, true, true);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.play_detail, menu);
    action_collect = menu.findItem(R.id.action_collect).setVisible(false);
    action_un_collect = menu.findItem(R.id.action_un_collect).setVisible(false);
    return super.onCreateOptionsMenu(menu);
  }

  MaterialDialog cachePlayDialog; // 直接播放
  MaterialDialog switchVideoDialog;
  @Override
  protected void onDestroy() {
    videoPlayer.releaseAll();
    if (mWebView != null) {
      mWebView.onPause();
      mWebView.stopLoading();
      mWebView.getSettings().setJavaScriptEnabled(false);
      mWebView.clearHistory();
      mWebView.removeAllViews();
      mWebView.destroy();
    }
    DialogUtils.dismissAll(wifiWarnDialog, commentDialog, loadFailDialog, cachePlayDialog,
        reportHintDialog, switchVideoDialog);
    super.onDestroy();
  }
  MenuItem action_collect,action_un_collect;
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Both collect items call the same presenter toggle, and both play items open PlayerActivity
    // in the same way.
    switch (item.getItemId()) {
      case R.id.action_collect:
      case R.id.action_un_collect:
        mPresenter.collect();
        break;
      case R.id.item_play:
        playDefault(true);
        break;
      case R.id.item_x5play:
        playDefault(true);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Number of DALV polling rounds run so far; doDalvJs stops at 10.
   */
  int reCallCount = 0;

  @Override
  public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
      Configuration newConfig) {
    if (isInPictureInPictureMode) {
      mRecyclerView.setVisibility(View.GONE);
      fab_comment.setVisibility(View.GONE);
      header.setVisibility(View.GONE);
    } else {
      // onStop sets clickClosePip and onResume clears it. Leaving picture-in-picture after a stop,
      // as when the small window is dismissed rather than expanded, closes the page.
      if (clickClosePip) {
        finish();
      }
      mRecyclerView.setVisibility(View.VISIBLE);
      fab_comment.setVisibility(View.VISIBLE);
      header.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      clickClosePip = false;
      isFront = true;
      this.isPause = false;
      // Any exception from resuming the player is caught, so returning to the page never crashes
      // here.
      videoPlayer.onVideoResume(false);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putString("title", getIntent().getStringExtra("title"));
    outState.putString("link", getIntent().getStringExtra("link"));
    super.onSaveInstanceState(outState);
  }

  boolean clickClosePip = false;

  @Override
  protected void onStop() {
    // Besides pausing the video, this marks the page as not in front, which onPlayerClose and the
    // picture-in-picture exit check rely on.
    super.onStop();
    clickClosePip = true;
    isPause = true;
    isFront = false;
    videoPlayer.onVideoPause();
    CacheUtils.clearCache();
  }

  /**
   * The position is read when the event arrives. After 500 ms the same URL is set up again 16 s
   * later. Example: a position of 30000 ms seeks to 46000 ms. appearBufferError stays true until
   * then.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = "DEQUEUE_OUTPUT_BUFFER_ERROR")
  public void outputBufferError(String url) {
    if(videoPlayer == null){
      return;
    }
    appearBufferError = true;
    long currentPosition = videoPlayer.getPlayDuration();
    ToastUtils.show("遇到广告或错误片段，正在尝试自动跳过!");
    videoPlayer.postDelayed(() -> {
      appearBufferError = false;
      if (videoPlayer == null) {
        return;
      }
      videoPlayer.getCurrentPlayer().setUp(catchVideoUrl, false, title);
      videoPlayer.getCurrentPlayer().setSeekOnStart(currentPosition + 16000); //跳过16秒
      videoPlayer.getCurrentPlayer().startPlayLogic();
    }, 500);
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "PLAY_NEXT")
  public void playNext(String url) {
    videoPlayer.playNextEpisode();
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "POST_HTML")
  public void postHtml(HtmlResult result) {
    this.htmlResult = result;
  }

  @Override
  public void removeNativeExpressAdView() {
    if (bannerContainer != null) {
      bannerContainer.removeAllViews();
      bannerContainer.setVisibility(View.GONE);
    }
  }

  View taskHintView;

  TextView tv_comment_switch, tv_update_time;
  ExpandableTextView tv_desc;

  /**
   * The single inflated hint view is filled with the given text and added to the task container. A
   * click opens login for type 0 or the mini program for types 1 to 3, then removes the hint.
   */
  public void setTaksView(int i, String text) {
    TextView tv_hint_content = taskHintView.findViewById(R.id.tv_hint_content);
    tv_hint_content.setText(text);
    taskHintView.setOnClickListener(v -> {
      if (i == 0) { //登录
        startActivity(new Intent(getActivity(), LoginActivity.class));
      } else if (i == 1 || i == 2 || i == 3) {
        DialogHelper.getInstance().launchMiniProgram("pages/mine/mine");
      }
      taskContainer.removeAllViews();
    });
    taskContainer.addView(taskHintView);
  }

  /**
   * Dagger injects fields such as commentAdapter here, and initData uses them.
   */
  @Override
  public void setupActivityComponent(@android.support.annotation.NonNull AppComponent appComponent) {
    DaggerPlayDetailComponent
        .builder()
        .playDetailModule(new PlayDetailModule(this))
        .appComponent(appComponent)
        .build()
        .inject(this);
  }

  MaterialDialog commentDialog, commentHideDialog;

  /**
   * The dialog is built once; after that only its title changes between reply and new comment. The
   * send action reads targetComment when it is clicked, so a reply goes to the comment chosen
   * last. The input is limited to 100 characters and cleared after sending.
   */
  void showCommentDialog() {
    if (!mPresenter.isLogin()) {
      return;
    }
    String dialogTitle = targetComment != null ? "回复: " + targetComment.getNickname() : "添加评论";
    if (commentDialog == null) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.title(dialogTitle);
      builder.input("评论违规可能会使账号被封哦~", "", false, (dialog, input) -> {
      });
      builder.inputRange(0, 100);
      builder.positiveText("发射");
      builder.onPositive((dialog, which) -> {
        dialog.cancel();
        Long replyId = null;
        Integer replyUid;
        String replyNickname;
        if (targetComment != null) {
          replyId = targetComment.getId();
          replyUid = targetComment.getUid();
          replyNickname = targetComment.getNickname();
        } else {
          replyUid = null;
          replyNickname = null;
        }
        mPresenter.addComment(dialog.getInputEditText().getText().toString(), replyId, replyUid,
            replyNickname);
        dialog.getInputEditText().setText("");
      });
      commentDialog = builder.build();
    } else {
      commentDialog.setTitle(dialogTitle);
    }
    commentDialog.show();
  }

  @Override
  public void showLoading() {
    if (mRecyclerView == null) {
      return;
    }
    mRecyclerView.setVisibility(View.GONE);
    fab_comment.setVisibility(View.GONE);
    rotateloading.setVisibility(View.VISIBLE);
    rotateloading.setStart(true);
    rotateloading.startAnim();
  }

  @Override
  public void showMessage(@android.support.annotation.NonNull String message) {
    ToastUtils.show(message);
    // The message text is compared exactly, so only the "评论成功!" toast resets operateId.
    if ("评论成功!".equals(message)) {
      operateId = -1;
    }
  }

  MaterialDialog reportHintDialog;

  /**
   * Built once. Share opens the mini program page of targetComment, so it relies on targetComment
   * still being the reported comment.
   */
  @Override
  public void showReportCommentDialog() {
    if (reportHintDialog == null) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.title("已收到您的举报");
      builder.content("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
      builder.positiveText("分享");
      builder.onPositive((dialog, which) -> {
        DialogHelper
            .getInstance().launchMiniProgram("pages/detail/detail?id=" + targetComment.getId());
      });
      builder.negativeText("查看更多");
      builder.onNegative((dialog, which) -> DialogHelper
          .getInstance().launchMiniProgram(null));

      reportHintDialog = builder.build();
    }
    reportHintDialog.show();
  }

  /**
   * Both rotate back to 0° around the view's centre, from 90° and −90°, matching the arrow's
   * starting rotation set before each run.
   */
  Animation animation = new RotateAnimation(90f,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
  Animation animation2 = new RotateAnimation(-90f,0,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);


  /**
   * Same reset as switchPage, except the title stays and the new link comes from the chosen
   * episode.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
  public void switchDataSource(Episode item) {
    getIntent().putExtra("title", title);
    getIntent().putExtra("link", item.getLink());
    foldChapter = false;
    catchVideoUrl = null;
    isPause = true;
    if (mWebView != null) {
      mWebView.getSettings().setJavaScriptEnabled(false);
      mWebView.stopLoading();
      mWebView.onPause();
    }
    videoPlayer.resetPlayer();
    mPresenter.clearCheckFailedObserve();
    mPresenter.loadData(item.getLink(), true);
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
  public void switchPlayLine(int selectLines) {
    if (playDetail == null) {
      return;
    }
    videoPlayer.resetPlayer();
    isPause = true;
    catchVideoUrl = null;
    mPresenter.clearCheckFailedObserve();
    // SFUN lines are already direct video URLs and go straight to readyPlay; other lines are
    // loaded in the WebView to be parsed.
    if (playDetail.getPlayLink().startsWith(Api.SFUN_HOST)) {
      readyPlay(playDetail.getLines().get(selectLines));
    } else {
      loadUrl(selectLines);
    }
    videoPlayer.refreshLines(playDetail.getLines(), selectLines);

  }

  /**
   * Like switchPlayLine, but it refreshes the player's line list with setLineList and has no null
   * check on playDetail.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE_BY_POPUP")
  public void switchPlayLineByPopup(int selectLines) {
    videoPlayer.resetPlayer();
    isPause = true;
    catchVideoUrl = null;
    mPresenter.clearCheckFailedObserve();
    if (playDetail.getPlayLink().startsWith(Api.SFUN_HOST)) {
      readyPlay(playDetail.getLines().get(selectLines));
    } else {
      loadUrl(selectLines);
    }
    videoPlayer.setLineList(playDetail.getLines(), selectLines);
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_VIDEO_SOURCE")
  public void switchPlaySource(String s) {
    Intent intent = new Intent(this, SearchActivity.class);
    intent.putExtra("searchKey",
        title != null ? title : (playDetail == null ? "" : playDetail.getTitle()));
    intent.putExtra("excludeLink", link);
    startActivity(intent);
    finish();
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "COLLECT")
  public void collect(String url) {
    mPresenter.collect();
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "SELECT_PLAY_METHOD")
  public void collect(int operatedId) {
    operateId = operatedId;
    // 0 copies the playing URL, 1 opens the page in a browser, 2 shares. The link may hold two
    // comma-separated parts, and the second one is used. Example: "a,b" opens "b" and "a" opens
    // "a".
    switch (operateId) {
      case 0: // 复制链接
        ClipboardUtil.copyText(catchVideoUrl);
        break;
      case 1: // 用浏览器打开
        String[] tmp = getIntent().getStringExtra("link").split(",");
        SystemUtil.openUrl(tmp.length == 2 ? tmp[1] : tmp[0], "请先下载浏览器!");
        break;
      case 2: // 分享
        String title = getIntent().getStringExtra("title");
        String[] url_array = getIntent().getStringExtra("link").split(",");
        String senUrl = url_array.length == 2 ? url_array[1] : url_array[0];
        if (bottomSheet == null) {
          u91cu94bu930u938u947u915u939u94b_2.u91cu94bu930u938u947_2 builder = new u91cu94bu930u938u947u915u939u94b_2.u91cu94bu930u938u947_2(getActivity());
          builder.जोरसे(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
          builder.जोरसे(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
          builder.जोरसे(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0);
          builder.किताबें(true);
          final String finalSenUrl = senUrl;
          builder.पसंद((dialog, itemView) -> {
            dialog.dismiss();
            int tag = (Integer) itemView.getTag();
            if (tag == 2) {
              String tex_content = "来一起看 " + title + "吧! \n在线播放地址：" + finalSenUrl
                  + "\n下载app：http://download.example";
              // Logged-in users get their invite code appended to the share text.
              if (AdHelper.isLoggedIn()) {
                tex_content += "/?code=" + AdHelper.getInviteCode();
              }
              SystemUtil.shareText(this, tex_content);
            } else {
              DialogHelper
                  .getInstance().shareMiniProgram(title, "我正在看" + getSelectEpisodeName(),
                      BitmapFactory.decodeResource(getResources(), R.drawable.about), null, tag);
            }

          });
          bottomSheet = builder.पीपुल्स();
        }
        bottomSheet.show();
        break;
    }
  }

  /**
   * Records the index first, so load() and the player's line list agree on the active line, then
   * loads that line with the detail link as Referer.
   */
  private void loadUrl(int index) {
    selectLineIndex = index;
    loadUrl(playDetail.getLines().get(index),
        playDetail.getLink(), "线路" + (index + 1) + "视频解析中...");
  }

  @Override
  public void password(String url) {

  }

  /**
   * Same line choice as load(), but loads the given URL in place of the stored links and does no
   * AGE rewrite.
   */
  private void load(String url) {
    createWebView(true);
    if (playDetail == null) {
      return;
    }
    if (selectLineIndex != 0 && !StringUtils.isEmpty(playDetail.getLines())
        && playDetail.getLines().size() > selectLineIndex) {
      loadUrl(url, playDetail.getLink(), "线路" + (selectLineIndex + 1) + "视频解析中...");
    } else {
      loadUrl(url, playDetail.getLink(), "线路1视频解析中...");
    }


  }

  @Override
  public Activity getActivity() {
    return PlayDetailActivity2.this;
  }

  @Override
  public void killMyself() {

  }

  @Override
  public void adFinish() {
    AdCallbacks2.finishAd(this);
  }

  @Override
  public void onADExposure() {
    AdCallbacks2.reportExposure(this);
  }

  @Override
  public void onReward() {
    AdCallbacks2.grantReward(this);
  }

  @Override
  public void removeAdView() {
    AdCallbacks2.removeAd(this);
  }

  @Override
  public void getNativeExpressAdView(View view) {
    AdCallbacks2.showNativeAd(this, view);
  }

  @Override
  public void onLeftApplication() {
    AdCallbacks2.reportLeave(this);
  }

  @Override
  public boolean loadError() {
    return AdCallbacks2.hasLoadError(this);
  }

  @Override
  public void callFinish() {

  }

  @Override
  public void getHtml(String channelName) {

  }

  @Override
  public void getLinesByWebView(String link) {

  }
}
