/*
 * Presenter for the play-detail screen. On create it reads the link, cover and animeLink extras
 * and loads the episode detail, which fills the header and then starts the favourite-status check
 * and the comment fetch. After that load, the view calls back for favourite toggling, commenting,
 * reporting, watch history, video-URL checks, resolving video URLs from two sources, and ads.
 * Shared state ties these calls together: playDetail and link come from the last successful load,
 * and userInfo is refreshed on each resume. Network calls run on the io scheduler, are delivered
 * on the main thread, and are bound to activity DESTROY.
 */
package info.privenix.cartoon.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.PlayDetailContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.SfunService;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.api.ApiServices.VideoService;
import info.privenix.cartoon.mvp.model.entity.CollectStatus;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.PlayHistory;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.ui.activity.LoginActivity;
import info.privenix.cartoon.ui.adapter.CommentAdapter;
import info.privenix.cartoon.util.AdCallbacks;
import info.privenix.cartoon.util.DateUtils;
import info.privenix.cartoon.util.HtmlFetcher;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.SystemUtil;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.LayoutPreferences;
import info.privenix.cartoon.util.cache.UserHelper;
import info.privenix.cartoon.util.ad.AdHelper;
import info.privenix.cartoon.util.rx.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jsoup.nodes.Element;

import retrofit2.Response;

/**
 * Holds per-screen state that the network callbacks below read and update on the main thread.
 */
public class PlayDetailPresenter extends BasePresenter<PlayDetailContract.Model, PlayDetailContract.View> {
    /**
     * Injected adapter that getComment replaces wholesale and addComment prepends to.
     */
    @Inject
    CommentAdapter commentAdapter;
    /**
     * Last successfully loaded detail; null until loadData's first onNext, and collect, addComment
     * and isLogin bail out while it is null.
     */
    PlayDetail playDetail;
    /**
     * Mirrors the server's favourite state for the current anime and decides whether collect
     * cancels or adds.
     */
    boolean isCollect = false;
    /**
     * Gate for the resume-time favourite check; cleared at the start of every load and set only
     * when the loaded anime link is a supported source.
     */
    boolean canLoadCollect = false;
    private String link;
    private String animeLink;
    private String cover;
    /**
     * Episode links already sent to history during this presenter's life, so each link is posted
     * at most once after a successful response.
     */
    private List<String> addHistroy = new ArrayList<>();
    private UserInfo userInfo;
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    Random ra =new Random();
    /**
     * Index at which the comment ad was last inserted into the comment list.
     */
    private Integer adPosition;
    /**
     * Pending five-second failure check; kept so that a new check or clearCheckFailedObserve can
     * dispose of it.
     */
    private BaseObserver<Long> checkFailedObserve = null;
    /**
     * Set once the user dismisses an ad, after which doAd stops loading ads for this screen.
     */
    boolean isClickRemoveAdView = false;
    /**
     * Local play-history row for the current link, read from the database during loadData.
     */
    PlayHistory playHistory;


    @Inject
    public PlayDetailPresenter(PlayDetailContract.Model model, PlayDetailContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Runs once per activity creation, so the intent extras are captured before the first load and
     * used later to fill a missing cover or anime link.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        this.link = mRootView.getActivity().getIntent().getStringExtra("link");
        this.cover = mRootView.getActivity().getIntent().getStringExtra("cover");
        this.animeLink = mRootView.getActivity().getIntent().getStringExtra("animeLink");
        loadData(link);
    }

