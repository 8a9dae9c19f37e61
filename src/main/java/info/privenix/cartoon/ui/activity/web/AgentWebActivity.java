/*
 * Hosts a single web page inside an AgentWeb view, driven by the "url", "title", "clickPosition"
 * and "Referer" extras of the starting intent. initData reads those extras and calls initSetting,
 * which builds the web view with a JavaScript bridge, custom download and settings hooks, a chrome
 * client that injects page scripts as loading progresses, and a client that swaps or fetches
 * resources. Private predicates on the starting url (isQuark, isMangabz, isDalv, isGpt) choose
 * which scripts run and which menu items show. On isMangabz pages, isCollect, collect and
 * doCollectJs keep the isCollect flag in step with the server and with the page's collection
 * button.
 */
package info.privenix.cartoon.ui.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.afollestad.materialdialogs.DialogAction;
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
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.entity.CollectStatus;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.ui.view.ImmersiveBarHelper;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.DialogHelper;
import info.privenix.cartoon.util.MangabzJsInterface;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.SpanBuilder;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.AdHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Screen that wraps an AgentWeb instance; the lifecycle overrides below forward pause, resume and
 * destroy to it, and each guards against mAgentWeb still being null.
 */
public class AgentWebActivity extends BaseActivity {


    /**
     * Created only at the end of initSetting, so it is null until initData has run.
     */
    AgentWeb mAgentWeb;
    @BindView(R.id.ll_parent)
    LinearLayout ll_parent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Starting address from the intent; it can become null if the extra is absent, which is why
     * the site predicates test isNotEmpty before matching it.
     */
    String url = "";
    String title = "";
    /**
     * Zero-based index of the element with class 'open' that is clicked on BASE_URL "/s/" pages;
     * for example 2 clicks the third such element.
     */
    int clickPosition = 0;

    /**
     * Built on first use in onOptionsItemSelected and reused afterwards, as is buyKeyDialog.
     */
    QMUIBottomSheet bottomSheet;
    MaterialDialog buyKeyDialog;

    /**
     * Removes only the first header element and the first share-box element; the length checks let
     * it run on every progress callback without throwing once they are gone.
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
     * Reads the extras before initSetting because the web view setup and the first load use url,
     * title and clickPosition.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ImmersiveBarHelper.setup(this);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        clickPosition = getIntent().getIntExtra("clickPosition", 0);
        initSetting(url);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setTitle(title);
    }

    /**
     * Configures every AgentWeb hook first, then creates the instance and starts loading; the
     * hooks must be set on the builder before createAgentWeb.
     */
    public void initSetting(String url) {
        AgentWeb.CommonBuilder ready = AgentWeb.with(this)
                .setAgentWebParent(ll_parent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator();
        // Links that open another page make the library ask the user first instead of leaving
        // silently.
        ready.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
        // Registers the bridge under the name that the injected page scripts call, such as
        // didi_control.collect on isMangabz pages.
        ready.addJavascriptInterface("didi_control", new MangabzJsInterface(new MangabzJsInterface.JsCallback() {
            @Override
            public void onVerified(String result) {
                // Shows a toast at once, then two seconds later returns RESULT_OK with an empty
                // intent to the caller and closes.
                if (ll_parent == null) {
                    return;
                }
                ll_parent.post(() -> {
                    ToastUtils.showShort("验证成功, 即将关闭页面!");
                });
                // ll_parent is checked again when the delayed task runs, not only when it is
                // scheduled.
                ll_parent.postDelayed(() -> {
                    if (ll_parent == null) {
                        return;
                    }
                    final Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, 2000);
            }


            @Override
            public void onCollect(String name, String cover, String menuUrl) {
                collect(name, cover, menuUrl);
            }
        }));
        // Replaces the library defaults for downloads and web settings; bindAgentWebSupport is
        // left empty so nothing extra is bound.
        ready.setAgentWebWebSettings(new AbsAgentWebSettings() {
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // The listener passed in is discarded; downloads are ignored on isQuark pages and
                // otherwise handed to ActivityNavigator.downloadFile with its failure message.
                super.setDownloader(webView, new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        if (isQuark()) {
                            return;
                        }
                        ActivityNavigator.downloadFile(url, "下载失败!");
                    }
                });
                return this;
            }

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {

            }

            // Applies the base settings first so that turning DOM storage on is not overwritten by
            // them.
            @Override
            public IAgentWebSettings toSetting(WebView webView) {

                super.toSetting(webView);
                getWebSettings().setDomStorageEnabled(true);

                return this;
            }
        });
        // WebChromeClient calls onProgressChanged many times per load, so every script injected
        // here can run more than once and each is gated by a progress threshold.
        ready.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (view == null) {
                    return;
                }
                // Runs on every progress callback, so the page header and share box are stripped
                // as soon as they appear.
                view.loadUrl(javascript_removeHeader);
                //漫画omh , 自动点击进入阅读页
                if (url.startsWith(Api.BASE_URL + "/s/") && newProgress >= 80) {
                    // Clicks the 'open' element at clickPosition once the page is at least 80
                    // percent loaded and the starting url is under BASE_URL "/s/".
                    view.loadUrl("javascript:document.getElementsByClassName('open')[" + clickPosition + "].click();");
                }
                // Makes the view visible at 90 percent; for isMangabz pages this is the only place
                // it is shown, since the end of initSetting skips them.
                if (newProgress >= 90) {
                    view.setVisibility(View.VISIBLE);
                }

