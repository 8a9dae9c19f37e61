/*
 * Shows one title's playback page: a video player on top, then a header with the description, line
 * tabs and the episode list, then comments. When the presenter delivers a PlayDetail through
 * bindHeaderView, playback starts by one of three routes: a cached video URL, the extra video
 * info, or loading the play page into a WebView. With the WebView, the request filter in
 * handleRequest and injected scripts dig the media URL out of the page and pass it through
 * readyPlay to startPlay. The fields link, catchVideoUrl, currentLoadingUrl, selectLineIndex,
 * isPause and isFront are shared by these paths. Episode, line and retry switches reset them
 * before asking the presenter to load again, and EventBus subscribers let other screens trigger
 * those switches, share, or picture-in-picture.
 */
package info.quanovan.musicdownload.ui.activity;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.jess.arms.utils.LogUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import logging.core.Logger;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.dagger.component.DaggerPlayDetailComponent;
import info.quanovan.musicdownload.di.module.PlayDetailModule;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.PlayDetailContract;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.HtmlResult;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.ParseRule;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.parser.ComicsParser;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.presenter.PlayDetailPresenter;
import info.quanovan.musicdownload.ui.activity.web.PlayScriptUtil;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;
import info.quanovan.musicdownload.ui.activity.web.ResourceInterceptor;
import info.quanovan.musicdownload.ui.activity.web.WebPlayActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.ui.adapter.EpisodeAdapter;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatWindowManager;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatingPlayer;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.AnimeLinkChecker;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.ErrorVideoUtil;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.ListScrollUtil;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.LoadingUtil;
import info.quanovan.musicdownload.util.WxHelper;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.SimpleResponseObserver;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.WebViewChecker;
import info.quanovan.musicdownload.util.WebVideoCallback;
import info.quanovan.musicdownload.util.helper.LoginTimeStore;
import info.quanovan.musicdownload.util.helper.ChannelConfig;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.prefs.PlaySettings;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.prefs.WifiWarnPrefs;
import info.quanovan.musicdownload.util.rule.RuleRepository;
import info.quanovan.musicdownload.util.rule.UrlRuleMatcher;
import info.quanovan.musicdownload.util.statusbar.StatusBarHelper;
import info.quanovan.musicdownload.util.webclient.CustomWebViewClient;
import info.quanovan.musicdownload.util.webclient.WebRequest;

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
import org.jsoup.select.Elements;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Acts as the view for PlayDetailPresenter and as the WebVideoCallback that the page's JavaScript
 * bridge reports to. Most UI references are plain fields filled in initView from the hand-inflated
 * header, because the header lives inside commentAdapter rather than in the activity layout.
 */