    /**
     * Runs on every resume, so userInfo and the favourite state are refreshed after returning from
     * login or other screens.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        userInfo = UserHelper.getUserInfo();
        // Before the first detail load finishes, canLoadCollect is false and nothing is done; a
        // logged-out user is shown as not-collected without a request.
        if (canLoadCollect && mRootView != null) {
            if (userInfo == null) {
                isCollect = false;
                mRootView.collect(isCollect);
                return;
            }
            // Uses playDetail's anime link, which is non-null here because canLoadCollect is only
            // set after playDetail is assigned.
            RetrofitManager.getInstance().obtainRetrofitService(UserService.class).checkCollect(playDetail.getAnimeLink())
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CollectStatus>() {
                        @Override
                        public void onNext(CollectStatus collectStatus) {
                            if (mRootView == null) {
                                return;
                            }
                            isCollect = collectStatus.getCollect();
                            mRootView.collect(collectStatus.getCollect());
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mRootView == null) {
                                return;
                            }
                            // A failed status request is shown as not-collected rather than
                            // leaving the old state.
                            isCollect = false;
                            mRootView.collect(false);
                        }
                    });

        }
    }

    /**
     * Returns false without prompting when nothing is loaded; otherwise opens LoginActivity when
     * no user was cached at the last resume, and returns whether one was.
     */
    public boolean isLogin() {
        if (playDetail == null) {
            return false;
        }
        if (userInfo == null) {
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    public void loadData(String link) {
        loadData(link, true);
    }

    /**
     * With fetch true, the detail is scraped through PlayDetailFetcher and the model is used only
     * if that fails; with fetch false, only the model is used.
     */
    public void loadData(String link, boolean fetch) {
        // Links on the app's own base URL are ignored entirely, with no loading state shown.
        if (link.startsWith(Api.BASE_URL)) return;
        //默认不加载收藏状态
        canLoadCollect = false;
        mRootView.showLoading();
        this.link = link;
        Observable<PlayDetail> observable = fetch ?
                PlayDetailFetcher.fetchPlayDetail(link).onErrorResumeNext(throwable -> {
                    throwable.printStackTrace();
                    return mModel.getPlayDetail(link);
                })
                : mModel.getPlayDetail(link);
        // Runs before observeOn, so the database read happens on the io thread, and playHistory is
        // set before onNext reaches the view.
        observable.doOnNext(detail -> playHistory = RetrofitManager.getDatabase().getPlayHistoryDao().load(link))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail playDetail) {
                        if (mRootView == null) {
                            return;
                        }
                        // Extras fill only the fields the loaded detail left empty; values that
                        // came from the source win.
                        if (StringUtils.isEmpty(playDetail.getAnimeLink()) && StringUtils.isNotEmpty(animeLink)) {
                            playDetail.setAnimeLink(animeLink);
                        }
                        if (StringUtils.isEmpty(playDetail.getCover()) && StringUtils.isNotEmpty(cover)) {
                            playDetail.setCover(cover);
                        }
                        // Stored before isCollect() is called, because that method reads
                        // playDetail's anime link.
                        PlayDetailPresenter.this.playDetail = playDetail;
                        //加载收藏状态
                        if (SystemUtil.isSupportedSource(playDetail.getAnimeLink())) {
                            canLoadCollect = true;
                            isCollect();
                        }
                        getComment();
                        mRootView.bindHeaderView(PlayDetailPresenter.this.playDetail);
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failing NICOTV link is reloaded once; Api.retried is a shared static
                        // flag and is not reset here, so a second failure falls through to the
                        // normal error path.
                        if (link.startsWith("NICOTV") && !Api.retried) {
                            Api.retried = true;
                            loadData(link);
                            return;
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onError(Throwable e, int type) {
                        super.onError(e, type);
                        if (mRootView == null) {
                            return;
                        }
                        // Loading is hidden and the failure view shown for every error type, but
                        // the toast is shown only when BaseObserver reports type 0.
                        mRootView.hideLoading();
                        mRootView.loadFail();
                        if (type == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Toggles the favourite based on isCollect. The button stays disabled until the request
     * succeeds or fails, which stops overlapping toggles.
     */
    public void collect() {
        if (playDetail == null) return;
        if (!isLogin()) return;
        mRootView.enableCollectButton(false);
        if (isCollect) {
            // The cancel request is chained after UserHelper.waitLogin, and its emitted user is
            // not used.
            UserHelper.waitLogin().flatMap(user ->
                    RetrofitManager.getInstance().obtainRetrofitService(UserService.class).cancelCollection(playDetail.getAnimeLink()))
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonResponse>() {

                        @Override
                        public void onNext(CommonResponse collectResponse) {
                            mRootView.enableCollectButton(true);
                            isCollect = false;
                            mRootView.collect(isCollect);
                            ToastUtils.showLong("已取消收藏");
                        }

                        @Override
                        public void onError(Throwable e, int type) {
                            super.onError(e, type);
                            mRootView.enableCollectButton(true);
                            if (type == 0) {
                                mRootView.showMessage("操作失败!");
                            }

                        }
                    });
        } else {
            // Adding sends the current title, cover and anime link; on success the local flag
            // becomes true without re-querying the server.
            UserHelper.waitLogin().flatMap(user ->
                    RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                            .addCollection(playDetail.getTitle(), playDetail.getCover(), playDetail.getAnimeLink()))
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonResponse>() {

                        @Override
                        public void onNext(CommonResponse collectResponse) {
                            mRootView.enableCollectButton(true);
                            isCollect = true;
                            mRootView.collect(isCollect);
                            ToastUtils.showShort("收藏成功");
                        }

                        @Override
                        public void onError(Throwable e, int type) {
                            super.onError(e, type);
                            mRootView.enableCollectButton(true);
                            if (type == 0) {
                                mRootView.showMessage("操作失败!");
                            }

                        }
                    });
        }
    }

    /**
     * Posts a comment or reply against the current episode link. Empty content is rejected locally
     * with a message.
     */
    public void addComment(String content, Long replyId,Integer replyUid,String replyNickname) {
        if (playDetail == null) return;
        if (StringUtils.isEmpty(content)) {
            mRootView.showMessage("请输入评论内容!");
            return;
        }


        RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .addComment(link, content, replyId, replyUid,false, playDetail.getTitle())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (mRootView == null) {
                            return;
                        }
                        // The new comment is built locally from the userInfo cached at the last
                        // resume and from the current clock, instead of being reloaded from the
                        // server.
                        Comment comment = new Comment();
                        comment.setAvatar(userInfo.getAvatar());
                        comment.setContent(content);
                        comment.setUid(userInfo.getUid());
                        comment.setNickname(userInfo.getNickname());
                        comment.setCreateTime(DateUtils.formatDate(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")));
                        comment.setReplyUid(replyUid);
                        comment.setReplyNickname(replyNickname);
                        // Inserted at index 0, so the user's own comment appears first without a
                        // refetch.
                        commentAdapter.addData(0, comment);
                        ToastUtils.showShort("评论成功!");
                    }

                    @Override
                    public void onError(Throwable e, int type) {
                        super.onError(e, type);
                        if (mRootView == null) {
                            return;
                        }
                        if (type == 0) {
                            mRootView.showMessage("操作失败!");
                        }


                    }
                });
    }

    /**
     * Skipped entirely when comments are disabled in layout preferences; otherwise loads comments
     * for the current link.
     */
    public void getComment() {
        if (!LayoutPreferences.isCommentEnabled()) {
            return;
        }
        mModel.getComment(link, null)
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1))
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Comment>>() {

                    @Override
                    public void onNext(List<Comment> list) {
                        if (mAdData != null) {
                            Comment adBean = new Comment();
                            adBean.setType("COMMENT_AD");
                            adBean.setNativeUnifiedADData(mAdData);
                            // Randomly chooses whether the ad entry carries the add-score flag,
                            // with about a 50% chance.
                            boolean addScore = ra.nextInt(2) == 1;
                            adBean.setAddScore(addScore);

                            // Example: an empty list puts the ad at 0; with 5 comments it goes at
                            // 0 or 1; with 1 comment nextInt(1) gives 0; with 2 comments it gives
                            // 0 or 1.
                            if (list.size() == 0) {
                                adPosition = 0;
                            } else if (list.size() > 2) adPosition = ra.nextInt(2);
                            else adPosition = ra.nextInt(list.size());

                            list.add(adPosition, adBean);
                        }
                        // Replaces the adapter's data, so a reload discards any locally prepended
                        // comments.
                        commentAdapter.setNewData(list);
                    }

                    @Override
                    public void onError(Throwable e, int type) {
                        super.onError(e, type);
                        if (type == 0) {
                            mRootView.showMessage("评论拉取失败!");
                        }


                    }
                });
    }