                // Removes the first element with the listed class on isQuark pages from 80 percent
                // onward.
                if (isQuark() && newProgress >= 80) {
                    view.loadUrl("javascript:document.getElementsByClassName('ShareDetail--down-wrap--uEICbor')[0].remove();");
                }
                // At 100 percent, removes the back bar and rewires the collection button so a tap
                // calls the bridge with the title, the cover image source and the starting url;
                // toJsString quotes title and url so they cannot break out of the script.
                if (isMangabz() && newProgress >= 100) {
                    String jsFunc = "javascript:" +
                            "document.getElementsByClassName('detail-bar-back')[0].remove();" +
                            "document.getElementsByClassName('btn_collection')[0].onclick=function(){" +
                            "var cover = document.getElementsByClassName('detail-bar-img')[0].src; " +
                            "didi_control.collect(" + toJsString(title) + ", cover , " + toJsString(url) + "); " +
                            "}";
                    LogUtils.debugInfo(jsFunc);
                    view.loadUrl(jsFunc);

                    // Queries the server state so doCollectJs can mark the button after the script
                    // above has run.
                    isCollect(url);
                }
                // On isDalv pages at full load, reports through the bridge when a search-box
                // element exists, then removes the notice element and the first head element.
                if (isDalv() && newProgress >= 100) {
                    String jsFunc = "javascript:" +
                            "if(document.getElementsByClassName('search-box').length != 0){" +
                            "didi_control.dalv_search_success('true')" +
                            "}" +
                            "document.getElementById('notice').remove();" +
                            "document.getElementsByClassName('head')[0].remove();";

                    view.loadUrl(jsFunc);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
            }
        });
        // Controls per-resource DOM storage, certificate errors, resource substitution and which
        // navigations are blocked.
        ready.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtils.debugInfo("onLoadResource:" + url);
                // Resources under DOM_STORAGE_BLOCK_URL turn DOM storage off for the view; any
                // other resource turns it back on.
                if (url.startsWith(Api.DOM_STORAGE_BLOCK_URL)) {
                    view.getSettings().setDomStorageEnabled(false);
                } else {
                    view.getSettings().setDomStorageEnabled(true);
                }
                super.onLoadResource(view, url);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

            }

            // Cancels on any certificate error and never proceeds, so such pages do not load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // WebResourceRequest exists only from API 21, hence the annotation.
            @RequiresApi(api = 21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                LogUtils.debugInfo("shouldInterceptRequest:" + url);
                //站点的css和js文件改用本地assets中的版本
                try {
                    // The two STATIC_HOST bundles are served from files in assets; if opening an
                    // asset throws, the exception is printed and the request falls through to the
                    // fetch below.
                    if (request.getUrl().toString().startsWith(Api.STATIC_HOST + "/min/g=css")) {
                        InputStream opens = getAssets().open("bangumi/g=css.css");
                        WebResourceResponse re = new WebResourceResponse(
                                "text/css", "UTF-8", opens);
                        return re;
                    } else if (request.getUrl().toString().startsWith(Api.STATIC_HOST + "/min/g=js")) {
                        InputStream opens = getAssets().open("bangumi/g=js.js");
                        WebResourceResponse re = new WebResourceResponse(
                                "text/js", "UTF-8", opens);
                        return re;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every other request goes through WebResourceFetcher; if it throws, null is
                // returned, which makes the WebView load the resource itself.
                WebResourceResponse response = null;
                try {
                    response =
                            WebResourceFetcher.fetch(request.getUrl().toString(), request.getRequestHeaders(), request.getMethod(), null);
                } catch (Exception e) {
                }
                return response;
            }

            // Older string-based callback; a null url or the two listed scheme prefixes return
            // false so the WebView handles them, everything else goes to the library default.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debugInfo("shouldOverrideUrlLoading:" + url);
                if (url == null) {
                    return false;
                }
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Request-based callback used from API 24 onward.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // request.getUrl needs API 21, so the log call is guarded.
                if (Build.VERSION.SDK_INT >= 21) {
                    LogUtils.debugInfo("shouldOverrideUrlLoading:" + request.getUrl().toString());
                }

                // Returning true cancels any navigation whose URL contains this host text.
                if (request.getUrl().toString().contains("sjamus.xn--m6t940a.cc")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // ready() must be called before get() returns the usable AgentWeb.
        AgentWeb.PreAgentWeb go = ready.createAgentWeb();
        go.ready();
        mAgentWeb = go.get();



        //带上Referer请求头
        String refer = getIntent().getStringExtra("Referer");
        // Headers are sent only when the intent carries a non-empty "Referer" extra; otherwise the
        // map is empty.
        HashMap<String, String> headers = new HashMap<>();
        if (StringUtils.isNotEmpty(refer)) {
            headers.put("Referer", url);
        }


        // Loads the starting address with the header map built above.
        mAgentWeb.getUrlLoader().loadUrl(this.url ,headers);
        // isMangabz pages stay out of this call and are shown by onProgressChanged once loading
        // reaches 90 percent.
        if (!isMangabz()) {
            mAgentWeb.getWebCreator().getWebView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The share item is hidden for the isQuark, isMangabz and isGpt pages and for the two
     * Api.HIDE_SHARE_URL addresses; other items keep their menu resource state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_weblink, menu);
        if (isQuark() || isMangabz() ||
                isGpt() ||
                url.equals(Api.HIDE_SHARE_URL_1) ||
                url.equals(Api.HIDE_SHARE_URL_2)) {
            menu.findItem(R.id.action_share).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Both branches reuse a dialog built once, then fall through to the superclass so other items
     * get default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_share:
                // Item tags 0 to 3 are set by addItem and read back from itemView in the listener.
                if (bottomSheet == null) {
                    QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(this);
                    builder
                            .addItem(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0)
                            .addItem(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0)
                            .addItem(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0)
                            .addItem(R.drawable.icon_copy, "复制链接", 3, 0)
                            .setIsShowButton(true)
                            .setOnSheetItemClickListener((dialog, itemView) -> {
                                dialog.dismiss();
                                int tag = (int) itemView.getTag();
                                // Shares the page currently shown, which may differ from the
                                // starting url after navigation.
                                String url = mAgentWeb.getWebCreator().getWebView().getUrl();
                                switch (tag) {
                                    // Tags 0 and 1 share the same title, subtitle and logo; the
                                    // tag is passed to DialogHelper.share to pick the target.
                                    case 0:
                                    case 1:
                                        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo2_round);
                                        DialogHelper.getInstance().share(getIntent().getStringExtra("title"), "- 嘀嘀动画,追番神器", logoBitmap, url, tag);
                                        break;
                                    case 2:
                                        ActivityNavigator.systemShare(this, url);
                                        break;
                                    case 3:
                                        ActivityNavigator.copyToClipboard(url);
                                        ToastUtils.showShort("已复制");
                                        break;
                                }
                            });
                    bottomSheet = builder.build();
                }
                bottomSheet.show();
                break;
            // Explains a purchase offer and, on the positive button, puts a fixed contact ID on
            // the clipboard.
            case R.id.action_buy:
                if (buyKeyDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title("购买私人API KEY");

                    SpanBuilder spanBuilder = new SpanBuilder();
                    spanBuilder.append("API KEY是用于访问GPT API的身份密钥, 每个KEY包含5美金聊天额度, 消耗完后需更新key才可继续聊天。\n当前模式为共用同一个KEY，所以额度会消耗极快。并且聊天速度会受同时使用人数影响而降低。使用私人KEY则不受影响，并且一个KEY可以用很久很久~");
                    spanBuilder.append("\n一个API KEY50元,也可以帮忙搭建私人ChatGPT网站(99元),可在任意设备上访问~");

                    builder.content(spanBuilder);
                    builder.positiveText("添加客服微信购买（加好友请备注GPT）");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ActivityNavigator.copyToClipboard("example_support");
                            ToastUtils.showShort("微信号已复制, 请前往微信添加好友!");
                        }
                    });
                    builder.negativeText("取消");
                    buyKeyDialog = builder.build();
                }
                buyKeyDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * AgentWeb.back returns false when there is no page history to go back to, and only then does
     * the screen close.
     */
    @Override
    public void onBackPressed() {
        if (mAgentWeb == null || !mAgentWeb.back()) {
            finish();
        }
    }

    /**
     * Pausing the WebView with the activity stops its timers and media while the screen is hidden;
     * onResume restarts them.
     */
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

    /**
     * The web lifecycle is destroyed before super.onDestroy so the view is released while the
     * activity still exists.
     */
    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Matches the fixed prefix only when url is non-empty; the other predicates follow the same
     * guard with Api constants or a substring.
     */
    private boolean isQuark() {
        return StringUtils.isNotEmpty(url) && url.startsWith("https://pan.quark.cn/");
    }

    private boolean isMangabz() {
        return StringUtils.isNotEmpty(url) && url.startsWith(Api.MANGABZ_URL);
    }

    private boolean isDalv() {
        return StringUtils.isNotEmpty(url) && url.startsWith(Api.DALV_URL);
    }

    /**
     * Matches by substring anywhere in url, not by prefix.
     */
    private boolean isGpt() {
        return StringUtils.isNotEmpty(url) && url.contains("openai");
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Letters and digits of any script pass unescaped; each char is one UTF-16 unit, so a
            // surrogate pair becomes two escapes that JavaScript joins again.
            if (Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Layout resource the base activity inflates before initData.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_agentweb;
    }

    /**
     * Nothing is injected into this activity.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }



    /**
     * Set by isCollect from the user info lookup.
     */
    UserInfo userInfo = null;

    /**
     * Local belief that the current page is collected; collect uses it to choose between cancel
     * and add, and it changes only on a successful server reply.
     */
    boolean isCollect = false;

    /**
     * Fetches user info, then the collect status for detailUrl on the io thread, delivering on the
     * main thread and dropping the chain at DESTROY.
     */
    public void isCollect(String detailUrl) {
        AdHelper.getUserInfo()
                .flatMap(new Function<UserInfo, ObservableSource<CollectStatus>>() {
                    @Override
                    public ObservableSource<CollectStatus> apply(UserInfo userInfo) throws Exception {
                        AgentWebActivity.this.userInfo = userInfo;
                        // With no user the chain completes empty, so onNext never runs and
                        // isCollect keeps its value.
                        if (userInfo == null) {
                            return Observable.empty();
                        }

                        return RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                                .getCollectStatus(detailUrl);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CollectStatus>() {
                    // A failed lookup treats the page as not collected but leaves the button
                    // markup untouched.
                    @Override
                    public void onError(Throwable e) {
                        isCollect = false;
                    }

                    @Override
                    public void onNext(CollectStatus obj) {
                        isCollect = obj.getCollect();
                        doCollectJs();
                    }
                });
    }


    /**
     * Adds or removes the 'active' class on the first btn_collection element so the page shows
     * isCollect.
     */
    private void doCollectJs() {
        String collectJs = "";
        if (isCollect) {
            collectJs = "javascript:var coll = document.getElementsByClassName('btn_collection')[0]; coll.classList.add('active');";
        } else {
            collectJs = "javascript:var coll = document.getElementsByClassName('btn_collection')[0]; coll.classList.remove('active');";
        }
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().loadUrl(collectJs);
        }
    }


    /**
     * Toggles collection on the server for newUrl, then updates isCollect, shows a toast and
     * refreshes the button, all on the main thread and dropped at DESTROY.
     */
    public void collect(String name, String cover, String newUrl) {
        if (isCollect) {
            //当前已收藏,再次点击取消收藏
            RetrofitManager.getInstance().obtainRetrofitService(UserService.class).cancelCollection(newUrl)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonResponse>() {
                        @Override
                        public void onNext(CommonResponse obj) {
                            isCollect = false;
                            ToastUtils.showShort("已取消收藏");
                            doCollectJs();
                        }

                        // The base observer handles the error first; the extra failure toast
                        // appears only when it reports code 0.
                        @Override
                        public void onError(Throwable e, int code) {
                            super.onError(e, code);
                            if (code == 0) {
                                ToastUtils.showError("操作失败!");
                            }
                        }
                    });
            return;
        }
        RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .addCollection(name, cover, newUrl)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse obj) {
                        isCollect = true;
                        ToastUtils.showShort("收藏成功");
                        doCollectJs();
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        if (code == 0) {
                            ToastUtils.showError("操作失败!");
                        }
                    }
                });
    }


    /**
     * Expires every cookie visible for domain by rewriting each name with an empty value and a
     * past expiry under every variant from getDomainSet.
     */
    public static void deleteCookiesForDomain(Context context, String domain) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null)
            return;
        // Below API 11 a leading dot is stripped before the lookup.
        if (android.os.Build.VERSION.SDK_INT < 11 && domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        final String cookieString = cookieManager.getCookie(domain);
        if (cookieString == null)
            return;
        // The cookie string is a list of name=value pairs separated by semicolons; only the part
        // before the first '=' is kept as the name.
        final String[] cookies = cookieString.split(";");
        for (final String cookie : cookies) {
            final String[] cookieParts = cookie.split("=");
            final String cookieName = cookieParts[0];
            for (String d : getDomainSet(domain)) {
                cookieManager.setCookie(d, cookieName + "=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
            }
        }
        // flush persists the change at once and exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }

    /**
     * Builds the host forms a cookie may be stored under: the host, the host with a leading dot,
     * and the parent domain when the host has two or more dots; for "a.b.c" that gives "a.b.c",
     * ".a.b.c" and ".b.c".
     */
    private static HashSet<String> getDomainSet(String domain) {
        HashSet<String> hashSet = new HashSet<String>();
        // A bare domain without a scheme parses with no host, so the domain itself minus any
        // leading dot is used instead.
        String host = Uri.parse(domain).getHost();
        if (host == null) {
            host = domain.startsWith(".") ? domain.substring(1) : domain;
        }
        hashSet.add(host);
        hashSet.add("." + host);
        // With a single dot, as in "b.c", the first and last dot match and no parent form is
        // added.
        if (host.indexOf(".") != host.lastIndexOf(".")) {
            hashSet.add(host.substring(host.indexOf('.')));
        }
        return hashSet;
    }
}
