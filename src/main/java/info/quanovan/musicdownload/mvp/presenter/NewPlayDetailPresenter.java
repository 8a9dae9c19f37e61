/*
 * Drives a play-detail screen. On creation it reads the link, cover, title and anime link from the
 * launching Intent and loads the detail through PlayDetailCache, reading stored play history on
 * the way. It then binds the header, fetches comments and, when the anime link passes
 * AnimeLinkChecker, queries the collection status. The loaded PlayDetail, the current link and the
 * signed-in UserInfo are state shared by collect(), addComment(), isLogin() and addHistory(), so
 * those calls return early or work on old values until a load has finished. Network and database
 * work runs on the io scheduler with results on the main thread, and most chains are bound to the
 * activity's DESTROY event.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.mvp.IView;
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
import info.quanovan.musicdownload.mvp.contract.NewPlayDetailContract;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.mvp.model.entity.PlayHistory;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.EpisodeService;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.api.SiteUrls;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.ui.adapter.CommentAdapter;
import info.quanovan.musicdownload.util.AnimeLinkChecker;
import info.quanovan.musicdownload.util.DateUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.rx.RetryWithDelay;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.helper.NetworkUtils;
import info.quanovan.musicdownload.util.helper.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class NewPlayDetailPresenter extends BasePresenter<NewPlayDetailContract.Model, NewPlayDetailContract.View> {
    /**
     * Key of the detail currently shown. loadData and setLink overwrite it, and comments,
     * play-position records and the history de-duplication are all keyed by it.
     */
    private String link;
    /**
     * Taken from the Intent. Used to fill a loaded PlayDetail that lacks an anime link, and passed
     * to addHistory.
     */
    private String animeLink;
    private String cover;
    private String title;

    /**
     * Receives whole comment lists from getComment, locally added comments and ad rows of type
     * COMMENT_AD.
     */
    @Inject
    CommentAdapter commentAdapter;


    /**
     * Null until a load succeeds. collect, addComment and isLogin do nothing, or return false,
     * while it is null.
     */
    PlayDetail playDetail;
    /**
     * Written on the io thread by loadData(String) and playHistory(). Stays null if nothing is
     * stored for the link or before either has run.
     */
    PlayHistory playHistory;
    /**
     * Mirrors the server's collection status. collect() reads it to choose between adding and
     * cancelling, and flips it only after the server answers successfully.
     */
    boolean isCollect = false;
    /**
     * Gate for isCollect(). Each loadData clears it, and only a loaded detail with a valid anime
     * link sets it, so a resume in between never queries status for an old or invalid link.
     */
    boolean canLoadCollect = false;

    /**
     * Links already sent to addHistory in this presenter's lifetime.
     */
    private List<String> addHistroy = new ArrayList<>();

    /**
     * Chooses where an ad row goes in the comment list and its addScore flag.
     */
    Random ra = new Random();
    private NativeUnifiedAD mAdManager;
    /**
     * Refreshed at the start of every isCollect() call, which runs on each resume. Null means
     * signed out.
     */
    private UserInfo userInfo;
    /**
     * Kept so that a new five-second check can dispose the pending one.
     */
    private BaseSubscriber<Long> checkFailedObserve = null;

    @Inject
    public NewPlayDetailPresenter(NewPlayDetailContract.Model model, NewPlayDetailContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Runs once per activity. getStringExtra yields null for any extra the Intent lacks, and the
     * link extra is handed straight to loadData.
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
     * Runs on every resume. A new express ad is requested each time UserManager.checkLoadAd emits
     * true, and loadAd2 destroys the earlier ad view when the new one arrives.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        UserManager.checkLoadAd(mRootView)
            .subscribe(new BaseSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean b) {
                    if (b) {
                        loadAd2();
                    }
                }
            });
    }

    /**
     * Also runs on ON_RESUME. userInfo is re-read before the gate, so a sign-in finished in
     * LoginActivity (launched by isLogin) is picked up on return. A signed-out user is shown as
     * not collected without any request, and a failed request also shows not collected.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        userInfo = UserManager.getUserInfo();
        if (!canLoadCollect)
            return;
        if (mRootView == null)
            return;
        IView theView = mRootView;
        if (userInfo == null) {
            isCollect = false;
            mRootView.collect(isCollect);
        } else {
            RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .getCollectStatus(playDetail.getAnimeLink())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(theView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CollectStatus>() {
                    @Override
                    public void onError(Throwable t) {
                        if (mRootView == null)
                            return;
                        isCollect = false;
                        mRootView.collect(isCollect);
                    }


                    @Override
                    public void onNext(@NonNull CollectStatus collectStatus) {
                        if (mRootView == null)
                            return;
                        isCollect = collectStatus.getCollect();
                        mRootView.collect(collectStatus.getCollect());
                    }
                });
        }
    }

    public PlayHistory getPlayHistory() {
        return playHistory;
    }

    /**
     * Sends the episode list as JSON for the given anime link. Both callbacks are empty, so the
     * screen neither shows nor depends on the outcome.
     */
    private void updateEpisodes(String link, String eps) {
        RetrofitHelper.getInstance().obtainRetrofitService(EpisodeService.class)
            .updateEpisodes(link, eps)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<ApiResult>() {
                @Override
                public void onError(Throwable t) {

                }

                @Override
                public void onNext(@NonNull ApiResult apiResult) {

                }
            });
    }

    /**
     * 检查观看历史记录
     */
    public Observable<String> playHistory() {
        // Emits the current link once, after loading its PlayHistory on the io thread into the
        // field. The main-thread subscriber can then read getPlayHistory() in onNext.
        return Observable.just(link)
            .doOnNext((String url)-> {
                PlayHistory history = RetrofitHelper.getDatabase().getPlayHistoryDao().load(link);
                this.playHistory = history;
            })
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps where the episode was left (position and length in ms) for playHistory() to read
     * back when it is opened again. Nothing is kept before the video has played.
     */
    public void savePlayHistory(long duration, long total) {
        if (duration <= 0 || ListUtils.isEmpty(link))
            return;
        // The link is copied here so the record written later on the io thread uses the link of
        // this call, even if loadData or setLink changes the field in the meantime.
        String url = link;
        // insertOrReplace keeps one record per link, overwriting the last position. This chain is
        // not bound to DESTROY, so a save made while leaving the screen is not disposed.
        Observable.fromCallable(() -> {
            RetrofitHelper.getDatabase().getPlayHistoryDao().insertOrReplace(new PlayHistory(url, duration, total));
            return url;
        })
            .subscribeOn(Schedulers.io())
            .subscribe(new BaseSubscriber<String>() {
                @Override
                public void onNext(@NonNull String savedLink) {
                }
            });
    }

    /**
     * Requests one native unified ad and shows it as a COMMENT_AD row inside the comment list.
     * Placement: an empty list puts it at 0. More than two items puts it at 0 or 1. Otherwise it
     * goes at nextInt(size), so one comment gives 0 and two comments give 0 or 1.
     */
    private void loadAd() {
        mAdManager = new NativeUnifiedAD(mRootView.getActivity(), "NATIVE_UNIFIED_POS_ID", new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (commentAdapter == null)
                    return;
                if (list != null && list.size() > 0) {
                    // A non-null adPosition means an earlier ad row exists. Its data is destroyed,
                    // and the row is removed only if that index is still inside the list.
                    if (adPosition != null) {
                        mAdData.destroy();
                        if (ListUtils.isNotEmpty(commentAdapter.getData()) && commentAdapter.getData().size() > adPosition) {
                            commentAdapter.remove(adPosition);
                        }
                    }
                    mAdData = list.get(0);
                    Comment adComment = new Comment();
                    adComment.setType("COMMENT_AD");
                    adComment.setNativeUnifiedADData(mAdData);
                    // True for about half of the ads.
                    adComment.setAddScore(ra.nextInt(2) == 1);
                    if (ListUtils.isEmpty(commentAdapter.getData()) || commentAdapter.getData().size() == 0) {
                        adPosition = 0;
                    }
                    else if (commentAdapter.getData().size() > 2)
                        adPosition = ra.nextInt(2);
                    else
                        adPosition = ra.nextInt(commentAdapter.getData().size());
                    commentAdapter.addData(adPosition, adComment);
                }
            }

            @Override
            public void onNoAD(AdError adError) {

            }
        });
        mAdManager.loadData(1);
    }

    private void loadAd2() {
        if (nativeExpressAD == null) {
            // Created once and reused on later calls. Each call only resets the video option and
            // requests one more ad.
            nativeExpressAD = new NativeExpressAD(mRootView.getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize
                .AUTO_HEIGHT), "NATIVE_EXPRESS_POS_ID", new NativeExpressAD
                .NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {
                    // The old view is destroyed before the screen check, so it is released even
                    // when the view has gone.
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                    if (mRootView == null)
                        return;
                    // The first view is rendered and handed to the view, which decides where it is
                    // shown.
                    nativeExpressADView = adList.get(0);
                    nativeExpressADView.render();
                    mRootView.bindAdData(nativeExpressADView);
                }

                @Override
                public void onNoAD(AdError error) {
                    LogUtils.debugInfo("ADs", String.format("onADError, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    //点击回调
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {

                }

                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                }
            });
        }

        // Applied before every loadAD call, not only when the ad object is first built.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
            .setAutoPlayPolicy(1)
            .setAutoPlayMuted(true) // 自动播放时为静音
            .build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Does nothing while offline. Each attempt is cut off after three seconds and retried through
     * RetryWithDelay. The failure message appears only when onError reports a retryCount of 0.
     */
    public void getComment() {
        if (!NetworkUtils.isConnected()) {
            return;
        }
        mModel.getComment(link, null)
            .subscribeOn(Schedulers.io())
            .timeout(3, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(2, 1))
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<List<Comment>>() {
                @Override
                public void onError(Throwable t, int retryCount) {
                    super.onError(t, retryCount);
                    if (retryCount == 0)
                        mRootView.showMessage("评论拉取失败!");
                }

                @Override
                public void onNext(@NonNull List<Comment> response) {

                    // setNewData replaces the whole list, dropping any earlier ad row, so an ad
                    // already loaded is inserted again by the same rule as in loadAd. For example,
                    // five comments place it at index 0 or 1.
                    if (mAdData != null){//广告
                        Comment adComment = new Comment();
                        adComment.setType("COMMENT_AD");
                        adComment.setNativeUnifiedADData(mAdData);
                        adComment.setAddScore(ra.nextInt(2) == 1);
                        if (response.size() == 0){
                            adPosition = 0;
                        }
                        else if (response.size() > 2){
                            adPosition = ra.nextInt(2);
                        }
                        else
                            adPosition = ra.nextInt(response.size());
                        response.add(adPosition, adComment);
                    }

                    commentAdapter.setNewData(response);
                }
            });

    }

    /**
     * Needs a loaded detail and non-empty content. On success it does not re-fetch. It prepends a
     * Comment built from the text and the userInfo read at the last isCollect(), carrying the
     * reply target but not parentId.
     */
    public void addComment(String content, Long parentId, Integer replyUid, String replyNickname) {
        if (playDetail == null)
            return;
        if (ListUtils.isEmpty(content)) {
            mRootView.showMessage("请输入评论内容!");
            return;
        }
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
            .addComment(link, content, parentId, replyUid, false, playDetail.getTitle())
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<ApiResult>() {

                @Override
                public void onError(Throwable t, int retryCount) {
                    super.onError(t, retryCount);
                    if (mRootView == null)
                        return;
                    if (retryCount == 0) {
                        mRootView.showMessage("操作失败!");
                    }
                }

                @Override
                public void onNext(@NonNull ApiResult result) {
                    if (mRootView == null)
                        return;
                    Comment comment = new Comment();
                    comment.setAvatar(userInfo.getAvatar());
                    comment.setContent(content);
                    comment.setUid(userInfo.getUid());
                    comment.setNickname(userInfo.getNickname());
                    // Creation time is taken from the device clock at the moment of success, not
                    // from the server's result.
                    comment.setCreateTime(DateUtils.format(System.currentTimeMillis(), new SimpleDateFormat
                        ("yyyy-MM-dd hh:mm:ss")));
                    comment.setReplyUid(replyUid);
                    comment.setReplyNickname(replyNickname);
                    commentAdapter.addData(0, comment);
                    mRootView.showMessage("评论成功!");
                }
            });
    }

    /**
     * 获取播放详情信息
     */
    public void loadData(final String url, final String newUrl) {
        canLoadCollect = false;
        mRootView.showLoading();
        link = url;
        mModel.getNewDetail(url, newUrl)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<PlayDetail>() {

                @Override
                public void onError(Throwable t, int retryCount) {
                    super.onError(t, retryCount);
                    if (mRootView == null)
                        return;
                    mRootView.hideLoading();
                    if (retryCount == 0) {
                        mRootView.showMessage("数据获取失败，请稍后重试！");
                    }
                }

                @Override
                public void onNext(@NonNull PlayDetail response) {
                    if (mRootView == null)
                        return;
                    // Values from the Intent fill only fields the response left empty. They never
                    // overwrite what the server sent.
                    if (ListUtils.isEmpty(response.getAnimeLink()) && ListUtils.isNotEmpty(animeLink))
                        response.setAnimeLink(animeLink);
                    if (ListUtils.isEmpty(response.getCover()) && ListUtils.isNotEmpty(cover))
                        response.setCover(cover);
                    playDetail = response;

                    Boolean valid = AnimeLinkChecker.isValid(response.getAnimeLink());
                    if (valid) {
                        canLoadCollect = true;
                        isCollect();
                    }
                    // Episodes are pushed back only for links starting with SiteUrls.PREFIX. The
                    // base URL of the link is removed from every place it appears in the JSON, so
                    // the stored episode links are relative to that base.
                    if (ListUtils.isNotEmpty(response.getEpisodes()) && url.startsWith(SiteUrls.PREFIX)) {
                        String eps = RetrofitHelper.getGson().toJson(response.getEpisodes());
                        String domain = UrlUtil.getBaseUrl(url);
                        if (ListUtils.isNotEmpty(domain))
                            eps = eps.replace(domain, "");
                        updateEpisodes(response.getAnimeLink(), eps);
                    }
                    // Comments are requested only after a detail has loaded, so the link they are
                    // keyed by is the one just shown.
                    getComment();
                    mRootView.bindHeaderView(playDetail);
                    mRootView.hideLoading();
                }
            });
    }

    /**
     * Cache path. The play history is loaded in doOnNext on the io thread before delivery, so it
     * is already in the field when bindHeaderView runs. On error, loading is left showing and
     * getDataFromWebView takes over. The web view is also asked when the detail has no cached
     * video URL.
     */
    public void loadData(final String url) {
        canLoadCollect = false;
        mRootView.showLoading();
        link = url;

        PlayDetailCache.get(url)
            .doOnNext(currentDetail -> {
                PlayHistory history = RetrofitHelper.getDatabase().getPlayHistoryDao().load(url);
                this.playHistory = history;
            })
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<PlayDetail>() {

                @Override
                public void onError(Throwable t) {
                    if (mRootView == null)
                        return;
                    mRootView.getDataFromWebView();
                }

                @Override
                public void onNext(@NonNull PlayDetail response) {
                    if (mRootView == null)
                        return;
                    if (ListUtils.isEmpty(response.getAnimeLink()) && ListUtils.isNotEmpty(animeLink))
                        response.setAnimeLink(animeLink);
                    if (ListUtils.isEmpty(response.getCover()) && ListUtils.isNotEmpty(cover))
                        response.setCover(cover);
                    playDetail = response;
                    Boolean valid = AnimeLinkChecker.isValid(response.getAnimeLink());
                    if (valid) {
                        canLoadCollect = true;
                        isCollect();
                    }
                    getComment();
                    mRootView.bindHeaderView(playDetail);
                    mRootView.hideLoading();
                    if (ListUtils.isEmpty(response.getCacheVideoUrl())) {
                        mRootView.getDataFromWebView();
                    }
                }
            });
    }

    /**
     * 检查是否登录
     */
    public boolean isLogin() {
        // Returns false without launching anything when no detail is loaded. For a signed-out user
        // it opens LoginActivity and returns false.
        if (playDetail == null)
            return false;
        if (userInfo == null) {
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    /**
     * Toggles the collection for the anime link. The button is disabled until the server answers
     * and is re-enabled on both success and error. The local flag changes only on success, so a
     * failed call leaves the old state shown.
     */
    public void collect() {
        if (playDetail == null)
            return;
        if (!isLogin()) {
            return;
        }
        mRootView.enableCollectButton(false);
        if (isCollect) {
            RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .cancelCollection(playDetail.getAnimeLink())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {

                    @Override
                    public void onError(Throwable t, int retryCount) {
                        super.onError(t, retryCount);
                        mRootView.enableCollectButton(true);
                        if (retryCount == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }

                    @Override
                    public void onNext(@NonNull ApiResult result) {
                        mRootView.enableCollectButton(true);
                        isCollect = false;
                        mRootView.collect(isCollect);
                        ToastUtils.show("已取消收藏");
                    }
                });
        } else {
            RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .addCollection(playDetail.getTitle(), playDetail.getCover(), playDetail.getAnimeLink())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {

                    @Override
                    public void onError(Throwable t, int retryCount) {
                        super.onError(t, retryCount);
                        mRootView.enableCollectButton(true);
                        if (retryCount == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }

                    @Override
                    public void onNext(@NonNull ApiResult result) {
                        mRootView.enableCollectButton(true);
                        isCollect = true;
                        mRootView.collect(isCollect);
                        ToastUtils.show("收藏成功");
                    }
                });
        }

    }

    public void addHistory(String url) {
        // Skips a link already recorded. The link is added only after a successful response, so a
        // failed call lets a later call send it again.
        if (addHistroy.contains(link))
            return;
        mModel.addHistory(title, cover, animeLink, url, link)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<ApiResult>() {
                @Override
                public void onError(Throwable t) {
                }

                @Override
                public void onNext(@NonNull ApiResult response) {
                    if (addHistroy == null)
                        return;
                    addHistroy.add(link);
                }
            });
    }

    /**
     * A successful report makes the view show its report dialog. Failure shows a message only when
     * retryCount is 0.
     */
    public void reportComment(long commentId) {
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
            .reportComment(commentId)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<ApiResult>() {

                @Override
                public void onError(Throwable t, int retryCount) {
                    super.onError(t, retryCount);
                    if (mRootView == null)
                        return;
                    if (retryCount == 0) {
                        mRootView.showMessage("操作失败!");
                    }
                }

                @Override
                public void onNext(@NonNull ApiResult result) {
                    if (mRootView == null)
                        return;
                    mRootView.showReportCommentDialog();
                }
            });
    }

    /**
     * Changes the key used by comments, history and play-position records without reloading the
     * detail.
     */
    public void setLink(String tab) {
        link = tab;
    }

    /**
     * Returns the chain without subscribing. The caller subscribes and gets the result on the main
     * thread, bound to DESTROY.
     */
    public Observable<ApiResult> checkTask(String feedItem) {
        return RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
            .checkTask(feedItem)
            .subscribeOn(Schedulers.io())
            .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Any pending check is disposed first, so only the latest call fires, five seconds after it
     * was made. clearCheckFailedObserve cancels the check outright, for example once the video has
     * loaded.
     */
    public void checkLoadVideoFailed() {
        clearCheckFailedObserve();
        // 5秒后检查是否加载完毕
        checkFailedObserve =
            Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<Long>() {

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (mRootView == null)
                            return;
                        mRootView.checkLoadVideoFailed();
                    }
                });
    }

    /**
     * Built lazily by loadAd2 and kept for later requests.
     */
    private NativeExpressAD nativeExpressAD;

    /**
     * Ad view currently handed to the view. It is replaced, and the old one destroyed, each time a
     * new express ad loads.
     */
    private NativeExpressADView nativeExpressADView;
    /**
     * Native ad data currently placed in the comment list. It is reused by getComment when
     * comments are reloaded.
     */
    private NativeUnifiedADData mAdData;
    /**
     * Index of the ad row in the comment list. Null until an ad has been placed, and read by
     * loadAd to remove the old row.
     */
    private Integer adPosition;

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mAdData != null) {
            mAdData.destroy();
        }
    }

    public void clearCheckFailedObserve() {
        if (checkFailedObserve != null && !checkFailedObserve.isDisposed()) {
            checkFailedObserve.dispose();
        }
    }
}