    /**
     * Reports a comment by id and shows a confirmation dialog on success.
     */
    public void reportComment(long id) {
        RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .reportComment(id).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.showReportCommentDialog();
                    }

                    @Override
                    public void onError(Throwable e, int type) {
                        super.onError(e, type);
                        if (mRootView == null) {
                            return;
                        }
                        if (type == 0) {
                            mRootView.showMessage("操作失败!");
                        }

                    }
                });
    }

    /**
     * Starts a five-second watchdog that tells the view to run its own failure check, unless
     * clearCheckFailedObserve disposes of it first.
     */
    public void checkLoadVideoFailed() {
        // Cancels any earlier watchdog, so only the most recent call can fire.
        clearCheckFailedObserve();
        checkFailedObserve = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.checkLoadVideoFailed();
                    }
                });
    }

    /**
     * Disposes of the pending watchdog if one exists and has not already been disposed.
     */
    public void clearCheckFailedObserve() {
        if (checkFailedObserve != null && !checkFailedObserve.isDisposed()) {
            checkFailedObserve.dispose();
        }
    }

    /**
     * Expects playDetail to be loaded, because its title, cover and anime link are sent with the
     * episode name and current link.
     */
    public void addHistory(String episode) {
        if (addHistroy.contains(link)) {
            return;
        }
        mModel.addHistory(playDetail.getTitle(),
                playDetail.getCover(),
                playDetail.getAnimeLink(),
                episode,
                link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {

                    @Override
                    public void onNext(CommonResponse response) {
                        if (addHistroy == null) {
                            return;
                        }
                        // Recorded only on success, so a link whose request failed is sent again
                        // on a later call.
                        addHistroy.add(link);

                    }

                    // Errors are swallowed silently, and the link stays unrecorded.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Returns the task-check request without subscribing; the caller subscribes and handles the
     * result.
     */
    public Observable<CommonResponse> checkTask(String id) {
        return RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .checkTask(id).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检查视频播放地址是否可用
     */
    public Observable<Response<Void>> checkVideoUrl(String link) {
        // A one-second timeout applies, so a slow host fails the check with an error instead of
        // answering late.
        return RetrofitManager.getInstance().obtainRetrofitService(VideoService.class)
                .checkUrl(link)
                .timeout(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Does nothing if the user already dismissed an ad or the container already has a child;
     * otherwise loads an ad only when the permission check emits true.
     */
    public void doAd(ViewGroup nativeExpressContainer) {
        if (isClickRemoveAdView || nativeExpressContainer.getChildCount() > 0) {
            return;
        }
        UserHelper.checkAdPermission(mRootView).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean show) {
                if (show) {
                    loadAd(nativeExpressContainer);
                }
            }
        });
    }

    /**
     * Shows a native ad into the container through AdHelper. Dismissing it sets
     * isClickRemoveAdView and asks the view to remove the ad view.
     */
    private void loadAd(ViewGroup nativeExpressContainer) {
        if (mRootView == null) return;
        AdHelper.showNativeAd(mRootView.getActivity(), "YOUR_AD_POSITION_ID", nativeExpressContainer, new AdCallbacks.AdListener() {
            @Override
            public void removeAdView() {
                isClickRemoveAdView = true;
                if (mRootView == null) return;
                mRootView.removeNativeExpressAdView();
            }

            @Override
            public boolean loadError() {
                // On load error, a second ad is requested through AdHelper.loadNativeAd and placed
                // into the same container.
                if (nativeExpressContainer == null) {
                    return false;
                }

                // fall back to a native express ad placed into the container
                AdHelper.loadNativeAd(mRootView
                        .getActivity(), false, new AdCallbacks.AdListener() {

                    @Override
                    public void getNativeExpressAdView(View nativeExpressADView) {
                        if (mRootView == null) return;
                        // Clears any existing child first, so the container holds only the newly
                        // delivered ad view and is made visible.
                        if (nativeExpressContainer.getChildCount() > 0) {
                            nativeExpressContainer.removeAllViews();
                        }
                        nativeExpressContainer.setVisibility(View.VISIBLE);
                        nativeExpressContainer.addView(nativeExpressADView);
                    }

                    @Override
                    public void removeAdView() {
                        isClickRemoveAdView = true;
                        if (mRootView == null) return;
                        mRootView.removeNativeExpressAdView();
                    }
                });
                // The fallback request is started asynchronously, and the listener's default
                // loadError result is returned at once.
                return AdCallbacks.AdListener.super.loadError();
            }
        });
    }

    /**
     * Play history read during the last loadData; null before that load or when the database has
     * no row for the link.
     */
    public PlayHistory getPlayHistory() {
        return playHistory;
    }

    /**
     * 通过吉米解析视频地址
     */
    public Observable<String> getVideoByGimy(String link) {
        // Fetches the page and scans its script elements in order. The first script whose text
        // contains "playurl=" supplies the URL, and a five-second timeout covers the whole chain.
        return HtmlFetcher
                .fetch(link)
                .flatMap(document -> {
                    for (Element script : document.पहलेपांच("script")) {
                        String data = script.पांचसालके();
                        if (data.contains("playurl=")) {
                            // Takes the text between "playurl= '" and the next "';": for "x
                            // playurl= 'abc';", the start is p + 10, just past the ten-character
                            // marker, and the result is abc.
                            int p = data.indexOf("playurl= \'");
                            String url = data.substring(p + 10, data.indexOf("\';", p));
                            return Observable.just(url);
                        }
                    }
                    // No matching script yields an error with an empty message instead of an empty
                    // URL.
                    return Observable.error(new Exception(""));
                })
                .timeout(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 通过sfun解析视频地址
     */
    public Observable<List<String>> getVideoBySfun(String link) {
        // Loads the source's JSON for the link and returns the "play_data" value of each entry in
        // "video_plays", in array order.
        return RetrofitManager.getInstance().obtainRetrofitService(SfunService.class)
                .loadUrl(link)
                .flatMap(jsonObject -> {
                    List<String> videoList = new ArrayList<>();
                    // The list is built in a fresh ArrayList on every emission, so callers get one
                    // list per response.
                    JsonArray videoPlays = jsonObject.getAsJsonArray("video_plays");
                    for (JsonElement subElement : videoPlays) {
                        JsonObject asJsonObject = subElement.getAsJsonObject();
                        String playData = asJsonObject.किताबें("play_data").चीनी();
                        videoList.add(playData);
                    }
                    return Observable.just(videoList);
                })
                .timeout(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Releases the held native ad data, if any, and then AdHelper's ads when the activity is
     * destroyed.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mAdData != null) {
            mAdData.destroy();
        }
        AdHelper.destroy();
    }

}
