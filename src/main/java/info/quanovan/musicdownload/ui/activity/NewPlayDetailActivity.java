/*
 * Shows a play-detail screen that turns an episode page into a playable video stream, plays it in
 * the embedded player, and lists episodes, lines and comments below it. initData reads link and
 * title from the Intent, the presenter loads the detail, and bindHeaderView fills the header. It
 * then either plays a cached video URL or lets a hidden 1x1 WebView load the page. WebView
 * callbacks (getHtml, getLinesByWebView, catchIframe and request interception in handleRequest)
 * all end in readyPlay, which sets up the player. Per-episode state such as link, catchVideoUrl,
 * currentLoadingUrl, videoIframeUrl, isLoaded and lines is reset in switchPage or the line-switch
 * subscribers before each new load. EventBus subscribers receive line, episode, collect, share and
 * picture-in-picture requests from the player controls.
 */
package info.quanovan.musicdownload.ui.activity;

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
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.di.component.DaggerActivityComponent;
import info.quanovan.musicdownload.di.module.ActivityModule;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.NewPlayDetailContract;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.ResourceService;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.ImageData;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.ParseRule;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.presenter.NewPlayDetailPresenter;
import info.quanovan.musicdownload.ui.activity.web.PlayerActivity;
import info.quanovan.musicdownload.ui.activity.web.WebPlayActivity;
import info.quanovan.musicdownload.ui.activity.web.ResourceInterceptor;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.ui.adapter.EpisodeAdapter;
import info.quanovan.musicdownload.ui.fragment.PreviewImageFragment;
import info.quanovan.musicdownload.ui.view.DiVideoPlayer;
import info.quanovan.musicdownload.ui.view.RotateLoading;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatingPlayer;
import info.quanovan.musicdownload.ui.view.floatUtil.FloatWindowManager;
import info.quanovan.musicdownload.util.ErrorVideoUtil;
import info.quanovan.musicdownload.util.JsInterface;
import info.quanovan.musicdownload.util.WebViewChecker;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.AnimeLinkChecker;
import info.quanovan.musicdownload.util.DialogUtils;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.webclient.CustomWebViewClient;
import info.quanovan.musicdownload.util.webclient.WebRequest;
import info.quanovan.musicdownload.util.WxHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.AdEventUtils;
import info.quanovan.musicdownload.util.LoadingUtil;
import info.quanovan.musicdownload.util.ListScrollUtil;
import info.quanovan.musicdownload.util.VideoPlayHelper;
import info.quanovan.musicdownload.util.statusbar.StatusBarHelper;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.prefs.WifiWarnPrefs;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.prefs.PlaySettings;
import info.quanovan.musicdownload.util.helper.ChannelConfig;
import info.quanovan.musicdownload.util.helper.LoginTimeStore;
import info.quanovan.musicdownload.util.rule.RuleRepository;
import info.quanovan.musicdownload.util.rule.UrlRuleMatcher;
import info.quanovan.musicdownload.util.WebVideoCallback;
import info.quanovan.musicdownload.util.DensityUtils;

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

import retrofit2.Call;
import retrofit2.Response;

/**
 * 播放详情
 */
public class NewPlayDetailActivity extends AdBaseActivity<NewPlayDetailPresenter> implements NewPlayDetailContract.View, WebVideoCallback {

    /**
     * Blank page loaded by clearWebView; the progress and page-finished callbacks return early
     * while the WebView shows it, so blanking the WebView never triggers HTML extraction.
     */
    private static final String CLEAR_URL = "about:blank";

    /**
     * Comment being replied to or reported. Null means a new top-level comment: clickComment
     * clears it, and showCommentDialog then sends null parent and receiver fields.
     */
    Comment targetComment = null;
    /**
     * Current episode page URL. Every switch also writes it into the Intent extra "link", which
     * onSaveInstanceState persists and initData restores.
     */
    private String link;
    private String title;
    private String cover;
    /**
     * Rule set from RuleRepository; handleRequest filters its URL rules by the current link to
     * spot video requests and applies its other rules to rewrite them.
     */
    ParseRule parseRule;
    private PlayDetail playDetail;
    /**
     * Last option chosen through SELECT_PLAY_METHOD; showMessage sets it to -1 after a successful
     * comment.
     */
    private int operateId;

    @BindView(R.id.rotateloading)
    RotateLoading rotateloading;
    @BindView(R.id.videoPlayer)
    DiVideoPlayer videoPlayer;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Header inflated in initView and added to the comment adapter. It also hosts the hidden
     * WebView through AgentWeb, and it is hidden while in picture-in-picture.
     */
    View header;

    @BindView(R.id.fab_comment)
    FloatingActionButton fab_comment;

    @BindView(R.id.parent)
    AppBarLayout appBarLayout;

    /**
     * Created lazily by createWebView and destroyed and nulled after a render-process crash, so
     * every use checks it for null first.
     */
    WebView mWebView;

    QMUITabSegment tabSegment;
    private ImageView iv_into;
    ExpandableTextView tv_desc;
    private ImageView iv_sort;
    TextView tv_update_time;
    private RecyclerView rv_episode;
    TextView tv_sort;
    TextView tv_source;
    private LinearLayout ll_sort;
    private LinearLayout ll_source;
    TextView tv_sum;
    @Inject
    CommentAdapter commentAdapter;
    EpisodeAdapter episodeAdapter;
    TextView tv_comment_switch;
    TextView tv_switch_mode;
    TextView tv_retry_load;
    FrameLayout bannerContainer;
    /**
     * Inflated once in initView; setTaksView puts it into bannerContainer, and bindAdData removes
     * it again when an ad arrives.
     */
    View taskHintView;
    MaterialDialog webPlayDialog;

    private boolean foldChapter = true;

    Random random = new Random();
    /**
     * initData picks one index at random: 0 shows a login hint to logged-out users, and 1–3 are
     * task types sent to checkTask for logged-in users.
     */
    String[] types = new String[]{"LOGIN", "WX_LOGIN", "WX_SIGN_IN", "WX_BANNER_AD"};

    /**
     * Play lines found by the page script, each stored with a "js:" prefix so the line-switch
     * subscribers know to click the page's own link. Cleared by switchPage and rebuilt by
     * getLinesByWebView.
     */
    List<String> lines = new ArrayList<>();
    /**
     * When true, handleRequest swaps the iframe host for its mapped host from SiteUrls.HOST_MAP
     * before loading it.
     */
    boolean haliApiMode = false;
    /**
     * Last iframe passed to catchIframe; the same iframe reported again is ignored, so repeated
     * script callbacks do not reload it.
     */
    private String currentIframeUrl;
    /**
     * URL last handed to the WebView by a loadUrl overload. readyPlay ignores a video equal to it,
     * and the progress and interception code check it for the play/player page keys.
     */
    private String currentLoadingUrl;

