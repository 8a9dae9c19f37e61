/*
 * Shows one web page in an AgentWeb WebView under a toolbar, using the url and title passed as
 * intent extras. initData reads the extras and calls initSetting. initSetting sets up the builder
 * with a JavaScript bridge, settings, a chrome client and a web client, and only then calls
 * go(url), which creates mAgentWeb. While the page loads, onProgressChanged injects page scripts
 * chosen by prefix checks on the starting url. For isMangabz pages it also hooks the page's
 * collection button to collect(), which changes the server-side state and redraws the button
 * through doCollectJs. The menu shares the current page URL or opens an info dialog, and lifecycle
 * callbacks are passed on to the WebView.
 */
package info.quanovan.musicdownload.ui.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.view.ImmersiveHelper;
import info.quanovan.musicdownload.util.MangabzJsInterface;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ShareHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.helper.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.HashSet;

/**
 * Shared state: the isMangabz, isQuark, isDalv and isGpt checks all read the url field, so they
 * keep the answer for the starting page even after the user navigates elsewhere.
 */
public class AgentWebActivity extends BaseActivity {


    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;
    /**
     * Null until initSetting reaches go(url), which is why doCollectJs and the lifecycle methods
     * check it before use.
     */
    AgentWeb mAgentWeb;
    /**
     * Set from the "url" extra in initData and never changed afterwards, even when the WebView
     * navigates to another page.
     */
    String url="";
    String title="";
    /**
     * Index into the page's 'open' elements that gets clicked on anime search pages; it is 0 when
     * the extra is missing.
     */
    int clickPosition = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    QMUIBottomSheet bottomSheet;
    MaterialDialog buyKeyDialog;
    /**
     * Injected on every progress update. Each removal is guarded by a length check, so running it
     * again after the elements are gone does nothing.
     */
    String javascript_removeHeader = "javascript:" +
            "var headers = document.getElementsByTagName('header');" +
            "if(headers.length>0){" +
            "headers[0].remove();" +
            "}" +
            "var shareBox = document.getElementsByClassName('share-box');" +
            "if(shareBox.length>0){" +
            "shareBox[0].remove();" +
            "}";