public class PlayDetailActivity2 extends AdBaseActivity<PlayDetailPresenter> implements PlayDetailContract.View, WebVideoCallback {
    TextView tv_comment_switch;
    ExpandableTextView tv_desc;
    TextView tv_update_time;
    View header;
    QMUITabSegment tabSegment;
    TextView tv_switch_mode;
    QMUIListPopup mListPopup;
    TextView tv_source;
    TextView tv_retry_load;
    MaterialDialog cachePlayDialog;
    View taskHintView;
    MenuItem action_collect;
    MenuItem action_un_collect;
    /**
     * Comment the next reply or report is aimed at. It is set when a comment row is tapped and
     * cleared by clickComment, and null means a new top-level comment. The report call and the
     * dialogs read it when they are clicked, not when they are built.
     */
    Comment targetComment = null;
    QMUIBottomSheet bottomSheet;
    MaterialDialog reportHintDialog;
    WebView mWebView;
    private ComicsParser webParse;
    FrameLayout bannerContainer;
    MaterialDialog wifiWarnDialog;
    @BindView(R.id.parent)
    AppBarLayout appBarLayout;
    private LinearLayout ll_source;
    private ImageView iv_into;
    private LinearLayout ll_sort;
    TextView tv_sort;
    private ImageView iv_sort;
    private RecyclerView rv_episode;
    TextView tv_sum;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.videoPlayer)
    DiVideoPlayer videoPlayer;
    @BindView(R.id.cl_parent)
    CoordinatorLayout cl_parent;
    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;
    @Inject
    CommentAdapter commentAdapter;
    MaterialDialog commentDialog;
    private String link;
    private String title;
    boolean isPause;
    private PlayDetail playDetail;
    EpisodeAdapter episodeAdapter;
    MaterialDialog commentHideDialog;
    ParseRule parseRule;
    /**
     * True only between onResume and onStop; onPlayPrepared pauses a freshly prepared video when
     * this is false, so a video found while in the background does not start playing.
     */
    private boolean isFront =false;
    MaterialDialog loadFailDialog;
    private boolean foldChapter = true;
    /**
     * Starts true and is reassigned in load() from PlaySettings.isApiPlay() for SITE_API_OLD play
     * links. While true, loadUrl and onProgressChanged route SITE_API_NEW pages through
     * about:blank first.
     */
    boolean ageApiMode =true;
    Random random =new Random();
    /**
     * The index into this array is chosen at random in initData. Index 0 may show a login hint,
     * and indices 1 to 3 are passed to mPresenter.checkTask for logged-in users.
     */
    String[] types = {"LOGIN", "WX_LOGIN", "WX_SIGN_IN", "WX_BANNER_AD"};
    /**
     * Zero-based line currently selected; loadUrl(int) sets it, and load()/load(String) use it to
     * pick the line page and build the tip text "线路N" with N = index + 1.
     */
    private int selectLineIndex =0;
    /**
     * The episode list switches between this single-row horizontal manager and the 3-column grid
     * below when ll_into is clicked; both are created once and reused.
     */
    LinearLayoutManager linearLayoutManager  =new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
    GridLayoutManager gridLayoutManager  =new GridLayoutManager(this,3);
    /**
     * Both rotations end at 0° of extra rotation around the view's center, so with setRotation
     * applied first the arrow visibly swings from 90° back to 0° (to list) or from 0° to 90° (to
     * grid).
     */
    Animation animation =new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF,.5F, Animation.RELATIVE_TO_SELF, 0.5f);
    Animation animation2 =new RotateAnimation(-90f, 0f, Animation.RELATIVE_TO_SELF,.5F, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Expects the clicked view's tag to hold an episode link, and loads it under the current
     * detail title with caching allowed.
     */
    private View.OnClickListener onClickChapterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchPage(playDetail.getTitle(), v.getTag().toString(), true);
        }
    };
    /**
     * Set by onStop and cleared by onResume. If picture-in-picture ends while it is true, the
     * small window was closed rather than expanded, and onPictureInPictureModeChanged finishes the
     * activity.
     */
    boolean clickClosePip = false;
    @Override
    public void getHtml(String html) {
    }



    /**
     * Presenter callback with a resolved address. It is posted onto the player's message queue so
     * readyPlay always runs on the main thread, whatever thread delivered it.
     */
    @Override
    public void getEddDMRealVideoUrl(String realVideoUrl) {
        // 解析ed域名真实的播放地址
        if (videoPlayer!=null){
            videoPlayer.post(new Runnable() {
                @Override
                public void run() {
                    readyPlay(realVideoUrl);
                }
            });
        }
    }

    @Override
    public void password(String pass) {

    }

    /**
     * Called after the page finished loading; if no media URL has been caught yet (catchVideoUrl
     * still null), the player shows a hint suggesting another line instead of spinning forever.
     */
    @Override
    public void checkLoadVideoFailed() {
        if (videoPlayer==null){
            return;
        }

        if (catchVideoUrl==null){
            videoPlayer.showTip("解析好像失败啦，换个线路试试吧...");
        }
    }
    /**
     * Inflates the header and task hint views by hand and wires their clicks. The header is later
     * added to commentAdapter as a header view, so every header widget must be found through
     * header.findViewById. Returns the layout id for the base activity to inflate.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        header = LayoutInflater.from(PlayDetailActivity2.this).inflate(R.layout.play_detail,null);
        taskHintView = LayoutInflater.from(PlayDetailActivity2.this).inflate(R.layout.play_detail_task_hint,null);
        tv_desc = (ExpandableTextView) header.findViewById(R.id.tv_desc);
        tv_update_time = header.findViewById(R.id.tv_update_time);
        tv_comment_switch = header.findViewById(R.id.tv_comment_switch);
        bannerContainer = header.findViewById(R.id.banner_container);
        tabSegment = header.findViewById(R.id.tabSegment);
        tv_switch_mode = header.findViewById(R.id.tv_switch_mode);
        tv_retry_load = header.findViewById(R.id.tv_retry_load);
        tv_source = header.findViewById(R.id.tv_source);
        ll_source = header.findViewById(R.id.ll_source);
        iv_into = header.findViewById(R.id.iv_into);
        ll_sort = header.findViewById(R.id.ll_sort);
        tv_sort = header.findViewById(R.id.tv_sort);
        iv_sort = header.findViewById(R.id.iv_sort);
        rv_episode = header.findViewById(R.id.rv_episode);
        tv_sum = header.findViewById(R.id.tv_sum);
        ll_source.setOnClickListener(view ->{
                switchPlaySource("");
        });
        tv_comment_switch.setText(NetworkUtils.isCommentEnabled()?"关闭评论":"打开评论");
        // Turning comments off clears the list at once. Turning them on only stores the setting
        // and shows a message, because this page does not reload comments; they appear the next
        // time the page opens.
        tv_comment_switch.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isCommentEnabled()){
                    NetworkUtils.setCommentEnabled(false);
                    commentAdapter.setNewData(null);
                    tv_comment_switch.setText("打开评论");
                }else {
                    NetworkUtils.setCommentEnabled(true);
                    tv_comment_switch.setText("关闭评论");
                    showMessage("评论已打开, 重新打开本页面后显示");
                }
            }
        });
        // Flips the label and icon and reverses the adapter's list in place, e.g. episodes [1,2,3]
        // become [3,2,1]. Selecting another tab in bindEpisode resets the label to "倒序" because it
        // loads a fresh list in natural order.
        ll_sort.setOnClickListener(view -> {
            if (tv_sort.getText().equals("倒序")){
                tv_sort.setText("正序");
                iv_sort.setImageResource(R.drawable.reverse);
            }else {
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.positive);
            }
            Collections.reverse(episodeAdapter.getData());
            episodeAdapter.notifyDataSetChanged();
        });
        // Toggles the episode list between the horizontal row and the 3-column grid. The arrow's
        // final angle is set first, then the matching animation plays toward it.
        header.findViewById(R.id.ll_into).setOnClickListener( view ->{
            if (rv_episode.getLayoutManager() instanceof GridLayoutManager){
                animation.setDuration(300);
                iv_into.setRotation(0f);
                iv_into.startAnimation(animation);
                rv_episode.setLayoutManager(linearLayoutManager);
            }else {
                animation2.setDuration(300);
                iv_into.setRotation(90f);
                iv_into.startAnimation(animation2);
                rv_episode.setLayoutManager(gridLayoutManager);
            }
        });


        return R.layout.activity_new_play_detail;
    }

    /**
     * Restores link and title from saved state into the intent before reading them, so a recreated
     * activity reads the same values as the original launch. Then it sets up the player size,
     * adapters, player callbacks and the random task hint.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Runs first so that a floating window state, such as the one enterPip's fallback creates
        // before finishing a page, is reset when a new detail page starts.
        FloatWindowManager.clear();
        if (savedInstanceState!=null){
            if (ListUtils.isNotEmpty(savedInstanceState.getString("link"))){
                getIntent().putExtra("link", savedInstanceState.getString("link"));
            }
            if (ListUtils.isNotEmpty(savedInstanceState.getString("title"))){
                getIntent().putExtra("title", savedInstanceState.getString("title"));
            }
        }

        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        webParse = ComicsParser.forUrl(link);

        // With no link the method returns before adapters, player options and listeners are set
        // up, leaving the page as an empty shell.
        if (ListUtils.isEmpty(link)){
            return;
        }

        // The parse-mode switch exists only for SITE_API_OLD links. Its tag holds the current
        // boolean; a click flips it, saves it to PlaySettings and reloads the current intent link
        // without cache, so load() recomputes ageApiMode.
        if (link.startsWith(SiteUrls.SITE_API_OLD)){
            tv_switch_mode.setVisibility(View.VISIBLE);
            boolean b = PlaySettings.isApiPlay();
            if (!b){
                tv_switch_mode.setText("点击切换到直连解析模式，解析更稳定");
            }else {
                tv_switch_mode.setText("点击切换回默认解析模式");
            }
            tv_switch_mode.setTag(b);
            tv_switch_mode.setOnClickListener(v -> {
                boolean tag_value = (boolean) v.getTag();
                tag_value = !tag_value;
                v.setTag(tag_value);
                PlaySettings.setApiPlay(tag_value);
                if (!tag_value){
                    tv_switch_mode.setText("点击切换到直连解析模式，解析更稳定");
                }else{
                    tv_switch_mode.setText("点击切换回默认解析模式");
                }
                switchPage(title, getIntent().getStringExtra("link"), false);
            });
        }


        parseRule = RuleRepository.getParseRule();
        // Height is the portrait screen width times 0.5625, a 16:9 box: in landscape the screen
        // height is the short side. For example, a 1080-pixel width gives (int) 607.5 = 607
        // pixels.
        int videoHeight =( int)((ScreenUtils.isLandscape() ?ScreenUtils.getScreenHeight() :  ScreenUtils.getScreenWidth())* 0.5625);
        AppBarLayout.LayoutParams layoutParams  = (AppBarLayout.LayoutParams)  videoPlayer.getLayoutParams();
        layoutParams.height = videoHeight;
        videoPlayer.setLayoutParams(layoutParams);
        rv_episode.setLayoutManager(linearLayoutManager);
        episodeAdapter = new EpisodeAdapter(null);
        episodeAdapter.bindToRecyclerView(rv_episode);
        // SimpleResponseObserver.interceptAd may consume the tap, in which case nothing switches.
        // Otherwise the episode is marked selected by name and its link is loaded with caching
        // allowed.
        episodeAdapter.setOnItemClickListener(((adapter, view, position) -> {
            if (SimpleResponseObserver.interceptAd(this,bannerContainer,"ANIME_BANNER")){
                return;
            }
            episodeAdapter.setSelectedName(episodeAdapter.getItem(position).getName());
            switchPage(playDetail.getTitle(),episodeAdapter. getItem(position).getLink(), true);
        }));
        rv_episode.setAdapter(episodeAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header goes into the comment adapter so description, episodes and comments scroll as
        // one list; load-more is off because comments are not paged here.
        commentAdapter.addHeaderView(header);
        commentAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);
        tv_source.setText(ChannelConfig.formatLink(link));
        // Child clicks are handled only for ordinary comments (item type 0); tapping the avatar
        // opens a full-size preview of that image.
        commentAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
            Comment item = (Comment) adapter.getItem(position);
            if (item.getItemType() != 0) {
                return;
            }
            if (view.getId() == R.id.iv_avatar) {
                ImageData imageData = new ImageData();
                imageData.setUrl(item.getAvatar());
                PreviewImageFragment.newInstance(imageData).show(this);
            }
        }));

        // Rows with item type above 0 copy their code to the clipboard. Comments without a uid
        // cannot be replied to. Comments reported five or more times open the hidden-comment
        // dialog. Everything else opens the report/reply popup anchored at the comment text.
        commentAdapter.setOnItemClickListener(((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            if (comment == null) {
                return;
            }

            if (comment.getItemType() > 0) {
                ClipboardUtils.copyText(comment.getCode(), "请下载浏览器");
                return;
            }

            if (comment.getUid() == null) {
                showMessage("该用户来自火星, 您不能回复它~");
                return;
            }

            targetComment = comment;

            // The hidden-comment dialog is built once; its positive action reads targetComment at
            // click time, so later taps open the mini program for the comment tapped last.
            if (comment.getReportCount() >= 5) {
                if (commentHideDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("该评论已被隐藏, 您可以前往微信小程序查看");
                    builder.positiveText("打开");
                    builder.negativeText("取消");
                    builder.onPositive((dialog, which) -> {
                        WxHelper.getInstance()
                                .openMiniProgram("pages/detail/detail?id=" + targetComment.getId());
                    });
                    commentHideDialog = builder.build();
                }
                commentHideDialog.show();
                return;
            }
            View commentView = view.findViewById(R.id.tv_item_com_content);
            initListPopupIfNeed(commentView);
        }));

        // Player setup. The seek ratio scales drag-to-seek distance, controls hide after 3000 ms,
        // and the player's own Wi-Fi tip is turned off because startPlay shows its own warning
        // dialog.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setFullHideStatusBar(false);
        videoPlayer.setSeekRatio(6);
        videoPlayer.setDismissControlTime(3000);
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setEventListener(new DiVideoPlayer.PlayEventListener() {
            // When the retry button is visible, the failing URL came from the cache; unless a
            // buffer-error skip is under way, the page is re-parsed without cache. For SITE_DALV
            // links the URL is also probed, and the raw response's request URL (the one reached
            // after redirects) is played if it differs and is not ignored.
            @Override
            public void onPlayError(String url, Object... objects) {
                // 播放出错时走这个回调
                if (tv_retry_load != null) {
                    if (tv_retry_load.getVisibility()==View.VISIBLE&&!appearBufferError) {
                        ToastUtils.showError("免解析播放失败, 正在尝试重新解析视频!");
                        retryLoad(false);
                    }
                }
                if (link.startsWith(SiteUrls.SITE_DALV)){
                    mPresenter.checkVideoUrl(url).subscribe(new BaseSubscriber<Response<Void>>() {
                        @Override
                        public void onNext( Response<Void> response) {
                            LogUtils.debugInfo("DALV_HOST play error"+response.toString());
                            if (response.code()==200) {
                                if (response != null && response.raw() != null) {
                                    String urlRealChapter2 = response.raw().request().url().toString();
                                    if (webParse != null && webParse.isIgnoredUrl(urlRealChapter2)) {
                                        return;
                                    }
                                    if (!url.equals(urlRealChapter2)) {
                                        readyPlay(urlRealChapter2);
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onPlayPrepared() {
                // A prepared video starts on its own only in the foreground, and only when an
                // episode name is known and does not contain "备用" or "无字"; otherwise it stays
                // ready and waits for the user.
                if (videoPlayer==null){
                    return;
                }

                // 是否处于前台状态
                if (!isFront) {
                    videoPlayer.onVideoPause();
                } else {
                    if (ListUtils.isNotEmpty(getSelectEpisodeName())) {
                        if (!getSelectEpisodeName().contains("备用")
                                && !getSelectEpisodeName().contains("无字")) {
                            videoPlayer.startPlay();
                        }
                    }
                }
                // Once a video is prepared the hidden page is no longer needed, so its scripts are
                // disabled and loading stops to save work. loadUrl turns them back on for the next
                // page.
                if (mWebView != null) {
                    mWebView.getSettings().setJavaScriptEnabled(false);
                    mWebView.stopLoading();
                    mWebView.onPause();
                }
                // Records history for the episode, then posts [video URL, duration, title text]
                // under the "CAST_TV" tag so a cast screen can pick up the current stream.
                mPresenter.addHistory(getSelectEpisodeName());
                // 此处委托是为了投屏
                EventBus.getDefault().post(new ArrayList<Object>() {
                    {
                        add(catchVideoUrl);
                        add(videoPlayer.getDuration());
                        add(videoPlayer. getTitleTextView().getText().toString());
                    }
                }, "CAST_TV");
            }
        });
        // Picks one of four hints at random. For example, nextInt(4) = 2 asks the presenter about
        // "WX_SIGN_IN" and, on success, shows the check-in hint. Index 0 shows the login hint only
        // to logged-out users.
        int i = random.nextInt(types.length);
        switch (i){
            case 0:
                if (!UserManager.isLogin()){
                    setTaksView(i, "登录后可享受更多功能特权");
                }
                break;
            case 1:
            case 2:
            case 3:
                // Task types 1 to 3 need a logged-in user; returning here ends initData, which has
                // nothing after this switch.
                if (!UserManager.isLogin()){
                    return;
                }
                mPresenter.checkTask(types[i]).subscribe(new BaseSubscriber<ApiResult>() {

                    @Override
                    public void onNext( ApiResult apiResult) {
                        setTaksView(i, i==1?"您有100积分待领取!":i==2?"点我完成今日打卡吧":"您有50积分待领取");
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
                break;
        }
    }

    /**
     * Puts the hint view into the banner container. A click opens login for type 0 or the
     * mini-program's profile page for types 1 to 3, then clears the banner. bindAdData also clears
     * the container, so a later ad replaces the hint.
     */
    public void setTaksView(int type, String hint) {
        TextView tv_task_hint = taskHintView.findViewById(R.id.text);
        tv_task_hint.setText(hint);
        taskHintView.setOnClickListener(view ->{
            if (type == 0) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }else if (type == 1||type==2||type==3) {
                WxHelper.getInstance().openMiniProgram("pages/mine/mine");
            }
            bannerContainer.removeAllViews();
        });
        bannerContainer.addView(taskHintView);
    }

    /**
     * Configures the offscreen WebView used only to find media URLs; it needs mWebView to be
     * non-null and is called from createWebView right after construction. It also installs the
     * chrome client, which triggers script injection, and the client that filters every request.
     */
    public void initSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Chosen by page prefix. For the Mac-style sites the default agent is rewritten, e.g.
        // "...Android 10; ... Mobile Safari..." becomes "...Mac 10; ... Mac Safari...".
        if (link.startsWith(SiteUrls.SITE_CHROME_UA)){
            mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
        } else if (link.startsWith(SiteUrls.SITE_MAC_UA_A)||
                link.startsWith(SiteUrls.SITE_MAC_UA_B)||
                link.startsWith(SiteUrls.SITE_API_OLD)||
                link.startsWith(SiteUrls.SITE_API_NEW)){
            mWebView.getSettings().setUserAgentString(webSettings.getUserAgentString()
                    .replace("Android", "Mac").replace("Mobile",  "Mac"));
        }

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Images are neither loaded nor fetched, since the page is only run for its scripts and
        // network requests, not displayed.
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setNeedInitialFocus(true);
        // Injected scripts call didi_control.catchVideo(src) and didi_control.clickPlay('');
        // JsInterface is built with this activity as the callback, which lands in catchVideo and
        // clickPlay below.
        mWebView.addJavascriptInterface(new JsInterface(this), "didi_control");
        // Hardware layers from KitKat on, with mixed HTTP/HTTPS content allowed from Lollipop;
        // older versions fall back to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Drives the second half of the page load and the script injection. It reloads after an
        // about:blank step, then injects video-grabbing JavaScript once loading reaches 100.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView currentView, int newProgress) {
                super.onProgressChanged(currentView, newProgress);
                // Second half of loadUrl's two-step: when a SITE_API_NEW page was replaced by
                // about:blank, progress reaching 20 on that blank page triggers the real load of
                // currentLoadingUrl.
                if (ageApiMode){
                    if (newProgress>=20){
                        if ("about:blank".equals(currentView.getUrl())){
                            mWebView.stopLoading();
                            mWebView.loadUrl(currentLoadingUrl);
                            return;
                        }
                    }
                }

                // At 100 the presenter's failure check is started. In DALV mode for DALV links a
                // polling click-and-grab loop runs; otherwise a site script from PlayScriptUtil,
                // or a default one, reads the first <video> element's src.
                if ( newProgress>=100){
                    if (mPresenter!=null){
                        Logger.log("webview loading finished");
                        mPresenter.checkLoadVideoFailed();
                        // 如果是dalv域名, 单独处理

                        if (PlaySettings.isDalvMode()){
                            if (link.startsWith(SiteUrls.SITE_DALV)){
                                reCallCount =0;
                                doDalvJs();
                                return;
                            }
                        }
                        // A per-URL script takes precedence; with none, the default script
                        // stretches the first video element and reports its src through the
                        // bridge.
                        String js = PlayScriptUtil.getScript(currentLoadingUrl);
                        if (js==null){
                            js = "javascript: var videoElements = document.getElementsByTagName('video'); if(videoElements.length > 0) {    videoElements[0].style.height = '100%';   didi_control.catchVideo(videoElements[0].src) }";
                            callJs(js);
                            return;
                        }
                        callJs(js);
                    }
                }
            }
        });
        // Every subresource request of the hidden page passes through handleRequest, which blocks,
        // rewrites, or spots media URLs and hands them to readyPlay.
        mWebView.setWebViewClient(new CustomWebViewClient(mWebView) {
            Intent intent = null;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns false for these schemes, so the WebView handles them itself rather than
                // going through CustomWebViewClient's override.
                if (url.startsWith("intent") || url.startsWith("youku")) {
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Pages with certificate errors are cancelled, not loaded.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error(description+"-- error code "+errorCode+" of "+failingUrl);
            }

            // From Android O, a crashed renderer on an upgradeable WebView gets a toast. The dead
            // WebView is removed and destroyed, then a new one is created with zero-size params
            // and not attached. Returning true tells the system the app handled the loss, so the
            // app process is not killed.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                try{
                    if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                        if (WebViewChecker.canUpgrade()&&detail.didCrash()){
                            ToastUtils.show("webview 渲染进程奔溃, 请尝试升级WebView组件到最新版本");
                            if (PlayDetailActivity2.this.mWebView!=null&&appBarLayout!=null){
                                appBarLayout.removeView(PlayDetailActivity2.this.mWebView);
                                PlayDetailActivity2.this.mWebView.destroy();
                                PlayDetailActivity2.this.mWebView =null;
                            }
                            createWebView(false);
                            return true;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return super.onRenderProcessGone(view, detail);
            }
            private WebResourceResponse interceptResponse(String url, @Nullable Map<String, String> requestHeaders, String method, String responseData) {
                return ResourceInterceptor.intercept(url, requestHeaders, method, responseData);
            }
            // Per-page flag, reset in onPageStarted. For SITE_GIMY it marks that the key request
            // was seen, after which certain CDN requests are blocked. In DALV mode it makes the
            // matching request get reloaded as a top-level page only once.
            boolean keyUrlSeen =false;

            // 从edd播放页的脚本中取出视频地址
            private void handleEddUrl(String url) {
                // For the two edd script hosts, the page is fetched off the main thread and its
                // first <script> text is parsed. Split on "eddnew('", keep the last piece, and cut
                // at "',". For example "x eddnew('abc', 1)" yields "abc".
                if (url.contains("://m3u8.yyd.me") || url.contains("://js.yyydyyy.cc")){
                    HtmlFetcher.fetch(url)
                            .map(document -> {
                                Elements eddnew = document.select("script");
                                String data = eddnew.first().data();
                                String[] split = data.split("eddnew\\('");
                                String[] split1 = split[split.length - 1].split("',");
                                return split1[0];
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<String>() {
                        @Override
                        public void onNext(@NonNull String eddUrl) {

                            // Markup characters in the result mean the split did not find the
                            // expected call, so nothing is played.
                            if (eddUrl.contains("<")||eddUrl.contains(">")
                                    ||eddUrl.contains("'")||eddUrl.contains("[")){
                                return;
                            }
                            LogUtils.debugInfo("getEddVideoUrl: "+ eddUrl);
                            // A full http address plays directly; anything else is treated as a
                            // parameter for the bundled edd player page loaded from assets.
                            if (eddUrl.startsWith("http")){
                                if (  videoPlayer !=null){
                                    readyPlay(eddUrl);
                                }
                            }else{
                                if (PlayDetailActivity2.this.mWebView==null){
                                    return;
                                }
                                PlayDetailActivity2.this.mWebView.loadUrl( "file:///android_asset/edd_html/index.html?url="+ eddUrl);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                        }
                    });
                }
            }

            // Decides the fate of each request. Checks run in order and the first match returns.
            // Quick-app links and blocked URLs get an empty body, and media-looking URLs are
            // passed to readyPlay. Everything else is answered through ResourceInterceptor. It
            // runs off the main thread, so all UI work is posted.
            private WebResourceResponse handleRequest(String url, @Nullable Map<String, String> requestHeaders, String method, String responseData) {
                LogUtils.debugInfo("shouldOverrideUrlLoading", "url:" + url);
                LogUtils.debugInfo("shouldOverrideUrlLoading", "requestHeaders:" + requestHeaders);
                // 此处只是为了拦截跳转至快应用的链接
                if (url.startsWith("https://hapjs.org/app/")
                        || url.startsWith("hap://app/")
                        || url.contains("fastapp")
                        || url.contains("openquick")
                        || url.contains("openspecialquick")){
                    return getEmptyResponse();
                }
                // SITE_GIMY pages get a bundled jQuery file from assets instead of the network
                // copy; if the asset cannot be opened, the request continues down the checks.
                if (link.startsWith(SiteUrls.SITE_GIMY )){
                    if (url.endsWith("jquery-3.3.1.min.js")){
                        try{
                            InputStream inputStream = getAssets().open("gimy/jquery-3.3.1.min.js");
                            return new WebResourceResponse("text/js", "UTF-8", inputStream);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    if (url.startsWith("https://rongxingqiepian.changjiebaihuo.cn/secret/jiemirongxingvr.php?key=")){
                        keyUrlSeen=true;
                    }
                    if (keyUrlSeen && url.contains("ttcdn-tos.pstatp.com")){
                        return getEmptyResponse();
                    }
                }

                if (PlaySettings.isDalvMode()){
                    if (link.startsWith(SiteUrls.SITE_DALV)){
                        if (url.startsWith("https://dl.chuinuo.com/?url=")){
                            if (!keyUrlSeen){
                                keyUrlSeen = true;
                                // The first matching request is reloaded as the main page with its
                                // original headers on the UI thread, and the subresource itself is
                                // answered empty.
                                PlayDetailActivity2.this.mWebView.post(() -> PlayDetailActivity2.this.mWebView.loadUrl(url,requestHeaders));
                                return  getEmptyResponse();
                            }
                        }
                    }
                }
                // Lines that can only play in a browser open WebPlayActivity with the URL and,
                // when present, the request headers as JSON. Processing does not return here, so
                // the request still runs through the remaining checks.
                if (url.startsWith("https://s2.czspp.com/deos/")||
                        (webParse != null && webParse.isWebPlayUrl(url))
                 ){
                    runOnUiThread(() -> {
                        intent = new Intent(PlayDetailActivity2.this, WebPlayActivity.class);
                        intent.putExtra("url", url);
                        if (requestHeaders!=null){
                            intent.putExtra("requestHeaders", new Gson().toJson(requestHeaders));
                        }
                        if (mPresenter!=null){
                            mPresenter.addHistory(getSelectEpisodeName());
                        }
                        ToastUtils.showInfo("该线路仅支持网页播放!");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    });
                }
                // For SITE_GIMY, a URL the parser calls playable is played and its real request
                // answered empty, so the page does not also start it.
                if (webParse != null) {
                    if (link.startsWith(SiteUrls.SITE_GIMY)) {
                        if (webParse.isPlayableUrl(url)) {
                            if (videoPlayer!=null){
                                LogUtils.warnInfo("开始播放");
                                videoPlayer.post(() -> readyPlay(url));
                            }
                            return getEmptyResponse();
                        }
                    }
                }
                if (webParse != null && webParse.isBlockedUrl(url)) {
                    return getEmptyResponse();
                }
                if (isOvUrl(url)) {
                    return interceptResponse(url, requestHeaders, method, responseData);
                }
                // A Range header starting with "bytes" is typical of a media stream request, so
                // such URLs are taken as the video as-is further down; a missing header map yields
                // "".
                String ranges;
                if (requestHeaders != null) {
                    ranges = requestHeaders.get("Range");
                } else {
                    ranges = "";
                }
                // Edd extraction runs in the background for matching URLs; its own result comes
                // back later through readyPlay or an asset page load.
                handleEddUrl(url);
                if (url.startsWith("https://m3u8.yyd.me/bfq/edpla.php")){
                    // The edd player URL is kept as a tag on the WebView and the request gets an
                    // empty body.
                    PlayDetailActivity2.this.mWebView.setTag(2131558611, url);
                    return getEmptyResponse();
                }
                if (url.contains("/player/dpx2/alm3p.html?")){
                    runOnUiThread(() -> {
                        intent = new Intent(PlayDetailActivity2.this, WebPlayActivity.class);
                        intent.putExtra("url", url);
                        if (mPresenter!=null){
                            mPresenter.addHistory(getSelectEpisodeName());
                        }
                        ToastUtils.showInfo("该线路仅支持网页播放!");
                        if (intent != null) {
                            startActivity(intent);
                        }
                    });
                }
                // Parser-derived real URLs are played unless the parser also ignores them; in both
                // cases the original request is still answered normally.
                if (webParse != null) {
                    String parsedUrl = webParse.parseRealUrl(url);
                    if (ListUtils.isNotEmpty(parsedUrl)) {
                        LogUtils.debugInfo( "realVideoUrl:"+parsedUrl);
                        if (webParse != null && webParse.isIgnoredUrl(parsedUrl)) {
                            return interceptResponse(url, requestHeaders, method, responseData);
                        }
                        if (videoPlayer!=null){
                            LogUtils.warnInfo("开始播放");
                            videoPlayer.post(() -> readyPlay(parsedUrl));
                        }
                        return interceptResponse(url, requestHeaders, method, responseData);
                    }
                }

                // Pre-push requests and transport-stream segments are blocked. For example
                // "a/seg1.ts?x=1" is cut at "?" to "a/seg1.ts", which ends in ".ts", so it gets an
                // empty body.
                if (url.startsWith("https://ott-prepush-valipl") ||
                        url.split("\\?")[0].endsWith(".ts")
                        ) {
                            return  getEmptyResponse();
                }
                String realVideoUrl;
                // Without a byte range, only URLs whose path is not a page, script, style or image
                // are checked further. The parse rules filtered for this link must match the URL,
                // and the other rules then rewrite it into the real video URL.
                if (ListUtils.isNotEmpty(ranges)&&ranges.startsWith("bytes")) {
                    realVideoUrl = url;
                } else {
                    if (!isNotVideoUrl(url)) {
                        List<String> urlRules = parseRule.getUrlRules();

                        urlRules = UrlRuleMatcher.filterRules(urlRules, link);
                        boolean match = UrlRuleMatcher.matches(urlRules, url);
                        if (!match){
                            return interceptResponse(url, requestHeaders, method, responseData);

                        }
                        realVideoUrl = UrlRuleMatcher.applyRules(parseRule.getOtherRules(), url);
                        if (realVideoUrl.startsWith("https://271dm.applinzi.com/v.php?id=")) {
                            return interceptResponse(url, requestHeaders, method, responseData);
                        }

                        // An unchanged URL requested with an Accept header naming text or images
                        // is a page or picture, not a video, so it passes through without playing.
                        if (requestHeaders != null) {
                            String accept = requestHeaders.get("Accept");
                            if (url.equals(realVideoUrl) &&
                                    ListUtils.isNotEmpty(accept)
                                    && (accept.contains("text") || accept.contains("image"))) {
                                return interceptResponse(url, requestHeaders, method, responseData);
                            }
                        }
                    } else {
                        return interceptResponse(url, requestHeaders, method, responseData);
                    }
                }
                if (webParse != null) {
                    if (webParse.isIgnoredUrl(url)) {
                        return interceptResponse(url, requestHeaders, method, responseData);
                    }
                }

                // The candidate is played on the player's thread, while the request itself still
                // completes, so the page keeps working if the guess was wrong; readyPlay drops
                // duplicates.
                if (videoPlayer!=null){
                    LogUtils.warnInfo( "开始播放");
                    String finalUrl = realVideoUrl;
                    videoPlayer.post(() -> readyPlay(finalUrl));
                }

                return interceptResponse(url, requestHeaders, method, responseData);
            }

            private boolean isOvUrl(String url) {
                if (url.startsWith("https://cgptwd.com/ov.jsp")) {
                    return true;
                }
                return false;
            }

            // Below Lollipop only the URL is available, so handleRequest gets null headers, method
            // and page URL; on newer versions the request is handled by interceptRequest.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return handleRequest(url, null, null, null);
                }

                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                return response;
            }

            // Feeds handleRequest with the request's headers and method, and passes the request's
            // page URL in the responseData parameter.
            @Override
            public WebResourceResponse interceptRequest(WebView view, WebRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return handleRequest(request.getUrl().toString(), request.getRequestHeaders(), request.getMethod(), request.getPageUrl());
                }

                WebResourceResponse response = super.interceptRequest(view, request);
                return response;
            }

            // Each new page starts with keyUrlSeen cleared, so the one-time checks apply again per
            // page.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
             keyUrlSeen = false;
            }
        });

    }

    /**
     * Receives the loaded detail and decides how to play. A cached URL plays directly and shows
     * the retry button. Extra JSON info gives a direct video or a SITE_GIMY resolve. Otherwise the
     * parse link or the play page goes to the WebView. An empty title falls back to the one from
     * the intent.
     */
    @Override
    public void bindHeaderView(PlayDetail playDetail) {
        // 如果标题为空
        if (ListUtils.isEmpty(playDetail.getTitle())){
            playDetail.setTitle(title);
        }
        LoadingUtil.dismiss();
        this.playDetail = playDetail;
        tv_desc.setContent(playDetail.getDesc());
        if (ListUtils.isNotEmpty(playDetail.getUpdateTime())){
            tv_update_time.setText("更新时间："+playDetail.getUpdateTime());
        }else {
            tv_update_time.setVisibility(View.GONE);
        }
        bindEpisode();
        // The player is reset before the lines and detail are set; the view tags keyed by resource
        // ids carry the anime and play links for the player.
        if (videoPlayer!=null){
            if (playDetail==null){
                return;
            }
            videoPlayer.reset();
            videoPlayer.setTag(2131558560, playDetail.getAnimeLink());
            videoPlayer.setTag(2131558561, playDetail.getPlayLink());
            videoPlayer.clearLines();
            videoPlayer.showLoading();
            videoPlayer.selectLine(playDetail.getLines(),selectLineIndex);
            videoPlayer.setPlayDetail(playDetail);
            // 如果有缓存播放地址
            if (ListUtils.isNotEmpty(playDetail.getCacheVideoUrl())){
                // Cached playback skips parsing, so the retry button is shown (retry with a hint)
                // and the WebView is blanked to stop any page still running.
                tv_retry_load.setVisibility(View.VISIBLE);
                tv_switch_mode.setVisibility(View.GONE);
                tv_retry_load.setOnClickListener(v -> retryLoad(true));
                LogUtils.warnInfo( "开始免解析播放");
                readyPlay(playDetail.getCacheVideoUrl());
                clearWebView();
                return;
            }else {
                tv_retry_load.setVisibility(View.GONE);
                if (link.startsWith(SiteUrls.SITE_API_OLD)){
                    tv_switch_mode.setVisibility(View.VISIBLE);
                }
            }
            // Expects JSON such as {"url":"x.m3u8","from":"y"}, which plays x.m3u8 directly. A
            // missing "url" or "from" key throws JSONException and drops through to load() below.
            if (ListUtils.isNotEmpty(playDetail.getExtraVideoInfo())) {
                try {
                    JSONObject jsonObject = new JSONObject(playDetail.getExtraVideoInfo());
                    String url = jsonObject.getString("url");
                    jsonObject.getString( "from");
                    if (isVideoUrl(url)) {
                        readyPlay(url);
                        return;
                    }
                    // 从 gimy 的链接中解析真实的视频地址
                    if (videoPlayer==null){
                        return;
                    }
                    videoPlayer.showLoading();
                    videoPlayer.showTip("解析中, 请稍后....");
                    // Non-media URLs are resolved by the presenter through the SITE_GIMY player
                    // endpoint; on error the same endpoint page is loaded into the WebView so
                    // request interception can find the video.
                    mPresenter
                            .getVideoByGimy(SiteUrls.SITE_GIMY + "/jcplayer/?url=" + url)
                            .subscribe(new BaseSubscriber<String>() {
                                @Override
                                public void onError(Throwable t) {
                                    t.printStackTrace();
                                    if (videoPlayer==null){
                                        return;
                                    }
                                    videoPlayer.showTip("遇到错误，正在重试！");
                                    load(SiteUrls.SITE_GIMY + "/jcplayer/?url=" + url);
                                }
                                @Override
                                public void onNext(String videoUrl) {
                                    readyPlay(videoUrl);
                                }
                            });
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (ListUtils.isNotEmpty(playDetail.getParseVideoLink())) {
                // A separate parse page replaces the play link as the page to load; load(String)
                // keeps the current line's tip text.
                load(playDetail.getParseVideoLink());
                return;
            }
            load();
        }
    }

    /**
     * Tests only the part before the first "?", so "a.png?v=2" counts as an image.
     */
    private boolean isCssOrIcon(String link) {
        String substring = link.split("\\?")[0];
        return substring.endsWith(".css") ||
                substring.endsWith(".gif") ||
                substring.endsWith(".png") ||
                substring.endsWith(".jpg") ||
                substring.endsWith(".jpeg") ||
                substring.endsWith(".ico");
    }
    /**
     * Tests only the path before "?", e.g. "v/index.m3u8?t=1" is a video; used on the extra info
     * URL to decide whether to play without parsing.
     */
    private boolean isVideoUrl(String link) {
        String substring = link.split("\\?")[0];
        return substring.endsWith(".mp4") ||
                substring.endsWith(".m3u8");
    }
    /**
     * ".html" is checked on the whole string, including any query, while the other extensions are
     * checked on the part before "?". So "p.html" returns true, while "p.html?x=1" matches none of
     * the checks and returns false.
     */
    private boolean isNotVideoUrl(String link) {
        String substring = link.split("\\?")[0];
        if (link.endsWith(".html")) {
            return true;
        }
        return substring.endsWith(".js") ||
                substring.endsWith(".css") ||
                substring.endsWith(".gif") ||
                substring.endsWith(".png") ||
                substring.endsWith(".jpg") ||
                substring.endsWith(".jpeg");
    }
    @Override
    public void getLinesByWebView(String url) {

    }

    @Override
    public void killMyself() {

    }

    /**
     * Rebuilds the line tabs and episode list from playDetail. No lines gives a single "暂无更新!" tab
     * and leaves the list unchanged. One line hides the tabs. Several lines get tabs "线路1", "线路2"…
     * with episode counts. The default line's episodes then fill the list.
     */
    private void bindEpisode() {
        tabSegment.reset();
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.qmui_config_color_100));
        tabSegment.setDefaultSelectedColor(ColorUtils.getColor(RefreshColors.getPrimaryColor()));
        tabSegment.setTabTextSize(DensityUtils.sp2px(  16));
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(DensityUtils.dp2px(  15));
        tabSegment.setPadding(DensityUtils.dp2px(  15), 0, 0, 0);
        tabSegment.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isSelectedTabBold() {
                // 选中是否显示粗体
                return true;
            }

            @Override
            public boolean isNormalTabBold() {
                return false;
            }
        });
        if (ListUtils.isEmpty(playDetail.getEpisodes())){
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab("暂无更新!");
            tabSegment.addTab(tab);
            tabSegment.notifyDataChanged();
            return;
        }else if (playDetail.getEpisodes().size()==1){
            tabSegment.setVisibility(View.GONE);
        }else {
            // Tab labels are 1-based: index 0 becomes "线路1", with a badge showing that line's
            // episode count.
            for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
                int line = i + 1;
                QMUITabSegment.Tab tab = new QMUITabSegment.Tab("线路" + line);
                tab.showSignCountView(this, playDetail.getEpisodes().get(i).size());
                tabSegment.addTab(tab);
            }
        }
        // Only reached with at least one line, so getDefaultLine() indexes an existing list when
        // the line count covers it.
        tabSegment.notifyDataChanged();
        tabSegment.selectTab(playDetail.getDefaultLine());
        episodeAdapter.setNewData(playDetail.getEpisodes().get(playDetail.getDefaultLine()));
        tv_sum.setText("当前共" + playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() + "话");
        // After 100 ms, giving the list time to lay out, it scrolls to the item after the selected
        // episode so the selection sits in view. Selected item 4 of 10 scrolls to 5; the last item
        // (9) scrolls to 9.
        rv_episode.postDelayed(() -> {
            for (int i = 0; i < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size(); i++) {
                Episode episode = playDetail.getEpisodes().get(playDetail.getDefaultLine()).get(i);
                if (episode.isSelect()) {
                    if (i + 1 < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size()) {
                        rv_episode.scrollToPosition(i + 1);
                    } else {
                        rv_episode.scrollToPosition(i);
                    }
                    break;
                }
            }
        }, 100);
        // Choosing a tab shows that line's episodes in natural order, which is why the sort label
        // resets to "倒序"; the list scrolls back to the start.
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (playDetail==null){
                    return;
                }
                tv_sort.setText(  "倒序");
                iv_sort.setImageResource(  R.drawable.positive);
                if (ListUtils.isEmpty(playDetail.getEpisodes())) {
                    return;
                }
                ListScrollUtil.scrollToTop(rv_episode);
                tv_sum.setText("当前共" + playDetail.getEpisodes().get(index).size() + "话");
                episodeAdapter.setNewData(playDetail.getEpisodes().get(index));
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
    }

    /**
     * The popup is created once and re-shown at each new anchor. Item 0 reports targetComment and
     * needs a login; item 1 opens the reply dialog.
     */
    private  void initListPopupIfNeed(View anchor) {
        if (mListPopup == null) {
            String[] listItems = new String[]{
                    "举报",
                    "回复",
            };
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
            mListPopup = new QMUIListPopup(this, 2, adapter);
            mListPopup.create(QMUIDisplayHelper.dp2px(this, 200), QMUIDisplayHelper.dp2px(this, 200), (adapterView, view, i, l) -> {
                switch (i) {
                    case 0:
                        if (!mPresenter.isLogin()){
                            return;
                        }
                        mPresenter.reportComment(targetComment.getId());
                        break;
                    case 1:
                        showCommentDialog();
                        break;
                }
                mListPopup.dismiss();
            });
        }
        mListPopup.setAnimStyle(3);
        mListPopup.setPreferredDirection(0);
        mListPopup.show(anchor);
    }



    /**
     * The floating button starts a top-level comment, so any earlier reply target is cleared
     * first.
     */
    @OnClick(R.id.fab_comment)
    void clickComment() {

        if (!mPresenter.isLogin()){
            return;
        }
        targetComment = null;
        showCommentDialog();
    }

    /**
     * The title is recomputed on every call, but the dialog is built only once, so later calls
     * just update its title. On send, the reply fields come from targetComment at that moment, and
     * the input is cleared for the next use. Input length is limited to 0–100 characters.
     */
    void showCommentDialog() {
        if (!mPresenter.isLogin()){
            return;
        }
        String title;
        if (targetComment != null) {
            title = "回复: " + targetComment.getNickname();
        } else {
            title = "添加评论";
        }
        if (commentDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(title);
            builder.input("评论违规可能会使账号被封哦~", "", false, (dialog, input) -> { });
            builder.inputRange(0, 100);
            builder.positiveText("发射");
            builder.onPositive((dialog, which) -> {
                    dialog.cancel();
                Long parentId=null;
                Integer parentUid=null;
                String parentNickname= null;
                if (targetComment != null) {
                    parentId = targetComment.getId();
                    parentUid = targetComment.getUid();
                    parentNickname = targetComment.getNickname();
                }
                mPresenter.addComment(dialog.getInputEditText().getText().toString(), parentId, parentUid, parentNickname);
                dialog.getInputEditText().setText("");
            });
            commentDialog = builder.build();
        }else{
            commentDialog.setTitle(title);
        }
        commentDialog.show();
    }
    @Override
    public void setupActivityComponent(@android.support.annotation.NonNull AppComponent appComponent) {
        DaggerPlayDetailComponent.builder()
                .playDetailModule(new PlayDetailModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    /**
     * Built once; the share button reads targetComment when pressed, so it opens the mini-program
     * page of the comment reported last.
     */
    @Override
    public void showReportCommentDialog() {
        if (reportHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("已收到您的举报");
            builder.content("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
            builder.positiveText("分享");
            builder.onPositive((dialog, which) -> WxHelper.getInstance().openMiniProgram("pages/detail/detail" + "?id=" + targetComment.getId()));
            builder.negativeText("查看更多");
            builder.onNegative((dialog, which) -> WxHelper.getInstance().openMiniProgram(null));
            reportHintDialog = builder.build();
        }
        reportHintDialog.show();
    }


    /**
     * Video URL handed to the player, or null when none has been found for the current episode or
     * line. Every switch clears it, and readyPlay uses it to drop repeats.
     */
    private String catchVideoUrl ;
    /**
     * Page URL last sent into the WebView. It is used for the about:blank reload, to pick a site
     * script, and by readyPlay to avoid treating the page itself as the video.
     */
    private String currentLoadingUrl;
    /**
     * Last iframe loaded via catchIframe, so reporting the same iframe again does nothing.
     */
    private String currentIframeUrl;

    /**
     * Comes from the JavaScript bridge, which does not run on the main thread, so playback is
     * moved onto it.
     */
    @Override
    public void catchVideo(String url) {
        runOnUiThread(() -> readyPlay(url));
    }

    @Override
    public void clickPlay(String param) {
        LogUtils.debugInfo("clickPlay success");
        PlaySettings.recordPlayClick();
    }

    @Override
    public void onLeftApplication() {
        AdEventUtils.reportLeftApplication(this);
    }

    @Override
    public void onReward() {
        AdEventUtils.reportReward(this);
    }

    /**
     * An arriving ad replaces whatever the banner holds, including a task hint.
     */
    @Override
    public void bindAdData(NativeExpressADView adView) {
        if (bannerContainer.getChildCount() > 0) {
            bannerContainer.removeAllViews();
        }
        bannerContainer.addView(adView);
    }

    @Override
    public void onADExposure() {
        AdEventUtils.reportExposure(this);
    }


    @Override
    public void adFinish() {
        AdEventUtils.reportAdFinish(this);
    }

    @Override
    public void callFinish() {

    }

    @Override
    public boolean loadError() {
        return AdEventUtils.hasLoadError(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
    /**
     * Hides the comment list and button and shows the spinner; hideLoading reverses this. Both do
     * nothing once the bound views are gone.
     */
    @Override
    public void showLoading() {
        if (mRecyclerView==null){
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        fab_comment.setVisibility(View.GONE);
        rotateloading.setVisibility(View.VISIBLE);
        rotateloading.setStart(true);
        rotateloading.start();
    }

    /**
     * Loads a reported iframe into the same WebView, using the current page as referer and an
     * empty tip. The equality check runs before posting, so a repeated report is dropped at once.
     */
    @Override
    public void catchIframe(String iframeUrl) {
        // 如果已加载, 则不重复加载
        if (mWebView==null){
            return;
        }
        if (ListUtils.isNotEmpty(currentIframeUrl)){
            if (currentIframeUrl.equals(iframeUrl)){
                return;
            }
        }
        currentIframeUrl=iframeUrl;
        runOnUiThread(() -> {
            if (mWebView==null){
                return;
            }
            loadUrl(iframeUrl, mWebView.getUrl(),"");
        });
    }

    @Override
    public void hideLoading() {
        if (mRecyclerView==null){
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    /**
     * A successful comment message also resets operateId to -1.
     */
    @Override
    public void showMessage(@android.support.annotation.NonNull String message) {
        ToastUtils.show(message);
        if ("评论成功!".equals(message)) {
            operateId = -1;
        }
    }

    @Override
    public void launchActivity(@android.support.annotation.NonNull Intent intent) {
        startActivity(intent);
    }

    /**
     * Number of click-and-grab rounds in the current DALV loop; reset to 0 when a page finishes
     * loading.
     */
    int reCallCount =0;
    /**
     * Polls once a second, up to 10 rounds (about ten seconds). Each round clicks elements whose
     * text contains "点击播放" and grabs the first video's src. It stops early once the player is
     * playing. The next round is scheduled from inside the delayed task, so rounds run one after
     * another.
     */
    private void doDalvJs() {
        if (mWebView==null){
            return;
        }
        if (reCallCount<10){
            mWebView.postDelayed(() -> {
                if (mWebView!=null){
                    if (videoPlayer!=null){
                        if (videoPlayer.getCurrentState()==GSYVideoView.CURRENT_STATE_PLAYING){
                            LogUtils.debugInfo("DALV is Playing...");
                            return;
                        }
                        reCallCount++;
                        LogUtils.debugInfo("JsUtil.DALV_HOST");
                        String clickPlayJs = "javascript: var btns = document.getElementsByTagName('*'); for(var i = 0; i < btns.length; i++){    if(btns[i].textContent.includes('点击播放')){btns[i].click();didi_control.clickPlay('')}}";
                        String catchVideoJs="javascript: var videoElements = document.getElementsByTagName('video'); if(videoElements.length > 0) {    videoElements[0].style.height = '100%';   didi_control.catchVideo(videoElements[0].src) }";
                        callJs(clickPlayJs);
                        callJs(catchVideoJs);
                        doDalvJs();
                    }
                }
            },1000);

        }
    }

    /**
     * Does nothing if a WebView already exists. It uses the application context, so the WebView
     * does not hold this activity. With changeSize it fills cl_parent at child index 0, behind the
     * other children; otherwise it gets zero-size params and is not attached.
     */
    private void createWebView(boolean changeSize) {
        if (mWebView!=null){
            return;
        }
        try {
            mWebView = new WebView(getApplicationContext());
            if (changeSize){
                mWebView.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT));
                cl_parent.addView(mWebView,0);
            }else {
                mWebView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
            initSettings();
        }catch (Exception e){
            e.printStackTrace();
            // A construction failure mentioning "webview" is taken as a broken system WebView: the
            // setting is stored, the user is told to update it, and the page closes.
            if (e.getMessage()!=null){
                if (e.getMessage().contains("webview")){
                    PlaySettings.setWebViewBroken(true);
                    Toast.makeText(this,"系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!",Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

    }

    /**
     * Runs a script in the current page: evaluateJavascript from KitKat, otherwise by loading the
     * "javascript:" URL.
     */
    private void callJs(String js) {
        if (mWebView==null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, value -> { });
        } else {
            mWebView.loadUrl(js);
        }
    }

    /**
     * Switches episode on an EventBus request. Like switchPage, it stores the new link in the
     * intent rather than in the link field, so prefix checks against link keep using the page
     * first opened.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "SWITCH_PLAY_EPISODE")
    public void switchDataSource(Episode em){
        getIntent().putExtra("title", title);
        getIntent().putExtra("link",em.getLink());
        foldChapter = false;
        // Clearing catchVideoUrl lets readyPlay accept the new episode's URL, even one equal to
        // the last; the WebView is paused until loadUrl resumes it.
        catchVideoUrl = null;
        isPause = true;
        if (mWebView!=null){
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.stopLoading();
            mWebView.onPause();
        }
        videoPlayer.reset();
        mPresenter.clearCheckFailedObserve();
        mPresenter.loadData(em.getLink(),true);
    }
    /**
     * Loads another episode. The new title and link go into the intent, which onSaveInstanceState
     * and retryLoad read. Playback state is cleared, the WebView is paused, the player is reset,
     * the pending failure check is dropped, and the presenter reloads, which later calls
     * bindHeaderView again.
     */
    private void switchPage(String title, String link, boolean cache) {
        getIntent().putExtra("title", title);
        getIntent().putExtra("link",link);
        foldChapter = false;
        catchVideoUrl = null;
        isPause = true;
        if (mWebView!=null){
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.stopLoading();
            mWebView.onPause();
        }
        videoPlayer.reset();
        mPresenter.clearCheckFailedObserve();
        mPresenter.loadData(link,cache);
    }

    /**
     * With showHint, and while the prompt is due, a one-time-built dialog explains cached
     * playback; confirming calls retryLoad(false), and ticking the box stops future prompts.
     * Without the dialog it hides the retry button and reloads the current intent link without
     * cache.
     */
    private void retryLoad(boolean showHint) {
        if (showHint && LoginTimeStore.isPromptDue()) {
            if (cachePlayDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("提示");
                builder.content("免解析是直接播放缓存的旧视频地址, 如果遇到播放卡顿、播放重复等问题可点击该按钮获取最新资源!");
                builder.positiveText("确定");
                builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> { });
                builder.onPositive((dialog, which) -> {
                    if (dialog.isPromptCheckBoxChecked()) {
                        LoginTimeStore.markPrompted();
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
        if (link.startsWith(SiteUrls.SITE_API_OLD)){
            tv_switch_mode.setVisibility(View.VISIBLE);
        }
        foldChapter = false;
        catchVideoUrl = null;
        isPause = true;
        videoPlayer.reset();
        mPresenter.clearCheckFailedObserve();
        mPresenter.loadData(getIntent().getStringExtra("link"), false);
    }

    /**
     * Switches line on an EventBus request. The player and caught URL are reset before the line
     * page loads, and selectLine marks the new index. Expects playDetail to be already bound.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "SWITCH_PLAY_LINE")
    public void switchPlayLine(int index) {

        videoPlayer.reset();
        isPause = true;
        catchVideoUrl = null;
        mPresenter.clearCheckFailedObserve();
        loadUrl(index);
        videoPlayer.selectLine(playDetail.getLines(),index);
    }
    @Subscriber(mode = ThreadMode.MAIN,tag = "SWITCH_PLAY_LINE_BY_POPUP")
    public void switchPlayLineByPopup(int index) {
        videoPlayer.reset();
        isPause = true;
        catchVideoUrl = null;
        mPresenter.clearCheckFailedObserve();
        loadUrl(index);
        videoPlayer.selectLine(playDetail.getLines(),index);
    }

    /**
     * Stores the index, then loads that line's page with the detail link as referer. For example,
     * index 2 shows "线路3视频解析中...".
     */
    private void loadUrl(int index) {
        selectLineIndex =index;
        loadUrl(playDetail.getLines().get(index),playDetail.getLink(),"线路"+(index+1)+"视频解析中...");
    }
    /**
     * Loads the current line's page into the WebView, creating it if needed. For SITE_API_OLD play
     * links, ageApiMode is refreshed from settings, and when it is on the link is rewritten to the
     * new API. For example "OLD…?playid=12_3" becomes "NEW…/12/3". A rewrite failure leaves the
     * link unchanged.
     */
    private void load() {
        createWebView(true);
        if (playDetail==null){
            return;
        }
        // 旧接口的播放地址改写为新接口的格式
        if (playDetail.getPlayLink().startsWith(SiteUrls.SITE_API_OLD)){
            try {
                if (ageApiMode = PlaySettings.isApiPlay()){
                    String playLink = playDetail.getPlayLink().replace(SiteUrls.SITE_API_OLD, SiteUrls.SITE_API_NEW);
                    String[] playIds = ((String) UrlUtil.parseQuery(playLink).get("playid")).split("_");
                    playDetail.setPlayLink(playLink.split("\\?")[0] + "/" + playIds[0] + "/" + playIds[1]);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (selectLineIndex ==0|| ListUtils.isEmpty( playDetail.getLines())||playDetail.getLines().size()<=selectLineIndex){
            loadUrl(playDetail.getPlayLink(),playDetail.getLink(),"线路1视频解析中...");
        }else {
            loadUrl(playDetail.getLines().get(selectLineIndex),playDetail.getLink(),"线路"+(selectLineIndex+1)+"视频解析中...");
        }
    }
    /**
     * Same line-label logic as load(), but always loads the given URL, such as a parse page or the
     * SITE_GIMY player endpoint.
     */
    private void load(String url){
        createWebView(true);
        if (playDetail==null){
            return;
        }
        if (selectLineIndex ==0|| ListUtils.isEmpty( playDetail.getLines())||playDetail.getLines().size()<=selectLineIndex){
            loadUrl(url,playDetail.getLink(),"线路1视频解析中...");
        }else {
            loadUrl(url,playDetail.getLink(),"线路"+(selectLineIndex+1)+"视频解析中...");
        }
    }
    /**
     * Sends a page into the WebView. It does nothing without a WebView or player, for an empty
     * URL, or when that URL is already shown. Before loading it shows the tip, records
     * currentLoadingUrl, re-enables JavaScript and resumes the WebView. The referer header carries
     * the detail link.
     */
    private void loadUrl(String url, String referer,String message) {
        if (mWebView==null){
            return;
        }
        if (ListUtils.isEmpty(url)||url.equals(mWebView.getUrl())){
            return;
        }
        if (videoPlayer==null){
            return;
        }
        videoPlayer.showLoading();
        videoPlayer.showTip(message);
        currentLoadingUrl =url;
        mWebView.stopLoading();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.onResume();
        // In ageApiMode a WebView already showing a page loads about:blank first and returns;
        // onProgressChanged then loads currentLoadingUrl once the blank page reaches 20%.
        if (url.startsWith(SiteUrls.SITE_API_NEW)){
            if (ageApiMode){
                if (ListUtils.isNotEmpty(mWebView.getUrl())){
                    mWebView.loadUrl("about:blank");
                    return;
                }
            }

        }
        mWebView.loadUrl(url,new HashMap<String,String>(){{put("Referer", referer);}});
    }

    private void clearWebView() {
        if (mWebView==null){
            return;
        }
        mWebView.loadUrl("about:blank");

    }
    /**
     * Opens PlayerActivity with the whole detail; returns silently when no detail is bound yet.
     */
    private void playDefault(boolean checkWeb) {
        if (playDetail==null){
            return;
        }
        Intent intent  =new Intent(this, PlayerActivity.class);
        try {
            if (!checkWeb){
                intent = new Intent(this, PlayerActivity.class);
            }
            intent.putExtra("playDetail",playDetail);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only during outputBufferError's 500 ms skip window, so onPlayError does not start a
     * re-parse while that recovery is already restarting the stream.
     */
    boolean appearBufferError=false;
    /**
     * Filters candidates before playing. It drops non-http URLs, rewrites one host, and skips URLs
     * equal to the page being loaded or already playing, and known error URLs. For one host the
     * URL is probed first.
     */
    private void readyPlay(String url) {
        if (videoPlayer ==null){
            return;
        }
        if (!url.startsWith("http") ){
            return;
        }
        if (url.startsWith("https://yun.66dm.net")){
            url = url.replace("https://yun.66dm.net","https://s1.qiqidongman.cc");
        }
        if (url.equals(currentLoadingUrl)||url.equals(catchVideoUrl)){
            return;
        }
        if (ErrorVideoUtil.isErrorUrl(url)){
            return;
        }


        // When the probe fails, the same URL is played with that host replaced by the fixed
        // address in the code; a successful probe plays it unchanged.
        if (url.contains("yun.ssberry.com")){
            String finalUrl = url;
            mPresenter.checkVideoUrl(url)
                    .subscribe(new BaseSubscriber<Response<Void>>() {
                        @Override
                        public void onError(Throwable t) {
                            startPlay(finalUrl.replace("yun.ssberry.com","139.155.78.74"));
                        }

                        @Override
                        public void onNext( Response<Void> response) {
                            startPlay(finalUrl);
                        }
                    });
            return;
        }
        startPlay(url);
    }


    /**
     * Hands the URL to the player and records it in catchVideoUrl first, so later duplicates are
     * dropped. The title is the detail title plus the episode name, e.g. "Title 第3话". Starting
     * playback depends on auto-play and, off Wi-Fi, on the warning dialog; a saved history
     * position is resumed.
     */
    private void startPlay(String url) {
        if (!url.startsWith("http")){
            return;
        }
        catchVideoUrl = url;
        videoPlayer.showLoading();
        String portraitTitle = playDetail.getTitle();
        if (ListUtils.isNotEmpty(getSelectEpisodeName())) {
            portraitTitle= portraitTitle+" " +getSelectEpisodeName();
        }
        videoPlayer.getCurrentPlayer().setUp(catchVideoUrl, false,portraitTitle);
        isPause = false;
        Logger.log("webview load video url:"+url);
        // With auto-play off the player is only set up and waits for the user to press play.
        if (!PlaySettings.isAutoPlay()) {
            return;
        }
        // The warning dialog is built once and cannot be cancelled by tapping outside. "Continue"
        // resumes from history and starts playback, and the tick box turns the warning off for
        // good.
        if (WifiWarnPrefs.isNeedWarn()
                && !NetworkUtils.isWifi()) {
            if (wifiWarnDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.content(R.string.wifi_warn_content);
                builder.positiveText("继续播放");
                builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> { });
                builder.onPositive((dialog, which) -> {
                    if (dialog.isPromptCheckBoxChecked()) {
                        WifiWarnPrefs.setNeedWarn(false);
                    }
                    if (mPresenter.getPlayHistory()!=null){
                        videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
                    }
                    videoPlayer.getCurrentPlayer().startPlayLogic();
                });
                builder.negativeText("取消");
                builder.cancelable(false);
                wifiWarnDialog = builder.build();
            }
            wifiWarnDialog.show();
        } else {
            if (mPresenter.getPlayHistory()!=null){
                videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
            }
            videoPlayer.getCurrentPlayer().startPlayLogic();
        }
    }

    /**
     * Offers to search for another source under the current title; choosing it opens the search
     * and closes this page. The dialog is built once and cannot be dismissed by tapping outside.
     */
    @Override
    public void loadFail() {
        if (loadFailDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("加载失败!");
            builder.content("1.可以尝试切换网络后重试\n2.该视频源可能正在维护，一般24小时内恢复\n3.如果是播放记录，则可能缓存地址已过期, 请重新搜索\n\n是否搜索切换视频源？");
            builder.positiveText("切换");
            builder.negativeText("取消");
            builder.onPositive((dialog, which) -> {
                Intent intent = new Intent(this, SearchActivity.class);
                if (ListUtils.isNotEmpty(title)) {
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

    /**
     * The player handles back first (for example leaving its own fullscreen), then any GSY window
     * fullscreen, and only then does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayer.handleBackPress()) {
            return;
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Leaving the foreground pauses playback and marks the page as not front and paused;
     * clickClosePip lets a closing picture-in-picture window finish the page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        clickClosePip=true;
        isPause=true;
        isFront=false;
        videoPlayer.onVideoPause();
    }

    /**
     * Saves the intent's title and link, which the switch methods update, so a restored page opens
     * on the episode last chosen rather than the first one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("title", getIntent().getStringExtra("title"));
        outState.putString("link", getIntent().getStringExtra("link"));
        super.onSaveInstanceState(outState);
    }

    /**
     * The detail's own number wins; otherwise the adapter's selected name, or "" before the
     * adapter exists.
     */
    private String getSelectEpisodeName() {
        if (playDetail!=null){
            if (ListUtils.isNotEmpty(playDetail.getNumber())){
                return playDetail.getNumber();
            }
        }
        if (episodeAdapter == null) {
            return "";
        }
        return episodeAdapter.getSelectedName();
    }

    /**
     * Only an active, prepared video follows the rotation into or out of fullscreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (videoPlayer.getPrepared() && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, true, true);
        }
    }

    /**
     * Marks the page as front and resumes the player; any failure during resume is caught so the
     * activity still comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            clickClosePip = false;
            isFront = true;
            isPause = false;
            videoPlayer.onVideoResume(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Both collect items stay hidden; the collect state is shown on the player through
     * enableCollectButton and collect(boolean).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_play_detail, menu);
        action_collect = menu.findItem(R.id.action_collect);
        action_collect.setVisible(false);
        action_un_collect = menu.findItem(R.id.action_un_collect);
        action_un_collect.setVisible(false);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Both collect items toggle through the presenter, and both play-default items open
     * PlayerActivity the same way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_collect:
            case R.id.action_un_collect:
                mPresenter.collect();
                break;
            case R.id.action_play_default:
                playDefault(true);
                break;
            case R.id.action_play_default_all:
                playDefault(true);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscriber(mode = ThreadMode.MAIN,tag = "COLLECT")
    public void collect(String tag) {
        mPresenter.collect();
    }

    @Override
    public void enableCollectButton(boolean enable) {
        videoPlayer.setCollectEnabled(enable);
    }
    @Override
    public void collect(boolean collect) {
        if (videoPlayer ==null){
            return;
        }
        videoPlayer.setCollect(collect);
    }
    /**
     * Last choice from SELECT_PLAY_METHOD; showMessage resets it to -1 after a successful comment.
     */
    private int operateId;
    /**
     * Holds the latest HtmlResult posted under "POST_HTML".
     */
    private HtmlResult htmlResult =null;

    @Subscriber(mode = ThreadMode.MAIN,tag = "POST_HTML")
    public void postHtml(HtmlResult result) {

        htmlResult =result;
    }
    /**
     * An empty text/html body answers a request with nothing, which blocks it. Returning null
     * instead, on failure, lets the WebView load the request normally.
     */
    private WebResourceResponse getEmptyResponse() {
        try {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps HTML as a response; empty input or a failure returns null, which leaves the request to
     * the network.
     */
    private WebResourceResponse getHtmlResponse(String html) {
        if (ListUtils.isEmpty(html)){
            return null;
        }
        try {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(html.getBytes()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Releases the player, then tears the WebView down in order: pause, stop, disable scripts,
     * clear, destroy. Any open dialogs are dismissed before the base class finishes.
     */
    @Override
    protected void onDestroy() {
        videoPlayer.release();
        if (mWebView!=null) {
            mWebView.onPause();
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        DialogUtils.dismissAll(wifiWarnDialog,commentDialog,loadFailDialog,cachePlayDialog,reportHintDialog);
        super.onDestroy();
    }



    /**
     * Non-VIP users are sent to the VIP page. Otherwise the player state is saved, then system
     * picture-in-picture is entered when the device supports it and the setting allows it. If not,
     * a floating-window player continues from the current position and this page closes.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "ENTER_PIP")
    public void enterPip(String msg) {
        if (!UserManager.isVip()){
            ToastUtils.show("小窗播放功能需激活会员后使用!");
            ClipboardUtils.openVipPage(this);
            return;
        }
        videoPlayer.saveStateForPip();
        if (!PlaySettings.isPipDisabled() && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    PictureInPictureParams.Builder Dbuilder = new PictureInPictureParams.Builder();
                    Rect vp1 = new Rect();
                    // In fullscreen the source is the whole screen. Ratios wider than 2.39, the
                    // widest picture-in-picture accepts, use 16:9 instead. For example 2400×1080
                    // (2.22) keeps the screen ratio, while 2640×1080 (2.44) uses 10000:5625.
                    if (videoPlayer.isIfCurrentIsFullscreen()){
                        vp1.top =0;
                        vp1.left =0;
                        vp1.bottom =ScreenUtils.getScreenHeight();
                        vp1.right += ScreenUtils.getScreenWidth();
                        if (  Float.valueOf(ScreenUtils.getScreenWidth())/ Float.valueOf(ScreenUtils.getScreenHeight())>2.39){
                            Dbuilder.setSourceRectHint(vp1).setAspectRatio(new Rational(10000, 5625));
                        }else {
                            Dbuilder.setSourceRectHint(vp1).setAspectRatio(new Rational(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
                        }
                    }else {
                        // Otherwise the player's drawing rect is shifted by half the difference
                        // between measured and drawn size, and moved below the status bar unless
                        // it is hidden; the ratio follows the adjusted rect.
                        videoPlayer.getDrawingRect(vp1);
                        int hs = (videoPlayer.getMeasuredHeight() - vp1.height()) / 2;
                        int ws = (videoPlayer.getMeasuredWidth() - vp1.width()) / 2;
                        if (PlaySettings.isHideStatusBar()){
                            vp1.top =0;
                            vp1.bottom += hs;
                        }else {
                            vp1.top = StatusBarHelper.getStatusBarHeight(this);
                            vp1.bottom += hs + vp1.top;
                        }
                        vp1.left += ws;
                        vp1.bottom += hs;
                        vp1.right += ws;
                        Dbuilder.setSourceRectHint(vp1).setAspectRatio(new Rational(vp1.width(), vp1.height()));
                    }
                    getActivity().enterPictureInPictureMode(Dbuilder.build());
                }else{
                    getActivity().enterPictureInPictureMode();
                }
                return;
            }
        }
        // Fallback floating player with its own touch and seek settings, tagged with the page link
        // so it can return to this page.
        FloatingPlayer gsyVideoPlayer = new FloatingPlayer(getApplicationContext());
        gsyVideoPlayer.setShowFullAnimation(false);
        gsyVideoPlayer.setFullHideStatusBar(false);
        gsyVideoPlayer.setSeekRatio(10);
        gsyVideoPlayer.setIsTouchWiget(false);
        gsyVideoPlayer.setIsTouchWigetFull(true);
        gsyVideoPlayer.setReleaseWhenLossAudio(false);
        gsyVideoPlayer.setDismissControlTime(3000);
        gsyVideoPlayer.setNeedShowWifiTip(false);
        gsyVideoPlayer.setTag(2131558561, link);
        gsyVideoPlayer.setPlayerInfo(link, title, link, getIntent().getStringExtra("cover"));
        // If a floating window already exists, nothing more happens and this page stays open.
        if (FloatWindowManager.getFloatWindow()!=null){
            return;
        }
        // The window is the portrait screen width wide and 16:9 tall, e.g. 1080 × 607. It starts
        // at x = 0, cannot be dragged, and hides itself after a delay.
        int w = ScreenUtils.isLandscape() ?ScreenUtils.getScreenHeight() :  ScreenUtils.getScreenWidth();
        FloatWindowManager.FloatWindowBuilder b  = FloatWindowManager.builder(getApplicationContext());
        b.setView(gsyVideoPlayer);
        b.setWidth(w);
        b.setHeight((int) (w * 0.5625f));
        b.setX(0);
        b.setAnimation(1, 0.3f);
        b.setAutoHideDelay(3);
        b.setDraggable(false);
        b.setAnimationDuration(  500, new BounceInterpolator());
        b. build();
        FloatWindowManager.getFloatWindow().show();
        // The floating player starts from the same caught URL and seeks to the main player's
        // position before this page finishes.
        gsyVideoPlayer.setUp(catchVideoUrl , false, title);
        gsyVideoPlayer. setSeekOnStart(videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying());
        gsyVideoPlayer.startPlayLogic();
        finish();
    }

    /**
     * In picture-in-picture only the player stays visible. On leaving it, the page finishes if the
     * window was closed (clickClosePip set by onStop); otherwise the list, button and header come
     * back.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {

        if (isInPictureInPictureMode) {
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
        } else {
            if (clickClosePip){
                finish();
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            fab_comment.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放下一集
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLAY_NEXT")
    public void playNext(String link) {
        // The link parameter is not used; the player itself moves to the next episode.
        videoPlayer.playNext();
    }

    /**
     * Recovers from a bad stretch of stream. It notes the current position, waits 500 ms, and
     * restarts the same URL 15 seconds later. For example, 120000 ms resumes at 135000 ms.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "DEQUEUE_OUTPUT_BUFFER_ERROR")
    public void outputBufferError(String msg) {
        if (videoPlayer==null){
            return;
        }
        appearBufferError=true;
        long duration = videoPlayer.getCurrentPositionWhenPlaying();
        ToastUtils.show("遇到错误片段，正在尝试自动跳过!");
        videoPlayer.postDelayed(() -> {
            appearBufferError=false;
            if (videoPlayer==null){
                return;
            }
            videoPlayer.getCurrentPlayer().setUp(catchVideoUrl, false, title);
            videoPlayer.getCurrentPlayer().setSeekOnStart(duration+15000);
            videoPlayer.getCurrentPlayer().startPlayLogic();
        },500);

    }


    /**
     * Opens a search for the same title, falling back to the detail title or "". It excludes this
     * page's original link from the results and closes this page.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "SWITCH_VIDEO_SOURCE")
    public void switchPlaySource(String link) {
        Intent intent=new Intent(this, SearchActivity.class);
        String searchKey = title;
        if (searchKey==null){
            searchKey = playDetail==null?"":playDetail.getTitle();
        }
        intent.putExtra("searchKey",searchKey);
        intent.putExtra("excludeLink",this. link);
        startActivity(intent);
        finish();
    }
    /**
     * 0 copies the caught video URL. 1 copies the page link: for a link with exactly two
     * comma-separated parts the second is used, so "a,b" copies "b". 2 opens the share sheet.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag = "SELECT_PLAY_METHOD")
    public void collect(int type) {
        operateId =type;
        switch (type) {
            case 0:
                ClipboardUtils.copy(catchVideoUrl);
                break;
            case 1:
                String[] split = getIntent().getStringExtra("link").split(",");
                ClipboardUtils.copyText(split.length==2?split[1]:split[0],"请先下载浏览器!");
                break;
            case 2:
                String shareTitle = getIntent().getStringExtra("title");
                String[] po = getIntent().getStringExtra("link").split(",");
                String name =po.length==2?po[1]:po[0];
                // The sheet is built on the first call, and its click handler keeps the title and
                // link captured then. Tag 2 shares text through the system, with the invite code
                // added for logged-in users. Other tags share a mini-program card using the tag as
                // the target.
                if (bottomSheet == null) {
                    QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
                    builder.addItem(R.drawable.ic_wechat, "分享到微信", 0, 0);
                    builder.addItem(R.drawable.ic_wechat_moments, "分享到朋友圈", 1, 0);
                    builder.addItem(R.drawable.ic_wechat_moments, "系统分享", 2, 0);
                    builder.setIsShowButton(true);
                    builder.setOnSheetItemClickListener((dialog, view) -> {
                        dialog.dismiss();
                        int tag = Integer.valueOf((int) view.getTag());
                        if (tag ==2 ){
                            String content = "来一起看 "+shareTitle+"吧! \n在线播放地址："+name+"\n下载app：http://app.example";
                            if (!UserManager.isLogin()){
                                ClipboardUtils.share(this, content);
                            }else {
                                ClipboardUtils.share(this, content+"/?code="+ UserManager.getInviteCode());
                            }

                        }else {
                            WxHelper.getInstance().shareMiniProgram(
                                    shareTitle, "我正在看"+getSelectEpisodeName(),
                                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo),
                                    null, tag);
                        }
                    });
                    bottomSheet = builder.build();
                }
                bottomSheet.show();
                break;
        }

    }
}
