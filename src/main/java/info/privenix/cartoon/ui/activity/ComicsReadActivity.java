/*
 * A full-screen comic reader that shows the page images of one or more chapters in a single
 * vertical zoomable list. A chapter is loaded in one of two ways. Plain pages are fetched and
 * parsed by ComicsParser. Other pages are loaded in a hidden WebView, where an injected script
 * sends the page content back through getHtml. parseData handles the first chapter and
 * parsePrefetchData handles the chapters that follow; each one is added to playDetails and its
 * images are prefetched one at a time into the disk cache. When a chapter's images are done, the
 * next chapter is fetched, up to three ahead. The isLoadedHtml and isPrefetchLoading flags decide
 * which parser takes a result and which duplicate results are dropped.
 */
package info.privenix.cartoon.ui.activity;

import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.image.ImageLoader;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.ComicsReadHistory;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.parser.ComicsParser;
import info.privenix.cartoon.ui.adapter.ComicsReaderAdapter;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.ui.view.ZoomableRecyclerView;
import info.quanovan.musicdownload.ui.view.OnTapListener;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;
import info.quanovan.musicdownload.util.VideoPlayHelper;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.WebVideoCallback;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 漫画阅读页面
 */
public class ComicsReadActivity extends BaseActivity implements OnTapListener, WebVideoCallback {
    /**
     * One flat list for every loaded chapter: each chapter's pages are followed by a status row
     * without a link, which addNextDataView later turns into the next chapter's title row.
     */
    ComicsReaderAdapter mAdapter = new ComicsReaderAdapter(null);
    /**
     * Chapters loaded in this session, in load order; the position mappers search it from the end,
     * and jumping to an earlier chapter that isn't loaded clears it.
     */
    List<PlayDetail> playDetails = new ArrayList<>();
    //当前阅读的位置
    private int currentReadPosition = 0;
    /**
     * Created on the first WebView load by createWebView and reused for all later ones; it stays
     * null while only the HTTP path is used.
     */
    AgentWeb mAgentWeb;
    /**
     * The chapter shown first after a load; loadData sets it to null, so the previous and next
     * buttons do nothing until a result arrives.
     */
    PlayDetail playDetail;
    /**
     * The most recently prefetched chapter; prefetchData follows its next link so that prefetching
     * chains past it.
     */
    private PlayDetail nextDetail;
    LinearLayoutManager linearLayoutManager;
    @BindView(R.id.recyclerView)
    ZoomableRecyclerView mRecyclerView;
    @BindView(R.id.ll_top)
    LinearLayout ll_top;
    @BindView(R.id.ll_status)
    LinearLayout ll_status;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R.id.tv_previous)
    TextView tv_previous;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.tv_next)
    TextView tv_next;
    @BindView(R.id.iv_fail)
    ImageView iv_fail;
    @BindView(R.id.fl_parent)
    FrameLayout fl_parent;
    /**
     * url is the chapter link being loaded and changes when the reader goes back a chapter;
     * animeLink identifies the comic in the history and read-position records.
     */
    String title, url, cover, animeLink;
    private String webViewCurrentLoadUrl;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Hides the navigation bar and, from KitKat on, adds the sticky immersive flag, which only
        // exists from that version; the returned id is the layout the base activity inflates.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_comics_read;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Kept as a field so that the scroll listener and the buttons can ask it for the visible
        // positions.
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        url = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        animeLink = getIntent().getStringExtra("animeLink");
        cover=getIntent().getStringExtra("cover");
        // Image requests from the adapter and the prefetch pipeline send the chapter's base URL as
        // Referer, except for links with NO_REFERER_PREFIX.
        if (!url.startsWith(SiteUrls.NO_REFERER_PREFIX)) {
            mAdapter.setReferer(UrlUtil.getBaseUrl(url));
        }
        tv_title.setText(title);
        tv_info.setText(title);
        loadData();
        mRecyclerView.setTapListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // lastReadPosition starts at 0, so the first scroll away from the top row updates the
            // label; the same readHistory object is filled again and written on each idle scroll.
            int lastReadPosition=0;
            ComicsReadHistory readHistory;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // The first visible row counts as the current page; the label and history are
                // updated only when it changes, and the assignment inside the call records the new
                // value at the same time.
                currentReadPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (currentReadPosition != lastReadPosition) {
                    updateReadPageInto(lastReadPosition=currentReadPosition);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动/拖拽 隐藏 状态栏
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    hideControl();
                }
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    // Maps the adapter row back to its chapter in playDetails; status and title
                    // rows have no page number and return -1, so nothing is stored.
                    int position = getCurrentReadComicsPosition(currentReadPosition);
                    if (position < 0) {
                        return;
                    }
                    PlayDetail detail = playDetails.get(position);
                    if (detail == null) {
                        return;
                    }
                    if (readHistory == null) {
                        readHistory = new ComicsReadHistory();
                    }
                    // The stored record holds the comic link, the 1-based page inside the chapter
                    // and the chapter link; parseData loads it by animeLink and restores the page
                    // only when the chapter link matches.
                    readHistory.setLink(animeLink);
                    if(mAdapter!=null){
                        Episode episode = mAdapter.getItem(currentReadPosition);
                        readHistory.setPage(episode.getNumber());
                    }
                    readHistory.setDetailLink(detail.getPlayLink());
                    RetrofitHelper.getDatabase().getComicsReadHistoryDao().insertOrReplace(readHistory);

                }
            }
        });
        // Goes to the first page of the previous chapter, either by scrolling within the list or
        // by reloading from the previous link.
        tv_previous.setOnClickListener((v) -> {
            if (playDetail == null) {
                return;
            }
            switchControl();
            Episode comicsItem = mAdapter.getItem(currentReadPosition);
            if (comicsItem == null) {
                return;
            }
            // Page numbers are 1-based, so subtracting number+1 lands on the last page of the
            // previous chapter. Example: chapter A's pages 1-5 sit at rows 0-4, its status row is
            // row 5, and chapter B's page 3 is row 8. Then 8-3-1=4, which is A's page 5. On a row
            // without a number it simply steps back one row.
            int scrollSmoothPosition = comicsItem.getNumber() == null ? currentReadPosition - 1
                    : currentReadPosition - comicsItem.getNumber() - 1;
            // Going back total-1 rows from that last page reaches the previous chapter's first
            // page (4-5+1=0 in the example); if either value is negative, that chapter isn't in
            // the list.
            if (scrollSmoothPosition >= 0
                    && scrollSmoothPosition - (mAdapter.getItem(scrollSmoothPosition).getTotal()) + 1 >= 0) {
                scrollSmoothPosition = scrollSmoothPosition - (mAdapter.getItem(scrollSmoothPosition).getTotal()) + 1;
                mRecyclerView.scrollToPosition(scrollSmoothPosition);
            } else {
                // playDetails.get(0) is the earliest chapter loaded in this session, so its
                // previous link is the one before everything on screen.
                url = playDetails.get(0).getComics().getPreviousLink();
                if (url == null) {
                    ToastUtils.showInfo("已经到顶了！");
                    return;
                }
                // Closing the image request stops the prefetch chain; the prefetch flags and the
                // chapter list are reset so that loadData starts over, and parseData then replaces
                // the adapter's contents.
                if (currentDataSource != null) {
                    currentDataSource.close();
                }
                isPrefetchLoading = false;
                nextDetail = null;
                playDetails.clear();
                loadData();
            }

        });
        // Scrolls past the rest of the current chapter to the row that follows its last page.
        tv_next.setOnClickListener((v) -> {
            if (playDetail == null) {
                return;
            }
            switchControl();
            Episode comicsItem = mAdapter.getItem(currentReadPosition);
            // Rows whose item type is 1 are ignored, as are clicks before the adapter has that
            // row.
            if (comicsItem == null || comicsItem.getItemType() == 1) {
                return;
            }
            // Example: the pages of a five-page chapter sit at rows 0-4, and the reader is on page
            // 2 at row 1. Then 1+5-2+1=5, the status or title row right after page 5.
            int scrollSmoothPosition = currentReadPosition + comicsItem.getTotal()
                    - comicsItem.getNumber() + 1;
            mRecyclerView.scrollToPosition(scrollSmoothPosition);
            // Skipping ahead frees one of the three prefetch slots. Chapter prefetching restarts
            // only when an image request exists and its isFinished() returns false; it is closed
            // first.
            prefetchDataCount--;
            if (currentDataSource != null && !currentDataSource.isFinished()) {
                currentDataSource.close();
                prefetchData();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Two taps on a title within 200 ms count as a double tap.
            long lastClickTime = 0;

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_title:
                        if (System.currentTimeMillis() - lastClickTime < 200) {
                            //双击
                            Episode item = (Episode) adapter.getItem(position);
                            if (item == null) {
                                return;
                            }
                            // Only rows whose name holds the same word as the next-chapter
                            // placeholder set by addBottomView are retried. Clearing
                            // isPrefetchLoading lets prefetchData start a new chapter fetch, which
                            // it would otherwise refuse.
                            if (item.getName().contains("加载")) {
                                ToastUtils.showInfo("正在尝试重新加载, 请稍后!");
                                if (currentDataSource != null && !currentDataSource.isFinished()) {
                                    currentDataSource.close();
                                }
                                isPrefetchLoading = false;
                                prefetchData();
                            }

                            // Reset to 0 so that a third tap starts a new pair instead of forming
                            // another double tap.
                            lastClickTime = 0;
                            return;
                        }
                        //单击
                        lastClickTime = System.currentTimeMillis();
                        break;
                }
            }
        });
    }

    /**
     * 是否需要通过WebView加载
     */
    private boolean isNeedWebView(String url) {
        // Links with any of these four prefixes go through the hidden WebView; every other link is
        // fetched by HtmlFetcher and parsed as a Jsoup document.
        return url.startsWith(SiteUrls.WEBVIEW_PREFIX_1) || url.startsWith(SiteUrls.NO_REFERER_PREFIX) || url.startsWith(SiteUrls.WEBVIEW_PREFIX_2)
                || url.startsWith(SiteUrls.PUSH_HISTORY_PREFIX);
    }

    /**
     * 加载
     */
    private void loadData() {
        // Clearing playDetail makes the buttons do nothing, and startLoading hides the list until
        // loadSuccess or loadFail runs.
        playDetail = null;
        startLoading();
        if (isNeedWebView(url)) {
            loadUrl(url, null);
        } else {
            // Cleared so that parseData's onNext accepts the first parsed result for this load.
            isLoadedHtml = false;
            Observable<PlayDetail> observable = HtmlFetcher.fetch(url).flatMap((Function<Document, ObservableSource<PlayDetail>>) document -> {
                PlayDetail chapter = ComicsParser.parseChapter(url, document);
                // A chapter that fails to parse becomes an error, so after the retry the
                // subscriber calls loadFail.
                if (chapter == null) {
                    return Observable.error(new Exception("加载失败!"));
                }
                return Observable.just(chapter);
            });
            parseData(observable);
        }
    }

    /**
     * Finds the chapter that owns an adapter row. The row's 1-based page number indexes each
     * chapter's page list, and the links are compared. Example: a row with number 3 and link L
     * matches the chapter whose page index 2 has link L. The newest chapters are checked first.
     */
    private int getCurrentReadComicsPosition(int currentReadPosition) {
        if(mAdapter==null){
            return -1;
        }
        Episode episode = mAdapter.getItem(currentReadPosition);
        if (episode == null) {
            return -1;
        }
        if (episode.getNumber() == null) {
            return -1;
        }
        for (int i = (playDetails.size() - 1); i >= 0; i--) {
            // getEpisodes().get(0) is the same page list that parseData and addNextDataView put
            // into the adapter.
            List<Episode> episodes = playDetails.get(i).getEpisodes().get(0);
            if (episodes.size() < episode.getNumber()) {
                continue;
            }
            Episode episodeItem = episodes.get(episode.getNumber() - 1);
            if (episodeItem == null || episodeItem.getNumber() == null) {
                continue;
            }
            if (episodeItem.getLink().equals(episode.getLink())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 加载
     */
    private void loadUrl(String url, @Nullable String Referer) {
        // Posted to the UI thread because the WebView must be used there, and this method can be
        // reached from the image request listener through prefetchData.
        runOnUiThread(() -> {
            if (isDestroyed() || isFinishing()) {
                return;
            }

            createWebView(true);
            // A URL the WebView already shows is not loaded again; in that case isLoadedHtml keeps
            // its current value.
            if (mAgentWeb == null || StringUtils.isEmpty(url) || url.equals(mAgentWeb.getWebCreator().getWebView().getUrl())) {
                return;
            }
            webViewCurrentLoadUrl = url;
            // The previous load is stopped, and isLoadedHtml is cleared so that onProgressChanged
            // runs the extraction script for the new page.
            mAgentWeb.getUrlLoader().stopLoading();
            isLoadedHtml = false;
            if (StringUtils.isEmpty(Referer)) {
                mAgentWeb.getUrlLoader().loadUrl(url);
            } else {
                // The double-brace map is an anonymous HashMap subclass holding only the Referer
                // header.
                mAgentWeb.getUrlLoader().loadUrl(url, new HashMap<String, String>() {{
                    put("Referer", Referer);
                }});
            }

        });

    }

    /**
     * Both branches run the script in the page; the callback that receives the script's return
     * value ignores it.
     */
    private void callJs(String js) {
        if (mAgentWeb == null) {
            return;
        }
        // On API 21 and above the script goes through callJs; older versions run it as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAgentWeb.getJsAccessEntrace().callJs(js, value -> {});
        } else {
            mAgentWeb.getUrlLoader().loadUrl(js);
        }
    }

    /**
     * 创建webview
     */
    private void createWebView(boolean show) {
        // When the WebView already exists it is resumed together with the WebView timers, and
        // nothing else is built.
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().onResume();

            mAgentWeb.getWebCreator().getWebView().resumeTimers();
            return;
        }
        try {
            AgentWeb.CommonBuilder webBuilder = AgentWeb.with(this)
                    .setAgentWebParent(fl_parent, new FrameLayout.LayoutParams(1, 1))
                    .useDefaultIndicator();
            webBuilder.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
            webBuilder.setAgentWebWebSettings(new AbsAgentWebSettings() {

                @Override
                public IAgentWebSettings toSetting(WebView view) {
                    super.toSetting(view);
                    // The WebView doesn't load network images; only the page's script data is
                    // needed, and the images are fetched by the adapter and the prefetch pipeline.
                    getWebSettings().setBlockNetworkImage(true);
                    return this;
                }

                @Override
                protected void bindAgentWebSupport(AgentWeb web) {

                }
            });
            webBuilder.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    LogUtils.debugInfo(description + "-- error code " + errorCode + " of " +
                            failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // A certificate error cancels the load instead of proceeding, so the page
                    // never reaches getHtml.
                    handler.cancel();
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        LogUtils.debugInfo("shouldOverrideUrlLoading:" + url);
                    }
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.debugInfo("shouldOverrideUrlLoading:" + url);
                    // Returning false for these schemes makes the WebView load them itself instead
                    // of using the AgentWeb client's default handling.
                    if ((url.startsWith("intent") || url.startsWith("youku")
                    )) {
                        return false;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            webBuilder.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // isLoadedHtml is set only after a parsed result is accepted, so this script
                    // can run more than once per page; the checks in onNext drop the extra
                    // results.
                    if (newProgress >= 100 && !isLoadedHtml) {
                        LogUtils.debugInfo("执行html js了，newProgress:" + newProgress);

                        //获取html
                        if (animeLink.startsWith(SiteUrls.PUSH_HISTORY_PREFIX)) {
                            callJs("javascript: if(document.getElementsByClassName('win-pay-title').length>0){didi_control.getHtml('ERROR_PAY');};var btns = document.getElementsByClassName('view-bottom-bar-item');var prev = btns[0].href; var next = btns.length>=4?btns[3].href:btns[1].href; var data = newImgs.join() + '#' + prev + '#' + next; didi_control.getHtml(data);");
                        } else {
                            callJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }

                    }
                }
            });
            // The name must match the didi_control object the scripts call; JsInterface receives
            // this activity as its WebVideoCallback.
            webBuilder.addJavascriptInterface("didi_control", new JsInterface(this));
            AgentWeb.PreAgentWeb preAgentWeb = webBuilder.createAgentWeb();
            preAgentWeb.ready();
            mAgentWeb = preAgentWeb.get();

        } catch (Exception e) {
            e.printStackTrace();
            // Only failures whose message mentions the WebView close the activity with a toast;
            // any other failure leaves mAgentWeb null, and loadUrl then returns early.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                Toast.makeText(ComicsReadActivity.this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG).show();
                this.finish();
            }
        }

    }

    /**
     * Stops a second result for the same load from being shown or appended.
     */
    private boolean isLoadedHtml = false;

    /**
     * 解析数据
     */
    private void parseData(Observable<PlayDetail> observable) {
        // Works on the IO scheduler, is disposed when the activity is destroyed, delivers on the
        // main thread, and on error is resubscribed as configured by RetryWithDelay, which repeats
        // the fetch.
        observable
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribe(new BaseSubscriber<PlayDetail>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ComicsReadActivity.this.loadFail();
                    }

                    @Override
                    public void onNext(PlayDetail playDetail) {
                        // A chapter without pages is dropped quietly, and the loading view stays
                        // up.
                        if (StringUtils.isEmpty(playDetail.getEpisodes())) {
                            return;
                        }
                        if (isLoadedHtml) {
                            return;
                        }
                        isLoadedHtml = true;
                        LogUtils.debugInfo("prefetchImage parseData into");
                        playDetails.add(playDetail);
                        ComicsReadActivity.this.playDetail = playDetail;
                        // A local variable that hides the field of the same name. A stored page
                        // that belongs to this chapter is restored 0-based: page 4 gives row 3.
                        int currentReadPosition = 0;
                        try {
                            ComicsReadHistory readHistory = RetrofitHelper.getDatabase().getComicsReadHistoryDao().load(animeLink);
                            if (readHistory != null && readHistory.getDetailLink().equals(ComicsReadActivity.this.playDetail.getPlayLink())) {
                                currentReadPosition = readHistory.getPage() - 1; //得到浏览的这话的第几页
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Image prefetching starts at the restored page, so the pages before it
                        // are skipped.
                        prefetchImage(ComicsReadActivity.this.playDetail.getEpisodes().get(0), currentReadPosition);
                        mAdapter.replaceData(ComicsReadActivity.this.playDetail.getEpisodes().get(0));
                        mRecyclerView.scrollToPosition(currentReadPosition);
                        addBottomView(ComicsReadActivity.this.playDetail);
                        updateReadPageInto(currentReadPosition);

                        loadSuccess();
                        // The remote history gets the chapter number together with the link that
                        // was loaded.
                        addHistory(ComicsReadActivity.this.playDetail.getNumber());

                    }
                });
    }

    /**
     * The status row has no link and no page number; that is how addNextDataView recognises it and
     * why the position mappers skip it. Its text depends on whether the chapter has a next link.
     */
    private void addBottomView(PlayDetail playDetail) {
        if (StringUtils.isNotEmpty(playDetail.getComics().getNextLink())) {
            Episode episode = new Episode();
            episode.setName("正在加载下一章内容, 请稍后");
            mAdapter.addData(episode);
        } else {
            Episode episode = new Episode();
            episode.setName("已阅读到最后章节!");
            mAdapter.addData(episode);
        }
    }

    /**
     * 添加下一话的视图
     * @param hasHideStatus 是否滚动到新添加的章节标题
     */
    private void addNextDataView(boolean hasHideStatus) {
        // An empty last link means the last row is the status row from addBottomView; it is
        // renamed to the next chapter's number and becomes its title row, otherwise a new title
        // row is added. The new pages and a new status row follow it.
        if(nextDetail==null){
            return;
        }
        int lastPosition=mAdapter.getItemCount()-1;
        Episode lastEpisode = mAdapter.getItem(lastPosition);
        if(StringUtils.isEmpty(lastEpisode.getLink())){
            lastEpisode.setName(nextDetail.getNumber());
            mAdapter.notifyItemChanged(mAdapter.getItemCount()-1);
        }else{
            Episode episode = new Episode();
            episode.setName(nextDetail.getNumber());
            mAdapter.addData(episode);
        }
        // A true argument scrolls to the new title row; the only call here passes false.
        if(hasHideStatus){
            mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);
        }
        mAdapter.addData(nextDetail.getEpisodes().get(0));
        addBottomView(nextDetail);
    }

    /**
     * Fetches the chapter after the newest loaded one. prefetchDataCount limits this to three
     * chapters ahead, and isPrefetchLoading allows one fetch at a time. The count is raised before
     * the fetch starts; updateReadPageInto and the next button lower it.
     */
    private void prefetchData() {
        if (playDetail == null || prefetchDataCount >= 3) {
            return;
        }
        String prefetchLink = playDetail.getComics().getNextLink();
        if (nextDetail != null) {
            prefetchLink = nextDetail.getComics().getNextLink();
        }
        if (StringUtils.isEmpty(prefetchLink)) {
            return;
        }
        if (isPrefetchLoading) {
            return;
        }
        prefetchDataCount++;
        isPrefetchLoading = true;
        // For WebView links, getHtml sees isPrefetchLoading set and sends the result to
        // parsePrefetchData.
        if (isNeedWebView(prefetchLink)) {
            loadUrl(prefetchLink, null);
        } else {
            String finalPrefetchLink = prefetchLink;
            // The prefetch link is passed to the parser as the chapter's base URL.
            Observable<PlayDetail> observable = HtmlFetcher.fetch(prefetchLink).flatMap((Function<Document, ObservableSource<PlayDetail>>) document -> Observable.just(ComicsParser.parseChapter(finalPrefetchLink, document)));
            parsePrefetchData(observable);
        }
    }

    /**
     * 解析预加载数据
     */
    private void parsePrefetchData(Observable<PlayDetail> observable) {
        // Same scheduling, lifecycle binding and retry as parseData.
        observable
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(1, 1))
                .subscribe(new BaseSubscriber<PlayDetail>() {

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets a later prefetchData call try again; the failure
                        // view is shown only while the list is hidden, that is, during an initial
                        // load.
                        isPrefetchLoading = false;
                        if (mRecyclerView.getVisibility() != View.VISIBLE) {
                            loadFail();
                        }
                    }

                    @Override
                    public void onNext(PlayDetail listData) {
                        if (StringUtils.isEmpty(listData.getEpisodes())) {
                            return;
                        }
                        // Once a result has been accepted while the main chapter link is a WebView
                        // link, further results are dropped.
                        if (isNeedWebView(url) && isLoadedHtml) {
                            return;
                        }
                        isLoadedHtml = true;
                        LogUtils.debugInfo("prefetchImage parsePrefetchData into");
                        isPrefetchLoading = false;
                        nextDetail = listData;
                        playDetails.add(nextDetail);
                        prefetchImage(nextDetail.getEpisodes().get(0), 0);
                        // While the list is still hidden, the prefetched chapter becomes the one
                        // on screen; otherwise it is appended after the chapters already shown.
                        if (mRecyclerView.getVisibility() != View.VISIBLE) {
                            playDetail = nextDetail;
                            nextDetail = null;
                            mAdapter.replaceData(playDetail.getEpisodes().get(0));
                            updateReadPageInto(0);
                            loadSuccess();
                        } else {
                            //接上一话
                            addNextDataView(false);
                        }

                    }
                });
    }

    @Override
    public void getHtml(String html) {
        LogUtils.debugInfo("获取到html内容了" + html);
        if (mAgentWeb == null) {
            return;
        }
        //处理html源码内容
        runOnUiThread(() -> {
            // For the pay marker only a toast is shown; nothing is parsed, so the loading view
            // stays up.
            if (html.equals("ERROR_PAY")) {
                ToastUtils.show("遇到漫画人源付费章节,资源获取失败.请换源后阅读！");
                return;
            }
            AgentWeb agentWeb = mAgentWeb;
            if (agentWeb == null) {
                return;
            }
            Observable<PlayDetail> observable = null;
            // The WebView's own URL decides how the text is parsed, not the url field.
            String url = agentWeb.getWebCreator().getWebView().getUrl();
            if (url.startsWith(SiteUrls.PUSH_HISTORY_PREFIX)) {
                // The text is split on '#': image links first, then the previous and next links.
                // The chapter number comes from the digits in the first dash-separated part of the
                // path after the prefix and the slashes are removed. Example: "ab12-cd" gives
                // "12"; if there are several runs of digits, the last one wins.
                observable = Observable.just(html).flatMap((Function<String, ObservableSource<PlayDetail>>) htmls -> {
                    String[] split = htmls.split("#");
                    PlayDetail playDetail = new PlayDetail();
                    String[] episodeLinks = split[0].split(",");
                    playDetail.setPlayLink(url);
                    List<Episode> episodeList = new ArrayList<>();
                    String[] replace = url.replace(SiteUrls.PUSH_HISTORY_PREFIX, "").replace("/", "").split("-");
                    String chapter = replace[0];   //章节
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(chapter);
                    while (m.find()) {
                        playDetail.setNumber("第" + m.group() + "话");
                    }
                    // i is increased inside the name expression, so names and numbers are 1-based.
                    // With three links the names end in 1/3, 2/3 and 3/3, the numbers are 1 to 3
                    // and the total is 3.
                    for (int i = 0; i < episodeLinks.length;) {
                        Episode episode = new Episode();
                        episode.setLink(episodeLinks[i]);
                        episode.setName(playDetail.getNumber() + " " + (++i) + "/" + episodeLinks.length);
                        episode.setNumber(i);
                        episode.setTotal(episodeLinks.length);
                        episodeList.add(episode);
                    }
                    playDetail.setEpisode(episodeList);
                    String prevStr = split[1];
                    String nextStr = split[2];
                    // A link is kept only if it contains "pushH" and not "-end". The script
                    // wrapper is stripped and the prefix added: "javascript:pushHistory('x-2');"
                    // gives the prefix plus "x-2". Anything else gives null, meaning no such
                    // chapter.
                    PlayDetail.PageLinks pageLinks = new PlayDetail.PageLinks(prevStr.contains("pushH") && !prevStr.contains("-end") ? SiteUrls.PUSH_HISTORY_PREFIX + prevStr.replace("javascript:pushHistory('", "").replace("');", "") : null,
                            nextStr.contains("pushH") && !nextStr.contains("-end") ? SiteUrls.PUSH_HISTORY_PREFIX + nextStr.replace("javascript:pushHistory('", "").replace("');", "") : null);
                    playDetail.setComics(pageLinks);
                    return Observable.just(playDetail);
                });
            } else {
                // Other pages are parsed by ComicsParser, with the WebView's URL as the base.
                observable = Observable.just(html).flatMap(new Function<String, ObservableSource<PlayDetail>>() {
                    @Override
                    public ObservableSource<PlayDetail> apply(String htmls) throws Exception {
                        return Observable.just(ComicsParser.parseChapter(url, Jsoup.parse(html)));
                    }
                });
            }
            // A fetch started by prefetchData is handled as a next chapter; any other result is
            // handled as the main chapter.
            if (isPrefetchLoading) {
                parsePrefetchData(observable);
            } else {
                parseData(observable);
            }
        });


    }

    /**
     * This and the WebVideoCallback methods below only pass their arguments on to VideoPlayHelper,
     * together with this activity.
     */
    @Override
    public void catchVideo(String jsonString) {
        VideoPlayHelper.catchVideo(this, jsonString);
    }

    @Override
    public void clickPlay(String url) {
        VideoPlayHelper.startPlay(this, url);
    }

    @Override
    public void getEddDMRealVideoUrl(String url) {
        VideoPlayHelper.play(this, url);
    }

    @Override
    public void getLinesByWebView(String json) {
        VideoPlayHelper.getLinesByWebView(this, json);
    }

    @Override
    public void password(String passwd) {
        VideoPlayHelper.password(this, passwd);
    }

    @Override
    public void callFinish() {
        VideoPlayHelper.callFinish(this);
    }
    @Override
    public void catchIframe(String url) {
        VideoPlayHelper.catchIframe(this, url);
    }

    /**
     * History is saved each time the activity stops; any exception is caught and printed, so
     * stopping isn't interrupted.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            saveHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The failure icon closes the reader.
     */
    @OnClick({R.id.iv_fail})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fail:
                finish();
                break;
        }
    }

    /**
     * Destroys the WebView, stops the current image prefetch and clears the memory caches of the
     * shared image pipeline before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        if (currentDataSource != null && !currentDataSource.isFinished()) {
            currentDataSource.close();
        }
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        super.onDestroy();

    }

    /**
     * The screen height is split into thirds. A tap in the middle toggles the controls, and a tap
     * in the top or bottom third scrolls by four fifths of the display height. Example: with 1500
     * px the thirds end at 500 and 1000, and a tap at y=200 scrolls by -1500+300 = -1200.
     */
    @Override
    public void onSingleTap(float x, float y) {
        int screenHeight = ScreenUtils.getScreenHeight();
        if (y > (screenHeight / 3) && y < (screenHeight / 3) * 2) {
            switchControl();
        } else if (y < (screenHeight / 3)) {
            //点击的是上方
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            mRecyclerView.smoothScrollBy(0, -point.y + point.y / 5);
        } else if (y >= (screenHeight / 3) * 2) {
            //点击的是下方
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            mRecyclerView.smoothScrollBy(0, +point.y - point.y / 5);
        }

    }

    @Override
    public void onLongPress(float x, float y) {

    }

    /**
     * 控制器的显示与隐藏
     */
    protected void switchControl() {
        // isShown on the top bar decides whether both bars are currently visible.
        if (ll_top.isShown()) {
            hideControl();
        } else {
            showControl();
        }
    }

    /**
     * The bottom bar slides up from one own-height below, and the top bar slides down from one
     * own-height above, in 300 ms. Clearing the fullscreen flag shows the status bar along with
     * the controls.
     */
    protected void showControl() {
        TranslateAnimation animBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF
                , 1.0f, Animation.RELATIVE_TO_SELF, 0);
        animBottom.setDuration(300);
        TranslateAnimation animTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF
                , -1.0f, Animation.RELATIVE_TO_SELF, 0);
        animTop.setDuration(300);

        rl_bottom.startAnimation(animBottom);
        rl_bottom.setVisibility(View.VISIBLE);
        ll_top.startAnimation(animTop);
        ll_top.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    protected void hideControl() {
        // Nothing happens when the bars are already hidden. They become INVISIBLE, so they keep
        // their layout space, and fullscreen is restored.
        if (ll_top.isShown()) {
            TranslateAnimation animBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF
                    , 0, Animation.RELATIVE_TO_SELF, 1.0f);
            animBottom.setDuration(300);

            TranslateAnimation animTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF
                    , 0, Animation.RELATIVE_TO_SELF, -1.0f);
            animTop.setDuration(300);

            ll_top.startAnimation(animTop);
            ll_top.setVisibility(View.INVISIBLE);
            rl_bottom.startAnimation(animBottom);
            rl_bottom.setVisibility(View.INVISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * The page list being prefetched; currentPrefetchPosition is the index of the image requested
     * next.
     */
    List<Episode> prefetchImages;
    ImagePipeline imagePipeline;
    /**
     * Success and failure both move to the next image, so one broken image doesn't stop the chain,
     * and only one request runs at a time.
     */
    BaseRequestListener requestListener = new BaseRequestListener() {

        //预加载
        @Override
        public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
            super.onRequestSuccess(request, requestId, isPrefetch);
            LogUtils.debugInfo("prefetchImage onRequestSuccess", request.getSourceUri().toString());
            currentPrefetchPosition++;
            prefetchImage();
        }

        @Override
        public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
            super.onRequestFailure(request, requestId, throwable, isPrefetch);
            LogUtils.debugInfo("prefetchImage onRequestFailure", request.getSourceUri().toString());
            currentPrefetchPosition++;
            prefetchImage();
        }
    };
    int currentPrefetchPosition = 0;

    /**
     * Starts, or restarts, the sequential prefetch of a chapter's pages from the given index.
     */
    private void prefetchImage(List<Episode> episodes, int prefetchPosition) {
        this.currentPrefetchPosition = prefetchPosition;
        prefetchImages = episodes;
        prefetchImage();
    }

    private void prefetchImage() {
        // When every page is done, the next chapter is fetched, which in turn prefetches its own
        // images.
        if (currentPrefetchPosition >= prefetchImages.size()) {
            LogUtils.debugInfo("prefetchImage finish = ", "" + prefetchImages.size());
            prefetchData();
            return;
        }
        // The chain also stops, and moves on to the next chapter, when the adapter row at the same
        // index has item type 1.
        if (mAdapter != null && mAdapter.getItem(currentPrefetchPosition) != null && mAdapter.getItem(currentPrefetchPosition).getItemType() == 1) {
            LogUtils.debugInfo("prefetchImage finish = ", "" + prefetchImages.size());
            prefetchData();
            return;
        }
        // Created once, with the Referer the adapter has at that moment, and reused for every
        // later chapter.
        if (imagePipeline == null) {
            //准备开始预加载
            Headers.Builder builder = new Headers.Builder();
            if (StringUtils.isNotEmpty(mAdapter.getReferer())) {
                builder.add("Referer", mAdapter.getReferer());
            }
            imagePipeline = ImageLoader.createPipelineFactory(this,
                    builder.build(),
                    true).getImagePipeline();
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(prefetchImages.get(currentPrefetchPosition).getLink()));

        builder.setRequestListener(requestListener);
        // The request handle is kept so that the buttons, the retry and onDestroy can close it or
        // check isFinished.
        currentDataSource = imagePipeline
                .prefetchToDiskCache(
                builder.build(),
                this);
    }

    private DataSource<Void> currentDataSource = null;
    private boolean isPrefetchLoading = false;

    private int prefetchDataCount = 0;

    /**
     * Sends the chapter that owns the current row, with its number and link, to the remote history
     * service. Errors are only printed, and the call isn't bound to the lifecycle, so it can
     * finish after onStop.
     */
    private void saveHistory() {
        PlayDetail playDetail = getCurrentReadComicsDetail(currentReadPosition);
        if (playDetail == null) {
            return;
        }
        String completed = playDetail.getNumber();
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class).addHistory(title, cover, animeLink, completed, playDetail.getPlayLink())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Reports the chapter number with the link that was loaded; both the result and any error are
     * ignored.
     */
    public void addHistory(String page) {
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class).addHistory(title, cover, animeLink, page, url)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResult commonResponse) {

                    }
                });
    }

    /**
     * Finds a chapter by page number and link in the same way as getCurrentReadComicsPosition, but
     * returns the chapter instead of its index.
     */
    private PlayDetail getCurrentReadComicsDetail(int currentReadPosition) {
        if(mAdapter==null){
            return null;
        }
        Episode episode = mAdapter.getItem(currentReadPosition);
        if (episode == null){
            return null;
        }
        if (episode.getNumber() == null) {
            return null;
        }
        for (int i = (playDetails.size() - 1); i >= 0; i--) {
            List<Episode> episodes = playDetails.get(i).getEpisodes().get(0);
            if (episodes.size() < episode.getNumber()) {
                continue;
            }
            Episode episodeItem = episodes.get(episode.getNumber() - 1);
            if (episodeItem == null || episodeItem.getNumber() == null) {
                continue;
            }
            if (episodeItem.getLink().equals(episode.getLink())) {
                return playDetails.get(i);
            }
        }
        return null;
    }

    /**
     * Shows the row's name, such as a chapter name with "3/20", in the info label; the read flag
     * on the Episode makes the first-page work run only once per chapter row.
     */
    private void updateReadPageInto(int position) {
        if (playDetail == null) {
            return;
        }
        Episode currentReadingEpisode = mAdapter.getItem(position);
        if (currentReadingEpisode == null) {
            return;
        }
        tv_info.setText(currentReadingEpisode.getName());
        // The first time a chapter's page 1 is shown, history is saved and a prefetch slot is
        // released. Prefetch restarts only when no image request exists or its isFinished() returns
        // true.
        if ((currentReadingEpisode.getNumber() != null && currentReadingEpisode.getNumber() == 1)
                && !currentReadingEpisode.isRead()) {
            currentReadingEpisode.setRead(true);
            //存储到历史阅读记录中
            saveHistory();
            if (prefetchDataCount > 0) {
                prefetchDataCount--;
                if (currentDataSource == null || currentDataSource.isFinished()) {
                    prefetchData();
                }
            }
        }
    }

    /**
     * 加载成功
     */
    public void loadSuccess() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.post(() -> {
            if (mRecyclerView == null) {
                return;
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            rotateloading.setLoadingListener(null);
            rotateloading.setVisibility(View.GONE);
            tv_hint.setVisibility(View.GONE);
            iv_fail.setVisibility(View.GONE);
            ll_status.setOnClickListener(null);
            ll_status.setVisibility(View.GONE);
        });

    }

    /**
     * 开始加载
     */
    public void startLoading() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        tv_hint.setVisibility(View.VISIBLE);
        tv_hint.setText("加载中, 请稍后...");
        rotateloading.setStart(true);
        rotateloading.start();
        iv_fail.setVisibility(View.GONE);
        ll_status.setOnClickListener(null);
        ll_status.setVisibility(View.VISIBLE);
    }

    /**
     * 加载失败
     */
    public void loadFail() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.post(() -> {
            if (mRecyclerView == null) {
                return;
            }
            ll_status.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            rotateloading.setLoadingListener(null);
            rotateloading.setVisibility(View.GONE);
            tv_hint.setVisibility(View.VISIBLE);
            tv_hint.setText("加载失败, 可点击重试");
            iv_fail.setVisibility(View.VISIBLE);
            ll_status.setOnClickListener((v) -> {
                loadData();
            });

        });
    }

    /**
     * Left empty: this activity takes nothing from the app component.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