    /**
     * Clears every cookie visible for the domain by setting each cookie name to an empty,
     * already-expired value on all domain variants from getDomainSet. On API 21 and above the
     * result is then flushed to storage.
     */
    public static void deleteCookiesForDomain(Context context, String domain) {
        final CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) {
            return;
        }
        // Before API 11 a leading dot is stripped here, so ".example.com" is looked up as
        // "example.com".
        if (Build.VERSION.SDK_INT < 11 && domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        String cookiesString = cookieManager.getCookie(domain);
        if (cookiesString != null) {
            final String[] cookies = cookiesString.split(";");
            for (String a : cookies) {
                // Only cookieparts[0], the text before the first '=', is used; any whitespace left
                // over from the ';' split stays in the name.
                final String[] cookieparts = a.split("=");
                final HashSet<String> domains = getDomainSet(domain);
                for (String d : domains) {
                    cookieManager.setCookie(d, cookieparts[0] + "=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
                }
            }
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            }
        }
    }
    /**
     * Local copy of the server's collection state for the current page. isCollect(url) sets it
     * from the server, collect() flips it after success, and doCollectJs draws it.
     */
    boolean isCollect = false;
    /**
     * Adds or removes the 'active' class on the page's first btn_collection element so the button
     * matches isCollect. It does nothing before mAgentWeb exists.
     */
    private void doCollectJs () {
        String collectJs = "" ;
        if (isCollect) {
            collectJs = "javascript:var coll = document.getElementsByClassName('btn_collection')[0]; coll.classList.add('active');";
        } else {
            collectJs = "javascript:var coll = document.getElementsByClassName('btn_collection')[0]; coll.classList.remove('active');";
        }
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().loadUrl( collectJs );
        }
    }


    /**
     * 获取地址对应的 Cookie 域名集合（host、.host 及上级域名）
     */
    private static HashSet<String> getDomainSet(String domain) {
        final HashSet<String> domains = new HashSet<>();
        String host = Uri.parse(domain).getHost();
        if (host == null) {
            host = domain.startsWith(".") ? domain.substring(1) : domain;
        }
        domains.add(host);
        domains.add("." + host);

        // A parent domain is added only when the host has at least two dots, so the suffix after
        // the first label still contains a dot.
        if (host.indexOf(".") != host.lastIndexOf(".")) {
            domains.add(host.substring(host.indexOf('.')));
        }

        return domains;
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String s) {
        // A null title or url becomes the bare word null. Inside the quotes of the injected script
        // it turns into the string 'null'.
        if (s == null) {
            return "null";
        }
        // Backslashes are escaped first; otherwise the backslashes added for quotes and newlines
        // would be doubled again. Example: O'Neil becomes O\'Neil.
        return s.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_agent_web;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The extras must be read before initSetting, because initSetting loads url and the page
        // callbacks read url, title and clickPosition.
        ImmersiveHelper.setImmersive(this);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        initSetting(url);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow always closes the activity. Unlike onBackPressed, it does not
        // step back through web history first.
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        getSupportActionBar().setTitle(title);
    }

    public void initSetting(String url) {
        // Builder order matters: the bridge, settings and clients must all be set before
        // createAgentWeb and go(url), or the first page load runs without them.
        AgentWeb.CommonBuilder preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                        ll_parent,
                        new FrameLayout.LayoutParams(-1, -1)
                )
                .useDefaultIndicator();
        preAgentWeb.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
        // Page scripts reach this object as didi_control; the scripts injected in
        // onProgressChanged call it by that name, so the two must stay in sync.
        preAgentWeb.addJavascriptInterface("didi_control", new MangabzJsInterface(new MangabzJsInterface.Callback() {
            @Override
            public void onVerified(String vTicket) {
                if(ll_parent == null) {
                    return;
                }
                // The bridge callback does not run on the UI thread, so the toast is posted to the
                // view.
                ll_parent.post(() -> {
                    ToastUtils.showShort("验证成功, 即将关闭页面!");
                });
                
                // After a 2000 ms delay the activity returns RESULT_OK with an empty intent and
                // finishes. The null check covers a view that is gone by the time this runs.
                ll_parent.postDelayed(() -> {
                    if(ll_parent == null) {
                        return ;
                    } 
                    Intent intent = new Intent();
                    setResult(RESULT_OK , intent);
                    finish();
                } ,2000);
            }

            @Override
            public void collect(String title ,String thumb , String url) {
                AgentWebActivity.this.collect(title, thumb ,url);
            }
        }));
        // Custom settings: the default settings are applied first, then DOM storage is switched
        // on. onLoadResource may switch it off again per resource.
        preAgentWeb.setAgentWebWebSettings(new AbsAgentWebSettings(){

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {

            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                super.toSetting(webView);
                getWebSettings().setDomStorageEnabled(true);
                return this;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // The listener passed in is replaced. isQuark pages ignore downloads; other pages
                // hand the URL to ClipboardUtils.download with a failure message.
                super.setDownloader(webView, new DownloadListener() {

                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        if(isQuark()) {
                            return;
                        }
                        ClipboardUtils.download(url, "下载失败!");
                    }
                });
                return this;
            }
        } );
        preAgentWeb.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        if(view == null) {
                            return;
                        }
                        // Progress is reported many times per load, so this script and the
                        // threshold scripts below can each run several times for one page.
                        view.loadUrl(javascript_removeHeader);

                        // On anime search pages the element at clickPosition is clicked once
                        // progress reaches 80. Later updates at 90 or 100 click it again.
                        if (url.startsWith(SiteUrls.ANIME_URL+"/s/")
                                && newProgress >= 80) {
                            view.loadUrl("javascript:document.getElementsByClassName('open')[" + clickPosition + "].click();");
                        }
                        // Non-Mangabz pages are already made visible right after go(). For
                        // isMangabz pages this is the point where the view is shown, after the
                        // earlier updates have removed the header.
                        if (newProgress >= 90) {
                            view.setVisibility(View.VISIBLE);
                        }

                        if(isQuark() && newProgress >= 80) {
                            String hideDownBtnJs = "javascript:document.getElementsByClassName('ShareDetail--down-wrap--uEICbor')[0].remove();";
                            view.loadUrl(hideDownBtnJs);
                        }

                        if(isMangabz() && newProgress >= 100) {
                            // Replaces the collection button's click handler so it calls
                            // didi_control.collect with the escaped title, the cover image src and
                            // the escaped starting url. isCollect(url) then fetches the server
                            // state so the button can be redrawn.
                            String collectJs = "javascript:document.getElementsByClassName('detail-bar-back')[0].remove();document.getElementsByClassName('btn_collection')[0].onclick=function(){var cover = document.getElementsByClassName('detail-bar-img')[0].src; didi_control.collect('"+escapeJs(title)+"', cover , '"+escapeJs(url)+"'); }";
                            LogUtils.debugInfo(collectJs);
                            view.loadUrl(collectJs);
                            isCollect(url);
                        }
                        if(isDalv() && newProgress >= 100) {
                            // Reports success through the bridge only when a search-box element
                            // exists. It then removes the notice and head elements.
                            String js = "javascript:if(document.getElementsByClassName('search-box').length != 0){" +
                                    "didi_control.dalv_search_success('true')" +
                                    "}" +
                                    //隐藏掉提示
                                    "document.getElementById('notice').remove();" +
                                    "document.getElementsByClassName('head')[0].remove();";

                            view.loadUrl(js);
                        }
                        
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                    }
                }

        ).setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Any SSL error cancels the load instead of continuing with it.
                        handler.cancel();
                    }

                    @Override
                    public void onLoadResource(WebView view, final String url) {
                        LogUtils.debugInfo("onLoadResource:"+url);
                        // Switches DOM storage off while a resource under NO_STORAGE_URL loads and
                        // back on for every other resource, so the setting follows the most
                        // recently loaded resource.
                        if(url.startsWith(SiteUrls.NO_STORAGE_URL)) {
                            view.getSettings().setDomStorageEnabled(false);
                        } else {
                            view.getSettings().setDomStorageEnabled(true);
                        }
                        
                        
                        super.onLoadResource(view, url);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        LogUtils.debugInfo("shouldInterceptRequest:"+url);
                        try {
                            // Requests for the CDN's combined CSS or JS bundle are answered from
                            // bundled assets. If an asset cannot be opened, the exception is
                            // printed and the request goes on to WebRequestProxy.
                            if(request.getUrl().toString().startsWith(SiteUrls.CDN_URL+"/min/g=css")) {
                                InputStream is = getAssets().open("bangumi/g=css.css");
                                WebResourceResponse response = new WebResourceResponse("text/css", "UTF-8", is);
                                return response;
                            }
                            if(request.getUrl().toString().startsWith(SiteUrls.CDN_URL+"/min/g=js")) {
                                InputStream is = getAssets().open("bangumi/g=js.js");
                                WebResourceResponse response = new WebResourceResponse("text/js", "UTF-8", is);
                                return response;
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Every other request is handed to WebRequestProxy.request with the
                        // request's URL, headers and method, and no body.
                        return WebRequestProxy.request(request.getUrl().toString(), request.getRequestHeaders(), request.getMethod(), null);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);

                    }



                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtils.debugInfo("shouldOverrideUrlLoading:"+url);
                        if(url == null) {
                            return false;
                        }
                        // URLs with either of these prefixes return false, which skips the
                        // AgentWeb parent handling and lets the WebView load them itself.
                        if (url.startsWith("intent") || url.startsWith("youku")) {
                            return false;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            LogUtils.debugInfo("shouldOverrideUrlLoading:"+request.getUrl().toString());
                        }
                        return super .shouldOverrideUrlLoading(view, request);
                    }
                }
        );
        final AgentWeb.PreAgentWeb preAgent = preAgentWeb.createAgentWeb();
        preAgent.ready();

        // go(url) returns the AgentWeb used by every later callback. isMangabz pages stay as they
        // are until onProgressChanged shows them at 90.
        mAgentWeb = preAgent.go(url);
        if(!isMangabz()) {
            mAgentWeb.getWebCreator().getWebView().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads the user on an io thread. With no user the stream completes empty, so onNext never
     * runs and isCollect keeps its value. With a user, the server's answer sets isCollect and
     * redraws the button.
     */
    public void isCollect(String url) {
        // signed out (no user) ends in onError: not collected
        Observable.fromCallable(UserManager::getUserInfo).flatMap(userInfo -> {
            // Stores the user in the userInfo field as a side effect of the lookup.
            this.userInfo = userInfo;
            if (userInfo == null) {
                return Observable.empty();
            } else {
                return RetrofitHelper.getInstance()
                                     .obtainRetrofitService(HistoryService.class)
                                     .getCollectStatus(url);
            }
        }).subscribeOn(Schedulers.io())
          .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new BaseSubscriber<CollectStatus>() {
              @Override
              public void onError(Throwable t) {
                  isCollect = false;
              }

              @Override
              public void onNext(CollectStatus collectStatus) {
                  isCollect = collectStatus.getCollect();
                  doCollectJs();
              }
          });
    }

    /**
     * Toggles based on the current flag: when collected it cancels, otherwise it adds with title,
     * thumb and url. Only a successful response flips isCollect and redraws the button, so a
     * failed call leaves the page unchanged.
     */
    public void collect(String title, String thumb , String url) {

        if(isCollect) {
            RetrofitHelper.getInstance()
                          .obtainRetrofitService(HistoryService.class)
                          .cancelCollection(url)
                          .subscribeOn(Schedulers.io())
                          .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new BaseSubscriber<ApiResult>() {
                @Override
                public void onNext(ApiResult apiResult) {
                    isCollect = false;
                    ToastUtils.showShort("已取消收藏");
                    doCollectJs();
                }

                @Override
                public void onError(Throwable t, int code) {
                    super.onError(t, code);
                    // Only error code 0 shows the failure toast here; every other code gets only
                    // the base subscriber's handling.
                    if (code == 0) {
                        ToastUtils.showLong("操作失败!");
                    }
                }
            });
        } else {
            RetrofitHelper.getInstance()
                          .obtainRetrofitService(HistoryService.class)
                          .addCollection(title, thumb, url)
                          .subscribeOn(Schedulers.io())
                          .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new BaseSubscriber<ApiResult>() {
                @Override
                public void onNext(ApiResult historyList) {
                    isCollect = true;
                    ToastUtils.showShort("收藏成功");
                    doCollectJs();
                }

                @Override
                public void onError(Throwable t, int code) {
                    super.onError(t, code);
                    if (code == 0) {
                        ToastUtils.showLong("操作失败!");
                    }
                }
            });
        }

        
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its page activity while it is in the
        // background; onResume starts it again.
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




    @Override
    public void onBackPressed() {
        // back() returns true when the WebView had history to go back through; otherwise the
        // activity finishes.
        if (mAgentWeb == null || !mAgentWeb.back()) {
            finish();
        }

    }

    private boolean isDalv() {
        // Prefix checks on the starting url; an empty url is always false.
        return ListUtils.isNotEmpty(url) &&  url.startsWith(SiteUrls.DALV_URL);
    }

    private boolean isMangabz() {
        return (ListUtils.isNotEmpty(url) && url.startsWith(SiteUrls.MANGABZ));
    }

    private boolean isQuark() {
        return (ListUtils.isNotEmpty(url) && url.startsWith("https://pan.quark.cn/"));
    }
    private boolean isGpt() {
        // Unlike the other checks, this matches "openai" anywhere in the url, not just at the
        // start.
        return (ListUtils.isNotEmpty(url) && url.contains("openai"));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_funby, menu);
        // The share item media_speed is hidden on isQuark, isMangabz and isGpt pages.
        if (isQuark() || isMangabz() || isGpt()) {
            MenuItem anchor = menu.findItem(R.id.media_speed);
            anchor.setVisible(false);
        }
        
  
        return super.onCreateOptionsMenu(menu);
    }

    UserInfo userInfo = null;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.media_speed){

            // The sheet is built once and reused. Its click handler reads the WebView's current
            // URL at click time, so it shares the page now shown, not the starting url.
            if(bottomSheet == null) {
                QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
                builder.addItem(R.drawable.ic_wechat, "分享到微信", 0, 0)
                        .addItem(2131165410, "分享到朋友圈", 1, 0)
                        .addItem(2131165410, "系统分享", 2, 0)
                        .addItem(R.drawable.ic_content_copy_black_24dp, "复制链接", 3, 0)
                        .setIsShowButton(true)
                        .setOnSheetItemClickListener((dialog, view) -> {
                            dialog.dismiss();
                            // The tag is the third addItem argument: 0 and 1 both go to
                            // ShareHelper with the tag as the target, 2 opens system sharing, and
                            // 3 copies the link.
                            int tag = (int) view.getTag();
                            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
                            switch (tag) {
                                case 0:
                                case 1:
                                    ShareHelper.getInstance().share(getIntent().getStringExtra("title"),"- 嘀嘀动漫,追番神器", BitmapFactory.decodeResource(getResources(), 2131165431),url, tag);
                                    break ;
                                case 2:
                                    ClipboardUtils.share(this, url);
                                    break;
                                case 3:
                                    ClipboardUtils.copy(url);
                                    ToastUtils.showShort("已复制");

                                    break;
                            }


                        });

                bottomSheet = builder.build();
            }

            bottomSheet.show();


        }
        if(id==R.id.media_anchor) {
            // Built once on first selection and reused. The positive button copies a contact id
            // and tells the user it was copied.
            if(buyKeyDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("购买私人API KEY");
                SpannableBuilder tip =  new SpannableBuilder("");
                tip.append("API KEY是用于访问GPT API的身份密钥, 每个KEY包含5美金聊天额度, 消耗完后需更新key才可继续聊天。\n当前模式为共用同一个KEY，所以额度会消耗极快。并且聊天速度会受同时使用人数影响而降低。使用私人KEY则不受影响，并且一个KEY可以用很久很久~");
                tip.append("\n一个API KEY50元,也可以帮忙搭建私人ChatGPT网站(99元),可在任意设备上访问~");
                builder.content(tip);
                builder.positiveText("添加客服微信购买（加好友请备注GPT）");
                builder.onPositive((dialog, which) -> {
                    ClipboardUtils.copy("example_wechat");
                    ToastUtils.showShort("微信号已复制, 请前往微信添加好友!");
                });
                builder.neutralText("取消");
                buyKeyDialog = builder.build();
            }
            buyKeyDialog.show();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // AgentWeb's destroy runs before super.onDestroy so the WebView is released while the
        // activity is still being torn down.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent component) {

    }
}