    /**
     * Switches to the tapped chapter, whose link is in the view tag. The WebView is stopped and
     * paused first so the old page cannot report a stale video once the new load starts.
     */
    private View.OnClickListener onClickChapterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            link = v.getTag().toString();
            getIntent().putExtra("link", link);
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.onPause();
            }
            switchPage(link, false);
        }
    };
    /**
     * True from switchPage until readyPlay has set up a video for the episode.
     */
    boolean firstPlay = true;

    /**
     * Both layout managers are kept and reused, so the list/grid toggle swaps them without
     * creating new ones.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
    /**
     * Rotates the toggle arrow from 90° back to 0° around its centre when returning to the list
     * layout; animation2 rotates from -90° when switching to the grid.
     */
    Animation animation = new RotateAnimation(90f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    Animation animation2 = new RotateAnimation(-90f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    MenuItem action_collect;
    MenuItem action_un_collect;

    /**
     * Called by the page script with a comma-separated list of visible line labels. Example:
     * "A,B," splits to ["A","B"] because split drops trailing empties, giving lines
     * ["js:A","js:B"]. Empty labels and two fixed site labels are skipped. Clearing first keeps
     * repeated callbacks at each progress step from piling up duplicates.
     */
    @Override
    public void getLinesByWebView(String linesStr) {
        if (ListUtils.isEmpty(linesStr))
            return;
        String[] linesArray = linesStr.split(",");
        lines.clear();
        for (String lineStr : linesArray) {
            if (ListUtils.isEmpty(lineStr))
                continue;
            if ("倍速播放器".equals(lineStr) || "源站".equals(lineStr))
                continue;
            lines.add("js:" + lineStr);
        }
        if (videoPlayer != null) {
            // View.post runs the player update on the main thread, and the inner null check covers
            // the player being gone by then.
            videoPlayer.post(() -> {
                if (videoPlayer == null)
                    return;
                videoPlayer.setLines(lines);
            });
        }
    }

    /**
     * Loads an iframe found by the page script, sending the current page URL as the referer. It
     * hops to the UI thread because WebView methods such as getUrl must be called there.
     */
    @Override
    public void catchIframe(String iframe) {
        if (mWebView == null)
            return;
        if (ListUtils.isNotEmpty(currentIframeUrl) && currentIframeUrl.equals(iframe))
            return;

        currentIframeUrl = iframe;
        runOnUiThread(() -> {
            if (mWebView == null) return;
            loadUrl(iframe, mWebView.getUrl(), "");
        });
    }

    /**
     * Runs script in the page. From Lollipop it uses evaluateJavascript and ignores the result,
     * because the scripts report back through the didi_control bridge; older versions fall back to
     * loading a "javascript:" URL.
     */
    private void callJs(String js) {
        if (mWebView == null)
            return;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mWebView.evaluateJavascript(js, value -> {

            });
        } else {
            mWebView.loadUrl(js);
        }
    }

    /**
     * Shows the comment list and button again and stops the spinner; it returns early if the list
     * view is not available.
     */
    @Override
    public void hideLoading() {
        if (mRecyclerView == null)
            return;
        mRecyclerView.setVisibility(View.VISIBLE);
        fab_comment.setVisibility(View.VISIBLE);
        rotateloading.stop(null);
        rotateloading.setVisibility(View.GONE);
    }

    QMUIBottomSheet bottomSheet;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Copies a saved link and title back into the Intent before they are read below, so a
        // recreated activity reopens the same episode.
        if (savedInstanceState != null) {
            if (ListUtils.isNotEmpty(savedInstanceState.getString("link"))) { // 保持activity 状态
                getIntent().putExtra("link", savedInstanceState.getString("link"));
            }
            if (ListUtils.isNotEmpty(savedInstanceState.getString("title")))  // 保持activity 状态
                getIntent().putExtra("title", savedInstanceState.getString("title"));
        }
        // Closes any floating player window, which enterPip may have left open from an earlier
        // screen.
        FloatWindowManager.clear();

        link = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("title");
        cover = getIntent().getStringExtra("cover");
        parseRule = RuleRepository.getParseRule();

        // 动态设置播放器高度为16:9
        int height;
        if (ScreenUtils.isLandscape()) {
            height = (int) (ScreenUtils.getScreenHeight() * 0.5625);
        } else {
            height = (int) (ScreenUtils.getScreenWidth() * 0.5625);
        }

        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.height = height;
        videoPlayer.setLayoutParams(layoutParams);
        tv_source.setText(ChannelConfig.formatLink(link));
        rv_episode.setLayoutManager(linearLayoutManager);
        // The adapter starts empty; bindEpisode fills it with the default line's episodes once the
        // detail arrives.
        episodeAdapter = new EpisodeAdapter(null);
        episodeAdapter.bindToRecyclerView(rv_episode);
        // Tapping an episode marks it selected, mirrors its link into the Intent for state saving,
        // stops the current page, and reloads the detail through the presenter.
        episodeAdapter.setOnItemClickListener((adapter, view, position) -> {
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
        // The header carries the player controls, episode list and banner, so it must be attached
        // before the adapter is set on the list; load-more is off, so only the first page of
        // comments shows.
        commentAdapter.addHeaderView(header);
        commentAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(commentAdapter);
        // Child clicks apply only to user comments (item type 0); tapping the avatar opens it in
        // an image preview.
        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);

            if (comment.getItemType() != 0)
                return;
            int id = view.getId();

            if (id == R.id.iv_cover) {
                ImageData imageData = new ImageData();
                imageData.setUrl(comment.getAvatar());

                PreviewImageFragment.newInstance(imageData).show(this);
            }
        });
        // Items with a type above 0 carry a code that is handed to ClipboardUtils.download. A user
        // comment without a uid cannot be replied to. A comment reported 5 or more times is
        // treated as hidden and offers the mini program instead, otherwise the report/reply popup
        // opens at the report icon.
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            Comment comment = (Comment) adapter.getItem(position);
            if (comment == null)
                return;
            int type = comment.getItemType();
            if (type > 0) {
                ClipboardUtils.download(comment.getCode(), "请下载浏览器");
            } else {
                if (comment.getUid() == null) {
                    showMessage("该用户来自火星, 您不能回复它~");
                    return;
                }
                targetComment = comment;
                if (targetComment.getReportCount() >= 5) {

                    // The dialog is built once, but its button reads targetComment when tapped, so
                    // it always opens the comment that was tapped last.
                    if (commentHideDialog == null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                        builder.content("该评论已被隐藏, 您可以前往微信小程序查看");
                        builder.positiveText("打开");
                        builder.negativeText("取消");
                        builder.onPositive((dialog, which) -> WxHelper.getInstance().openMiniProgram("pages/detail/detail?id=" + targetComment.getId()));
                        commentHideDialog = builder.build();
                    }
                    commentHideDialog.show();
                    return;
                }

                initListPopupIfNeed(view.findViewById(R.id.iv_report));
            }
        });
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        videoPlayer.setShowFullAnimation(false);
        videoPlayer.setFullHideStatusBar(false);
        // Player settings: gesture seek ratio 6, controls hide after 4000 ms, and no Wi-Fi tip
        // from the player itself because readyPlay shows its own warning.
        videoPlayer.setSeekRatio(6f);
        videoPlayer.setDismissControlTime(4000);
        videoPlayer.setNeedShowWifiTip(false);
        videoPlayer.setEventListener(new DiVideoPlayer.PlayEventListener() {
            @Override
            public void onPlayPrepared() {
                if (videoPlayer == null)
                    return;
                if (!isFront) {
                    videoPlayer.onVideoPause();
                } else {
                    if (ListUtils.isNotEmpty(getSelectEpisodeName()) && !getSelectEpisodeName().contains("备用"))
                        videoPlayer.startPlay();
                }
                // Once a video of 30 s or longer is ready, the page is no longer needed, so
                // loading stops and WebView timers pause; pauseTimers applies to every WebView in
                // the process, and createWebView resumes them before the next load.
                if (mWebView != null && videoPlayer.getCurrentPlayer().getDuration() >= 30 * 1000) {
                    mWebView.stopLoading();
                    mWebView.onPause();
                    mWebView.pauseTimers();
                }
                mPresenter.addHistory(getSelectEpisodeName());

                // Publishes the video URL, duration and title under the tag "CAST_TV" so a casting
                // screen can pick up the current video.
                EventBus.getDefault().post(new ArrayList<Object>() {{
                    add(catchVideoUrl);
                    add(videoPlayer.getDuration());
                    add(videoPlayer.getTitleTextView().getText().toString());
                }}, "CAST_TV");
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                if (tv_retry_load != null && tv_retry_load.getVisibility() == View.VISIBLE) {
                    ToastUtils.showLong("免解析播放失败, 正在尝试重新解析视频!");
                    retryLoad(false);
                }
            }
        });

        // Picks a task hint at random. Case 0 shows a login hint to logged-out users. Cases 1–3
        // return early for logged-out users and otherwise show the hint only if checkTask emits a
        // result; errors show nothing.
        int index = random.nextInt(types.length);
        switch (index) {
            case 0:
                if (!UserManager.isLogin()) {
                    setTaksView(index, "登录后可享受更多功能特权");
                }
                break;
            case 1:
            case 2:
            case 3:
                if (!UserManager.isLogin())
                    return;
                mPresenter.checkTask(types[index]).subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult value) {
                        setTaksView(index, index == 1 ? "您有100积分待领取!" : index == 2 ? "点我完成今日打卡吧" : "您有50积分待领取");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                break;
        }
    }

    /**
     * Shows the hint inside the banner container. Tapping it opens login for type 0 or the mini
     * program's account page for types 1–3, then clears the container.
     */
    public void setTaksView(int type, String hint) {
        TextView textView = taskHintView.findViewById(R.id.text);
        textView.setText(hint);
        taskHintView.setOnClickListener((v) -> {
            if (type == 0) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else if (type == 1 || type == 2 || type == 3) {
                WxHelper.getInstance().openMiniProgram("pages/mine/mine");
            }
            bannerContainer.removeAllViews();
        });
        bannerContainer.addView(taskHintView);
    }

    /**
     * With showHint set and a prompt due, a dialog explains cached playback first; its positive
     * button calls retryLoad(false), so the second pass skips the dialog. Checking the box marks
     * the prompt as shown.
     */
    private void retryLoad(boolean showHint) {
        if (showHint && LoginTimeStore.isPromptDue()) {
            if (cachePlayDialog == null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("提示");
                builder.content("免解析是直接播放缓存的旧视频地址, 如果遇到播放卡顿、播放重复等问题可点击该按钮获取最新资源!");
                builder.positiveText("确定");
                builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> {

                });
                builder.onPositive((dialog, which) -> {
                    if (dialog.isPromptCheckBoxChecked())
                        LoginTimeStore.markPrompted();
                    retryLoad(false);
                });
                builder.negativeText("取消");
                cachePlayDialog = builder.build();
            }
            cachePlayDialog.show();
            return;
        }
        // Hides the retry button and clears catchVideoUrl so readyPlay accepts the new URL, resets
        // the player, and cancels the pending failure check before the page is parsed again in the
        // WebView.
        tv_retry_load.setVisibility(View.GONE);
        foldChapter = false;
        catchVideoUrl = null;
        isPause = true;
        videoPlayer.reset();
        mPresenter.clearCheckFailedObserve();
        getDataFromWebView();
    }

    QMUIListPopup mListPopup;

    /**
     * Builds the report/reply popup once and reuses it. Reporting requires login and acts on
     * targetComment, which the item click set just before this call; reply opens the comment
     * dialog.
     */
    private void initListPopupIfNeed(View anchor) {

        if (mListPopup == null) {
            String[] listItems = new String[]{
                    "举报",
                    "回复",
            };
            List<String> data = new ArrayList<>();
            Collections.addAll(data, listItems);
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, data);
            mListPopup = new QMUIListPopup(this, 2, adapter);
            mListPopup.create(QMUIDisplayHelper.dp2px(this, 200), QMUIDisplayHelper.dp2px(this, 200), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: //举报
                            if (!mPresenter.isLogin())
                                return;
                            mPresenter.reportComment(targetComment.getId());
                            break;
                        case 1: // 回复
                            showCommentDialog();
                            break;
                    }
                    mListPopup.dismiss();
                }
            });
        }
        mListPopup.setAnimStyle(3);
        mListPopup.setPreferredDirection(0);
        mListPopup.show(anchor);
    }

    /**
     * Inflates the header and task-hint views and finds their children, then returns the activity
     * layout id; initData later uses these fields.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        header = LayoutInflater.from(this).inflate(R.layout.play_detail, null);
        taskHintView = LayoutInflater.from(this).inflate(R.layout.play_detail_task_hint, null);
        tv_desc = header.findViewById(R.id.tv_desc);
        tv_update_time = header.findViewById(R.id.tv_update_time);
        ll_source = header.findViewById(R.id.ll_source);
        tv_source = header.findViewById(R.id.tv_source);
        tv_comment_switch = header.findViewById(R.id.tv_comment_switch);
        tv_switch_mode = header.findViewById(R.id.tv_switch_mode);
        tv_retry_load = header.findViewById(R.id.tv_retry_load);
        bannerContainer = header.findViewById(R.id.banner_container);
        tabSegment = header.findViewById(R.id.tabSegment);
        iv_into = header.findViewById(R.id.iv_into);
        ll_sort = header.findViewById(R.id.ll_sort);
        tv_sort = header.findViewById(R.id.tv_sort);
        iv_sort = header.findViewById(R.id.iv_sort);
        rv_episode = header.findViewById(R.id.rv_episode);
        tv_sum = header.findViewById(R.id.tv_sum);
        //视频来源
        ll_source.setOnClickListener(v -> switchPlaySource(""));

        // 评论开关
        tv_comment_switch.setText(NetworkUtils.isCommentEnabled() ? "关闭评论" : "打开评论");
        tv_comment_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(View v) {
                // Turning comments off clears the list at once, but turning them on only saves the
                // setting, so comments appear the next time the screen opens.
                if (NetworkUtils.isCommentEnabled()) {
                    NetworkUtils.setCommentEnabled(false);
                    commentAdapter.setNewData(null);
                    tv_comment_switch.setText("打开评论");
                } else {
                    NetworkUtils.setCommentEnabled(true);
                    tv_comment_switch.setText("关闭评论");
                    showMessage("评论已打开, 重新打开本页面后显示");
                }
            }
        });

        //剧集目录：排序
        ll_sort.setOnClickListener(v -> {
            if (tv_sort.getText().equals("倒序")) {
                tv_sort.setText("正序");
                iv_sort.setImageResource(R.drawable.reverse);
            } else {
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.positive);
            }
            //集合的反序
            Collections.reverse(episodeAdapter.getData());
            episodeAdapter.notifyDataSetChanged();
        });
        //剧集目录：切换模式（列表｜网格）
        View view = header.findViewById(R.id.ll_into);
        view.setOnClickListener(v -> {
            // Swaps between the horizontal list and the 3-column grid, turning the arrow 90° for
            // the grid and back to 0° for the list.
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
        return R.layout.activity_new_play_detail;
    }

    private void reverseEpisode() {
    }

    /**
     * Prefers the episode number from the loaded detail, falls back to the adapter's selected
     * name, and returns "" before the adapter exists. Used for history, the player title and
     * sharing.
     */
    private String getSelectEpisodeName() {
        if (playDetail != null && ListUtils.isNotEmpty(playDetail.getNumber()))
            return playDetail.getNumber();
        if (episodeAdapter == null)
            return "";
        return episodeAdapter.getSelectedName();
    }

    /**
     * True while switching lines or episodes and after onStop; onConfigurationChanged only passes
     * rotation to the player when this is false and the player is prepared.
     */
    boolean isPause;

    /**
     * Video URL currently set up in the player. Null means nothing has been resolved yet:
     * checkLoadVideoFailed shows its tip only then, and readyPlay skips a URL equal to it.
     */
    private String catchVideoUrl;

    /**
     * Called from web callbacks that may be off the main thread, so setup runs on the UI thread.
     */
    @Override
    public void catchVideo(final String videoUrl) {
        runOnUiThread(() -> {
            readyPlay(videoUrl);
        });
    }

    private void readyPlay(String videoUrl) {
        // Only http and https URLs are played; anything else, such as blob or data URLs, is
        // ignored. One source's host is then rewritten to another host before the checks below.
        if (!videoUrl.startsWith("http"))
            return;
        if (videoPlayer == null)
            return;
        if (videoUrl.startsWith("https://yun.66dm.net")) {
            videoUrl = videoUrl.replace("https://yun.66dm.net", "https://s1.qiqidongman.cc");
        }
        // Skips the URL when it is the page being loaded, the video already set up, or one listed
        // by ErrorVideoUtil, so repeated interception of the same stream does not restart
        // playback.
        if (videoUrl.equals(currentLoadingUrl) || videoUrl.equals(catchVideoUrl) || ErrorVideoUtil.isErrorUrl(videoUrl))
            return;
        catchVideoUrl = videoUrl;
        videoPlayer.hideLoading();
        // Tags the player with the page link and the anime link so its own controls can reach
        // them.
        videoPlayer.setTag(R.string.play_detail_url, link);
        if (playDetail != null)
            videoPlayer.setTag(R.string.anime_link, playDetail.getAnimeLink());
        // Player title is the show title plus the episode name when there is one. Example: "X" and
        // "12" give "X 12".
        String playName = ListUtils.isNotEmpty(getSelectEpisodeName()) ? title + " " + getSelectEpisodeName() : title;

        videoPlayer.getCurrentPlayer().setUp(catchVideoUrl, false, playName);
        firstPlay = false;
        isPause = false;
        LogUtils.debugInfo("webview load video url:" + videoUrl);
        if (mPresenter == null)
            return;
        // Loads play history, then auto-starts if that setting is on. Off Wi-Fi with warnings on,
        // a dialog that cannot be dismissed asks first; otherwise playback seeks to the saved
        // position and starts.
        mPresenter.playHistory().subscribe(new BaseSubscriber<String>() {
            @Override
            public void onComplete() {
                super.onComplete();
                if (videoPlayer == null)
                    return;
                if (PlaySettings.isAutoPlay()) {
                    if (WifiWarnPrefs.isNeedWarn() && !NetworkUtils.isWifi()) {
                        // Built once; ticking its box turns the Wi-Fi warning off for later
                        // videos. Seeking is wrapped in try/catch so a failing history lookup
                        // still lets playback start.
                        if (wifiWarnDialog == null) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(NewPlayDetailActivity.this);
                            builder.content(R.string.wifi_warn_content);
                            builder.positiveText("继续播放");
                            builder.checkBoxPrompt("不再提示", false, (buttonView, isChecked) -> {

                            });
                            builder.onPositive((dialog, which) -> {
                                if (dialog.isPromptCheckBoxChecked())
                                    WifiWarnPrefs.setNeedWarn(false);
                                try {
                                    if (mPresenter.getPlayHistory() != null) {
                                        videoPlayer.getCurrentPlayer().setSeekOnStart(mPresenter.getPlayHistory().getDuration());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                videoPlayer.getCurrentPlayer().startPlayLogic();
                            });
                            builder.negativeText("取消");
                            builder.cancelable(false);
                            wifiWarnDialog = builder.build();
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
            }

            @Override
            public void onNext(@NonNull String s) {

            }
        });
    }

    MaterialDialog cachePlayDialog;


    @Override
    public void bindAdData(NativeExpressADView adView) {
        if (bannerContainer.getChildCount() > 0)
            bannerContainer.removeAllViews();
        bannerContainer.addView(adView);
    }

    /**
     * Rebuilds the line tabs for the loaded detail. No episodes gives one placeholder tab; a
     * single line hides the tabs; otherwise each line gets a tab with a badge showing its episode
     * count.
     */
    private void bindEpisode() {
        tabSegment.reset();
        tabSegment.setVisibility(View.VISIBLE);
        tabSegment.setDefaultNormalColor(ColorUtils.getColor(R.color.qmui_config_color_100));
        tabSegment.setDefaultSelectedColor(ColorUtils.getColor(RefreshColors.getPrimaryColor()));
        tabSegment.setTabTextSize(DensityUtils.sp2px(16f));
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(DensityUtils.dp2px(15f));
        tabSegment.setPadding(DensityUtils.dp2px(15f), 0, 0, 0);
        tabSegment.setTypefaceProvider(new QMUITabSegment.TypefaceProvider() {
            @Override
            public boolean isNormalTabBold() {
                return true;
            }

            @Override
            public boolean isSelectedTabBold() {
                return false;
            }
        });
        if (ListUtils.isEmpty(playDetail.getEpisodes())) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab("暂无更新!");
            tabSegment.addTab(tab);
            tabSegment.notifyDataChanged();
            return;
        }
        if (playDetail.getEpisodes().size() == 1) {
            tabSegment.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
                QMUITabSegment.Tab tab = new QMUITabSegment.Tab("线路" + (i + 1));
                tab.showSignCountView(this, playDetail.getEpisodes().get(i).size());
                tabSegment.addTab(tab);
            }
        }
        // Selects the detail's default line and shows its episodes along with a total count.
        tabSegment.notifyDataChanged();
        tabSegment.selectTab(playDetail.getDefaultLine());
        episodeAdapter.setNewData(playDetail.getEpisodes().get(playDetail.getDefaultLine()));
        tv_sum.setText("当前共" + playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() + "话");
        // 滚动播放列表到选中剧集
        rv_episode.postDelayed(() -> {
            if (playDetail == null || rv_episode == null)
                return;
            if (ListUtils.isEmpty(playDetail.getEpisodes()))
                return;
            for (int i = 0; i < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size(); i++) {
                if ((playDetail.getEpisodes().get(playDetail.getDefaultLine())).get(i).isSelect()) {
                    int pos = i + 1 < playDetail.getEpisodes().get(playDetail.getDefaultLine()).size() ? i + 1 : i;
                    rv_episode.scrollToPosition(pos);
                    return;
                }
            }
        }, 100);
        // Switching tabs resets the sort label, scrolls the list to the top, and shows that line's
        // episodes and count.
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                if (playDetail == null)
                    return;
                tv_sort.setText("倒序");
                iv_sort.setImageResource(R.drawable.positive);
                if (ListUtils.isEmpty(playDetail.getEpisodes()))
                    return;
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

    @Override
    public void setupActivityComponent(@android.support.annotation.NonNull AppComponent appComponent) {
        DaggerActivityComponent
                .builder()
                .activityModule(new ActivityModule(this))
                .appComponent(appComponent)
                .build()
                .inject(this);
    }

    /**
     * Opens PlayerActivity with the whole loaded detail; does nothing before the detail arrives,
     * and any launch exception is only logged.
     */
    private void playDefault(boolean showRuntimeTip) {
        if (playDetail == null)
            return;
        Intent intent = new Intent(this, PlayerActivity.class);
        try {
            if (!showRuntimeTip) {
                intent = new Intent(this, PlayerActivity.class);
            }
            intent.putExtra("playDetail", playDetail);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back key first, for example to leave its own fullscreen, then the
        // player manager's window fullscreen; only when neither uses it does the activity close.
        if (videoPlayer.handleBackPress())
            return;
        //先返回正常状态
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as in front and resumes the player; onPlayPrepared reads isFront to
        // decide between pausing and playing.
        try {
            isFront = true;
            isPause = false;
            videoPlayer.onVideoResume(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFront = false;

    /**
     * Set true in onStop and false when picture-in-picture starts. If the mode ends while it is
     * true, the activity had stopped, meaning the PiP window was closed rather than expanded, so
     * the activity finishes.
     */
    boolean clickClosePip = false;

    @Override
    protected void onStop() {
        super.onStop();

        clickClosePip = true;
        isPause = true;
        isFront = false;
        // leaving the screen keeps the position for the next visit
        mPresenter.savePlayHistory(videoPlayer.getCurrentPositionWhenPlaying(), videoPlayer.getDuration());
        videoPlayer.onVideoPause();


    }

    @Override
    public void bindHeaderView(PlayDetail playDetail) {
        // Uses the Intent title when the detail has none.
        if (ListUtils.isEmpty(playDetail.getTitle()))
            playDetail.setTitle(title);
        LoadingUtil.dismiss();
        // A detail with episodes and no cached URL marks the page as parsed (isLoaded), which
        // stops further HTML extraction. For the HALI site, an iframe captured before the detail
        // arrived is loaded now.
        if (ListUtils.isNotEmpty(playDetail.getEpisodes()) && ListUtils.isEmpty(playDetail.getCacheVideoUrl())) { // 播放缓存不参与解析
            isLoaded = true;
            if (ListUtils.isNotEmpty(videoIframeUrl)
                    && ListUtils.isNotEmpty(playDetail.getAnimeLink())
                    && playDetail.getAnimeLink().startsWith(SiteUrls.HALI_SITE)) {
                mWebView.stopLoading();
                loadUrl(videoIframeUrl, videoRequestHeaders);
                videoIframeUrl = null;
                videoRequestHeaders = null;
            }
        }
        this.playDetail = playDetail;
        tv_desc.setContent(playDetail.getDesc());
        if (ListUtils.isNotEmpty(playDetail.getUpdateTime()))
            tv_update_time.setText("更新时间：" + playDetail.getUpdateTime());
        else
            tv_update_time.setVisibility(View.GONE);

        bindEpisode();
        // Attaches the line list found by the page script to the detail, then refreshes the
        // player's line menu from it.
        playDetail.setLines(lines);
        if (videoPlayer == null)
            return;
        videoPlayer.clearLines();
        videoPlayer.setLines(playDetail.getLines());
        videoPlayer.setPlayDetail(playDetail);
        // With a cached video URL, the retry button appears, the cached URL plays at once, and the
        // WebView is blanked so the page stops loading.
        if (ListUtils.isNotEmpty(playDetail.getCacheVideoUrl())) {
            tv_retry_load.setVisibility(View.VISIBLE);
            tv_retry_load.setOnClickListener(v -> {
                retryLoad(true);
            });
            readyPlay(playDetail.getCacheVideoUrl());
            //停止加载, 节省流量
            clearWebView();
        } else {
            tv_retry_load.setVisibility(View.GONE);

        }

    }

    @Override
    public void checkLoadVideoFailed() {
        if (videoPlayer == null)
            return;
        // Called by the presenter's failure check; shows the tip only if no video URL has been
        // caught by then.
        if (catchVideoUrl == null) {
            videoPlayer.showTip("解析好像失败啦，换个线路试试吧...");
        }
    }

    private void clearWebView() {
        if (mWebView == null)
            return;
        mWebView.loadUrl("about:blank");
    }

    /**
     * Clears every per-episode flag and the player before loading so callbacks from the old page
     * cannot match the new one. With fromViewByWebView the page is loaded straight into the
     * WebView; otherwise the presenter fetches the detail for the link.
     */
    private void switchPage(String link, boolean fromViewByWebView) {
        foldChapter = false;
        catchVideoUrl = null;
        isLoaded = false;
        isPause = true;
        firstPlay = true;
        videoIframeUrl = null;

        videoPlayer.reset();
        lines.clear();
        mPresenter.setLink(link);
        mPresenter.clearCheckFailedObserve();
        if (fromViewByWebView) {
            getDataFromWebView();
        } else {
            mPresenter.loadData(link);
        }
    }

    @Override
    public void getDataFromWebView() {
        loadUrl(link, link, "线路1视频解析中...");
    }

    @Override
    public void getHtml(String html) {
        LogUtils.debugInfo("获取到html内容了");
        mPresenter.loadData(link, html);
    }

    /**
     * Shows the loading tip on the player and reloads the current page; does nothing without a
     * WebView.
     */
    private void reload(String tip) {
        if (mWebView == null)
            return;
        videoPlayer.showLoading();
        videoPlayer.showTip(tip);
        mWebView.stopLoading();
        mWebView.reload();
    }

    /**
     * The ad callbacks below only forward to AdEventUtils with this activity.
     */
    @Override
    public boolean loadError() {
        return AdEventUtils.hasLoadError(this);
    }

    @Override
    public void adFinish() {
        AdEventUtils.reportAdFinish(this);
    }

    @Override
    public void clickPlay(String url) {
        VideoPlayHelper.startPlay(this, url);
    }

    @Override
    public void getEddDMRealVideoUrl(String url) {
        VideoPlayHelper.resolveEddDMUrl(this, url);
    }

    @OnClick(R.id.fab_comment)
    void clickComment() {
        if (!mPresenter.isLogin())
            return;
        targetComment = null;
        showCommentDialog();
    }

    @Override
    public void collect(boolean status) {
        if (videoPlayer == null)
            return;
        videoPlayer.setCollect(status);
    }

    @Override
    public void enableCollectButton(boolean enable) {
        videoPlayer.setCollectEnabled(enable);
    }

    @Override
    public void onLeftApplication() {
        AdEventUtils.reportLeftApplication(this);
    }

    @Override
    public void onADExposure() {
        AdEventUtils.reportExposure(this);
    }

    @Override
    public void onReward() { // 视频播放激励
        AdEventUtils.reportReward(this);
    }

    @Override
    public void callFinish() {

    }

    @Override
    public void password(String password) {

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Subscriber(tag = "ENTER_PIP", mode = ThreadMode.MAIN)
    public void enterPip(String name) {
        // Picture-in-picture is limited to VIP users; others get a toast and the VIP page.
        if (!UserManager.isVip()) {
            ToastUtils.showShort("小窗播放功能需激活会员后使用!");
            ClipboardUtils.openVipPage(this);
            return;
        }

        videoPlayer.saveStateForPip();
        // System picture-in-picture is used when it is not turned off in settings, the device
        // supports it, and the API is N or newer. Otherwise a floating player window is used.
        if (!PlaySettings.isPipDisabled() && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PictureInPictureParams.Builder params =
                        new PictureInPictureParams.Builder();
                Rect rect = new Rect();
                // In fullscreen the source rect is the whole screen. The system rejects aspect
                // ratios wider than 2.39:1, so wider screens fall back to 10000:5625, the same
                // 16:9 as the player.
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    // 全屏时使用全屏的坐标
                    rect.top = 0;
                    rect.left = 0;
                    rect.bottom = ScreenUtils.getScreenHeight();
                    rect.right += ScreenUtils.getScreenWidth();
                    if ((Float.valueOf(ScreenUtils.getScreenWidth())) / ((Float.valueOf(ScreenUtils.getScreenHeight()))) > 2.39) {
                        params.setSourceRectHint(rect)
                                .setAspectRatio(new Rational(10000, 5625));
                    } else {
                        params.setSourceRectHint(rect)
                                .setAspectRatio(new Rational(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
                    }
                } else {
                    // Inline, the hint rect starts from the player's drawing rect, is shifted by
                    // half the gap between measured and drawn size, and moves down by the status
                    // bar height unless the status bar is hidden.
                    videoPlayer.getDrawingRect(rect);
                    int hPadding = (videoPlayer.getMeasuredHeight() - rect.height()) / 2;
                    int wPadding = (videoPlayer.getMeasuredWidth() - rect.width() ) / 2;

                    if (PlaySettings.isHideStatusBar()) {
                        rect.top = 0;
                        rect.bottom = rect.bottom + hPadding;
                    }else {
                        rect.top = StatusBarHelper.getStatusBarHeight(this);
                        rect.bottom = rect.bottom + hPadding + rect.top;
                    }
                    rect.left = rect.left + wPadding;
                    rect.bottom = rect.bottom + hPadding;
                    rect.right = rect.right + wPadding;
                    params.setSourceRectHint(rect).setAspectRatio(new Rational(rect.width(), rect.height()));
                }
                getActivity().enterPictureInPictureMode(params.build());
            } else {
                getActivity().enterPictureInPictureMode();
            }
        } else {
            // Floating-window fallback: a new FloatingPlayer gets the same link, title and cover.
            // If a floating window already exists, nothing else happens.
            FloatingPlayer gsyVideoPlayer = new FloatingPlayer(getApplicationContext());

            gsyVideoPlayer.setShowFullAnimation(false);
            gsyVideoPlayer.setFullHideStatusBar(false);      //不隐藏状态栏
            gsyVideoPlayer.setSeekRatio(10);
            gsyVideoPlayer.setIsTouchWiget(false);
            gsyVideoPlayer.setIsTouchWigetFull(true);
            gsyVideoPlayer.setReleaseWhenLossAudio(false);      //失去焦点不释放
            gsyVideoPlayer.setDismissControlTime(3000);
            gsyVideoPlayer.setNeedShowWifiTip(false);
            gsyVideoPlayer.setTag(R.string.play_detail_url, link);
            gsyVideoPlayer.setPlayerInfo(link, title, link, getIntent().getStringExtra("cover"));
            if (FloatWindowManager.getFloatWindow() != null) {
                return;
            }
            // The window spans the shorter screen side at 16:9. Example: 1080 wide gives height
            // 607.
            int windowWidth;
            if (ScreenUtils.isLandscape()) {
                windowWidth = ScreenUtils.getScreenHeight();
            } else {
                windowWidth = ScreenUtils.getScreenWidth();
            }

            FloatWindowManager.FloatWindowBuilder builder = FloatWindowManager.builder(getApplicationContext());
            FloatWindowManager.FloatWindowBuilder build = builder.setView(gsyVideoPlayer)
                    .setWidth(windowWidth)
                    .setHeight((int) (windowWidth * 0.5625f))
                    .setX(0)
                    .setAnimation(1, 0.3f)
                    .setAutoHideDelay(3)
                    .setDraggable(false)
                    .setAnimationDuration(500, new BounceInterpolator());
            build.build();
            FloatWindowManager.getFloatWindow().show();
            //设置播放URL
            gsyVideoPlayer.setUp(catchVideoUrl, false, title);
            gsyVideoPlayer.setSeekOnStart(videoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying());
            gsyVideoPlayer.startPlayLogic();
            finish();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // In picture-in-picture only the player stays visible; the comment list, button and header
        // come back when the mode ends.
        if (isInPictureInPictureMode) {
            clickClosePip = false;
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            header.setVisibility(View.GONE);

        } else {
            if (clickClosePip)
                finish();
            mRecyclerView.setVisibility(View.VISIBLE);
            fab_comment.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void showReportCommentDialog() {
        // Built once; the share button reads targetComment when tapped, so it opens the comment
        // just reported.
        if (reportHintDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("已收到您的举报");
            builder.content("多人举报后将会对该用户做出处罚, 您也可以分享给好友或查看更多被举报内容!");
            builder.positiveText("分享");
            builder.onPositive((dialog, which) -> WxHelper.getInstance().openMiniProgram("pages/detail/detail?id=" + targetComment.getId()));
            builder.negativeText("查看更多");
            builder.onNegative((dialog, which) -> WxHelper.getInstance().openMiniProgram(null));
            reportHintDialog = builder.build();
        }
        reportHintDialog.show();
    }

    //剧集详情 用于本页面切换播放
    @Subscriber(tag = "SWITCH_PLAY_EPISODE", mode = ThreadMode.MAIN)
    public void switchPlayEpisode(Episode episode){
        //本页面切换
        link = episode.getLink();
        getIntent().putExtra("link", link);
        episodeAdapter.setSelectedName(episode.getName());
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.onPause();
        }
        switchPage(link, false);
    }

    //点击弹框切换线路
    @Subscriber(tag = "SWITCH_PLAY_LINE_BY_POPUP", mode = ThreadMode.MAIN)
    public void switchPlayLineByPopup(int index) {
        // Resets the player and the caught and pending URLs before the switch, so the first video
        // from the new line is accepted.
        videoPlayer.reset();
        isPause = true;
        catchVideoUrl = null;
        videoIframeUrl = null;
        mPresenter.clearCheckFailedObserve();
        // "js:" lines are switched by clicking the page's own link whose text matches the label
        // inside the page's "playroad" element. Other lines load their URL from the detail's line
        // list.
        if (lines.get(index).startsWith("js:")) {
            videoPlayer.showLoading();
            videoPlayer.showTip("线路" + (index + 1) + "视频解析中...");

            String lineStr = lines.get(index).replace("js:", "");
            haliToPlayLink = null;
            mWebView.loadUrl("javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a'); for(var i=0;i<a_list.length;i++){if(a_list[i].text == '" + lineStr + "'){a_list[i].click();break;}};");
        } else {
            loadUrl(index);
        }
        videoPlayer.selectLine(playDetail.getLines(),index);
    }

    /**
     * Like the popup switch, but a line that does not end with "html" is treated as a direct video
     * URL and played at once.
     */
    @Subscriber(tag = "SWITCH_PLAY_LINE", mode = ThreadMode.MAIN) //点击播放线路
    public void switchPlayLine(int index) {

        videoPlayer.reset();
        isPause = true;
        catchVideoUrl = null;
        videoIframeUrl = null;
        mPresenter.clearCheckFailedObserve();
        if (lines.get(index).startsWith("js:")) {
            videoPlayer.showLoading();
            videoPlayer.showTip("线路" + (index + 1) + "视频解析中...");

            String lineStr = lines.get(index).replace("js:", "");
            haliToPlayLink = null;
            mWebView.loadUrl("javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a'); for(var i=0;i<a_list.length;i++){if(a_list[i].text == '" + lineStr + "'){a_list[i].click();break;}};");
        } else if (lines.get(index).endsWith("html")) {
            loadUrl(index);
        } else {
            readyPlay(lines.get(index));
        }
            videoPlayer.updateLineSelect(playDetail.getLines(),index);
    }

    @Subscriber(tag = "SWITCH_VIDEO_SOURCE", mode = ThreadMode.MAIN)
    public void switchPlaySource(String source) {
        Intent intent = new Intent(this, SearchActivity.class);
        // Searches for other sources using the Intent title, or the detail title if that is null,
        // and excludes the current link from the results; this screen then closes.
        String searchKey = title == null ? playDetail == null ? "" : playDetail.getTitle() : title;
        intent.putExtra("searchKey", searchKey);
        intent.putExtra("excludeLink", link);
        startActivity(intent);
        finish();
    }

    @Subscriber(tag = "COLLECT", mode = ThreadMode.MAIN)
    public void collect(String anything) {
        mPresenter.collect();
    }

    @Subscriber(tag = "SELECT_PLAY_METHOD", mode = ThreadMode.MAIN)
    public void collect(int operateId) {
        this.operateId = operateId;
        if (operateId == 0) {
            VideoPlayHelper.play(this, catchVideoUrl);
        } else if (operateId == 1) {
            ClipboardUtils.download(getIntent().getStringExtra("link"), "请先下载浏览器!");
        } else if (operateId == 2) {
            String shareTitle = getIntent().getStringExtra("title");
            String shareLink = getIntent().getStringExtra("link");
            // The sheet is built once. Tag 2 opens system sharing, with the invite code appended
            // for logged-in users; tags 0 and 1 share a mini program card to chat or moments.
            if (bottomSheet == null) {
                QMUIBottomSheet.BottomGridSheetBuilder builder = new QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
                builder.addItem(R.drawable.ic_wechat, "分享到微信", 0, 0);
                builder.addItem(R.drawable.ic_wechat_moments, "分享到朋友圈", 1, 0);
                builder.addItem(R.drawable.ic_wechat_moments, "系统分享", 2, 0);
                builder.setIsShowButton(true);
                builder.setOnSheetItemClickListener((dialog, itemView) -> {
                    dialog.dismiss();
                    int tag = (Integer) itemView.getTag();
                    if (tag == 2) {
                        String shareText = "来一起看 " + shareTitle + "吧! \n在线播放地址：" + shareLink + "\n下载app：http://app.example";
                        ClipboardUtils.share(this, UserManager.isLogin() ? shareText + "/?code=" + UserManager.getInviteCode() : shareText);
                    } else {
                        WxHelper.getInstance().shareMiniProgram(shareTitle, "我正在看" + getSelectEpisodeName(),
                                BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo), null, tag);
                    }
                });
                bottomSheet = builder.build();
            }
            bottomSheet.show();
        }
    }

    MaterialDialog commentDialog;
    MaterialDialog reportHintDialog;
    MaterialDialog wifiWarnDialog;


    void showCommentDialog() {
        // Requires login. The dialog is built once and only its title changes on later calls.
        if (!mPresenter.isLogin())
            return;


        String title = targetComment != null ? "回复: " + targetComment.getNickname() : "添加评论";
        if (commentDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(title);
            builder.input("评论违规可能会使账号被封哦~", "", false, (dialog, input) -> {
            });
            builder.inputRange(0, 100);
            builder.positiveText("发射");
            // Reads targetComment when sending, so a reply carries the parent id, receiver id and
            // nickname, while a new comment sends nulls. The input is cleared afterwards, and
            // inputRange caps it at 100 characters.
            builder.onPositive((dialog, which) -> {
                dialog.cancel();
                Long parentId = null;
                Integer receiveId = null;
                String receiveName = null;
                if (targetComment != null) {
                    parentId = targetComment.getId();
                    receiveId = targetComment.getUid();
                    receiveName = targetComment.getNickname();
                }
                mPresenter.addComment(dialog.getInputEditText().getText().toString(), parentId, receiveId, receiveName);
                dialog.getInputEditText().setText("");
            });
            commentDialog = builder.build();

        } else {
            commentDialog.setTitle(title);
        }
        commentDialog.show();
    }


    @Override
    public void showLoading() {
        if (mRecyclerView == null) return;
        // Posted to the list view's queue so the spinner and player loading state are switched on
        // the main thread.
        mRecyclerView.post(() -> {
            if (mRecyclerView == null) return;
            mRecyclerView.setVisibility(View.GONE);
            fab_comment.setVisibility(View.GONE);
            rotateloading.setVisibility(View.VISIBLE);
            rotateloading.setStart(true);
            rotateloading.start();
            if (videoPlayer != null) {

                videoPlayer.showLoading();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Reads from the Intent because every episode switch keeps its link extra current.
        outState.putString("title", getIntent().getStringExtra("title"));
        outState.putString("link", getIntent().getStringExtra("link"));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void killMyself() {

    }


    @Override
    public void showMessage(@android.support.annotation.NonNull String message) {
        ToastUtils.showShort(message);
        // A successful comment message also resets operateId to -1.
        if ("评论成功!".equals(message)) {
            operateId = -1;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onDestroy();
        DialogUtils.dismissAll(wifiWarnDialog, commentDialog, cachePlayDialog, webPlayDialog);
        super.onDestroy();
    }

    MaterialDialog commentHideDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Passes rotation to the player only while a video is prepared and not paused.
        if (videoPlayer.getPrepared() && !isPause) {
            videoPlayer.onConfigurationChanged(this, newConfig, true, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_play_detail, menu);
        // Both collect items start hidden; collect state is shown through the player's own button
        // instead.
        action_collect = menu.findItem(R.id.action_collect).setVisible(false);
        action_un_collect = menu.findItem(R.id.action_un_collect).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both collect items toggle the collection through the presenter; both play-default items
        // open PlayerActivity.
        switch (id) {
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
            default:
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void launchActivity(@android.support.annotation.NonNull Intent intent) {
        startActivity(intent);
    }

    @Subscriber(tag = "PLAY_NEXT", mode = ThreadMode.MAIN)
    public void playNext(String anything) {
        videoPlayer.playNext();
    }

    /**
     * Play-page iframe captured by handleRequest before the detail finished loading. It is loaded
     * when progress reaches 100 or in bindHeaderView, then cleared together with its request
     * headers.
     */
    private String videoIframeUrl;
    private Map<String, String> videoRequestHeaders;

    public void initSettings() {
        // Page images are blocked to save data, and the bridge is registered as "didi_control",
        // the name the injected scripts call.
        mWebView.getSettings().setBlockNetworkImage(true);
        mWebView.addJavascriptInterface(new JsInterface(this), "didi_control");
        // The default user agent is rewritten by token replacement: a desktop-style agent for one
        // site and an iPhone-style agent for all others.
        if (link.contains("yhdmp.live"))
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString().replace("Android", "Mac OS X 10_14_6").replace("Mobile", "Chrome/104.0.0.0"));
        else
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString().replace("Android", "iPhone").replace("Mobile", "CPU iPhone OS 11_4_1 like Mac OS X"));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (CLEAR_URL.equals(view.getUrl()))
                    return;
                if (newProgress >= 60) {
                    if (!isLoaded) {
                        LogUtils.debugInfo("执行html js了，newProgress:" + newProgress);
                        callJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                    }
                    if (newProgress >= 90 && (currentLoadingUrl.contains(SiteUrls.PLAY_PAGE_KEY) || currentLoadingUrl.contains(SiteUrls.PLAYER_PAGE_KEY))) {
                        LogUtils.debugInfo("执行getLines js了，newProgress:" + newProgress);
                        callJs("javascript: var a_list = document.getElementById('playroad').getElementsByTagName('a'); var result = ''; for(var i = 0;i<a_list.length;i++){if(window.getComputedStyle(a_list[i]).display != 'none'){result = result + a_list[i].text + ','}}; didi_control.getLines(result);");
                        if (mPresenter != null)
                            mPresenter.checkLoadVideoFailed();
                        return;
                    }
                    if (newProgress >= 100) {
                        if (ListUtils.isNotEmpty(videoIframeUrl)) {
                            loadUrl(videoIframeUrl, videoRequestHeaders);
                            videoIframeUrl = null;
                            videoRequestHeaders = null;
                        }
                    }
                } else if (newProgress >= 100) {
                    if (mPresenter != null)
                        LogUtils.debugInfo("webview loading finished");
                }
            }
        });
        mWebView.setWebViewClient(new CustomWebViewClient(mWebView) {
            Intent intent = null;

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return handleRequest(url, null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.debugInfo("onPageFinished");
                if (CLEAR_URL.equals(view.getUrl()))
                    return;
                if (!isLoaded)
                    callJs("javascript:window.didi_control.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.debugInfo(description + "-- error code " + errorCode + " of " + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debugInfo("shouldOverrideUrlLoading:" + url);
                // intent 与 youku 协议不跳转
                if (url.startsWith("intent") || url.startsWith("youku"))
                    return false;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && WebViewChecker.canUpgrade() && detail.didCrash()) {
                        ToastUtils.showShort("webview 渲染进程奔溃, 请尝试升级WebView组件到最新版本");
                        if (NewPlayDetailActivity.this.mWebView != null) {
                            appBarLayout.removeView(NewPlayDetailActivity.this.mWebView);
                            NewPlayDetailActivity.this.mWebView.destroy();
                            NewPlayDetailActivity.this.mWebView = null;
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
            public WebResourceResponse interceptRequest(WebView view, WebRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return handleRequest(request.getUrl().toString(), request.getRequestHeaders(), request.getMethod(), request.getPageUrl());
                }
                return super.interceptRequest(view, request);
            }

            // Runs on the WebView's request thread, so UI work is posted. Quick-app links, package
            // downloads and one CDN's segments get empty responses. A web-only player opens
            // WebPlayActivity.
            private WebResourceResponse handleRequest(String url, Map<String, String> requestHeaders, String method, String pageUrl) {
                LogUtils.debugInfo("shouldOverrideUrlLoading", "url:" + url);
                LogUtils.debugInfo("shouldOverrideUrlLoading", "getRequestHeaders:" + requestHeaders);

                if (url.startsWith("https://hapjs.org/app/") || url.startsWith("hap")
                        || url.contains("fastapp") || url.contains("openquick")
                        || url.contains("openspecialquick")) {
                    return getEmptyResponse();
                } else {
                    if (url.contains("id=") && url.contains("packname=")) {
                        return getEmptyResponse();
                    }
                    if (url.startsWith("https://issuecdn.baidupcs.com") && url.contains("ts")) {
                        return getEmptyResponse();
                    }
                    if (url.contains("/player/dpx2/alm3p.html?")) {
                        String finalUrl = url;
                        runOnUiThread(() -> {
                            intent = new Intent(NewPlayDetailActivity.this, WebPlayActivity.class);
                            intent.putExtra("url", finalUrl);
                            if (mPresenter != null) {
                                mPresenter.addHistory(getSelectEpisodeName());
                            }
                            ToastUtils.showCenter("该线路仅支持网页播放!");

                            if (intent != null) startActivity(intent);
                        });
                    }
                }
                if (link.startsWith(SiteUrls.HALI_SITE) && url.startsWith("https://chaxun.truechat365.com/?url=")) {
                    haliToPlayLink = url;
                }
                // A play or player page requested while the current page is not one is kept as the
                // pending iframe with its headers. It loads at once if the detail is already
                // parsed, otherwise later. The empty response stops it rendering inside the
                // current page.
                if (url.contains(SiteUrls.PLAY_PAGE_KEY) && !currentLoadingUrl.contains(SiteUrls.PLAY_PAGE_KEY)
                        || url.contains(SiteUrls.PLAYER_PAGE_KEY) && !currentLoadingUrl.contains(SiteUrls.PLAYER_PAGE_KEY)) {
                    if (haliApiMode) {
                        Uri uri = Uri.parse(url);
                        String[] hostArray = SiteUrls.HOST_MAP.split("\\|");
                        for (String host : hostArray) {
                            String[] hosts = host.split("#");
                            // HOST_MAP holds "from#to" pairs separated by "|". Example: host a
                            // with pair "a#b" rewrites the URL's a to b.
                            if (uri.getHost().equals(hosts[0]))
                                videoIframeUrl = url.replace(hosts[0], hosts[1]);
                        }
                    } else {
                        videoIframeUrl = url;
                    }
                    videoRequestHeaders = requestHeaders;
                    NewPlayDetailActivity.this.mWebView.post(() -> {
                        if (NewPlayDetailActivity.this.mWebView == null)
                            return;
                        if (isLoaded) {
                            NewPlayDetailActivity.this.mWebView.stopLoading();
                            loadUrl(videoIframeUrl, videoRequestHeaders);
                            videoIframeUrl = null;
                            videoRequestHeaders = null;
                        }
                    });

                    return getEmptyResponse();
                }
                WebResourceResponse response = null;
                // Requests to one host are refetched through Retrofit, with the page's headers
                // when present, and served as the response; failures are logged and fall back to
                // ResourceInterceptor.
                if (url.startsWith("http://d.gqyy8.com")) {
                    try {
                        String testUrl = url.replace("d.gqyy8.com", "23.225.149.100");
                        Call<ResponseBody> call = requestHeaders != null ? RetrofitHelper.getInstance().obtainRetrofitService(ResourceService.class).getWithHeaders(testUrl, requestHeaders) : RetrofitHelper.getInstance().obtainRetrofitService(ResourceService.class).get(testUrl);
                        Response<ResponseBody> res = call.execute();
                        if (res != null && res.body() != null)
                            response = new WebResourceResponse("text/js", "UTF-8", new ByteArrayInputStream(res.body().bytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (response == null)
                    response = ResourceInterceptor.intercept(url, requestHeaders, method, pageUrl);
                String range = requestHeaders != null ? requestHeaders.get("Range") : null;

                // When the HALI player's playurl request appears and a query link was recorded
                // earlier, that link opens in WebPlayActivity; the response is returned without
                // further checks.
                if (url.startsWith("https://chaxun.truechat365.com/playurl")) {
                    if (ListUtils.isNotEmpty(haliToPlayLink)) {
                        runOnUiThread(() -> {
                            intent = new Intent(NewPlayDetailActivity.this, WebPlayActivity.class);
                            intent.putExtra("url", haliToPlayLink);
                            if (mPresenter != null) {
                                mPresenter.addHistory(getSelectEpisodeName());
                            }
                            if (intent != null) startActivity(intent);
                        });
                    }
                    return response;
                }
                // Range requests skip rule matching and go straight to readyPlay, whose duplicate
                // check prevents restarts. Other requests must match the site's URL rules, are
                // rewritten by the other rules, and skip one prefix and unchanged image fetches.
                if (ListUtils.isNotEmpty(range) && range.startsWith("bytes")) {
                } else {
                    if (link.contains("yhdmp") && isCssOrIcon(url)) {
                        return getEmptyResponse();
                    }
                    if (!UrlRuleMatcher.matches(UrlRuleMatcher.filterRules(parseRule.getUrlRules(), link), url))
                        return response;
                    String newUrl = UrlRuleMatcher.applyRules(parseRule.getOtherRules(), url);

                    if (newUrl.startsWith("https://271dm.applinzi.com/v.php?id="))
                        return response;

                    if (requestHeaders != null) {
                        String accept = requestHeaders.get("Accept");
                        if (url.equals(newUrl) && ListUtils.isNotEmpty(accept) && accept.contains("image"))
                            return response;
                    }
                    url = newUrl;
                }
                FrameLayout frameLayout = videoPlayer;
                if (frameLayout != null) {
                    String finalUrl = url;
                    // Playback is set up on the player's thread; the intercepted response still
                    // goes back to the WebView.
                    frameLayout.post(() -> readyPlay(finalUrl));
                }
                return response;
            }
        });
    }

    private WebResourceResponse getHtmlResponse(String htmlContent) {
        // Wraps HTML as a UTF-8 response, or returns null for empty input.
        if (ListUtils.isEmpty(htmlContent))
            return null;
        try {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream(htmlContent.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private WebResourceResponse getEmptyResponse() {
        // An empty HTML body, used to block a request without an error page.
        try {
            return new WebResourceResponse("text/html", "UTF-8", new ByteArrayInputStream("".getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isCssOrIcon(String string) {
        // Drops the query first. Example: "x.png?v=1" becomes "x.png" and returns true.
        string = string.split("\\?")[0];
        return string.endsWith(".css") || string.endsWith(".png") || string.endsWith(".jpg") || string.endsWith(".jpeg") || string.endsWith(".ico");
    }

    private boolean isNotVideoUrl(String url) {
        // Example: "a.js?x" has path "a.js" and returns true; a full URL ending in ".html" also
        // returns true.
        String path = url.split("\\?")[0];
        if (url.endsWith(".html"))
            return true;
        return path.endsWith(".js") || path.endsWith(".css") || path.endsWith(".gif") || path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg");
    }

    AgentWeb mAgentWeb;


    /**
     * True once a detail with episodes and no cached URL is bound. It stops repeated HTML
     * extraction and lets captured iframes load at once; switchPage sets it false again.
     */
    boolean isLoaded = false;

    private void createWebView(boolean first) {
        // An existing WebView is resumed and its timers restarted, which undoes the pause from
        // onPlayPrepared.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        } else {
            try {
                // The WebView sits in the header at 1x1 pixels, so pages run without being seen.
                // If creation fails with "webview" in the message, the WebView is marked broken,
                // the user is told to update it, and the screen closes.
                AgentWeb.CommonBuilder builder = AgentWeb.with(this)
                        .setAgentWebParent((ConstraintLayout) header, new FrameLayout.LayoutParams(1, 1)).useDefaultIndicator();
                builder.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);
                AgentWeb.PreAgentWeb preAgentWeb = builder.createAgentWeb();
                preAgentWeb.ready();
                mAgentWeb = preAgentWeb.get();
                mWebView = mAgentWeb.getWebCreator().getWebView();
                initSettings();
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null && e.getMessage().contains("webview")) {
                    PlaySettings.setWebViewBroken(true);
                    Toast.makeText(this, "系统WebView组件异常, 请到google play或其他市场搜索WebView进行更新!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * Skips empty URLs and the page already shown. Otherwise shows the tip, records
     * currentLoadingUrl, forgets the HALI link and loads with the given Referer header.
     */
    private void loadUrl(String url, String referer, String title) {


        if (videoPlayer == null)
            return;
        createWebView(true);
        if (mWebView != null && !ListUtils.isEmpty(url) && !url.equals(mWebView.getUrl())) {
            videoPlayer.showLoading();
            videoPlayer.showTip(title);
            currentLoadingUrl = url;

            haliToPlayLink = null;
            mWebView.stopLoading();
            mWebView.loadUrl(url, new HashMap<String, String>() {{
                put("Referer", referer);
            }});
        }
    }

    private void loadUrl(int position) {
        haliToPlayLink = null;
        String url = playDetail.getLines().get(position);
        String referer = playDetail.getLink();
        loadUrl(url, referer, "线路" + (position + 1) + "视频解析中...");
    }

    /**
     * HALI query link seen by handleRequest; opened in WebPlayActivity when the playurl request
     * follows and cleared on every new load.
     */
    private String haliToPlayLink;

    /**
     * Same as the referer overload but without a tip; headers are optional, and null loads the URL
     * plainly.
     */
    private void loadUrl(String url, Map<String, String> headers) {
        if (videoPlayer == null)
            return;
        createWebView(true);
        if (mWebView != null && !ListUtils.isEmpty(url) && !url.equals(mWebView.getUrl())) {
            videoPlayer.showLoading();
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
