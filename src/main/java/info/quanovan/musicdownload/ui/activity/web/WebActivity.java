/*
 * Shows the page named by the "url" and "title" intent extras in a WebView, with a spinner and a
 * covering mask while it loads. On pages whose address starts with SiteUrls.PASSWORD_SITE_URL or
 * the yayashare prefix, it runs a script once progress reaches 100 to read a code from the page.
 * The script sends that code through the "didi_control" bridge, which is built with this activity
 * as its WebVideoCallback. password() then either copies the code or closes the screen.
 * initMainWebView must run before loadUrl so the clients and the bridge exist for the first load.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.view.MyWebView;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.VideoPlayHelper;
import info.quanovan.musicdownload.util.WebVideoCallback;

import logging.core.Logger;

/**
 * Of the WebVideoCallback methods, only password, clickPlay and getEddDMRealVideoUrl do anything
 * here; the rest are empty.
 */
public class WebActivity extends BaseActivity implements WebVideoCallback {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.fl_parent)
  FrameLayout fl_parent;
  @BindView(R.id.webview)
  MyWebView mWebView;
  @BindView(R.id.fl_mask)
  FrameLayout fl_mask;
  @BindView(R.id.ll_loading)
  LinearLayout ll_loading;
  @BindView(R.id.rotateloading)
  RotateLoading rotateloading;

  /**
   * Holds the address that was first requested. It does not follow later navigation, so
   * onProgressChanged and isByXinshijie keep branching on the starting page even after the WebView
   * has moved on.
   */
  String url;

  /**
   * Set to false after the first injection, so a later progress event at 100 or a reload does not
   * run the script again or copy the code a second time.
   */
  boolean isFirst = true;

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_web;
  }


  private ValueCallback<Uri> mUploadMessage;

  private static final int REQ_CAMERA = 0x2;

  private static final int REQ_CHOOSE = 0x3;

  public static final int FILECHOOSER_RESULTCODE = 1;

  @Override
  public void setupActivityComponent(@NonNull AppComponent appComponent) {

  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    initMainWebView();
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(v -> {
      finish();
    });
    // Read after initMainWebView but before loadUrl, so the progress callback already has a value
    // to compare against when the first event arrives.
    url = getIntent().getStringExtra("url");
    getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
    // Keeps the page covered while it loads. The progress callback later removes the mask, at a
    // time that depends on the site.
    fl_mask.setVisibility(View.VISIBLE);
    mWebView.loadUrl(url);
  }

  public void initMainWebView() {

    final WebView webview = mWebView;
    initSettings(webview);

    webview.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The views can be null once the Butter Knife bindings are cleared, but the WebView may
        // still report progress, so the callback stops here.
        if (fl_mask == null) {
          return;
        }
        // On the password site, a first completion on the requested address runs the script, and
        // the script may click through to a resource link. When that next page reaches 100,
        // view.getUrl() no longer equals url, so the mask is removed one second later.
        if (newProgress >= 100) {
          hideLoading();
          if (url.startsWith(SiteUrls.PASSWORD_SITE_URL)) {
            if (url.equals(view.getUrl()) && isFirst) {
              // reads the share password, reports it through the bridge and opens the first resource link
              String js = "javascript: var reDivs = document.getElementsByClassName('res_links_a'); if(reDivs.length > 0){var pw =  document.getElementsByClassName('res_links_pswd')[0].textContent.replace(')','');didi_control.password(pw);;reDivs[0].click()}else{didi_control.password('-1');}";
              callJs(js);
              isFirst = false;
            } else {
              // The delayed task checks fl_mask again because the bindings may be cleared during
              // the 1000 ms wait.
              fl_mask.postDelayed(() -> {
                if (fl_mask == null) {
                  return;
                }
                fl_mask.setVisibility(View.GONE);
              }, 1000);
            }
          } else if (isByXinshijie()) {
            if (isFirst) {
              // reports the code stored in the copy button through the bridge
              String js = "javascript: var pwd = document.getElementById('copyyzm').getAttribute('data-clipboard-text'); didi_control.password(pwd);";

              callJs(js);
              isFirst = false;
            }
          }
        } else {
          // Pages that are not on the password site lose the mask at the first progress event
          // below 100. Only the password site stays covered until its script has run.
          if (!url.startsWith(SiteUrls.PASSWORD_SITE_URL)) {
            fl_mask.setVisibility(View.GONE);
          }
        }
      }
    });

    // Shows the spinner on page start and hides it on page finish, so every navigation, including
    // clicks made by the scripts, shows it again. Load errors are only logged.
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public void onLoadResource(WebView view, String s) {
        Logger.d("onLoadResource:" + s);
        super.onLoadResource(view, s);
      }

      @Override
      public void onPageFinished(WebView view, String s) {
        super.onPageFinished(view, s);
        hideLoading();
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showLoading();
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        Logger.e(description + "-- error code " + errorCode + " of " + failingUrl);
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancels the load on any certificate error, so such a page never shows.
        handler.cancel();
      }

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
      }

      // Hands these app schemes to the system through ACTION_VIEW. Both the success path and the
      // catch return true, so the WebView never tries to render a scheme it cannot load itself.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
          return false;
        }
        try {
          if (url.startsWith("weixin://")
            || url.startsWith("alipays://")
            || url.startsWith("mailto://")
            || url.startsWith("tel://")
            || url.startsWith("bdnetdisk://")
            || url.startsWith("dianping://")
            ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
          }
        } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP,跳转会失败)
          e.printStackTrace();
          return true;
        }

        // Returning false tells the WebView to load the address itself. "intent" and "youku"
        // addresses take that path directly; all others go to the default handling.
        if (!url.startsWith("intent") && !url.startsWith("youku")) {
          return super.shouldOverrideUrlLoading(view, url);
        }
        return false;
      }
    });

    // Every download the page starts is passed to ClipboardUtils.download along with its failure
    // message; the WebView keeps no record of it.
    mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
      ClipboardUtils.download(url, "下载失败!");
    });
    webview.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        // A long press on an image or image link is consumed by returning true. Any other long
        // press returns false and gets the default handling.
        WebView.HitTestResult result = mWebView.getHitTestResult();
        int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE
          || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

          String extra = result.getExtra();
          return true;
        }
        return false;
      }
    });

  }

  @Override
  public void catchIframe(String html) {
  }

  @Override
  public void getHtml(String html) {

  }

  /**
   * Registers the bridge under "didi_control" and turns on JavaScript. The injected scripts need
   * both, and so do their calls back into password().
   */
  public void initSettings(WebView webview) {
    webview.addJavascriptInterface(new JsInterface(this), "didi_control");
    WebSettings settings = webview.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // Sends this fixed mobile browser user-agent string in place of the WebView default.
    settings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36");

    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setLoadWithOverviewMode(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setPluginState(WebSettings.PluginState.ON);

    settings.setAllowFileAccess(true);

    settings.setSupportZoom(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setLoadWithOverviewMode(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    settings.setUseWideViewPort(true);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mWebView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mWebView.onResume();
  }

  @Override
  public void catchVideo(String url) {

  }

  @Override
  public void getLinesByWebView(String url) {
  }

  @Override
  public void password(String psw) {
    // "-1" is the value the password-site script sends when the page has no resource links. The
    // screen closes, and an error toast is shown.
    if ("-1".equals(psw)) {
      finish();
      ToastUtils.showError("抱歉，当前动漫还未上传百度云资源!");
    } else {

      // Any other value is shown in a toast and copied with ClipboardUtils.copy, including an
      // empty string or "null" if the page lacks the element.
      ToastUtils.showInfo("提取码: " + psw + " 已复制");
      ClipboardUtils.copy(psw);
    }
  }

  @Override
  public void clickPlay(String html) {

    VideoPlayHelper.startPlay(this, html);
  }

  @Override
  public void callFinish() {
  }

  @Override
  public void getEddDMRealVideoUrl(String url) {
    VideoPlayHelper.play(this, url);

  }

  /**
   * Runs a "javascript:" string in the current page. evaluateJavascript is used from KITKAT on,
   * and its result is ignored; older versions load the string as a URL, which also runs it in the
   * page.
   */
  private void callJs(String url) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mWebView.evaluateJavascript(url, value -> {
      });
    } else {
      mWebView.loadUrl(url);
    }

  }

  /**
   * Compares the activity's starting url, not the WebView's current address, so the answer stays
   * the same after navigation.
   */
  private boolean isByXinshijie() {
    return this.url.startsWith("http://www.yayashare.com/bdpan/");
  }

  /**
   * Returns early once the bindings are cleared, because WebView callbacks can still arrive after
   * that point.
   */
  public void showLoading() {
    if (ll_loading == null) {
      return;
    }
    ll_loading.setVisibility(View.VISIBLE);
    rotateloading.setStart(true);
    rotateloading.start();
  }

  public void hideLoading() {
    if (ll_loading == null) {
      return;
    }
    ll_loading.setVisibility(View.GONE);
    rotateloading.stop(null);
  }

  /**
   * Opens a chooser for any image content; the result comes back under REQ_CHOOSE.
   */
  private void chosePic() {
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.setType("image/*");
    startActivityForResult(Intent.createChooser(i, null), REQ_CHOOSE);
  }
}
