/*
 * Full-screen player page built on AgentWeb. initData reads the "url" extra and an optional JSON
 * "requestHeaders" extra, places an AgentWeb inside fl_parent and loads the url with those
 * headers. A chrome client hides the spinner and then starts playback by clicking the page's play
 * element through a script. A web client fetches files from one image host itself so that it can
 * add CORS headers. The lifecycle methods forward pause, resume and destroy to the web view and
 * release the orientation helper.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.ArrayMap;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.util.ListUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class WebPlayActivity extends BaseActivity {

  @BindView(R.id.fl_parent)
  FrameLayout fl_parent;

  @BindView(R.id.iv_back)
  ImageView iv_back;

  @BindView(R.id.rotateloading)
  RotateLoading rotateloading;

  String videoUrl = "";

  AgentWeb mAgentWeb;
  Map<String, String> requestHeaders = null;

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    //动态设置全屏
    try {
      // Sets full screen before the layout is returned. Any exception is only printed, so a
      // failure just leaves the window in its normal mode.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
      CommonUtil.hideNavKey(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return R.layout.activity_web_play;
  }

  @Override
  public void setupActivityComponent(@NonNull AppComponent appComponent) {

  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    String headers = getIntent().getStringExtra("requestHeaders");
    // Parses the headers only when the extra is not empty. For example, {"Referer":"x"} becomes a
    // one-entry map; otherwise requestHeaders stays null and loadUrl receives null.
    if (ListUtils.isNotEmpty(headers)) {
      Gson gson = new Gson();
      requestHeaders = gson.fromJson(headers, new TypeToken<Map<String, String>>() {
      }.getType());
    }
    videoUrl = getIntent().getStringExtra("url");
    initSetting(videoUrl);
    iv_back.setOnClickListener(v -> onBackPressed());
    orientationUtils = new OrientationHelper(this);

    orientationUtils.setEnable(true);
    orientationUtils.setLandscape(false);
  }


  public void initSetting(String url) {
    // The web view goes into fl_parent at index 0, and -1 for both sizes is MATCH_PARENT.
    AgentWeb.CommonBuilder builder = AgentWeb.with(this)
      .setAgentWebParent(fl_parent, 0, new FrameLayout.LayoutParams(-1, -1))
      .useDefaultIndicator();

    builder.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
    WebChromeClient webChromeClient = new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int i) {
        super.onProgressChanged(view, i);
        // The spinner stops at 60 percent so the page shows before it finishes loading.
        if (i >= 60) {
          rotateloading.stop(null);
          rotateloading.setVisibility(View.GONE);
        }
        // Each progress event at 100 or more posts a new click script, so the script runs once for
        // every such event. The one-second delay gives the page time to build its play element.
        if (i >= 100) {
          view.postDelayed(new Runnable() {
            @Override
            public void run() {
              // clicks every element labelled as the play button
              String js = "javascript: var btns = document.getElementsByTagName('*'); for(var i = 0; i < btns.length; i++)" +
                "{    if(btns[i].textContent.includes('点击播放')){btns[i].click();didi_control.clickPlay('')}}";

              view.loadUrl(js);
            }
          }, 1000);


        }
      }
    };
    builder.setWebChromeClient(webChromeClient);
    WebViewClient webViewClient = new WebViewClient() {
      @Nullable
      @Override
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        String fileUrl = request.getUrl().toString();
        LogUtils.debugInfo(fileUrl);
        // serves these files directly and adds CORS headers to the response
        if (fileUrl.startsWith("https://pic.rmb.bdstatic.com/")) {
          HttpsURLConnection urlConnection;
          Map<String, String> map = new ArrayMap<>();
          try {
            try {
              urlConnection = (HttpsURLConnection) new URL(fileUrl).openConnection();
              urlConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
              // The connect timeout is 10 × 1000 = 10000 ms and the read timeout is 5 × 60 × 1000
              // = 300000 ms, which allows for long media reads.
              urlConnection.setConnectTimeout(10 * 1000);
              urlConnection.setReadTimeout(5 * 60 * 1000);
              // Reading the header fields opens the connection. All server headers are copied, and
              // the CORS entries added below then allow SiteUrls.SITE_ORIGIN.
              for (String key : urlConnection.getHeaderFields().keySet()) {
                map.put(key, urlConnection.getHeaderField(key));
              }
              map.put("Access-Control-Allow-Origin", SiteUrls.SITE_ORIGIN);
              map.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
              map.put("Access-Control-Allow-Credentials", "true");
              map.put("access-control-expose-headers ETag"
                , "Content-Length, x-bce-next-append-offset, x-bce-object-type, x-bce-request-id\n");
              // Always reports 200 OK with utf-8, whatever status the server returned, and streams
              // the body as it arrives.
              return new WebResourceResponse(urlConnection.getContentType(), "utf-8", 200,
                "OK", map, urlConnection.getInputStream());
            } catch (MalformedURLException e) {
              e.printStackTrace();
            } catch (IOException e) {
              e.printStackTrace();
            }
          } finally {

          }
        }
        return super.shouldInterceptRequest(view, request);
      }
    };
    builder.setWebViewClient(webViewClient);
    // Builds the AgentWeb, readies it, then loads url with the parsed headers, or with null when
    // none were passed.
    AgentWeb.PreAgentWeb preAgentWeb = builder.createAgentWeb();
    preAgentWeb.ready();
    mAgentWeb = preAgentWeb.get();
    mAgentWeb.getUrlLoader().loadUrl(url, requestHeaders);
  }

  OrientationHelper orientationUtils;

  @Override
  protected void onDestroy() {
    // Both objects are created in initData, so they are null-checked in case the screen is
    // destroyed before initData has finished.
    if (mAgentWeb != null) {
      mAgentWeb.getWebLifeCycle().onDestroy();
    }
    if (orientationUtils != null) {
      orientationUtils.releaseListener();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mAgentWeb != null) {
      mAgentWeb.getWebCreator().getWebView().onPause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mAgentWeb != null) {
      mAgentWeb.getWebCreator().getWebView().onResume();
    }
  }


}
