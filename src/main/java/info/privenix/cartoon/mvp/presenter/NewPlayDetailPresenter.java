/*
 * Presenter for a play-detail screen that loads a detail record, its comments and the user's
 * collection state, and pushes each result to the view. On create it reads link, cover, title and
 * animeLink from the launching Intent and loads the detail. A successful load fills a missing
 * anime link and cover from those extras and stores playDetail. If the anime link is valid it
 * checks the collection status, then it fetches comments and binds the header. playDetail,
 * userInfo, isCollect and link are shared across calls: collect, isLogin and addComment return
 * early until a detail has loaded, and isCollect refreshes userInfo on every resume.
 */
package info.privenix.cartoon.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.NewPlayDetailContract;
import info.privenix.cartoon.mvp.model.api.Api;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.api.ApiServices.VideoService;
import info.privenix.cartoon.mvp.model.entity.CollectStatus;
import info.privenix.cartoon.mvp.model.entity.PlayDetail;
import info.privenix.cartoon.mvp.model.entity.PlayHistory;
import info.privenix.cartoon.mvp.model.entity.UserInfo;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.ui.activity.LoginActivity;
import info.privenix.cartoon.ui.adapter.CommentAdapter;
import info.privenix.cartoon.util.DateUtils;
import info.privenix.cartoon.util.LinkUtils;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.UrlUtils;
import info.privenix.cartoon.util.ad.AdHelper;
import info.privenix.cartoon.util.cache.LayoutPreferences;
import info.privenix.cartoon.util.cache.UserCache;
import info.privenix.cartoon.util.listener.AdListener;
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

public class NewPlayDetailPresenter extends BasePresenter<NewPlayDetailContract.Model, NewPlayDetailContract.View> {

    /**
     * Receives the fetched comment list, with an optional ad row, and takes new comments at the
     * top.
     */
    @Inject
    CommentAdapter commentAdapter;
    /**
     * Last known collection state: set by isCollect and by successful collect calls, and read by
     * collect to choose between cancelling and adding.
     */
    boolean isCollect = false;
    /**
     * Turned on only after a detail with a valid anime link arrives, so an ON_RESUME isCollect
     * during a load does not query with a stale or missing playDetail.
     */
    boolean canLoadCollect = false;
    /**
     * Links whose history upload succeeded during this presenter's life; addHistory skips them, so
     * each link is sent at most once after a success.
     */
    private List<String> addHistroy = new ArrayList<>();
    /**
     * Source of the ad row's position in the comment list and of its addScore flag.
     */
    Random ra = new Random();
    private String title;
    private String cover;
    private String link;
    private String animeLink;
    /**
     * Null until the first successful load; replaced on every later load.
     */
    PlayDetail playDetail;
    /**
     * Filled from the local play-history DAO for the current link, on the io thread, before the
     * load result reaches the main thread.
     */
    PlayHistory playHistory;
    /**
     * Snapshot of the cached user, refreshed only in isCollect; isLogin and addComment read this
     * copy rather than the cache.
     */
    private UserInfo userInfo;

    /**
     * Pending five-second failure timer; kept so a new check or clearCheckFailedObserve can
     * dispose the old one first.
     */
    private BaseObserver<Long> checkFailedObserve = null;

    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    /**
     * Index at which the ad row was last inserted into the comment list, either 0 or 1.
     */
    private Integer adPosition;

    /**
     * Set once the user dismisses an ad; from then on doAd loads nothing for this presenter.
     */
    boolean isClickRemoveAdView = false;

    @Inject
    public NewPlayDetailPresenter(NewPlayDetailContract.Model model, NewPlayDetailContract.View rootView) {
        super(model, rootView);
    }

    public PlayHistory getPlayHistory() {
        return playHistory;
    }

