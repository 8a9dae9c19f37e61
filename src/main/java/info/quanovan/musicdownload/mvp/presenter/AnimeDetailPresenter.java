/*
 * Drives an anime detail screen: it loads the detail for the link passed in the launching intent,
 * caches a copy on the server, then shows it and asks the server whether the item is collected.
 * The `animeDetail` field gates the later actions. `collect`, `isLogin`, `download` and the
 * collect-status query do nothing useful until a load has stored it. Network work runs on the io
 * scheduler, and results are applied on the main thread, mostly bound to the activity's destroy
 * event. `doAd` and `loadAd` optionally place one express ad, and closing that ad stops further ad
 * loads for the life of this presenter.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.view.ViewGroup;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.AnimeDetailContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.entity.AnimeDetail;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.CollectStatus;
import info.quanovan.musicdownload.mvp.model.entity.ErrorInfo;
import info.quanovan.musicdownload.mvp.model.entity.UserInfo;
import info.quanovan.musicdownload.ui.activity.LoginActivity;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.UrlUtil;
import info.quanovan.musicdownload.util.helper.AppUtils;
import info.quanovan.musicdownload.util.helper.BanList;
import info.quanovan.musicdownload.util.helper.SessionCache;
import info.quanovan.musicdownload.util.helper.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class AnimeDetailPresenter extends BasePresenter<AnimeDetailContract.Model, AnimeDetailContract.View> {
    @Inject
    public AnimeDetailPresenter(AnimeDetailContract.Model model, AnimeDetailContract.View rootView) {
        // The superclass stores `rootView` in `mRootView`, so this call must come before `link` is
        // read from the activity's intent.
        super(model, rootView);
        // `link` is the only key used for the detail request, cache upload, collect status and
        // add/cancel collection, so a missing extra leaves all of them working on null.
        link = mRootView.getActivity().getIntent().getStringExtra("link");
    }

    /**
     * Mirrors the server's collect flag and decides whether `collect()` adds or cancels; it is set
     * from collect-status results and from successful toggles.
     */
    boolean isCollect = false;
    /**
     * Cached login state; `isLogin` treats null as logged out, and the value is refreshed on each
     * detail load and each collect-status query.
     */
    UserInfo userInfo = null;
    /**
     * Null until the first successful detail load; the public actions check it before doing
     * anything.
     */
    AnimeDetail animeDetail;
    /**
     * Holds the wall-clock time of the first pause and stays 0 before any pause.
     */
    private long pauseTime = 0;
    /**
     * Set when the user closes an ad and checked first by `doAd`.
     */
    boolean isClickRemoveAdView = false;
    private String link;
    /**
     * The ad currently shown, kept so it can be destroyed when replaced or when the presenter is
     * destroyed.
     */
    private NativeExpressADView nativeExpressADView;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onActivityCreate() {
        // Two independent chains start here: a token sync and the detail load; only the detail
        // load hides the loading indicator.
        mRootView.showLoading();
        Observable.just(1)
                .flatMap(integer -> {
                    // The sync request is only made once the session counter reaches 100; below
                    // that the chain completes empty.
                    if (SessionCache.getCount() >= 100) {
                        return RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class).syncToken(SessionCache.getCount());
                    }
                    // Because the chain is empty here, the `doOnNext` below never runs, so this
                    // path does not advance the counter.
                    return Observable.empty();
                })
                .doOnNext(response -> SessionCache.increaseCount())
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult response) {

                    }

                    @Override
                    public void onFailure(Throwable t, int code) {

                    }
                });
        mModel.getAnimeDetail(link)
                .doOnNext(animeSeries -> {
                    // Runs on the io thread before delivery, so `userInfo` is current by the time
                    // `isCollect` and `isLogin` read it.
                    userInfo = UserManager.getUserInfo();
                    List<String> banTitles = BanList.getBanTitles();
                    if (ListUtils.isNotEmpty(banTitles)) {
                        for (String banTitle : banTitles) {
                            // The match is by substring: a ban entry of "abc" flags a title like
                            // "xabcx". Only the first hit is needed, hence the break.
                            if (animeSeries.getTitle().contains(banTitle)) {
                                animeSeries.setBan(true);
                                break;
                            }
                        }
                    }
                    // The cached JSON already carries the ban flag, since serialization happens
                    // after the loop.
                    String json = RetrofitHelper.getGson().toJson(animeSeries);
                    String baseUrl = UrlUtil.getBaseUrl(link);
                    if (ListUtils.isNotEmpty(baseUrl)) {
                        json = json.replace(baseUrl, "");
                    }
                    // Called from the io thread inside `doOnNext`, so a failed cache upload cannot
                    // affect the detail delivered below.
                    addCacheData(link, animeSeries.getTitle(), json);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AnimeDetail>() {
                    @Override
                    public void onNext(AnimeDetail data) {
                        if (mRootView == null) {
                            return;
                        }
                        // Stored before `isCollect()` runs, because that query completes empty
                        // while `animeDetail` is null.
                        animeDetail = data;
                        mRootView.hideLoading();
                        isCollect();
                        mRootView.bindHeaderView(animeDetail);
                    }

                    @Override
                    public void onFailure(Throwable t, int code) {
                        super.onFailure(t, code);
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        mRootView.loadFail();
                        // The user-facing message is shown only for code 0; other codes get only
                        // what `super.onFailure` does.
                        if (code == 0) {
                            mRootView.showMessage("数据获取失败，请稍后重试！");
                        }
                    }
                });
    }

    /**
     * Returns a throttled payment check that the caller must subscribe to. It emits a result at
     * most about once per ten minutes and otherwise completes empty.
     */
    public Observable<ErrorInfo> error() {
        return Observable.just(1)
                .flatMap(integer -> {
                    Long lastCheckTime = AppUtils.getLong("check");
                    // The first ever call only records the current time and skips the request, so
                    // the first check waits for a later call.
                    if (lastCheckTime == 0) {
                        AppUtils.putLong("check", System.currentTimeMillis());
                        return Observable.empty();
                    } else {
                        // It checks again when more than 600,000 ms have passed or the stored time
                        // is in the future. For example, a check stored 5 minutes ago is skipped,
                        // but one stored 11 minutes ago, or one stored later than now after a
                        // clock change, triggers the request.
                        if (System.currentTimeMillis() - lastCheckTime > 10 * 60 * 1000 || System.currentTimeMillis() - lastCheckTime < 0) {
                            return RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                                    .checkPayment();
                        } else {
                            return Observable.empty();
                        }
                    }
                }).doOnNext(checkResult -> AppUtils.putLong("check", System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads the detail JSON under the link and title as a fire-and-forget request. Both the
     * result and any error are ignored, and this request is not bound to the activity lifecycle.
     */
    private void addCacheData(String link, String title, String json) {
        if (mRootView == null) {
            return;
        }
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .addCache(link, title, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult response) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view is released after the base presenter releases its model and view.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Only the first pause is recorded; while `pauseTime` is nonzero, later pauses leave it
        // unchanged.
        if (pauseTime == 0) {
            pauseTime = System.currentTimeMillis();
        }
    }

    /**
     * Loads one express ad and hands it to the view, which places it in its ad frame. The view
     * replaces an older ad there, so a repeated load never stacks two ads.
     */
    private void loadAd(ViewGroup adFrameLayout) {
        if (mRootView == null) {
            return;
        }
        // Requests a single full-width, auto-height express ad (`loadAD(1)`), which is why only
        // `adList.get(0)` is used.
        new NativeExpressAD(mRootView.getActivity(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "NATIVE_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (nativeExpressADView != null) {
                    // Any earlier ad is destroyed even when the view is already gone, so it is not
                    // leaked on the early return below.
                    nativeExpressADView.destroy();
                }
                if (mRootView == null) {
                    return;
                }
                nativeExpressADView = adList.get(0);
                nativeExpressADView.render();
                mRootView.bindAdData(nativeExpressADView);
            }

            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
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
            public void onADClosed(NativeExpressADView adView) {
                // Once the user has closed an ad, doAd loads none again.
                isClickRemoveAdView = true;
                // Clears the whole frame, not just this ad view.
                adFrameLayout.removeAllViews();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
            }
        }).loadAD(1);
    }

    /**
     * Toggles the collection state on the server from the current `isCollect` value. The button is
     * disabled for the duration of the request and re-enabled on both success and failure, which
     * prevents double submissions.
     */
    public void collect() {
        if (animeDetail == null) {
            return;
        }
        // If nobody is logged in, `isLogin` has already opened the login screen, so this method
        // just stops.
        if (!isLogin()) {
            return;
        }
        mRootView.enableCollectButton(false);
        if (isCollect) {
            RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                    .cancelCollection(link)
                    .subscribeOn(Schedulers.io())
                    .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ApiResult>() {
                        @Override
                        public void onNext(ApiResult data) {
                            mRootView.enableCollectButton(true);
                            // Local state changes only after the server confirms; on failure both
                            // `isCollect` and the displayed state stay as they were.
                            isCollect = false;
                            mRootView.collect(false);
                            ToastUtils.showShort("已取消收藏");
                        }

                        @Override
                        public void onFailure(Throwable t, int code) {
                            super.onFailure(t, code);
                            mRootView.enableCollectButton(true);
                            if (code == 0) {
                                mRootView.showMessage("操作失败!");
                            }
                        }
                    });
            return;
        }
        RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                .addCollection(animeDetail.getTitle(), animeDetail.getCover(), link)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult data) {
                        mRootView.enableCollectButton(true);
                        isCollect = true;
                        mRootView.collect(true);
                        ToastUtils.showLong("收藏成功");
                    }

                    @Override
                    public void onFailure(Throwable t, int code) {
                        super.onFailure(t, code);
                        mRootView.enableCollectButton(true);
                        if (code == 0) {
                            mRootView.showMessage("操作失败!");
                        }
                    }
                });
    }

    /**
     * Once an ad has been closed, every later call returns at once; otherwise
     * `UserManager.checkLoadAd` decides with a boolean whether one ad is loaded.
     */
    public void doAd(ViewGroup adFrameLayout) {
        if (isClickRemoveAdView) {
            return;
        }
        UserManager.checkLoadAd(mRootView)
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            loadAd(adFrameLayout);
                        }
                    }
                });
    }

    /**
     * Replaces the link and repeats the whole create sequence, including the loading indicator and
     * the token-sync check.
     */
    public void reload(String link) {
        this.link = link;
        onActivityCreate();
    }

    /**
     * Returns false without opening the login screen when no detail is loaded. When a detail is
     * loaded but `userInfo` is null, it launches the login activity and returns false.
     */
    public boolean isLogin() {
        if (animeDetail == null) {
            return false;
        }
        if (userInfo == null) {
            mRootView.launchActivity(new Intent(mRootView.getActivity(), LoginActivity.class));
        }
        return userInfo != null;
    }

    /**
     * 是否是收藏记录
     *
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void isCollect() {
        // Runs on every resume and again after each detail load. On the first resume the detail is
        // usually still null, so the query is skipped until the load completes.
        Observable.just(1)
                .flatMap(integer -> {
                    this.userInfo = UserManager.getUserInfo();
                    if (animeDetail == null) {
                        return Observable.empty();
                    }
                    return RetrofitHelper.getInstance().obtainRetrofitService(HistoryService.class)
                            .getCollectStatus(link);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindUntilEvent(mRootView, ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CollectStatus>() {
                    @Override
                    public void onNext(CollectStatus data) {
                        if (mRootView == null) {
                            return;
                        }
                        // The same server value drives both the local flag and the view, keeping
                        // the two consistent.
                        isCollect = data.getCollect();
                        mRootView.collect(data.getCollect());
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (mRootView == null) {
                            return;
                        }
                        // Any error is treated as "not collected", which also switches the next
                        // `collect()` call to adding.
                        isCollect = false;
                        mRootView.collect(false);
                    }
                });
    }

    public void download() {
        // Nothing happens when no detail is loaded or its download URL is empty.
        if (animeDetail != null && !ListUtils.isEmpty(animeDetail.getDownloadUrl())) {
            ClipboardUtils.download(animeDetail.getDownloadUrl(), "未找到可下载应用!");
        }
    }

    /**
     * Maps a duration in milliseconds to a level from 5 down to 1, where shorter durations give
     * higher values. For example, 8,000 gives 5, 45,000 gives 4, 200,000 gives 2 and 300,001 gives
     * 1. The parameter shadows the `pauseTime` field, so the caller supplies the duration.
     */
    public int getAdShowProbability(long pauseTime) {
        if (pauseTime <= 10 * 1000) {
            return 5;
        } else if (pauseTime <= 60 * 1000) {
            return 4;
        } else if (pauseTime <= 180 * 1000) {
            return 3;
        } else if (pauseTime <= 300 * 1000) {
            return 2;
        } else {
            return 1;
        }
    }
}
