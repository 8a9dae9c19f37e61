/*
 * Plays an episode in a full-screen WebView, watches the page for a video address and offers it to
 * a native player, another app or the clipboard. initData reads the PlayDetail extra and loads its
 * play link. The WebView clients drive the spinner and mask, run a page script at full progress
 * and treat loaded mp4 or m3u8 resources as the caught video. JavaScript calls return through
 * catchIframe and catchVideo, and event-bus messages switch lines or episodes. catchVideoUrl,
 * currentLoadingUrl and dialogIsShow are shared by all these paths and decide what is reloaded or
 * prompted.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.di.module.PlayModule;
import info.quanovan.musicdownload.mvp.contract.PlayContract;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.presenter.PlayPresenter;
import info.quanovan.musicdownload.di.component.DaggerPlayComponent;
import info.privenix.cartoon.ui.activity.NativePlayerActivity;
import info.quanovan.musicdownload.ui.view.MyWebView;
import info.privenix.cartoon.ui.view.PlayMenuPopupWindow;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.ClipboardUtils;

import info.quanovan.musicdownload.util.VideoPlayHelper;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.prefs.PlaySettings;
import info.quanovan.musicdownload.util.WebVideoCallback;
import info.quanovan.musicdownload.util.ToastUtils;

import java.util.HashMap;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import logging.core.Logger;

public class PlayerActivity extends BaseActivity<PlayPresenter> implements PlayContract.View, WebVideoCallback {
  private static final String TAG = "PlayerActivity";

  @BindView(R.id.webview) MyWebView mWebView;
  @BindView(R.id.fl_parent) FrameLayout fl_parent;
  @BindView(R.id.fl_mask) FrameLayout fl_mask;
  @BindView(R.id.rl_topbar) RelativeLayout rl_topbar;
  @BindView(R.id.rotateloading) RotateLoading rotateloading;
  @BindView(R.id.ll_loading) LinearLayout ll_loading;


  /**
   * The episode being shown. initData reads it from the intent and switchEpisode replaces it, so
   * it must be set before any callback reads its title or links.
   */
  PlayDetail playDetail;

  boolean isLoadFinish = false;

  /**
   * Built once by popPlayHint and reused, then dismissed in onDestroy.
   */
  MaterialDialog playDialog = null;
  /**
   * Set when a caught video has run showNativePlayDialog, so later caught URLs don't prompt again.
   * switchEpisode and switchPlayLine reset it so the next page can prompt once more.
   */
  boolean dialogIsShow = false;

  /**
   * Clipboard text read at start and written back in onPause and onBackPressed.
   */
  private String clipText = null;

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    // Read before any page loads, so the later restore puts back the text that was there on entry.
    clipText = ClipboardUtils.getClipboardText();
    initMainWebView();
    // A missing playDetail extra makes the next line throw. The episode's own link is sent as the
    // Referer.
    playDetail = (PlayDetail) getIntent().getSerializableExtra("playDetail");
    loadUrl(playDetail.getPlayLink(), playDetail.getLink());
  }




  public void initMainWebView() {
    initSettings(mWebView);

    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only full progress counts, and nothing is done while fl_mask is unbound.
        if (newProgress >= 100 && null != fl_mask) {
          hideLoading();
          // A script from PlayScriptUtil for the current URL takes precedence. With none, the
          // generic script stretches the first video element to full height and hands its src to
          // the didi_control bridge, and the mask is hidden at once.
          String script = PlayScriptUtil.getScript(currentLoadingUrl);
          if (script == null){
            callJs("javascript: var videoElements = document.getElementsByTagName('video'); if(videoElements.length > 0) {    videoElements[0].style.height = '100%';   didi_control.catchVideo(videoElements[0].src) }");
            fl_mask.setVisibility(View.GONE);
          }else {
            // With a site script the mask stays up here; catchIframe hides it when it is handed an
            // empty iframe.
            callJs(script);
          }

        }
      }
    });
    mWebView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.info(TAG, "当前加载的url = " + url);
        // Each new page resets the load flag and shows the spinner, which onPageFinished or
        // onProgressChanged hides again.
        isLoadFinish = false;
        showLoading();
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Asks whether to continue, and the handler waits until one of the buttons is tapped.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(PlayerActivity.this);
        builder.content("SSL链接不安全, 是否继续加载？");
        builder.positiveText("继续");
        builder.onPositive((dialog, which) -> handler.proceed());
        builder.negativeText("取消");
        builder.onNegative((dialog, which) -> handler.cancel());
        builder.show();
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.error( description + "-- error code " + errorCode + " of " + failingUrl);
        // Only a failure of the page loaded through loadUrl raises a toast; failed subresources
        // are just logged.
        if (failingUrl.equals(currentLoadingUrl))
          ToastUtils.showShort("加载失败, 请检查网络!");
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true cancels navigation for URLs that begin with these two prefixes.
        // Everything else falls through to the default, which lets the WebView load it.
        if (url.startsWith("intent") || url.startsWith("youku"))
          return true;
        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Logger.debug("Request:" + request.getUrl().toString());
        return super.shouldInterceptRequest(view, request);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoading();
      }

      @Override
      public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Example: a resource ending in .m3u8 passes checkUrlIsVideo. If it is neither the page
        // itself nor the last caught URL, it becomes catchVideoUrl, is published under
        // REFRESH_PLAY_URL, and the play dialog is queued unless one was already triggered.
        if (checkUrlIsVideo(url)) {
          if (url.equals(currentLoadingUrl) || url.equals(catchVideoUrl))
            return;
          catchVideoUrl = url;
          EventBus.getDefault().post(catchVideoUrl, "REFRESH_PLAY_URL");
          if (dialogIsShow) return;
          // Posted to the view's queue, so the dialog opens after this callback returns.
          view.post(PlayerActivity.this::showNativePlayDialog);
        }
        Logger.debug("onLoadResource:" + url);
      }
    });
    // A touch on the page toggles full screen and brings back the top bar. A failed toggle is only
    // printed, so the bar still shows.
    mWebView.setTouchListener(() -> {
      try {
        ClipboardUtils.toggleFullScreen(PlayerActivity.this);
      } catch (Exception e) {
        e.printStackTrace();
      }
      showTopBar();
    });
    // Downloads are not handled in the app. The URL goes to ClipboardUtils.openUrlOrCopy together
    // with the message shown when no browser is available.
    mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
            ClipboardUtils.openUrlOrCopy(url, "没有可用的浏览器, 地址已复制"));

    mWebView.setOnLongClickListener(v -> {

      WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
      // Long presses on images are consumed by returning true. Any other hit returns false, so the
      // default long-click handling runs.
      if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
              hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
        String imgUrl = hitTestResult.getExtra();
        return true;
      }
      return false;
    });
  }

  private boolean checkUrlIsVideo(String url) {
    if (StringUtils.isEmpty(url))
      return false;
    // a direct media file only counts when it carries no query string
    if (url.endsWith(".mp4") || url.endsWith(".m3u8"))
      return !url.contains("?");
    else return url.contains("mp4") || url.contains("m3u8");
  }

  public void initSettings(WebView mWebView) {
    // didi_control is the name the injected scripts call, so it must match the generic script in
    // onProgressChanged.
    mWebView.addJavascriptInterface(new JsInterface(this), "didi_control");
    WebSettings mWebSettings = mWebView.getSettings();
    // JavaScript must be on for the callJs scripts and the didi_control bridge to run.
    mWebSettings.setJavaScriptEnabled(true);
    mWebSettings.setDomStorageEnabled(true);
    String testContent = "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36";
    // A fixed mobile browser user agent string replaces the WebView default for every request.
    mWebSettings.setUserAgentString(testContent);
    mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    mWebSettings.setLoadWithOverviewMode(true);
    mWebSettings.setLoadsImagesAutomatically(true);
    mWebSettings.setPluginState(WebSettings.PluginState.ON);
    mWebSettings.setAllowFileAccess(true);
    mWebSettings.setSupportZoom(true);
    mWebSettings.setLoadWithOverviewMode(true);
    // From Lollipop on, http resources inside https pages are loaded instead of blocked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
      mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    mWebSettings.setUseWideViewPort(true);
  }

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    ClipboardUtils.setFullScreen(this);
    return R.layout.activity_player;
  }

  @Override
  public void setupActivityComponent(@NonNull AppComponent appComponent) {
    // Dagger builds the play component from this view and the app component and injects
    // mPresenter. catchIframe, switchPlayEpisode and showTopBar call that presenter.
    DaggerPlayComponent.builder()
            .playModule(new PlayModule(this))
            .appComponent(appComponent)
            .build()
            .inject(this);
  }

  @Override
  public void showMessage(@NonNull String message) {

  }

  @Override
  public void launchActivity(@NonNull Intent intent) {

  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void showLoading() {
    // Returns early while the views are not bound.
    if (null == ll_loading) {
      return;
    }
    // The mask covers the page only for URLs that PlayScriptUtil.needsMask picks. It reads
    // currentLoadingUrl, which loadUrl sets before loading starts.
    if (PlayScriptUtil.needsMask(currentLoadingUrl)) {
      fl_mask.setVisibility(View.VISIBLE);
    }
    ll_loading.setVisibility(View.VISIBLE);
    rotateloading.setStart(true);
    rotateloading.start();
  }

  /**
   * The last video address caught from a resource or from the bridge. The player button checks it
   * and every play path uses it.
   */
  private String catchVideoUrl;
  /**
   * The URL most recently passed to loadUrl. It picks scripts and masks and keeps the page itself
   * from counting as a video.
   */
  private String currentLoadingUrl;
  /**
   * The last iframe reported to catchIframe, kept so a repeated report doesn't reload the page.
   */
  private String currentIframeUrl;

  @Override
  public void catchIframe(String iframe) {
    // An empty report means no iframe, so only the mask is hidden. post moves that onto the UI
    // thread, since JavaScript interface calls arrive on a background thread.
    if (StringUtils.isEmpty(iframe)) {
      fl_mask.post(()-> fl_mask.setVisibility(View.GONE));
      return;
    }
    if (StringUtils.isNotEmpty(currentIframeUrl) && currentIframeUrl.equals(iframe))
      return;
    currentIframeUrl = iframe;
    // The presenter gets the page URL, title and iframe. The iframe is then loaded with the
    // current page URL as its Referer.
    mPresenter.addPlayAddress(currentLoadingUrl, playDetail.getTitle(), iframe);
    mWebView.post(()-> loadUrl(iframe, mWebView.getUrl()));
  }

  @Override
  public void clickPlay(String url) {
    VideoPlayHelper.startPlay(this, url);
  }

  @Override
  public void getEddDMRealVideoUrl(String url) {
    VideoPlayHelper.resolveEddDMUrl(this, url);
  }

  @Override
  public void password(String pwd) {

  }

  @Override
  public void getHtml(String html) {

  }

  @Override
  public void catchVideo(String url) {
    // The address is stored at once, but the dialog check and the dialog itself run on the UI
    // thread through post.
    catchVideoUrl = url;
    mWebView.post(() -> {
      if (dialogIsShow)
        return;
      showNativePlayDialog();
    });
  }

  @Override
  public void callFinish() {

  }

  @Override
  public void killMyself() {

  }

  @Override
  public void getLinesByWebView(String url) {

  }

  PlayMenuPopupWindow playMenuPopupWindow;

  /**
   * The menu popup is built on first use with the episode current at that moment. The player
   * button prompts when a video was caught, and otherwise opens or copies the original play
   * address.
   */
  @OnClick({R.id.iv_menu, R.id.iv_player})
  void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_menu:
        if (playMenuPopupWindow == null) {
          playMenuPopupWindow = new PlayMenuPopupWindow(this);
          playMenuPopupWindow.setPlayDetail(playDetail);
        }
        hideTopBar();
        playMenuPopupWindow.showAtLocation(getWindow().getDecorView());
        break;
      case R.id.iv_player:
        if (StringUtils.isNotEmpty(catchVideoUrl)) {
          popPlayHint();
        } else {
          ClipboardUtils.openUrlOrCopy(playDetail.getoPlayAddress(), "没有可用的浏览器, 地址已复制");
        }
        break;
    }
  }

  @Override
  public void switchEpisode(PlayDetail newDetail) {
    // Resetting dialogIsShow lets a video on the new episode prompt again.
    dialogIsShow = false;
    playDetail = newDetail;
    if (playMenuPopupWindow == null) {
      playMenuPopupWindow = new PlayMenuPopupWindow(this);
      playMenuPopupWindow.setPlayDetail(playDetail);
    }else if (playMenuPopupWindow.getCurrentLine() != 0 && ListUtils.isNotEmpty(newDetail.getLines()) && newDetail.getLines().size() > playMenuPopupWindow.getCurrentLine()) {
      newDetail.setPlayLink(newDetail.getLines().get(playMenuPopupWindow.getCurrentLine()));
    }
    // The play link also serves as its own Referer here.
    loadUrl(newDetail.getPlayLink(), newDetail.getPlayLink());
  }

  @Subscriber(mode = ThreadMode.MAIN ,tag = "SWITCH_PLAY_LINE")
  public void switchPlayLine(String url) {
    dialogIsShow = false;
    hideTopBar();
    // The Referer is the line URL itself when the anime link is empty or contains the listed
    // marker. Otherwise the anime link is sent.
    if (StringUtils.isEmpty(playDetail.getAnimeLink())
      || playDetail.getAnimeLink().contains("dilidili")) {
      loadUrl(url, url);
    }else {
      loadUrl(url, playDetail.getAnimeLink());
    }
  }

  @Subscriber(mode = ThreadMode.MAIN ,tag = "SWITCH_PLAY_EPISODE")
  public void switchPlayEpisode(String playUrl) {
    hideTopBar();
    // Only asks the presenter to load data for the URL; the page is not reloaded here.
    mPresenter.loadData(playUrl);
  }

  @Override
  public void hideLoading() {
    if (null == ll_loading) {
      return;
    }
    ll_loading.setVisibility(View.GONE);
    rotateloading.stop(null);
  }

  private void showNativePlayDialog() {
    // Marked first, so any further caught URL skips the prompt, even when the setting value has no
    // branch below.
    dialogIsShow = true;
    // Setting 2 starts the native player, 3 opens or copies the caught URL and 0 shows the prompt.
    // Any other value does nothing.
    int playType = PlaySettings.getDefaultPlay();
    switch (playType) {
      case 2:
        nativePlay();
        break;
      case 3:
        ClipboardUtils.openUrlOrCopy(catchVideoUrl, "没有可用的浏览器, 地址已复制");
        break;
      case 0:
        popPlayHint();
        break;
    }
  }

  private void popPlayHint() {
    // Built once and reused, so its buttons act on whatever catchVideoUrl holds when tapped. It
    // can't be dismissed by back or by a tap outside, only by a button.
    if (playDialog == null) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.content("是否切换到原生播放器以获取更好的播放体验？播放失败可点击右上角按钮换源!");
      builder.positiveText("播放");
      builder.neutralText("取消");
      builder.negativeText("第三方");
      builder.onPositive((dialog, which) -> nativePlay());
      builder.cancelable(false);
      // When nothing was caught, the third-party choice falls back to the original play address.
      builder.onNegative((dialog, which) -> ClipboardUtils.openUrlOrCopy(StringUtils.isNotEmpty(catchVideoUrl) ? catchVideoUrl : playDetail.getoPlayAddress(), "没有可用的浏览器, 地址已复制"));
      playDialog = builder.build();
    }
    // Shown only while this window has focus and the dialog isn't already up, so repeated calls
    // don't stack it.
    if (hasWindowFocus() && !playDialog.isShowing()) {
      playDialog.show();
    }
  }

  private void nativePlay() {
    // NativePlayerActivity receives the caught URL and the episode title as the url and title
    // extras.
    Intent intent = new Intent(this, NativePlayerActivity.class);
    intent.putExtra("url", catchVideoUrl);
    intent.putExtra("title", playDetail.getTitle());
    startActivity(intent);
    overridePendingTransition(R.anim.pop_fade_in, R.anim.anim_keep);
  }

  @Override
  public void hideTopBar() {
    rl_topbar.setVisibility(View.GONE);
  }

  private void showTopBar() {
    rl_topbar.setVisibility(View.VISIBLE);
    // Showing the bar also starts the presenter's timer.
    mPresenter.timer();
  }

  @Override
  @OnClick(R.id.iv_back)
  public void onBackPressed() {
    // Puts back the clipboard text from initData, then ends the whole process instead of finishing
    // the activity. A click on the back icon also lands here.
    ClipboardUtils.setClipboardText(clipText);
    System.exit(0);
  }

  private int line_index = 0;//线路index

  private void callJs(String script) {
    if (mWebView == null) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // evaluateJavascript exists from KitKat on. Earlier versions run the string through loadUrl,
      // where it must begin with javascript: to execute.
      mWebView.evaluateJavascript(script, value -> {});
    } else {
      mWebView.loadUrl(script);
    }
  }

  private void loadUrl(String iframe, String referer) {
    // iframe must be non-null, since equals is called on it. A URL equal to the WebView's current
    // one is not reloaded, and currentLoadingUrl is then left unchanged.
    if (mWebView != null && !iframe.equals(mWebView.getUrl())) {
      isLoadFinish = false;
      currentLoadingUrl = iframe;
      // The Referer header is sent with this request only.
      mWebView.loadUrl(iframe, new HashMap<String, String>(){{put("Referer", referer);}});
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing here keeps a showing dialog from outliving the activity window.
    DialogUtils.dismiss(playDialog);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The clipboard is restored each time the activity pauses, and the WebView pauses with it.
    ClipboardUtils.setClipboardText(clipText);
    mWebView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resumes the WebView that onPause paused.
    mWebView.onResume();
  }
}