    /**
     * Intent extras are read once here; cover and animeLink then serve as fallbacks for details
     * that lack them, and title, cover and animeLink are what addHistory uploads.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        link = mRootView.getActivity().getIntent().getStringExtra("link");
        cover = mRootView.getActivity().getIntent().getStringExtra("cover");
        title = mRootView.getActivity().getIntent().getStringExtra("title");
        animeLink = mRootView.getActivity().getIntent().getStringExtra("animeLink");
        loadData(link);
    }

    /**
     * Only changes the link used by later comment, history and comment-posting calls; nothing is
     * reloaded.
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Resets canLoadCollect before loading, so a resume that fires mid-load skips the collection
     * query. The history lookup in doOnNext runs on the io thread before delivery. A detail
     * without a cached video URL, or a failed load, hands resolution to the view's WebView path.
     */
    public void loadData(String link) {
        canLoadCollect = false;
        mRootView.showLoading();
        this.link = link;
        PlayDetailSource.getPlayDetail(link)
                .doOnNext(playDetail1 -> playHistory = RetrofitManager.getDaoSession().getPlayHistoryDao().load(link))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail o) {
                        // Results can arrive after the view is detached, so every callback here
                        // bails out when mRootView is null.
                        if (mRootView == null) return;
                        // Server values win; the Intent extras fill only an empty anime link or
                        // cover.
                        if (StringUtils.isEmpty(o.getAnimeLink()) && StringUtils.isNotEmpty(animeLink)) {
                            o.setAnimeLink(animeLink);
                        }
                        if (StringUtils.isEmpty(o.getCover()) && StringUtils.isNotEmpty(cover)) {
                            o.setCover(cover);
                        }
                        playDetail = o;
                        if (LinkUtils.isValidAnimeLink(playDetail.getAnimeLink())) {
                            canLoadCollect = true;
                            isCollect();
                        }
                        getComment();
                        mRootView.bindHeaderView(playDetail);
                        mRootView.hideLoading();
                        if (StringUtils.isEmpty(o.getCacheVideoUrl())) {
                            mRootView.getDataFromWebView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mRootView == null) return;
                        mRootView.getDataFromWebView();
                    }
                });

    }

    /**
     * Emits the current link after reloading playHistory on the io thread; the caller subscribes
     * and can read getPlayHistory inside its onNext.
     */
    public Observable<String> playHistory() {
        return Observable.just(link)
                .doOnNext(s -> playHistory = RetrofitManager.getDaoSession().getPlayHistoryDao().load(link))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Skipped entirely when comments are disabled in layout preferences. Each request attempt
     * times out after three seconds and is retried through RetryWithDelay(2, 1) before an error
     * reaches the observer.
     */
    public void getComment() {
        if (!LayoutPreferences.isCommentEnabled()) return;
        mModel
                .getComment(link, null)
                .subscribeOn(Schedulers.io())
                .timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1))
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Comment>>() {
                    @Override
                    public void onNext(List<Comment> comments) {
                        // The ad row is added only when native ad data is held, and it is marked
                        // with type COMMENT_AD so the adapter can tell it apart.
                        if (mAdData != null) {
                            // 在评论列表靠前的随机位置插入广告
                            Comment comment = new Comment();
                            comment.setType("COMMENT_AD");
                            comment.setNativeUnifiedADData(mAdData);
                            comment.setAddScore(ra.nextInt(2) == 1);
                            // Keeps the ad in the first two rows: an empty list gives 0, one
                            // comment gives nextInt(1) = 0, two comments give 0 or 1, and three or
                            // more also give 0 or 1. Every index is at most the list size, so
                            // add(index) stays in range.
                            if (comments.size() == 0) {
                                adPosition = 0;
                            } else if (comments.size() > 2) {
                                adPosition = ra.nextInt(2);
                            } else {
                                adPosition = ra.nextInt(comments.size());
                            }
                            comments.add(adPosition, comment);
                        }
                        commentAdapter.setNewData(comments);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        // Beyond what the base observer does, the failure text is shown only when
                        // code is 0.
                        if (code == 0)
                            mRootView.showMessage("评论拉取失败!");
                    }

                });
    }

    /**
     * Frees the held native ad data and releases AdHelper when the activity is destroyed.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mAdData != null) {
            mAdData.destroy();
        }
        AdHelper.release();
    }

    /**
     * A container that already has a child is left alone, so repeated calls do not stack ads;
     * otherwise the ad loads only when UserCache reports that ads should be shown.
     */
    public void doAd(ViewGroup adContainer) {
        if (isClickRemoveAdView) return;
        if (adContainer.getChildCount() > 0) return;

        UserCache.needShowAd(mRootView)
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean needShowAd) {
                        if (needShowAd) {
                            loadAd(adContainer);
                        }
                    }
                });
    }

    /**
     * Tries a native ad first. If that load fails, it falls back to an express ad, which replaces
     * any views already in the container and makes the container visible. The return value defers
     * to the AdListener default.
     */
    private void loadAd(ViewGroup adContainer) {
        if (mRootView == null) return;
        AdHelper.loadNativeAd(mRootView.getActivity(), "AD_PLACEMENT_ID",
                adContainer,
                new AdListener() {
                    @Override
                    public boolean loadError() {
                        if (adContainer == null) return false;
                        AdHelper.loadExpressAd(mRootView.getActivity(), false, new AdListener() {
                            @Override
                            public void getNativeExpressAdView(View expressAdView) {
                                if (mRootView == null) return;
                                if (adContainer.getChildCount() > 0) {
                                    adContainer.removeAllViews();
                                }
                                adContainer.setVisibility(View.VISIBLE);
                                adContainer.addView(expressAdView);
                            }

                            @Override
                            public void removeAdView() {
                                // The flag is set before the view check, so a dismissal still
                                // blocks later ads even when the view is already gone.
                                isClickRemoveAdView = true;
                                if (mRootView == null) return;
                                mRootView.removeNativeExpressAdView();
                            }
                        });
                        return AdListener.super.loadError();
                    }

                    @Override
                    public void removeAdView() {
                        isClickRemoveAdView = true;
                        if (mRootView == null) return;
                        mRootView.removeNativeExpressAdView();
                    }
                }
        );
    }

    /**
     * Runs on every ON_RESUME and after each valid load. Re-reading the cached user here means
     * that a login finished in LoginActivity is noticed on return. Without a user the state is set
     * to false locally with no request, and a failed request also falls back to false.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        userInfo = UserCache.getUserInfo();
        if (canLoadCollect && mRootView != null) {
            if (userInfo == null) {
                isCollect = false;
                mRootView.collect(false);
                return;
            }
            RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                    .getCollectStatus(playDetail.getAnimeLink())
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CollectStatus>() {

                        @Override
                        public void onNext(CollectStatus collectStatus) {
                            if (mRootView == null) return;
                            isCollect = collectStatus.getCollect();
                            mRootView.collect(collectStatus.getCollect());
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mRootView == null) return;
                            isCollect = false;
                            mRootView.collect(isCollect);
                        }
                    });
        }
    }

    /**
     * 添加评论
     */
    public void addComment(String comment, Long parentId, Integer replyUid, String replyNickname) {
        // Needs a loaded detail and non-empty text. On success it builds the new comment locally
        // from the cached userInfo and inserts it at the top of the list, without refetching.
        // userInfo is read without a null check, so it has to hold a logged-in user at that point.
        if (playDetail == null) return;
        if (StringUtils.isEmpty(comment)) {
            mRootView.showMessage("请输入评论内容!");
            return;
        }
        RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .addComment(link, comment, parentId, replyUid, false, playDetail.getTitle())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (mRootView == null) return;
                        Comment addedComment = new Comment();
                        addedComment.setAvatar(userInfo.getAvatar());
                        addedComment.setContent(comment);
                        addedComment.setUid(userInfo.getUid());
                        addedComment.setNickname(userInfo.getNickname());
                        addedComment.setCreateTime(DateUtils.formatDate(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")));
                        addedComment.setReplyUid(replyUid);
                        addedComment.setReplyNickname(replyNickname);
                        commentAdapter.addData(0, addedComment);
                        mRootView.showMessage("评论成功!");
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        if (mRootView == null) return;
                        if (code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Sends the report by comment id; on success the view shows its report dialog instead of a
     * toast.
     */
    public void reportComment(long id) {
        RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .reportComment(id)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        if (mRootView == null) return;
                        mRootView.showReportCommentDialog();
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        if (mRootView == null) return;
                        if (code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Returns false while no detail is loaded. Otherwise it opens LoginActivity when no user is
     * cached and reports whether one is. It checks the userInfo snapshot from the last isCollect,
     * not the live cache.
     */
    public boolean isLogin() {
        if (playDetail == null) return false;
        if (userInfo == null) {
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    /**
     * 收藏
     */
    public void collect() {
        if (playDetail == null) return;
        if (!isLogin()) return;
        mRootView.enableCollectButton(false);
        if (isCollect) {
            RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                    .cancelCollection(playDetail.getAnimeLink())
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonResponse>() {
                        @Override
                        public void onNext(CommonResponse commonResponse) {
                            mRootView.enableCollectButton(true);
                            isCollect = false;
                            mRootView.collect(isCollect);
                            ToastUtils.showToast("已取消收藏");
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            super.onError(e, code);
                            mRootView.enableCollectButton(true);
                            if (code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        } else {
            RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                    .addCollection(playDetail.getTitle(), playDetail.getCover(), playDetail.getAnimeLink())
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonResponse>() {
                        @Override
                        public void onNext(CommonResponse commonResponse) {
                            mRootView.enableCollectButton(true);
                            isCollect = true;
                            mRootView.collect(isCollect);
                            ToastUtils.showToast("收藏成功");
                        }

                        @Override
                        public void onError(Throwable e, int code) {
                            super.onError(e, code);
                            mRootView.enableCollectButton(true);
                            if (code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
        }

    }

    /**
     * Uploads the Intent's title, cover and animeLink with the given episode and the current link.
     * Errors are ignored and leave the link unrecorded, so a later call tries again. onNext
     * records whatever link is current when the response arrives.
     */
    public void addHistory(String episode) {
        if (addHistroy.contains(link)) return;
        mModel.addHistory(title, cover, animeLink, episode, link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse data) {
                        if (addHistroy == null) return;
                        addHistroy.add(link);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Sends the episode list for an anime link and ignores both the result and any error.
     */
    private void updateEpisodes(String animeLink, String episodes) {
        RetrofitManager.getInstance().obtainRetrofitService(VideoService.class)
                .updateEpisodes(animeLink, episodes)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse commonResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Model-based variant of loadData that takes a type. Unlike the other variant, a failure hides
     * the loading indicator and may show a message rather than falling back to the WebView. It
     * also uploads the episode list for links under Api.ANIME_PREFIX.
     */
    public void loadData(String detailLink, String type) {
        canLoadCollect = false;
        mRootView.showLoading();
        this.link = detailLink;
        mModel
                .getNewDetail(detailLink, type)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PlayDetail>() {
                    @Override
                    public void onNext(PlayDetail o) {
                        if (mRootView == null) return;
                        if (StringUtils.isEmpty(o.getAnimeLink()) && StringUtils.isNotEmpty(animeLink)) {
                            o.setAnimeLink(animeLink);
                        }
                        if (StringUtils.isEmpty(o.getCover()) && StringUtils.isNotEmpty(cover)) {
                            o.setCover(cover);
                        }
                        playDetail = o;
                        if (LinkUtils.isValidAnimeLink(playDetail.getAnimeLink())) {
                            canLoadCollect = true;
                            isCollect();
                        }
                        if (StringUtils.isNotEmpty(o.getEpisodes()) && detailLink.startsWith(Api.ANIME_PREFIX)) {
                            // The episodes are serialized to JSON, and every occurrence of the
                            // base URL of detailLink is then removed. If that base is X, an entry
                            // written as X followed by rest is stored as just rest. When no base
                            // is found, the JSON is sent unchanged.
                            String episodesStr = RetrofitManager.getGson().toJson(o.getEpisodes());
                            String targetPrefix = UrlUtils.getBaseUrl(detailLink);
                            if (StringUtils.isNotEmpty(targetPrefix)) episodesStr = episodesStr.replace(targetPrefix, "");
                            updateEpisodes(o.getAnimeLink(), episodesStr);
                        }
                        getComment();
                        mRootView.bindHeaderView(playDetail);
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        if (mRootView == null) return;
                        mRootView.hideLoading();
                        if (code == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });

    }

    /**
     * Calling this again restarts the countdown, because the earlier timer is disposed first. If
     * nothing clears it within five seconds, the view's own checkLoadVideoFailed runs on the main
     * thread.
     */
    public void checkLoadVideoFailed() {
        clearCheckFailedObserve();
        checkFailedObserve = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (mRootView == null) return;
                        mRootView.checkLoadVideoFailed();
                    }
                });
    }

    /**
     * Returns the chain without subscribing; the caller subscribes and handles the response, and
     * the chain still ends at activity DESTROY.
     */
    public Observable<CommonResponse> checkTask(String code) {
        return RetrofitManager.getInstance().obtainRetrofitService(UserService.class)
                .checkTask(code)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Does nothing when no timer was started or it has already fired or been disposed.
     */
    public void clearCheckFailedObserve() {
        if (checkFailedObserve != null && !checkFailedObserve.isDisposed()) {
            checkFailedObserve.dispose();
        }
    }

}
