/*
 * Shows one title's detail page, with an inline video player, an episode list and a comment list,
 * and finds a playable video URL by loading the episode page in a hidden WebView. initData wires
 * the adapters and the player and sets up a task hint. The presenter loads the detail into
 * bindHeaderView, or asks for scraping through getDataFromWebView. Injected JavaScript hands page
 * HTML and line names back through the "didi_control" interface, and every request the page makes
 * passes through interceptUrl, which can send a URL to readyPlay. switchPage, retryLoad and the
 * line-switch handlers reset fields such as catchVideoUrl, videoIframeUrl, isLoaded and lines
 * before each new load. EventBus tags let the player controls switch episodes, lines and sources.
 */
package info.privenix.cartoon.ui.activity;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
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
import com.jess.arms.u91cu94bu930u938u947u915.u91au940u928u940_2;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.qmuiteam.qmui.u91cu94bu930u938u947u915.uf40ufb1uf72u938u947u915_2;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.u91cu94bu930u938u947u915u939u94b_2;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.dagger.component.PlayDetailComponent;
import info.privenix.cartoon.di.module.PlayDetailModule;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.NewPlayDetailContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices;
import info.privenix.cartoon.mvp.model.entity.Episode;
import info.privenix.cartoon.mvp.model.entity.ImageData;
import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.ParseRule;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.mvp.presenter.NewPlayDetailPresenter;
import info.privenix.cartoon.ui.activity.web.PlayerActivity;
import info.privenix.cartoon.ui.activity.web.WebPlayActivity;
import info.privenix.cartoon.ui.activity.web.WebResourceFetcher;
import info.privenix.cartoon.ui.adapter.CommentAdapter;
import info.privenix.cartoon.ui.adapter.EpisodeAdapter;
import info.privenix.cartoon.ui.fragment.PreviewImageFragment;
import info.privenix.cartoon.ui.view.DiVideoPlayer;
import info.privenix.cartoon.ui.view.MyGridLayoutManager;
import info.privenix.cartoon.ui.view.RotateLoading;
import info.privenix.cartoon.ui.view.floatUtil.FloatingPlayer;
import info.privenix.cartoon.ui.view.floatUtil.FloatPlayerManager;
import info.privenix.cartoon.util.ErrorVideoUtil;
import info.privenix.cartoon.util.JsInterface;
import info.privenix.cartoon.util.LoadingUtil;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.SystemUtil;
import info.privenix.cartoon.util.ActivityNavigator;
import info.privenix.cartoon.util.NetworkUtils;
import info.privenix.cartoon.util.WebViewChecker;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.VideoParser;
import info.privenix.cartoon.util.DialogUtils;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.AdCallbacks2;
import info.privenix.cartoon.util.ConfigPrefs;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.PlayCallback;
import info.privenix.cartoon.util.RecyclerUtil;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.DialogHelper;
import info.privenix.cartoon.util.ScreenUtils;
import info.privenix.cartoon.util.bannerad.BannerAdHelper;
import info.privenix.cartoon.util.ruleparser.ParseRuleStore;
import info.privenix.cartoon.util.ruleparser.RuleMatcher;
import info.privenix.cartoon.util.statusbar.StatusBarUtils;
import info.privenix.cartoon.util.webclient.AgentWebViewClient;
import info.privenix.cartoon.util.webclient.WebRequest;
import info.privenix.cartoon.util.cache.PlayerSettings;
import info.privenix.cartoon.util.cache.CachePlayHint;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.ThemeColors;
import info.privenix.cartoon.util.cache.HomeSortStore;
import info.privenix.cartoon.util.cache.LayoutPreferences;
import info.privenix.cartoon.util.cache.WifiSettings;

import io.reactivex.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import retrofit2.Response;

