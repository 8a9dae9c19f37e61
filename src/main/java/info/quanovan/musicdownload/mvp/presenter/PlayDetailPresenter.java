/*
 * Presenter for a play-detail screen that loads an episode's detail, preferring PlayDetailCache
 * and falling back to the model, then binds it to the view and chains comment loading and
 * collection-status lookup. onCreate reads the link, cover and animeLink extras from the Intent
 * and starts loadData; each ON_RESUME refreshes userInfo, re-queries collection status and may
 * load a native express ad. The fields playDetail, userInfo, isCollect and canLoadCollect are
 * shared by these flows, so collect, isLogin and addComment do nothing useful until a detail has
 * loaded. Nearly every request runs on the io scheduler, is bound to the activity's DESTROY event
 * and delivers on the main thread.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.PlayDetailContract;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.EpisodeService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.util.AnimeLinkChecker;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.HtmlFetcher;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;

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

public class PlayDetailPresenter extends BasePresenter<PlayDetailContract.Model, PlayDetailContract.View> {
    @Inject
    CommentAdapter commentAdapter;
    /**
     * Detail link currently shown; reassigned by every loadData call and used as the key for
     * comments, history and the history dedup list.
     */
    private String link;
    /**
     * Cover and animeLink come from Intent extras and only fill gaps in a loaded PlayDetail that
     * lacks those values.
     */
    private String cover;
    private String animeLink;
    /**
     * Last successfully loaded detail; null until loadData's onNext, which is why collect, isLogin
     * and addComment return early on null.
     */
    PlayDetail playDetail;
    /**
     * Local database record for the current link, loaded alongside the detail and exposed through
     * getPlayHistory.
     */
    PlayHistory playHistory;
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    /**
     * Current collection state as last reported by the server or set after a successful
     * collect/cancel; it decides which request collect() sends.
     */
    boolean isCollect = false;
    // 详情加载成功后才查询收藏状态
    boolean canLoadCollect = false;
    private NativeExpressAD nativeExpressAD;
    /**
     * Cached login info, refreshed on each ON_RESUME by isCollect(); null means not logged in for
     * isLogin and collect.
     */
    private UserInfo userInfo;
    private NativeExpressADView nativeExpressADView;
    /**
     * Index in the comment list where the native ad item was inserted; null means no ad item has
     * been placed yet.
     */
    private Integer adPosition;

    /**
     * Links already recorded in play history during this presenter's life, so addHistory sends at
     * most one successful request per link.
     */
    private List<String> addHistroy = new ArrayList<>();
    /**
     * Source of randomness for the ad's slot near the top of the comment list and for its addScore
     * flag.
     */
    Random ra = new Random();
    /**
     * Pending five-second check started by checkLoadVideoFailed; kept so a new check or
     * clearCheckFailedObserve can dispose it.
     */
    private BaseSubscriber<Long> checkFailedObserve = null;

    @Inject
    public PlayDetailPresenter(PlayDetailContract.Model model, PlayDetailContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Requests one native unified ad and inserts it into the comment list as a Comment of type
     * COMMENT_AD; getComment later reuses mAdData when it rebuilds the list.
     */
    private void loadAd() {
        mAdManager = new NativeUnifiedAD(mRootView.getActivity(), "6011632746313031", new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if(commentAdapter == null) return;
                if (list != null && list.size() > 0) {
                    // A previous ad exists: release its data and remove its row if the list is
                    // long enough to still contain that index, so only one ad row remains.
                    if (adPosition != null) {
                        mAdData.destroy();
                        if (ListUtils.isNotEmpty(commentAdapter.getData()) && commentAdapter.getData().size() > adPosition) {
                            commentAdapter.remove(adPosition);
                        }
                    }
                    mAdData = list.get(0);
                    Comment data = new Comment();
                    data.setType("COMMENT_AD");
                    data.setNativeUnifiedADData(mAdData);
                    data.setAddScore(ra.nextInt(2) == 1);
                    // Slot rule: with more than two items the ad goes at index 0 or 1; with one or
                    // two it goes at a random index below the size; with an empty list it goes at
                    // 0. Example: 5 comments gives nextInt(2), so index 0 or 1; 1 comment gives
                    // nextInt(1), always 0.
                    if (!ListUtils.isEmpty(commentAdapter.getData()) && commentAdapter.getData().size() != 0) {
                        if (commentAdapter.getData().size() > 2) {
                            adPosition = ra.nextInt(2);
                        } else {
                            adPosition = ra.nextInt(commentAdapter.getData().size());
                        }
                    } else {
                        adPosition = 0;
                    }
                    commentAdapter.addData(adPosition, data);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
            }
        });
        mAdManager.loadData(1);
    }

    /**
     * Loads one native express ad and hands it to the view; the NativeExpressAD loader is created
     * once and reused on later calls.
     */
    private void loadAd2() {
        if (nativeExpressAD == null) {
            nativeExpressAD = new NativeExpressAD(mRootView.getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    "1025578663039267", new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError error) {
                    LogUtils.debugInfo("ADs", String.format("onADError, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg()));

                }

                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {
                    // Each load replaces the previous view, so the old one is destroyed first; the
                    // view is rendered before being bound.
                    if(nativeExpressADView != null) nativeExpressADView.destroy();
                    if(mRootView == null) return;
                    nativeExpressADView = adList.get(0);
                    nativeExpressADView.render();
                    mRootView.bindAdData(nativeExpressADView);
                }

                @Override
                public void onRenderFail(NativeExpressADView adView) {
                }

                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                }

                @Override
                public void onADClicked(NativeExpressADView adView) {
                }

                @Override
                public void onADClosed(NativeExpressADView adView) {

                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                }
            });
        }
        // Video options are set before every load, including reuses of the existing loader.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1) // 自动播放策略
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Posts a comment or reply on the current link and, on success, prepends a locally built
     * Comment to the adapter instead of reloading the list, so the new comment shows at once at
     * index 0.
     */
    public void addComment(final String content, final Long parentId, final Integer replyUid, final String replyNickname) {
        if(playDetail == null) return;
        // Empty content is rejected with a message before any request is made.
        if (ListUtils.isEmpty(content)) {
            mRootView.showMessage("请输入评论内容!");
            return;
        }

        RetrofitHelper.getInstance()
                .obtainRetrofitService(HistoryService.class)
                .addComment(link, content, parentId, replyUid, false, playDetail.getTitle())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if(mRootView == null) return;
                        // The local comment is filled from the cached userInfo, with the current
                        // device time as its creation time.
                        Comment comment = new Comment();
                        comment.setAvatar(userInfo.getAvatar());
                        comment.setContent(content);
                        comment.setUid(userInfo.getUid());
                        comment.setNickname(userInfo.getNickname());
                        comment.setCreateTime(DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")));
                        comment.setReplyUid(replyUid);
                        comment.setReplyNickname(replyNickname);
                        commentAdapter.addData(0, comment);
                        ToastUtils.showShort("评论成功!");
                    }

                    @Override
                    public void onFailure(Throwable t, int code) {
                        super.onFailure(t, code);
                        if(mRootView == null) return;
                        // A message is shown only for failure code 0, on top of whatever
                        // BaseSubscriber.onFailure does.
                        if(code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Records the current link in the server-side play history with the given extra value,
     * skipping links already recorded in this session.
     */
    public void addHistory(String s) {
        if (addHistroy.contains(link)) {
            return;
        }
        mModel.addHistory(
                playDetail.getTitle(),
                playDetail.getCover(),
                playDetail.getAnimeLink(),
                s,
                link
        )
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult loginResult) {
                        // The link is added to the dedup list only after the request succeeds, so
                        // a failed attempt can be retried; errors are swallowed silently.
                        if (addHistroy == null) return;
                        addHistroy.add(link);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    /**
     * Starts a five-second countdown that, if not cancelled, tells the view to run its own
     * load-failure check; calling again cancels the previous countdown and restarts it.
     */
    public void checkLoadVideoFailed() {
        clearCheckFailedObserve();
        checkFailedObserve = Observable.timer(5l, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if(mRootView == null) return;
                        mRootView.checkLoadVideoFailed();
                    }
                });
    }

    /**
     * Returns an unsubscribed task-status request with the standard threading and lifecycle
     * binding; the caller decides how to handle the result.
     */
    public Observable<ApiResult> checkTask(String taskId) {
        return RetrofitHelper.getInstance()
                .obtainRetrofitService(HistoryService.class)
                .checkTask(taskId)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns an unsubscribed probe of a video URL that errors with a timeout if no response
     * arrives within one second.
     */
    public Observable<Response<Void>> checkVideoUrl(String url) {
        return RetrofitHelper.getInstance()
                .obtainRetrofitService(EpisodeService.class)
                .checkVideo(url)
                .timeout(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cancels the pending failure check, if any, so a video that loaded in time does not trigger
     * the view's failure handling.
     */
    public void clearCheckFailedObserve() {
        if(checkFailedObserve != null && !checkFailedObserve.isDisposed()) {
            checkFailedObserve.dispose();
        }
    }

    /**
     * Toggles the collection state of the loaded anime: it cancels when isCollect is true,
     * otherwise it adds. Login is required, and isLogin opens the login screen when no user is
     * cached.
     */
    public void collect() {
        if(playDetail == null) return;
        if(!isLogin()) return;

        // The collect button stays disabled until the request finishes either way, so repeated
        // taps cannot send overlapping requests.
        mRootView.enableCollectButton(false);
        if(isCollect) {
            // The request runs after UserManager.observeLogin emits, and uses the anime link
            // rather than the episode link as the collection key.
            UserManager.observeLogin()
                    .flatMap(info -> RetrofitHelper.getInstance()
                            .obtainRetrofitService(HistoryService.class)
                            .cancelCollection(playDetail.getAnimeLink()))
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ApiResult>() {

                        @Override
                        public void onNext(ApiResult apiResult) {
                            // On success the local flag is flipped and the view is updated to the
                            // new state.
                            mRootView.enableCollectButton(true);
                            isCollect = false;
                            mRootView.collect(isCollect);
                            ToastUtils.showLong("已取消收藏");
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            mRootView.enableCollectButton(true);
                            if(code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        } else {
            // Adding sends the title, cover and anime link, so values filled from the Intent in
            // loadData are included here too.
            UserManager.observeLogin()
                    .flatMap(info -> RetrofitHelper.getInstance()
                            .obtainRetrofitService(HistoryService.class)
                            .addCollection(
                                    playDetail.getTitle(),
                                    playDetail.getCover(),
                                    playDetail.getAnimeLink()
                            ))
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ApiResult>() {

                        @Override
                        public void onNext(ApiResult apiResult) {
                            mRootView.enableCollectButton(true);
                            isCollect = true;
                            mRootView.collect(isCollect);
                            ToastUtils.showShort("收藏成功");
                        }

                        @Override
                        public void onFailure(Throwable e, int code) {
                            super.onFailure(e, code);
                            mRootView.enableCollectButton(true);
                            if(code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        }
    }

    /**
     * Loads the first page of comments for the current link and replaces the adapter data; nothing
     * is done when the device is offline.
     */
    public void getComment() {
        if(!NetworkUtils.isConnected()) return;
        // Each attempt times out after three seconds and is retried through RetryWithDelay before
        // failing.
        mModel.getComment(link, null)
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1))
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> comments) {
                        // When an ad is already loaded it is put back into the fresh list by the
                        // same slot rule as loadAd, because setNewData would otherwise drop it.
                        if(mAdData != null) {
                            Comment data = new Comment();
                            data.setType("COMMENT_AD");
                            data.setNativeUnifiedADData(mAdData);
                            data.setAddScore(ra.nextInt(2) == 1);
                            if(comments.size() == 0) {
                                adPosition = 0;
                            } else if(comments.size() > 2) {
                                adPosition = ra.nextInt(2);
                            } else {
                                adPosition = ra.nextInt(comments.size());
                            }
                            comments.add(adPosition, data);
                        }
                        commentAdapter.setNewData(comments);
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if(code == 0) {
                            mRootView.showMessage("评论拉取失败!");
                        }
                    }
                });
    }

    public PlayHistory getPlayHistory() {
        return playHistory;
    }

    /**
     * Fetches a page and extracts the quoted value that follows "playurl= '" in its first script
     * containing "playurl=", failing when no script has it or after five seconds.
     */
    public  Observable<String> getVideoByGimy(String url) {
        return HtmlFetcher.fetch(url)
                .flatMap(document -> {
                    for(Element script : document.select("script")) {
                        String data = script.data();
                        if(data.contains("playurl=")) {
                            // The offset 10 is the length of "playurl= '", so the substring starts
                            // right after the opening quote and ends before the closing "';".
                            // Example: "playurl= 'a.mp4';" yields "a.mp4".
                            int start = data.indexOf("playurl= '");
                            int end = data.indexOf("';", start);
                            String url1 = data.substring(start + 10, end);
                            return Observable.just(url1);
                        }
                    }
                    return Observable.error(new Exception(""));
                })
                .timeout(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on every resume and after each successful detail load: it refreshes userInfo and, once
     * a detail with a valid anime link has loaded, shows the collection state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        userInfo = UserManager.getUserInfo();
        if(canLoadCollect) {
            if(mRootView != null) {
                // Logged out means not collected, with no request sent.
                if(userInfo == null) {
                    isCollect = false;
                    mRootView.collect(isCollect);
                } else {
                    RetrofitHelper.getInstance()
                            .obtainRetrofitService(HistoryService.class)
                            .getCollectStatus(playDetail.getAnimeLink())
                            .subscribeOn(Schedulers.io())
                            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<CollectStatus>() {
                                // A failed status query is treated as not collected, so the button
                                // shows the add state.
                                @Override
                                public void onError(Throwable t) {
                                    if(mRootView == null) return;
                                    isCollect = false;
                                    mRootView.collect(isCollect);
                                }

                                @Override
                                public void onNext(CollectStatus collectStatus) {
                                    if(mRootView == null) return;
                                    isCollect = collectStatus.getCollect();
                                    mRootView.collect(collectStatus.getCollect());
                                }
                            });
                }
            }
        }
    }

    /**
     * Returns whether a user is cached, opening the login screen when none is; it returns false
     * without navigating while no detail has loaded.
     */
    public boolean isLogin() {
        if(playDetail == null) return false;
        if(userInfo == null) {
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    /**
     * Loads the given link using the cache first.
     */
    public void loadData(String url) {
        loadData(url, true);
    }

    /**
     * Reads the launch Intent's extras and starts loading the detail for the passed link.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        link = mRootView.getActivity().getIntent().getStringExtra("link");
        cover = mRootView.getActivity().getIntent().getStringExtra("cover");
        animeLink = mRootView.getActivity().getIntent().getStringExtra("animeLink");
        loadData(link);
    }

    /**
     * Releases the native unified ad data if one was loaded; the express ad view is not released
     * here.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if(mAdData != null) {
            mAdData.destroy();
        }
    }

    /**
     * Asks UserManager whether ads should be shown and loads an express ad only if it emits true.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        UserManager.checkLoadAd(mRootView)
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if(aBoolean) {
                            loadAd2();
                        }
                    }
                });
    }

    /**
     * Reports a comment by id and shows the view's report confirmation dialog on success.
     */
    public void reportComment(long id) {
        RetrofitHelper.getInstance()
                .obtainRetrofitService(HistoryService.class)
                .reportComment(id)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        if(mRootView == null) return;
                        mRootView.showReportCommentDialog();
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        super.onFailure(e, code);
                        if(mRootView == null) return;
                        if(code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Loads the detail for a URL, from PlayDetailCache first when cache is true and falling back
     * to the model if the cache errors, or straight from the model otherwise.
     */
    public void loadData(final String url, boolean cache) {

        // URLs starting with SiteUrls.BASE_URL are ignored, with no loading state and no change to
        // link.
        if(url.startsWith(SiteUrls.BASE_URL)) return;
        // Collection status is blocked until this load succeeds, so a resume in between cannot
        // query with a stale detail.
        canLoadCollect = false;
        mRootView.showLoading();
        this.link = url;
        Observable<PlayDetail> detailObservable;
        if(cache) {
            detailObservable = PlayDetailCache.get(url)
                    .onErrorResumeNext(throwable -> {
                        throwable.printStackTrace();
                        return this.mModel.getPlayDetail(url);
                    });
        } else {
            detailObservable = this.mModel.getPlayDetail(url);
        }
        // The local play history for the URL is read inside doOnNext so the database access runs
        // on the io thread before the result reaches the main thread.
        detailObservable
                .doOnNext(playDetail1 -> {
                    PlayHistory playHistory = RetrofitHelper.getDatabase()
                            .getPlayHistoryDao()
                            .load(url);
                    this.playHistory = playHistory;
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PlayDetail>() {
                    @Override
                    public void onError(Throwable t) {
                        // A failed NICOTV URL is retried once through loadData, with the cache
                        // again; the flag is static on SiteUrls and nothing here resets it, so
                        // later failures go straight to the normal error path.
                        if(url.startsWith("NICOTV") && !SiteUrls.nicoTvRetried) {
                            SiteUrls.nicoTvRetried = true;
                            loadData(url);
                        } else {
                            super.onError(t);
                        }
                    }

                    @Override
                    public void onNext(PlayDetail result) {
                        if(mRootView == null) return;

                        // 详情中缺少时用 Intent 传入的值补全
                        if(ListUtils.isEmpty(result.getAnimeLink()) && ListUtils.isNotEmpty(animeLink)) {
                            result.setAnimeLink(animeLink);
                        }
                        if(ListUtils.isEmpty(result.getCover()) && ListUtils.isNotEmpty(cover)) {
                            result.setCover(cover);
                        }

                        // The detail is stored before isCollect and getComment run, since both
                        // read it or the link set by this load.
                        playDetail = result;
                        // Collection is enabled only for anime links AnimeLinkChecker accepts;
                        // otherwise canLoadCollect stays false and the status is never queried for
                        // this detail.
                        if(AnimeLinkChecker.isValid(result.getAnimeLink())) {
                            canLoadCollect = true;
                            isCollect();
                        }


                        getComment();
                        mRootView.bindHeaderView(playDetail);
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onFailure(Throwable t, int code) {
                        super.onFailure(t, code);
                        if(mRootView == null) return;
                        mRootView.hideLoading();
                        mRootView.loadFail();
                        if(code == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }
}