public class NewPlayDetailActivity extends AdBaseActivity<NewPlayDetailPresenter>
        implements NewPlayDetailContract.View, PlayCallback {
    /**
     * Blank page loaded once a cached URL is playing. The progress and page-finished callbacks
     * compare against it, so no scraping script runs on the empty page.
     */
    private static final String CLEAR_URL = "about:blank";
    @BindView(R.id.video_player)
    DiVideoPlayer videoPlayer;
    /**
     * Built on the first autoplay attempt off Wi-Fi and reused afterwards. Its confirm handler
     * seeks to the stored history position before it starts playback.
     */
    MaterialDialog wifiWarnDialog;
    /**
     * URL currently set on the player. Null means nothing has been caught for this episode yet.
     * checkLoadVideoFailed reports that case, and readyPlay uses the field to skip a URL it
     * already set up.
     */
    private String catchVideoUrl;
    FrameLayout bannerContainer;
    EpisodeAdapter episodeAdapter;
    View taskHintView;
    TextView tv_retry_load;
    GridLayoutManager gridLayoutManager;
    /**
     * Request headers of the intercepted player iframe. They are kept with videoIframeUrl, and
     * every place that loads the iframe clears both fields together.
     */
    private Map<String, String> videoRequestHeaders;
    MaterialDialog cachePlayDialog;
    AgentWeb mAgentWeb;
    /**
     * True between onResume and onStop. onPlayStart pauses any playback that begins while the page
     * is not in front.
     */
    private boolean isFront = false;
    private boolean foldChapter = true;
    @Inject
    CommentAdapter commentAdapter;
    MaterialDialog commentDialog;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    Random random = new Random();
    /**
     * The index picked at random in initData doubles as the taskType for setTaksView. Index 0
     * leads to the login screen, and indexes 1 to 3 open the mini program, so the order of this
     * array matters.
     */
    String[] types = {
            "LOGIN",
            "WX_LOGIN",
            "WX_SIGN_IN",
            "WX_BANNER_AD"
    };
    private String cover;
    /**
     * Line entries for the player. Each is either "js:" plus a line name scraped from the page, or
     * a line URL. switchPage clears it, getLinesByWebView refills it, and bindHeaderView passes
     * this same list to playDetail.setLines.
     */
    List<String> lines = new ArrayList<>();
    com.qmuiteam.qmui.widget.popup.u91cu94bu930u938u947u915u939u94b_2 mListPopup;
    @BindView(R.id.parent)
    AppBarLayout appBarLayout;
    View header;
    /**
     * Comment being replied to or reported. Null means the comment dialog posts a new top-level
     * comment, which clickComment forces before it opens the dialog.
     */
    Comment targetComment = null;
    private PlayDetail playDetail;
    QMUITabSegment tabSegment;
    private String title;
    ExpandableTextView tv_desc;
    /**
     * Horizontal single row used for the episode strip by default. The ll_episode header click
     * swaps it with gridLayoutManager.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    /**
     * Rotates the arrow from 90 degrees back to 0 about its centre. It is used when the strip
     * collapses to a row, and animation2 mirrors it from -90 when the strip expands to a grid.
     */
    Animation animation = new RotateAnimation(90,
            0,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f);
    Animation animation2 = new RotateAnimation(-90,
            0,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f);
    TextView tv_update_time;
    private ImageView iv_into;
    private ImageView iv_sort;
    private LinearLayout ll_sort;
    private RecyclerView rv_episode;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    TextView tv_comment_switch;
    TextView tv_switch_mode;
    private LinearLayout ll_source;
    TextView tv_sort;
    TextView tv_sum;
    TextView tv_source;

    FrameLayout taskContainer;

    /**
     * Last option chosen through SELECT_PLAY_METHOD. showMessage resets it to -1 after the
     * comment-success message.
     */
    private int operateId;
    MenuItem action_collect;
    MenuItem action_un_collect;

    /**
     * Handles chapter views whose tag holds the episode link. The flow matches an episode click in
     * the adapter.
     */
    private View.OnClickListener onClickChapterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            link = v.getTag().toString();
            // The link is written back into the intent because onSaveInstanceState, collect and
            // the share sheet read the current episode from there.
            getIntent().putExtra("link", link);
            // Stopping and pausing the WebView first keeps the previous episode's page from going
            // on loading and feeding its requests into interceptUrl.
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.onPause();
            }
            switchPage(link, false);
        }
    };
    private String link;
    /**
     * Set in onStop and cleared in onResume. If it is still set when picture-in-picture ends, the
     * window was closed rather than expanded, and onPictureInPictureModeChanged finishes the
     * activity.
     */
    boolean clickClosePip = false;
    WebView mWebView;
    /**
     * Last URL given to either loadUrl overload. interceptUrl compares against it to tell a
     * line-site page from an iframe embedded in another page, and readyPlay never plays it as a
     * video.
     */
    private String currentLoadingUrl;
    boolean isPause;
    ParseRule parseRule;
    MaterialDialog reportHintDialog;
    u91cu94bu930u938u947u915u939u94b_2 bottomSheet;
    MaterialDialog webPlayDialog;
    /**
     * Becomes true once a detail with episodes and no cached URL has been bound. Until then the
     * progress and page-finished callbacks keep pushing page HTML to getHtml. Once it is true, a
     * caught iframe is loaded at once.
     */
    boolean isLoaded = false;
    /**
     * Player iframe caught during interception, held until the detail is parsed or the page
     * reaches 100% progress, then loaded and cleared.
     */
    private String videoIframeUrl;

    private String currentIframeUrl;


    /**
     * Request URL recorded while on the Api.HALI_HOST page. A later playurl request opens it in
     * WebPlayActivity. Every loadUrl and line switch resets it.
     */
    private String haliToPlayLink;

    @Override
    public void launchActivity(@android.support.annotation.NonNull Intent intent) {
        startActivity(intent);
    }

    @Override
    public void setupActivityComponent(@android.support.annotation.NonNull com.jess.arms.di.component.u91cu94bu930u938u947u915u939u94b_2 appComponent) {
        // Builds the component with a module bound to this view and injects fields such as
        // commentAdapter. initData relies on that injection having happened.
        PlayDetailComponent.builder()
                .playDetailModule(new PlayDetailModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The header is inflated without a parent and later added as commentAdapter's header view,
        // so the description, episodes, banner and comments scroll as one list.
        header = LayoutInflater.from(this).inflate(R.layout.header_play_detail, null);
        taskHintView = LayoutInflater.from(this).inflate(R.layout.layout_task_hint, null);
        tv_desc = header.findViewById(R.id.tv_desc);
        tv_update_time = header.findViewById(R.id.tv_update_time);
        ll_source = header.findViewById(R.id.ll_source);
        tv_source = header.findViewById(R.id.tv_source);
        tv_comment_switch = header.findViewById(R.id.tv_comment_switch);
        tv_switch_mode = header.findViewById(R.id.tv_switch_mode);
        tv_retry_load = header.findViewById(R.id.tv_retry_load);
        bannerContainer = header.findViewById(R.id.bannerContainer);
        taskContainer = header.findViewById(R.id.taskContainer);
        tabSegment = header.findViewById(R.id.tabSegment);
        iv_into = header.findViewById(R.id.iv_into);
        ll_sort = header.findViewById(R.id.ll_sort);
        tv_sort = header.findViewById(R.id.tv_sort);
        iv_sort = header.findViewById(R.id.iv_sort);
        rv_episode = header.findViewById(R.id.rv_episode);
        tv_sum = header.findViewById(R.id.tv_sum);
        // Tapping the source row triggers switchPlaySource, which opens a search for other sources
        // and closes this page.
        ll_source.setOnClickListener(v -> switchPlaySource(""));
        tv_comment_switch.setText(LayoutPreferences.isCommentEnabled() ? "关闭评论" : "打开评论");
        // Toggles the stored comment flag. Turning comments off clears the adapter immediately,
        // while turning them on only takes effect when the page is opened again.
        tv_comment_switch.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                if (LayoutPreferences.isCommentEnabled()) {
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
        // The current label text decides the direction. The list the adapter holds is reversed in
        // place, so a second tap restores the original order.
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
        // The arrow's rotation is first set to where the animation ends, then animated, so it
        // rests in the correct pose after the 300 ms run.
        header.findViewById(R.id.ll_episode).setOnClickListener(v -> {
            if (rv_episode.getLayoutManager() instanceof GridLayoutManager) {
                animation.setDuration(300);
                iv_into.setRotation(0);
                iv_into.startAnimation(animation);
                rv_episode.setLayoutManager(linearLayoutManager);
            } else {
                animation2.setDuration(300);
                iv_into.setRotation(90);
                iv_into.startAnimation(animation2);
                rv_episode.setLayoutManager(gridLayoutManager);
            }
        });
        return R.layout.activity_play_detail2;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Saved values are copied back into the intent before link and title are read from it, so
        // a recreated activity reopens the episode that was playing, not the one it was first
        // launched with.
        if (savedInstanceState != null) {
            if (StringUtils.isNotEmpty(savedInstanceState.getString("link"))) {
                getIntent().putExtra("link", savedInstanceState.getString("link"));
            }

            if (StringUtils.isNotEmpty(savedInstanceState.getString("title"))) {
                getIntent().putExtra("title", savedInstanceState.getString("title"));
            }
        }
        FloatPlayerManager.init();
        // Three columns in portrait and five in landscape.
        gridLayoutManager = new MyGridLayoutManager(this, ScreenUtils.isPortrait() ? 3 : 5);
        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        parseRule = ParseRuleStore.get();
        // The player's height is 9/16 of the screen's short side. For example, a width of 1080 px
        // gives (int) (1080 * 0.5625) = 607 px.
        int screenWidth = ScreenUtils.isPortrait() ? ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight();
        int vHeight = (int) (screenWidth * 0.5625);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.height = vHeight;
        videoPlayer.setLayoutParams(layoutParams);
        tv_source.setText(HomeSortStore.getSourceName(link));
        rv_episode.setLayoutManager(linearLayoutManager);
        episodeAdapter = new EpisodeAdapter(null);
        episodeAdapter.bindToRecyclerView(rv_episode);
        // Clicks on a missing item are ignored. Otherwise the new episode's link replaces link and
        // the intent extra, the highlight moves, and switchPage reloads the detail through the
        // presenter.
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (rv_episode == null || episodeAdapter.getItem(position) == null) {
                return;
            }

            // When ConfigPrefs.canShowAd returns true, the tap is used up by the ad and the
            // episode does not switch.
            if (rv_episode.getLayoutManager() instanceof LinearLayoutManager) {
                if (ConfigPrefs.canShowAd(this, bannerContainer, "ANIME_BANNER")) {
                    return;
                }
            }

            link = episodeAdapter.getItem(position).getLink();
            episodeAdapter.setSelectedName(episodeAdapter.getItem(position).getName());
            getIntent().putExtra("link", link);
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.onPause();
            }
            switchPage(link, false);
        });
        rv_episode.setAdapter(episodeAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter.addHeaderView(header);
        commentAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);
        // Only items of type 0 react to child clicks, and a click on the avatar opens it in a
        // preview.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Comment item = (Comment) adapter.getItem(position);
            if (item.getItemType() != 0) {
                return;
            }
            switch (view.getId()) {
                case R.id.iv_face:
                    ImageData imageData = new ImageData();
                    imageData.setUrl(item.getAvatar());
                    PreviewImageFragment.newInstance(imageData).show(this);
                    break;
            }
        });
        // Items of a positive type open their code in a browser, and comments without a uid cannot
        // be replied to. Comments reported five or more times show a hide notice instead of the
        // popup.
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            Comment item = (Comment) adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (item.getItemType() > 0) {
                ActivityNavigator.openBrowser(item.getCode(), "请下载浏览器");
                return;
            }
            if (item.getUid() == null) {
                showMessage("该用户来自火星, 您不能回复它~");
                return;
            }
            targetComment = item;
            if (item.getReportCount() >= 5) {
                // The dialog is built once, but its handler reads targetComment when clicked, so
                // it always opens the comment that was tapped last.
                if (commentHideDialog == null) {
                    MaterialDialog.uf40ufb1uf72u938u947u915_2 builder = new MaterialDialog.uf40ufb1uf72u938u947u915_2(this);
                    builder.किताबें("该评论已被隐藏, 您可以前往微信小程序查看");
                    builder.घड़ी("打开");
                    builder.ने("取消");
                    builder.छोड़((dialog, which) -> {
                        DialogHelper.getInstance().launchMiniProgram("pages/detail/detail?id=" + targetComment.getId());
                    });
                    commentHideDialog = builder.चीनी();
                }
                commentHideDialog.show();
                return;
            }
            initListPopupIfNeed(view.findViewById(R.id.tv_content));
        });
        // Seek ratio 6 and a 4000 ms control timeout apply to the inline player. Wi-Fi tips are
        // turned off here because readyPlay shows its own warning.
        GSYVideoType.setShowType(0);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setFullHideStatusBar(false);
        videoPlayer.setSeekRatio(6);
        videoPlayer.setDismissControlTime(4000);
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setEventListener(new DiVideoPlayer.PlayerEventListener() {
            @Override
            public void onPlayStart() {
                if (videoPlayer == null) {
                    return;
                }
                // Playback that starts in the background is paused at once. In front,
                // startPlayback is called only when there is an episode name and it does not
                // contain the "备用" marker.
                if (!isFront) {
                    videoPlayer.onVideoPause();
                } else {
                    if (StringUtils.isNotEmpty(getSelectEpisodeName()) && !getSelectEpisodeName().contains("备用")) {
                        videoPlayer.startPlayback();
                    }
                }
                // Once a clip of at least 30000 ms (30 s) is playing, the scraping WebView is
                // stopped and its timers paused. Shorter clips leave it running so that it can go
                // on finding the real video.
                if (mWebView != null && videoPlayer.getCurrentPlayer().getDuration() >= 30000) {
                    mWebView.stopLoading();
                    mWebView.onPause();
                    mWebView.pauseTimers();
                }
                mPresenter.addHistory(getSelectEpisodeName());
                // Posts the caught URL, duration and title text under "CAST_TV" for any
                // subscriber.
                EventBus.getDefault().post(new ArrayList<Object>() {
                    {
                        add(catchVideoUrl);
                        add(videoPlayer.getDuration());
                        add(videoPlayer.getTitleTextView().getText().toString());
                    }
                }, "CAST_TV");
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                // Only a failure while the cached URL is playing, which is when the retry button
                // is visible, triggers re-parsing. The hint dialog is skipped here.
                if (tv_retry_load != null) {
                    if (tv_retry_load.getVisibility() == View.VISIBLE) {
                        ToastUtils.showLong("免解析播放失败, 正在尝试重新解析视频!");
                        retryLoad(false);
                    }
                }
            }
        });
        // Picks one of the four task kinds at random. Kind 0 shows a login prompt only to
        // logged-out users. Kinds 1 to 3 need a login, and their hint appears only when the
        // presenter's task check succeeds. Errors are ignored.
        int type = random.nextInt(types.length);
        switch (type) {
            case 0:
                if (!AdHelper.isLogin()) {
                    setTaksView(type, "登录后可享受更多功能特权");
                }
                break;
            case 1:
            case 2:
            case 3:
                if (!AdHelper.isLogin()) {
                    return;
                }
                mPresenter.checkTask(types[type]).subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse baseResponse) {
                        setTaksView(type, type == 1 ? "您有100积分待领取!" : type == 2 ? "点我完成今日打卡吧" : "您有50积分待领取");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                break;
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "PLAY_NEXT")
    public void playNext(String selectedSource) {
        // All EventBus handlers in this class run on the main thread because of ThreadMode.MAIN.
        videoPlayer.playNextEpisode();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_EPISODE")
    public void switchPlayEpisode(Episode episode) {
        // Works like an episode click from the list, but without the ad check.
        link = episode.getLink();
        getIntent().putExtra("link", link);
        episodeAdapter.setSelectedName(episode.getName());
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.onPause();
        }
        switchPage(link, false);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SELECT_PLAY_METHOD")
    public void collect(int operateId) {
        this.operateId = operateId;
        // Option 0 copies the caught video URL, option 1 opens the episode link in a browser, and
        // option 2 shows a share sheet that is built on first use.
        switch (operateId) {
            case 0:
                SystemUtil.copy(catchVideoUrl);
                break;
            case 1:
                ActivityNavigator.openBrowser(getIntent().getStringExtra("link"), "请先下载浏览器!");
                break;
            case 2:
                String title = getIntent().getStringExtra("title");
                String link = getIntent().getStringExtra("link");
                if (bottomSheet == null) {
                    u91cu94bu930u938u947u915u939u94b_2.u91cu94bu930u938u947_2 builder = new u91cu94bu930u938u947u915u939u94b_2.u91cu94bu930u938u947_2(getActivity());
                    builder.जोरसे(R.drawable.icon_more_operation_share_friend, "分享到微信", 0, 0);
                    builder.जोरसे(R.drawable.icon_more_operation_share_moment, "分享到朋友圈", 1, 0);
                    builder.जोरसे(R.drawable.icon_more_operation_share_moment, "系统分享", 2, 0);
                    builder.किताबें(true);
                    builder.पसंद((dialog, itemView) -> {
                        dialog.dismiss();
                        int id = (int) itemView.getTag();
                        switch (id) {
                            case 2:
                                // System share text holds the title and episode link, with an
                                // invite code appended for logged-in users. The other item ids go
                                // to DialogHelper.share along with the id.
                                String str = "来一起看 " + title + "吧! \n在线播放地址：" + link + "\n下载app：" + "http://download.example";
                                if (AdHelper.isLogin()) {
                                    str += "/?code=" + AdHelper.getInviteCode();
                                }
                                ActivityNavigator.shareText(this, str);
                                break;
                            default:
                                DialogHelper.getInstance().share(title, "我正在看" + getSelectEpisodeName(), BitmapFactory.decodeResource(getResources(), R.drawable.about), null, id);
                                break;
                        }
                    });
                    bottomSheet = builder.पीपुल्स();
                }
                bottomSheet.show();
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The intent extras are the source because every episode switch writes the current link
        // into them.
        outState.putString("title", getIntent().getStringExtra("title"));
        outState.putString("link", getIntent().getStringExtra("link"));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void getLinesByWebView(String rawLines) {
        // rawLines comes from the injected script as names joined by commas. For example "A,B,"
        // splits to ["A", "B"], because split drops trailing empty strings, and becomes ["js:A",
        // "js:B"]. Empty entries and the two excluded labels are skipped.
        if (StringUtils.isEmpty(rawLines)) {
            return;
        }
        String[] split = rawLines.split(",");
        lines.clear();
        for (String s : split) {
            if (StringUtils.isEmpty(s)
                    || "倍速播放器".equals(s)
                    || "源站".equals(s)) {
                continue;
            }
            lines.add("js:" + s);
        }

        if (videoPlayer != null) {
            // Posted to the player's view so that setLines runs on the UI thread, with a second
            // null check in case the player is gone by then.
            videoPlayer.post(() -> {
                if (videoPlayer == null) {
                    return;
                }
                videoPlayer.setLines(lines);
            });
        }
    }

    @Override
    public void getDataFromWebView() {
        // Loads the episode page with itself as Referer and shows the line-1 parsing label in the
        // player.
        loadUrl(link, link, "线路1视频解析中...");
    }

    @Override
    public void getHtml(String result) {
        u91au940u928u940_2.जोरसेकहो("获取到html内容了");
        // Passes the scraped HTML with the current link to the presenter, which can call
        // bindHeaderView, catchVideo or catchIframe.
        mPresenter.loadData(link, result);
    }

    private void bindEpisode() {
        // Rebuilds the line tabs from scratch each time a detail is bound. Null or empty episodes
        // get a single placeholder tab and return early, before the adapter is filled.
        tabSegment.क्याजिंगन();
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.text_hint));
        tabSegment.setDefaultSelectedColor(ColorUtils.getColor(ThemeColors.getPrimaryColor()));
        tabSegment.setTabTextSize(DensityUtil.sp2px(16.0F));
        tabSegment.setMode(0);
        tabSegment.setItemSpaceInScrollMode(DensityUtil.dp2px(15.0F));
        tabSegment.setPadding(DensityUtil.dp2px(15.0F), 0, 0, 0);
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
        if (StringUtils.isEmpty(playDetail.getEpisodes())) {
            QMUITabSegment.Tab emptyTab = new QMUITabSegment.Tab("暂无更新!");
            tabSegment.कमरा(emptyTab);
            tabSegment.जोड़ागया();
            return;
        }
        // A single line needs no tabs. With several lines, each tab defaults to "线路N", numbered
        // from 1, uses the site's name where lines_ has an entry at that index, and shows the
        // episode count of its line.
        if (playDetail.getEpisodes().size() == 1) {
            tabSegment.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
                QMUITabSegment.Tab lineTab = new QMUITabSegment.Tab("线路" + (i + 1));
                // Prefer the site's own line name when one is known
                if (StringUtils.isNotEmpty(playDetail.getLines_()) && playDetail.getLines_().size() > i) {
                    lineTab.setText(playDetail.getLines_().get(i));
                }
                lineTab.अंक(this, playDetail.getEpisodes().get(i).size());
                tabSegment.कमरा(lineTab);
            }
        }
        tabSegment.जोड़ागया();
        // Selects the default line and fills the adapter and the total label from it.
        // getDefaultLine must be a valid index into getEpisodes.
        tabSegment.मंदिरको(playDetail.getDefaultLine());
        episodeAdapter.setNewData(playDetail.getEpisodes().get(playDetail.getDefaultLine()));
        tv_sum.setText("当前共" + playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() + "话");
        // Scroll so that the selected episode (and the one after it) is visible
        rv_episode.postDelayed(() -> {
            if (playDetail == null || rv_episode == null || StringUtils.isEmpty(playDetail.getEpisodes())) {
                return;
            }
            for (int i = 0; i < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size(); i++) {
                if (playDetail.getEpisodes().get(playDetail.getDefaultLine()).get(i).isSelect()) {
                    int next = i + 1;
                    if (next < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size()) {
                        rv_episode.scrollToPosition(next);
                        return;
                    }
                    rv_episode.scrollToPosition(i);
                    return;
                }
            }
        }, 100L);
        // Switching lines resets the sort label, since the new list is in source order, then
        // scrolls to the start and shows that line's count.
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
                RecyclerUtil.scrollToTop(rv_episode);
                tv_sum.setText("当前共" + playDetail.getEpisodes().get(index).size() + "话");
                episodeAdapter.setNewData(playDetail.getEpisodes().get(index));
            }

            @Override
            public void जोरसे(int index) {
            }

            @Override
            public void जोरसेक(int index) {
            }

            @Override
            public void ཀྱིसेक(int index) {
            }
        });
    }

    @Override
    public void bindHeaderView(PlayDetail playDetail) {
        // Falls back to the title from the intent when the detail has none.
        if (StringUtils.isEmpty(playDetail.getTitle())) {
            playDetail.setTitle(title);
        }
        LoadingUtil.hide();
        // Episodes with no cached URL mean the page is parsed, so HTML pushing stops. If an iframe
        // was already caught on an Api.HALI_HOST title, it is loaded now instead of waiting for
        // page progress.
        if (StringUtils.isNotEmpty(playDetail.getEpisodes()) && StringUtils.isEmpty(playDetail.getCacheVideoUrl())) {
            isLoaded = true;
            if (StringUtils.isNotEmpty(videoIframeUrl)
                    && StringUtils.isNotEmpty(playDetail.getAnimeLink())
                    && playDetail.getAnimeLink().startsWith(Api.HALI_HOST)) {
                mWebView.stopLoading();
                loadUrl(videoIframeUrl, videoRequestHeaders);
                videoIframeUrl = null;
                videoRequestHeaders = null;
            }
        }
        this.playDetail = playDetail;
        tv_desc.setContent(playDetail.getDesc());
        if (StringUtils.isNotEmpty(playDetail.getUpdateTime())) {
            tv_update_time.setText("更新时间：" + playDetail.getUpdateTime());
        } else {
            tv_update_time.setVisibility(View.GONE);
        }
        bindEpisode();
        playDetail.setLines(lines);
        // The banner is requested only when its top is more than 100 px above the bottom of the
        // screen, so that it is actually visible.
        bannerContainer.post(() -> {
            if (bannerContainer == null) {
                return;
            }
            int[] location = new int[2];
            bannerContainer.getLocationInWindow(location);
            // Only request the banner when it is actually on screen
            if (ScreenUtils.getScreenHeight() - location[1] > 100) {
                mPresenter.doAd(bannerContainer);
            }
        });
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.onDetailLoaded();
        videoPlayer.setLines(playDetail.getLines());
        videoPlayer.bindDetail(playDetail);
        // A cached video URL is played directly and the WebView is blanked. The retry button is
        // shown so that the user, or a playback error, can fall back to re-parsing. In this case
        // isLoaded stays false.
        if (StringUtils.isNotEmpty(playDetail.getCacheVideoUrl())) {
            tv_retry_load.setVisibility(View.VISIBLE);
            tv_retry_load.setOnClickListener(v -> retryLoad(true));
            readyPlay(playDetail.getCacheVideoUrl());
            clearWebView();
            return;
        }
        tv_retry_load.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    boolean haliApiMode = false;
    boolean firstPlay = true;


    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int item) {
        // Each line switch drops the caught URL and the pending iframe and cancels the presenter's
        // failure check before the new line loads.
        videoPlayer.resetState();
        isPause = true;
        catchVideoUrl = null;
        videoIframeUrl = null;
        mPresenter.clearCheckFailedObserve();
        // For a "js:" line, the script clicks the anchor in #playroad whose text equals the line
        // name on the current page. The site then swaps its player, and interceptUrl catches the
        // new video.
        if (lines.get(item).startsWith("js:")) {
            videoPlayer.prepareLoading();
            videoPlayer.appendProgressText("线路" + (item + 1) + "视频解析中...");
            String lineTitle = lines.get(item).replace("js:", "");
            haliToPlayLink = null;
            mWebView.loadUrl("javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a');" +
                    " for(var i=0;i<a_list.length;i++){if(a_list[i].text == '" + lineTitle + "'){a_list[i].click();break;}};");
        } else {
            // Other lines ending in "html" are loaded as pages in the WebView, and anything else
            // is played directly as a video URL.
            if (lines.get(item).endsWith("html")) { //源站播放
                loadUrl(item);
            } else {
                readyPlay(lines.get(item));
            }
        }
        // Marks the chosen index on playDetail.getLines(), which is the list bindHeaderView passed
        // the shared lines into.
        videoPlayer.selectLine(playDetail.getLines(), item);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void switchPlayLineByPopup(int lineIndex) {
        videoPlayer.resetState();
        isPause = true;
        catchVideoUrl = null;
        videoIframeUrl = null;
        mPresenter.clearCheckFailedObserve();
        // Popup choices always load the line from playDetail through the WebView, with the detail
        // link as Referer.
        loadUrl(lineIndex);
        videoPlayer.setLineList(playDetail.getLines(), lineIndex);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "SWITCH_VIDEO_SOURCE")
    public void switchPlaySource(String selectedSource) {
        Intent intent = new Intent(this, SearchActivity.class);
        // Searches by the intent title, or else the detail title, or else an empty string. It
        // excludes the current link and closes this page.
        String keyword = title;
        if (keyword == null) {
            keyword = playDetail == null ? "" : playDetail.getTitle();
        }
        intent.putExtra("searchKey", keyword);
        intent.putExtra("excludeLink", link);
        startActivity(intent);
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Subscriber(mode = ThreadMode.MAIN, tag = "ENTER_PIP")
    public void enterPip(String state) {
        // Any non-VIP user is sent to the VIP page instead.
        if (!AdHelper.isVip()) {
            ToastUtils.showShort("小窗播放功能需激活会员后使用!");
            ActivityNavigator.openVipPage(this);
            return;
        }
        videoPlayer.prepareForPip();
        boolean isPipDisabled = PlayerSettings.isPipDisabled();
        // System picture-in-picture is used when it is allowed, supported and available on API 24
        // or higher. Otherwise playback moves to an app-drawn floating player.
        if (!isPipDisabled && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                Rect sourceRectHint = new Rect();
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    sourceRectHint.top = 0;
                    sourceRectHint.left = 0;
                    sourceRectHint.bottom = ScreenUtils.getScreenHeight();
                    sourceRectHint.right += ScreenUtils.getScreenWidth();
                    Float screenRatio = Float.valueOf(ScreenUtils.getScreenWidth()) / Float.valueOf(ScreenUtils.getScreenHeight());
                    // System picture-in-picture rejects aspect ratios beyond about 2.39:1. A
                    // 3200x1080 screen (about 2.96) therefore falls back to 10000:5625, which is
                    // 16:9, while a 2400x1080 screen (about 2.22) uses its own ratio.
                    if (screenRatio > 2.39) {
                        builder.setSourceRectHint(sourceRectHint).setAspectRatio(new Rational(10000, 5625));
                    } else {
                        builder.setSourceRectHint(sourceRectHint).setAspectRatio(new Rational(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
                    }
                } else {
                    // Outside fullscreen, the hint starts from the player's drawing rect, offset
                    // by its centred margins and the status bar height, and the ratio is taken
                    // from the adjusted rect.
                    videoPlayer.getDrawingRect(sourceRectHint);
                    int blackVSpace = (videoPlayer.getMeasuredHeight() - sourceRectHint.height()) / 2;
                    int blackHSpace = (videoPlayer.getMeasuredWidth() - sourceRectHint.width()) / 2;
                    if (PlayerSettings.isStatusBarHidden()) {
                        sourceRectHint.top = 0;
                        sourceRectHint.bottom += blackVSpace;
                    } else {
                        sourceRectHint.top = StatusBarUtils.getStatusBarHeight(this);
                        sourceRectHint.bottom += (blackVSpace + sourceRectHint.top);
                    }
                    sourceRectHint.left += blackHSpace;
                    sourceRectHint.bottom += blackVSpace;
                    sourceRectHint.right += blackHSpace;
                    builder.setSourceRectHint(sourceRectHint).setAspectRatio(new Rational(sourceRectHint.width(), sourceRectHint.height()));
                }
                getActivity().enterPictureInPictureMode(builder.build());
            } else {
                getActivity().enterPictureInPictureMode();
            }
        } else {
            FloatingPlayer floatingPlayer = new FloatingPlayer(getApplicationContext());
            floatingPlayer.setShowFullAnimation(false);
            floatingPlayer.setFullHideStatusBar(false);
            floatingPlayer.setSeekRatio(10F);
            floatingPlayer.setIsTouchWiget(false);
            floatingPlayer.setIsTouchWigetFull(true);
            floatingPlayer.setReleaseWhenLossAudio(false);
            floatingPlayer.setDismissControlTime(4000);
            floatingPlayer.setNeedShowWifiTip(false);
            floatingPlayer.setTag(R.string.player_link_tag, link);
            floatingPlayer.setPlayInfo(link, title, getIntent().getStringExtra("cover"), getIntent().getStringExtra("animeLink"));

            // If a floating player already exists, this returns before showing or starting the new
            // one.
            if (FloatPlayerManager.getInstance() != null) {
                return;
            }
            // The window width is the short side of the screen and its height is 9/16 of that,
            // matching the inline player.
            int width = ScreenUtils.isPortrait() ?
                    ScreenUtils.getScreenWidth() : ScreenUtils.getScreenHeight();

            FloatPlayerManager.FloatPlayerController controller = FloatPlayerManager.create(getApplicationContext());
            controller.setPlayer(floatingPlayer);
            controller.setWidth(width);
            controller.setHeight((int) ((width) * 0.5625f));
            controller.setDirection(0);
            controller.setPosition(1, 0.3f);
            controller.setCorner(3);
            controller.setDraggable(false);
            controller.setAnimation(500L, new BounceInterpolator());
            controller.build();
            FloatPlayerManager.getInstance().show();
            // The floating player resumes the caught URL at the inline player's current position.
            // This activity then finishes, leaving the window as the only player.
            floatingPlayer.setUp(catchVideoUrl, false, title);
            floatingPlayer.setSeekOnStart(videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying());
            floatingPlayer.startPlayLogic();
            finish();
        }
    }


    private void switchPage(String link, boolean isFetchVideoUrl) {
        // Resets all per-episode scraping state so that leftovers from the previous episode cannot
        // be played or loaded. The flag then chooses between WebView scraping and a presenter
        // fetch.
        foldChapter = false;
        catchVideoUrl = null;
        isLoaded = false;
        isPause = true;
        firstPlay = true;
        videoIframeUrl = null;
        videoPlayer.resetState();
        lines.clear();
        mPresenter.setLink(link);
        mPresenter.clearCheckFailedObserve();
        if (isFetchVideoUrl) {
            getDataFromWebView();
        } else {
            mPresenter.loadData(link);
        }
    }

    @Override
    public void adFinish() {
        AdCallbacks2.finish(this);
    }


    private void reload(String videoUrl) {
        if (mWebView == null) {
            return;
        }
        videoPlayer.prepareLoading();
        videoPlayer.appendProgressText(videoUrl);
        mWebView.stopLoading();
        mWebView.reload();
    }

    private void retryLoad(boolean showHint) {
        // The explanation dialog is built once. Its confirm handler turns the hint off if the
        // checkbox is ticked, then calls retryLoad(false), so the hint cannot loop.
        if (showHint && CachePlayHint.shouldShow()) {
            if (cachePlayDialog == null) {
                MaterialDialog.uf40ufb1uf72u938u947u915_2 builder = new MaterialDialog.uf40ufb1uf72u938u947u915_2(this);
                builder.प्यार("提示");
                builder.किताबें("免解析是直接播放缓存的旧视频地址, 如果遇到播放卡顿、播放重复等问题可点击该按钮获取最新资源!");
                builder.घड़ी("确定");
                builder.यूनियन("不再提示", false, (button, isChecked) -> {
                });
                builder.छोड़((dialog, which) -> {
                    if (dialog.पसंद()) {
                        CachePlayHint.disable();
                    }
                    retryLoad(false);
                });
                builder.ने("取消");
                cachePlayDialog = builder.चीनी();
            }
            cachePlayDialog.show();
            return;
        }
        // Hides the retry button, drops the cached URL and the presenter check, then scrapes the
        // episode page again.
        tv_retry_load.setVisibility(View.GONE);
        foldChapter = false;
        catchVideoUrl = null;
        isPause = true;
        videoPlayer.resetState();
        mPresenter.clearCheckFailedObserve();
        getDataFromWebView();
    }

    private String getSelectEpisodeName() {
        // Prefers the detail's episode number and falls back to the adapter's selected name. It
        // returns an empty string before the adapter exists.
        if (playDetail != null && StringUtils.isNotEmpty(playDetail.getNumber())) {
            return playDetail.getNumber();
        }
        if (episodeAdapter == null) {
            return "";
        }
        return episodeAdapter.getSelectedName();
    }

    @Override
    public void callFinish() {

    }

    @Override
    public void clickPlay(String videoUrl) {
        VideoParser.play(this, videoUrl);
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void getEddDMRealVideoUrl(String acticeUrl) {
        VideoParser.getRealUrl(this, acticeUrl);
    }

    @OnClick(R.id.fab_comment)
    void clickComment() {
        if (!mPresenter.isLogin()) {
            return;
        }
        // Clearing targetComment makes the dialog post a new top-level comment rather than a
        // reply.
        targetComment = null;
        showCommentDialog();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Only the player stays visible while in picture-in-picture.
        if (isInPictureInPictureMode) {
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
        } else {
            // Closing the picture-in-picture window stops the activity before this callback, so
            // clickClosePip is still true and the page finishes. Expanding the window goes through
            // onResume first, which clears the flag.
            if (clickClosePip) {
                finish();
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            fab_comment.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        }
    }


    public void setTaksView(int taskType, String content) {
        ((TextView) taskHintView.findViewById(R.id.tv_hint_content)).setText(content);
        taskHintView.setOnClickListener(v -> {
            if (taskType == 0) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (taskType == 1 || taskType == 2 || taskType == 3) {
                DialogHelper.getInstance().launchMiniProgram("pages/mine/mine");
            }
            taskContainer.removeAllViews();
        });
        taskContainer.addView(taskHintView);
    }

    @Override
    public void getNativeExpressAdView(View view) {
        AdCallbacks2.bindNativeAd(this, view);
    }

    @Override
    public void onADExposure() {
        AdCallbacks2.reportExposure(this);
    }

    @Override
    public void onLeftApplication() {
        AdCallbacks2.reportLeftApp(this);
    }

    @Override
    public void onReward() {
        AdCallbacks2.reportReward(this);
    }

    @Override
    public void removeAdView() {
        AdCallbacks2.removeAd(this);
    }

    @Override
    public void killMyself() {

    }

    @Override
    public void password(String password) {

    }

    @Override
    public boolean loadError() {
        return AdCallbacks2.hasLoadError(this);
    }

    @Override
    public void bindAdData(View view) {
        // Any earlier ad is removed first. A null view falls back to BannerAdHelper, and a
        // non-null view is added to the container.
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        if (view == null) {
            BannerAdHelper.show(this, "YOUR_BANNER_AD_ID", bannerContainer, null);
            return;
        }
        bannerContainer.addView(view);
    }


    private WebResourceResponse getHtmlResponse(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(data.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Zero-length HTML body. Returning it from interception gives the page an empty result in
     * place of the network response, which is how requests are blocked here.
     */
    private WebResourceResponse getEmptyResponse() {
        try {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs a script on the current page. API 21 and higher use evaluateJavascript and ignore the
     * result, and older versions load the "javascript:" URL.
     */
    private void callJs(String js) {
        if (mWebView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.evaluateJavascript(js, value -> {
            });
        } else {
            mWebView.loadUrl(js);
        }
    }

    public void initSettings() {
        // Network images are blocked for faster page loads. The interface name "didi_control" must
        // match the name the injected scripts call.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.addJavascriptInterface(new JsInterface(this), "didi_control");
        // The default user agent is rewritten by replacing tokens in it: one site marker in link
        // gets a desktop-style agent and every other page an iOS-style one.
        if (link.contains("yhdmp.live")) {
            mWebView.getSettings().setUserAgentString(
                    mWebView.getSettings().getUserAgentString()
                            .replace("Android", "Mac OS X 10_14_6")
                            .replace("Mobile", "Chrome/104.0.0.0"));
        } else {
            mWebView.getSettings().setUserAgentString(
                    mWebView.getSettings().getUserAgentString()
                            .replace("Android", "iPhone")
                            .replace("Mobile", "CPU iPhone OS 11_4_1 like Mac OS X"));
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress on the blank page is ignored so that scripts never run against it.
                if (CLEAR_URL.equals(view.getUrl())) {
                    return;
                }
                // At 60% or more, an unparsed page has its HTML pushed to getHtml. This can happen
                // several times as progress climbs, until bindHeaderView sets isLoaded.
                if (newProgress >= 60) {
                    if (!isLoaded) {
                        u91au940u928u940_2.जोरसेकहो("执行html js了，newProgress:" + newProgress);
                        callJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                    }
                    // At 90% or more on a line-site page, the visible anchors of #playroad are
                    // joined with commas into getLines, and the presenter starts its failure
                    // check.
                    if (newProgress >= 90 && (currentLoadingUrl.contains(Api.LINE_SITE_HOST) || currentLoadingUrl.contains(Api.LINE_SITE_ALT_HOST))) {
                        u91au940u928u940_2.जोरसेकहो("执行getLines js了，newProgress:" + newProgress);
                        callJs("javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a');" +
                                " var result = ''; for(var i = 0;i<a_list.length;i++){if(window.getComputedStyle(a_list[i]).display != 'none')" +
                                "{result = result + a_list[i].text + ','}}; didi_control.getLines(result);");
                        if (mPresenter != null) {
                            mPresenter.checkLoadVideoFailed();
                        }
                    } else {
                        // On other pages, a pending iframe is loaded once progress hits 100, then
                        // cleared.
                        if (newProgress >= 100 && StringUtils.isNotEmpty(videoIframeUrl)) {
                            loadUrl(videoIframeUrl, videoRequestHeaders);
                            videoIframeUrl = null;
                            videoRequestHeaders = null;
                        }
                    }
                } else {
                    if (newProgress >= 100) {
                        if (mPresenter != null) {
                            u91au940u928u940_2.जोरसेकहो("webview loading finished");
                        }
                    }
                }
            }
        });
        mWebView.setWebViewClient(new AgentWebViewClient(mWebView) {
            Intent intent = null;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                u91au940u928u940_2.जोरसेकहो("onPageFinished");
                if (CLEAR_URL.equals(view.getUrl())) {
                    return;
                }
                if (!isLoaded) {
                    callJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                u91au940u928u940_2.जोरसेकहो(description + "-- error code " + errorCode + " of " + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels that load instead of going on.
                handler.cancel();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                try {
                    // Only on API 26 or higher, with an outdated WebView and a real crash, is the
                    // dead WebView removed, destroyed and rebuilt. Returning true tells the system
                    // the loss was handled, so the app process is not killed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WebViewChecker.isOutdated() && detail.didCrash()) {
                        ToastUtils.showShort("webview 渲染进程奔溃, 请尝试升级WebView组件到最新版本");
                        if (mWebView != null) {
                            appBarLayout.removeView(mWebView);
                            mWebView.destroy();
                            mWebView = null;
                        }
                        createWebView(false);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Below API 21 only the URL is available, so interceptUrl runs without headers,
                // method or body. From API 21 on, interceptRequest passes the full request.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return interceptUrl(url, null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                u92au940u92au941u932u94du938.u91cu94bu930u938u947u915u939u94b.u91cu94bu930u938u947u915u939u94b_2.जोरसे("shouldOverrideUrlLoading:" + url);
                // Two specific schemes return false so that the WebView handles them itself rather
                // than the AgentWeb client.
                if (url.startsWith("intent")) {
                    return false;
                }
                if (url.startsWith("youku")) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Runs off the UI thread for every page request, so player and activity work is posted
            // or run through runOnUiThread. The steps are checked in order: block jumps, catch
            // iframes, fetch the resource, then decide whether the URL is a video to hand to
            // readyPlay.
            private WebResourceResponse interceptUrl(String url, Map<String, String> headers, String method, String body) {
                u91au940u928u940_2.जोरसे("shouldOverrideUrlLoading", "url:" + url);
                u91au940u928u940_2.जोरसे("shouldOverrideUrlLoading", "getRequestHeaders:" + headers);
                // Block quick-app jumps
                if (url.startsWith("https://hapjs.org/app/") ||
                        url.startsWith("hap") || url.contains("fastapp") || url.contains("openquick") || url.contains("openspecialquick")) {
                    return getEmptyResponse();
                }

                // URLs carrying both id= and packname= parameters are answered with an empty
                // response.
                if (url.contains("id=") && url.contains("packname=")) {
                    return getEmptyResponse();
                }

                if (url.startsWith("https://issuecdn.baidupcs.com") && url.contains("ts")) {
                    return getEmptyResponse();
                }
                // A web-only player path opens WebPlayActivity and records history. There is no
                // return here, so the request is still fetched below.
                if (url.contains("/player/dpx2/alm3p.html?")) {
                    final String nextPlayUrl = url;
                    runOnUiThread(() -> {
                        intent = new Intent(NewPlayDetailActivity.this, WebPlayActivity.class);
                        intent.putExtra("url", nextPlayUrl);
                        if (mPresenter != null) {
                            mPresenter.addHistory(getSelectEpisodeName());
                        }
                        ToastUtils.showCenter("该线路仅支持网页播放!");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    });
                }

                if (link.startsWith(Api.HALI_HOST) && url.startsWith("https://chaxun.truechat365.com/?url=")) {
                    haliToPlayLink = url;
                }

                // The player iframe of another site: remember it and load it once the page is parsed
                if ((url.contains(Api.LINE_SITE_HOST) && !currentLoadingUrl.contains(Api.LINE_SITE_HOST)) ||
                        (url.contains(Api.LINE_SITE_ALT_HOST) && !currentLoadingUrl.contains(Api.LINE_SITE_ALT_HOST))) {
                    if (haliApiMode) {
                        Uri parseUrl = Uri.parse(url);
                        // With haliApiMode on, Api.HOST_REPLACEMENTS holds "from#to" pairs
                        // separated by "|". With "a#b|c#d" and a request host of a, every "a" in
                        // the URL becomes "b". If no pair matches, videoIframeUrl keeps its
                        // earlier value.
                        String[] replocateHosts = Api.HOST_REPLACEMENTS.split("\\|");
                        for (String replocateHost : replocateHosts) {
                            String[] hostArray = replocateHost.split("#");
                            if (parseUrl.getHost().equals(hostArray[0])) {
                                videoIframeUrl = url.replace(hostArray[0], hostArray[1]);
                            }
                        }
                    } else {
                        videoIframeUrl = url;
                    }

                    videoRequestHeaders = headers;
                    // If the page is already parsed, the iframe is loaded right away on the UI
                    // thread. Otherwise bindHeaderView or the 100% progress step loads it later.
                    mWebView.post(() -> {
                        if (mWebView == null) {
                            return;
                        }
                        if (isLoaded) {
                            mWebView.stopLoading();
                            loadUrl(videoIframeUrl, videoRequestHeaders);
                            videoIframeUrl = null;
                            videoRequestHeaders = null;
                        }
                    });
                    return getEmptyResponse();
                }

                WebResourceResponse response = null;
                // One host is fetched synchronously through Retrofit at a rewritten host, which is
                // allowed because this runs off the UI thread. The body is served as "text/js",
                // and any failure falls through to the general fetch.
                if (url.startsWith("http://d.gqyy8.com")) {
                    try {
                        String ipUrl = url.replace("d.gqyy8.com", "23.225.149.100");
                        Response<ResponseBody> execute = (headers != null
                                ? RetrofitManager.getInstance().obtainRetrofitService(ApiServices.ContentService.class)
                                .getWithHeaders(ipUrl, headers)
                                : RetrofitManager.getInstance().obtainRetrofitService(ApiServices.ContentService.class)
                                .get(ipUrl))
                                .execute();
                        if (execute != null && execute.body() != null) {
                            response = new WebResourceResponse("text/js", "UTF-8",
                                    new ByteArrayInputStream(execute.body().bytes()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The general fetch is used when nothing above produced a response. If this
                // returns null as well, the WebView loads the URL itself.
                if (response == null) {
                    try {
                        response = WebResourceFetcher.fetch(url, headers, method, body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String rangeValue = null;
                if (headers != null) {
                    rangeValue = headers.get("Range");
                }
                // The playurl request of the Api.HALI_HOST flow opens the recorded link in
                // WebPlayActivity and skips the video matching below.
                if (url.startsWith("https://chaxun.truechat365.com/playurl")) {
                    if (StringUtils.isNotEmpty(haliToPlayLink)) {
                        runOnUiThread(() -> {
                            intent = new Intent(NewPlayDetailActivity.this, WebPlayActivity.class);
                            intent.putExtra("url", haliToPlayLink);
                            if (mPresenter != null) {
                                mPresenter.addHistory(getSelectEpisodeName());
                            }
                            if (intent != null) {
                                startActivity(intent);
                            }
                        });
                    }
                    return response;
                }

                // A ranged request is a media stream, play it directly
                if (StringUtils.isNotEmpty(rangeValue) && rangeValue.startsWith("bytes")) {
                    FrameLayout videoPlayer = NewPlayDetailActivity.this.videoPlayer;
                    if (videoPlayer != null) {
                        final String videoUrl = url;
                        videoPlayer.post(() -> {
                            readyPlay(videoUrl);
                        });
                    }
                    return response;
                }

                // For links that contain this site marker, stylesheets and images are blanked to
                // speed up the page.
                if (link.contains("yhdmp")) {
                    if (isCssOrIcon(url)) {
                        return getEmptyResponse();
                    }
                }
                // Only URLs that match the URL rules selected for the current link are treated as
                // videos. Everything else is returned as fetched.
                boolean m3u8Matched = RuleMatcher.matches(RuleMatcher.getMatchedRules(parseRule.getUrlRules(), link), url);
                if (!m3u8Matched) {
                    return response;
                }
                String rawUrl = url;
                url = RuleMatcher.applyRules(parseRule.getOtherRules(), url);
                if (url.startsWith("https://271dm.applinzi.com/v.php?id=")) {
                    return response;
                } else {
                    if (headers != null) {
                        String accept = headers.get("Accept");
                        if (rawUrl.equals(url) && StringUtils.isNotEmpty(accept) && accept.contains("image")) {
                            return response;
                        }
                    }
                }

                FrameLayout videoPlayer = NewPlayDetailActivity.this.videoPlayer;
                if (videoPlayer != null) {
                    final String videoUrl = url;
                    videoPlayer.post(() -> {
                        readyPlay(videoUrl);
                    });
                }
                return response;
            }

            @Override
            public WebResourceResponse interceptRequest(WebView view, WebRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return interceptUrl(request.getUrl().toString(), request.getRequestHeaders(), request.getMethod(), request.getBody());
                }
                return super.interceptRequest(view, request);
            }
        });
    }

    private void readyPlay(String url) {
        // A URL without an "http" prefix is ignored, and "https" passes because it starts with
        // "http". One host prefix is rewritten to another before the checks that follow.
        if (!url.startsWith("http")) {
            return;
        }

        if (videoPlayer == null) {
            return;
        }
        if (url.startsWith("https://yun.66dm.net")) {
            url = url.replace("https://yun.66dm.net", "https://s1.qiqidongman.cc");
        }
        // Skips the page URL itself, the URL already set up and any URL ErrorVideoUtil flags, so
        // repeated intercepts of one stream set the player up only once.
        if (!url.equals(currentLoadingUrl) && !url.equals(catchVideoUrl) && !ErrorVideoUtil.isErrorVideo(url)) {
            catchVideoUrl = url;
            videoPlayer.clearPlayer();
            videoPlayer.setTag(R.string.player_link_tag, link);
            if (playDetail != null) {
                videoPlayer.setTag(R.string.player_anime_link_tag, playDetail.getAnimeLink());
            }
            // The player title is the show title plus the episode name when there is one, for
            // example "X" and "EP3" become "X EP3".
            String url1 = title;
            if (StringUtils.isNotEmpty(getSelectEpisodeName())) {
                url1 += " " + getSelectEpisodeName();
            }
            videoPlayer.getCurrentPlayer().setUp(catchVideoUrl, false, url1);
            firstPlay = false;
            isPause = false;
            u92au940u92au941u932u94du938.u91cu94bu930u938u947u915u939u94b.u91cu94bu930u938u947u915u939u94b_2.जोरसे("webview load video url:" + url);
            if (mPresenter == null) {
                return;
            }
            // Autoplay is triggered only from onComplete, and onNext does nothing. If playHistory
            // fails with an error, onComplete never runs and playback is not started
            // automatically.
            mPresenter.playHistory().subscribe(new BaseObserver<String>() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    if (videoPlayer == null) {
                        return;
                    }
                    if (!PlayerSettings.isAutoPlay()) {
                        return;
                    }
                    // Off Wi-Fi with the warning enabled, playback waits for the dialog. In either
                    // path, getPlayHistory().getDuration() is used as the start position, and a
                    // failure while reading it still lets playback start from the beginning.
                    if (WifiSettings.isWarnEnabled() && !NetworkUtils.isWifi()) {
                        if (wifiWarnDialog == null) {
                            MaterialDialog.uf40ufb1uf72u938u947u915_2 builder = new MaterialDialog.uf40ufb1uf72u938u947u915_2(NewPlayDetailActivity.this);
                            builder.रूम(R.string.wifi_warn);
                            builder.घड़ी("继续播放");
                            builder.यूनियन("不再提示", false, (button, isChecked) -> {

                            });
                            builder.छोड़((dialog, which) -> {
                                if (dialog.पसंद()) {
                                    WifiSettings.setWarnEnabled(false);
                                }
                                try {
                                    if (mPresenter.getPlayHistory() != null) {
                                        videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                videoPlayer.getCurrentPlayer().startPlayLogic();
                            });
                            builder.ने("取消");
                            builder.लेबर(false);
                            wifiWarnDialog = builder.चीनी();
                        }
                        wifiWarnDialog.show();
                    } else {
                        try {
                            if (mPresenter.getPlayHistory() != null) {
                                videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoPlayer.getCurrentPlayer().startPlayLogic();
                    }
                }

                @Override
                public void onNext(@NonNull String s) {

                }
            });
        }
    }

    private void createWebView(boolean needStartLoad) {
        // An existing WebView is resumed, and resumeTimers undoes the pauseTimers that onPlayStart
        // may have called. Otherwise a new one is built.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
            return;
        }
        try {
            // The WebView is placed inside the header with 1x1 layout params, so it loads pages
            // without being seen. initSettings must run before any load so that interception and
            // the JS interface are in place.
            AgentWeb.u91cu94bu930u938u947u915_2 agentBuilder = AgentWeb.पागल(this)
                    .समय((ConstraintLayout) header, new FrameLayout.LayoutParams(1, 1)).जोरसे();

            agentBuilder.ཀྱིसेक(DefaultWebClient.OpenOtherPageWays.ASK);
            AgentWeb.u92au940u92au941u932u94du938_2 preAgent = agentBuilder.जोरसे();
            preAgent.जोरसे();
            mAgentWeb = preAgent.जोरसेकहो();
            mWebView = mAgentWeb.पसंद().जोरसेकहो();
            initSettings();
        } catch (Exception e) {
            e.printStackTrace();
            // A creation error whose message mentions "webview" marks the component as broken,
            // tells the user and closes the page. Other errors leave mWebView null, and the
            // loadUrl overloads then return quietly.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                PlayerSettings.setWebViewBroken(true);
                Toast.makeText(this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    private void initListPopupIfNeed(View view) {
        // Built once with two items. Index 0 reports targetComment when logged in, and index 1
        // opens the reply dialog. The popup is dismissed after either, and both read targetComment
        // at click time.
        if (mListPopup == null) {
            String[] listItems = new String[]{"举报", "回复"};
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
            mListPopup = new com.qmuiteam.qmui.widget.popup.u91cu94bu930u938u947u915u939u94b_2(this, 2, adapter);
            mListPopup.अंक(uf40ufb1uf72u938u947u915_2.जोरसेकहो(this, 200), uf40ufb1uf72u938u947u915_2.जोरसेकहो(this, 200), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    switch (i) {
                        case 0:
                            if (!mPresenter.isLogin()) {
                                return;
                            }
                            mPresenter.reportComment(targetComment.getId());
                            break;
                        case 1:
                            showCommentDialog();
                            break;
                    }
                    mListPopup.जोरसे();
                }
            });
        }


        mListPopup.पागल(3);
        mListPopup.ढांचा(0);
        mListPopup.पसंद(view);
    }

    @Override
    public void showReportCommentDialog() {
        // Built once, but both handlers read targetComment when clicked, so they act on the
        // comment reported last.
        if (reportHintDialog == null) {
            MaterialDialog.uf40ufb1uf72u938u947u915_2 builder = new MaterialDialog.uf40ufb1uf72u938u947u915_2(this);
            builder.प्यार("已收到您的举报");
            builder.किताबें("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
            builder.घड़ी("分享");
            builder.छोड़((dialog, which) -> {
                DialogHelper.getInstance().launchMiniProgram("pages/detail/detail?id=" + targetComment.getId());
            });
            builder.ने("查看更多");
            builder.सेभुगतान((dialog, which) -> {
                DialogHelper.getInstance().launchMiniProgram(null);
            });
            reportHintDialog = builder.चीनी();

        }
        reportHintDialog.show();
    }


    @Override
    public void removeNativeExpressAdView() {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private boolean isNotVideoUrl(String url) {
        String src = url.split("\\?")[0];
        if (url.endsWith(".html")) {
            return true;
        }
        if (src.endsWith(".js") || src.endsWith(".css") || src.endsWith(".gif")
                || src.endsWith(".png") || src.endsWith(".jpg") || src.endsWith(".jpeg")) {
            return true;
        }
        return false;
    }

    /**
     * The query is stripped first, so "a/b.css?v=2" checks "a/b.css" and returns true. Scripts are
     * not on the list and still load.
     */
    private boolean isCssOrIcon(String url) {
        String src = url.split("\\?")[0];
        if (src.endsWith(".css") || src.endsWith(".png") || src.endsWith(".jpg")
                || src.endsWith(".jpeg") || src.endsWith(".ico")) {
            return true;
        }
        return false;
    }


    void showCommentDialog() {
        if (!mPresenter.isLogin()) {
            return;
        }
        final String title;
        // The title is chosen on every call, but the dialog is built only once. Later calls just
        // retitle it, and its confirm handler reads targetComment at click time to fill the reply
        // fields or leave them null.
        if (targetComment != null) {
            title = "回复: " + targetComment.getNickname();
        } else {
            title = "添加评论";
        }
        if (commentDialog == null) {
            MaterialDialog.uf40ufb1uf72u938u947u915_2 builder = new MaterialDialog.uf40ufb1uf72u938u947u915_2(this);
            builder.प्यार(title);
            builder.खींचने("评论违规可能会使账号被封哦~",
                    "", false, (dialog, input) -> {
                    });
            builder.लिए(0, 100);
            builder.घड़ी("发射");
            builder.छोड़((dialog, which) -> {
                dialog.cancel();
                Long commentReplyId = null;
                Integer commentReplyUserId = null;
                String commentReplyNickName = null;
                if (targetComment != null) {
                    commentReplyId = targetComment.getId();
                    commentReplyUserId = targetComment.getUid();
                    commentReplyNickName = targetComment.getNickname();

                }
                // The input is cleared after sending so that the reused dialog opens empty next
                // time.
                mPresenter.addComment(dialog.यूनियन().getText().toString(), commentReplyId, commentReplyUserId, commentReplyNickName);
                dialog.यूनियन().setText("");
            });
            commentDialog = builder.चीनी();
        } else {
            commentDialog.setTitle(title);
        }
        commentDialog.show();
    }

    @Override
    public void showLoading() {
        if (mRecyclerView == null) {
            return;
        }
        // Posted to the list's queue and rechecked there, because the view can be gone by the time
        // the task runs.
        mRecyclerView.post(() -> {
            if (mRecyclerView == null) {
                return;
            }
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            rotateloading.setVisibility(View.VISIBLE);
            rotateloading.setStart(true);
            rotateloading.start();
            if (videoPlayer != null) {
                videoPlayer.prepareLoading();
            }
        });
    }

    @Override
    public void showMessage(@android.support.annotation.NonNull String message) {
        ToastUtils.showShort(message);
        // Only this exact success message resets operateId.
        if ("评论成功!".equals(message)) {
            operateId = -1;
        }
    }

    @Override
    public void catchVideo(String url) {
        // Moves the presenter's caught URL onto the UI thread before it reaches the player.
        runOnUiThread(() -> readyPlay(url));
    }

    @Override
    public void catchIframe(String iframeUrl) {
        if (mWebView == null) {
            return;
        }
        // The same iframe twice in a row is ignored. A new one is loaded with the current page as
        // Referer and an empty progress label.
        if (StringUtils.isNotEmpty(currentIframeUrl) && currentIframeUrl.equals(iframeUrl)) {
            return;
        }
        currentIframeUrl = iframeUrl;
        runOnUiThread(() -> {
            if (mWebView == null) {
                return;
            }
            loadUrl(iframeUrl, mWebView.getUrl(), "");
        });
    }

    @Override
    public void checkLoadVideoFailed() {
        if (videoPlayer == null) {
            return;
        }
        // Shows the failure text only when no video URL has been caught by the time the
        // presenter's check fires.
        if (catchVideoUrl == null) {
            videoPlayer.appendProgressText("解析好像失败啦，换个线路试试吧...");
        }
    }

    private void loadUrl(String url, String referer, String message) {
        if (videoPlayer == null) {
            return;
        }
        // Creates or resumes the WebView first. Empty URLs and the URL already showing are
        // ignored, so calling this twice with the same link loads it only once.
        createWebView(true);
        if (mWebView == null) {
            return;
        }
        if (!StringUtils.isEmpty(url)) {
            if (!url.equals(mWebView.getUrl())) {
                videoPlayer.prepareLoading();
                videoPlayer.appendProgressText(message);
                currentLoadingUrl = url;
                haliToPlayLink = null;
                mWebView.stopLoading();
                // The Referer is sent on this load only. haliToPlayLink is reset so that a link
                // from the previous page cannot be opened.
                mWebView.loadUrl(url, new HashMap<String, String>() {{
                    put("Referer", referer);
                }});
            }
        }
    }

    private void loadUrl(String url, Map<String, String> headers) {
        if (videoPlayer == null) {
            return;
        }
        createWebView(true);
        if (mWebView == null) {
            return;
        }
        if (!StringUtils.isEmpty(url)) {
            // Same guard as the referer overload but without a progress label. The headers, when
            // present, are usually the ones intercepted with the iframe.
            if (!url.equals(mWebView.getUrl())) {
                videoPlayer.prepareLoading();
                currentLoadingUrl = url;
                mWebView.stopLoading();
                haliToPlayLink = null;
                if (headers != null) {
                    mWebView.loadUrl(url, headers);
                } else {
                    mWebView.loadUrl(url);
                }
            }
        }
    }


    private void loadUrl(int item) {
        haliToPlayLink = null;
        // Loads line item from playDetail.getLines() with the detail link as Referer and a 1-based
        // label, so index 0 shows "线路1".
        loadUrl(playDetail.getLines().get(item), playDetail.getLink(), "线路" + (item + 1) + "视频解析中...");
    }


    private void clearWebView() {
        if (mWebView == null) {
            return;
        }
        // Loading the blank page stops the current site's scripts and requests, while the progress
        // callbacks skip it.
        mWebView.loadUrl(CLEAR_URL);
    }

    MaterialDialog commentHideDialog;

    private void playDefault(boolean openNetwork) {
        // Passes the whole detail to PlayerActivity. Any exception while building or starting the
        // intent is printed and ignored.
        if (playDetail == null) {
            return;
        }
        Intent intent = null;
        try {
            intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("playDetail", playDetail);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is handed to the player only while a video is prepared and the page is not
        // paused.
        if (videoPlayer.getPrepared() && !isPause) {
            videoPlayer.handleOrientation(this, newConfig, true, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and tells AgentWeb the page is going away, then dismisses dialogs
        // that may still be showing, before the base class tears down.
        videoPlayer.releasePlayer();
        if (mAgentWeb != null) {
            mAgentWeb.ཀྱིसेक();
        }
        DialogUtils.dismissAll(wifiWarnDialog, commentDialog, cachePlayDialog, webPlayDialog);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // isFront must be true before the player resumes, otherwise onPlayStart would pause it
            // again. Clearing clickClosePip marks that a picture-in-picture window was expanded
            // rather than closed.
            isFront = true;
            isPause = false;
            clickClosePip = false;
            videoPlayer.onVideoResume(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting clickClosePip here lets onPictureInPictureModeChanged tell a closed window from
        // an expanded one.
        clickClosePip = true;
        isPause = true;
        isFront = false;
        videoPlayer.onVideoPause();
    }

    @Override
    public void onBackPressed() {
        // The player handles Back first, for example to leave fullscreen, and the GSY check comes
        // second, so Back closes the page only when neither consumes it.
        if (videoPlayer.handleBackPressed()) {
            return;
        }
        if (com.shuyu.gsyvideoplayer.u91cu94bu930u938u947u915_2.कल्याण(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_detail, menu);
        action_collect = menu.findItem(R.id.action_collect);
        // Both collect items start hidden, and the collect state is shown in the player through
        // collect(boolean) instead.
        action_collect.setVisible(false);
        action_un_collect = menu.findItem(R.id.action_un_collect);
        action_un_collect.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_collect:
            case R.id.action_un_collect:
                mPresenter.collect();
                break;
            // Both play options open PlayerActivity with the current detail.
            case R.id.item_play:
                playDefault(true);
                break;
            case R.id.item_x5play:
                playDefault(true);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "COLLECT")
    public void collect(String str) {
        // The presenter toggles the collect state and reports back through collect(boolean) and
        // enableCollectButton.
        mPresenter.collect();
    }

    @Override
    public void collect(boolean isCollect) {
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.setCollect(isCollect);
    }

    @Override
    public void enableCollectButton(boolean isEnable) {
        videoPlayer.setCollectEnabled(isEnable);
    }

}
