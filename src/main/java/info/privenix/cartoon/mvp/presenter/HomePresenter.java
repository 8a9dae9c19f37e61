/*
 * Presenter for the home screen. It fetches the banner list when the lifecycle owner starts and
 * the shared `datas` list is still empty. It flattens `mHomeData` into `datas` as section headers
 * followed by anime items, each tagged with a layout type and a left/right flag. Which sections
 * appear depends on whether anime modules exist and on the sort type in `HomeSortStore`. The
 * recently-updated section is shown six items at a time, and `refreshRecentlyUpdate` steps through
 * its pages. `load()` separately runs a one-off model call, gated by ad state and `LoadTimeCache`.
 */
package info.privenix.cartoon.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.HomeContract$Model;
import info.privenix.cartoon.mvp.contract.HomeContract$View;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.Banner;
import info.privenix.cartoon.mvp.model.entity.HomeData;
import info.privenix.cartoon.mvp.model.entity.HomeItemEntity;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.ui.adapter.HomeAnimeAdapter;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.HomeSortStore;
import info.privenix.cartoon.util.cache.LoadTimeCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class HomePresenter extends BasePresenter<HomeContract$Model, HomeContract$View> {
    /**
     * Source that `obtainDatas` flattens; `refreshRecentlyUpdate` does nothing while it is null.
     */
    private HomeData mHomeData;
    @Inject
    HomeAnimeAdapter mAdapter;
    @Inject
    List<MultiItemEntity> datas;
    private NativeUnifiedAD mAdManager;
    /**
     * Page size of the recently-updated section, and also the number of adapter positions
     * `refreshRecentlyUpdate` redraws.
     */
    private static final int LIMIT = 6;
    private int currUpdatePage = 1;  // 当前最新更新的页码
    private int totalUpdatePage; // 最新更新的总页码

    @Inject
    public HomePresenter(HomeContract$Model model, HomeContract$View rootView) {
        super(model, rootView);
    }

    /**
     * Hides the loading indicator whenever the owner pauses, so a request still in flight does not
     * leave it on screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    /**
     * Runs on every ON_START, so returning to a screen whose list is already filled does not fetch
     * again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActivityStart() {
        if (StringUtils.isNotEmpty(datas)) {
            return;
        }
        mRootView.showLoading();
        loadData("");
    }

    private Integer adPosition;
    private NativeUnifiedADData mAdData;

    /**
     * Pass-through to `AdHelper.loadAd` for the view.
     */
    public Observable<Boolean> isLoadAd() {
        return AdHelper.loadAd(mRootView);
    }


    BaseObserver<HomeData> homeObserve;

    /**
     * `Observable.just(1)` only triggers the chain, so the decision below runs inside the stream
     * on the io thread. Returning `Observable.empty()` completes without emitting anything. In
     * those cases `markLoaded` never runs and the observer gets no `onNext`.
     */
    public void load() {
        Observable.just(1)
                .flatMap(new Function<Integer, Observable<CommonResponse>>() {
                    @Override
                    public Observable<CommonResponse> apply(@NonNull final Integer integer) throws Exception {
                        // The request is skipped when there is no model, or while an ad is ready
                        // but not yet shown.
                        if (mModel == null) {
                            return Observable.empty();
                        }
                        if (AdHelper.isAdReady() && !AdHelper.isAdShown()) {
                            return Observable.empty();
                        }
                        if (LoadTimeCache.getLoadTime() == 0) {  // 如果从来没加载过数据, 则加载
                            return mModel.load();
                        }
                        return Observable.empty();
                    }
                }).doOnNext(new Consumer<CommonResponse>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull CommonResponse response) throws Exception {
                LoadTimeCache.markLoaded();
            }
        }).subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.<CommonResponse>bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse commonResponse) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Fetches banners on the io thread and delivers them on the main thread, bound to the view's
     * lifecycle. Success and failure both hide the loading indicator, but only success binds
     * banners.
     */
    public void loadData(String type) {
        mModel.getBanner()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.<List<Banner>>bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseObserver<List<Banner>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Guards against a view that has been released before the result arrives.
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onNext(List<Banner> banners) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        mRootView.bindBanner(banners);
                    }
                });
    }

    /**
     * Appends an icon header and then every editor-recommended item with type 2. The left flag
     * alternates from the first item: index 0 left, 1 right, 2 left.
     */
    private void handleEditorRecommendData() {
        if (StringUtils.isEmpty(mHomeData.getEditorRecommend())) {
            return;
        }

        HomeItemEntity homeItemEntity = new HomeItemEntity();
        homeItemEntity.setResId(R.drawable.empty_icon);
        homeItemEntity.setTitle(RetrofitManager.getContext().getString(R.string.editor_recommend));
        datas.add(homeItemEntity);

        for (int i = 0; i < mHomeData.getEditorRecommend().size(); i++) {
            AnimeItem animeItem = mHomeData.getEditorRecommend().get(i);
            animeItem.setType(2);
            animeItem.setLeft(i % 2 == 0);
            datas.add(animeItem);
        }
    }

    /**
     * Appends a type-1 header with a "more" label, then every contribution item as type 1,
     * alternating left/right.
     */
    private void handleLatestContributionData() {
        if (StringUtils.isEmpty(mHomeData.getLatestContribution())) {
            return;
        }

        HomeItemEntity homeItemEntity = new HomeItemEntity();
        homeItemEntity.setTitle(RetrofitManager.getContext().getString(R.string.user_contribution));
        homeItemEntity.setRightText(RetrofitManager.getContext().getString(R.string.more));
        homeItemEntity.setType(1);
        datas.add(homeItemEntity);

        for (int i = 0; i < mHomeData.getLatestContribution().size(); i++) {
            AnimeItem animeItem = mHomeData.getLatestContribution().get(i);
            animeItem.setType(1);
            animeItem.setLeft(i % 2 == 0);
            datas.add(animeItem);
        }
    }

    /**
     * Appends the type-0 header and only the slice of recently updated items for `currUpdatePage`.
     * As a side effect it sets `totalUpdatePage`, which `refreshRecentlyUpdate` reads.
     */
    private void handleRecentlyUpdateData() {
        if (StringUtils.isEmpty(mHomeData.getRecentlyUpdate())) {
            return;
        }
        // Dividing by a double keeps the last partial page. With 14 items, ceil(14/6.0) = 3,
        // whereas integer division would give 2.
        totalUpdatePage = (int) Math.ceil(mHomeData.getRecentlyUpdate().size() / (double) LIMIT);

        HomeItemEntity homeItemEntity = new HomeItemEntity();
        homeItemEntity.setResId(R.drawable.empty_icon);
        homeItemEntity.setTitle(RetrofitManager.getContext().getString(R.string.recently_update));
        homeItemEntity.setType(0);
        datas.add(homeItemEntity);

        // Page 3 with 14 items gives i = 12 to 17; the break below stops at 14, so only items 12
        // and 13 are added. Because LIMIT is even, each page starts at an even index, so its first
        // item is always on the left.
        for (int i = (currUpdatePage - 1) * LIMIT; i < currUpdatePage * LIMIT; i++) {
            if (i == mHomeData.getRecentlyUpdate().size()) break;
            AnimeItem animeItem = mHomeData.getRecentlyUpdate().get(i);
            animeItem.setLeft(i % 2 == 0);
            animeItem.setType(0);
            datas.add(animeItem);
        }
    }

    /**
     * Stores the page, empties `datas` and rebuilds the whole list. Anime modules, when present,
     * replace the sort-type layouts entirely.
     */
    private void obtainDatas(int updatePage) {
        currUpdatePage = updatePage;
        datas.clear();

        if (StringUtils.isNotEmpty(mHomeData.getAnimeModules())) {
            for (HomeData.AnimeModule animeModule : mHomeData.getAnimeModules()) {
                // A module with no title gets no header, but its items are still appended.
                if (StringUtils.isNotEmpty(animeModule.getTitle())) {
                    HomeItemEntity homeItemEntity = new HomeItemEntity();
                    homeItemEntity.setTitle(animeModule.getTitle());
                    // The right-hand text appears only when the module has a more link.
                    if (StringUtils.isNotEmpty(animeModule.getMoreLink())) {
                        homeItemEntity.setMoreLink(animeModule.getMoreLink());
                        homeItemEntity.setRightText("更多");
                    }
                    homeItemEntity.setType(4);
                    datas.add(homeItemEntity);
                }

                for (int i = 0; i < animeModule.getAnimes().size(); i++) {
                    AnimeItem animeItem = animeModule.getAnimes().get(i);
                    animeItem.setLeft(i % 2 == 0);
                    animeItem.setType(0);
                    datas.add(animeItem);
                }
            }
        } else {
            // This sort type uses the three handlers below, and their call order is the on-screen
            // section order: recently updated (paged), contributions, then editor picks.
            if ("\u5600\u54e9\u54e9".equals(HomeSortStore.getSortType())) {
                handleRecentlyUpdateData();
                handleLatestContributionData();
                handleEditorRecommendData();
            } else {
                // Only for this sort type, a recently-updated section comes first. It holds the
                // full list with no paging and leaves `totalUpdatePage` untouched.
                if ("樱花".equals(HomeSortStore.getSortType())) {
                    HomeItemEntity homeRecommendEntity = new HomeItemEntity();
                    homeRecommendEntity.setResId(R.drawable.empty_icon);
                    homeRecommendEntity.setTitle(RetrofitManager.getContext().getString(R.string.recently_update));
                    datas.add(homeRecommendEntity);
                    for (int i = 0; i < mHomeData.getRecentlyUpdate().size(); i++) {
                        AnimeItem animeItem = mHomeData.getRecentlyUpdate().get(i);
                        animeItem.setLeft(i % 2 == 0);
                        animeItem.setType(0);
                        datas.add(animeItem);
                    }
                }

                HomeItemEntity jpItemEntity = new HomeItemEntity();
                jpItemEntity.setTitle(RetrofitManager.getContext().getString(R.string.jp_anime));
                jpItemEntity.setRightText(RetrofitManager.getContext().getString(R.string.more));
                jpItemEntity.setMoreLink(mHomeData.getJpAnimesMoreLink());
                jpItemEntity.setType(4);
                datas.add(jpItemEntity);

                for (int i = 0; i < mHomeData.getJpAnimes().size(); i++) {
                    AnimeItem animeItem = mHomeData.getJpAnimes().get(i);
                    animeItem.setType(1);
                    animeItem.setLeft(i % 2 == 0);
                    datas.add(animeItem);
                }


                HomeItemEntity cnItemEntity = new HomeItemEntity();
                cnItemEntity.setTitle(RetrofitManager.getContext().getString(R.string.cn_anime));
                cnItemEntity.setRightText(RetrofitManager.getContext().getString(R.string.more));
                cnItemEntity.setMoreLink(mHomeData.getCnAnimesMoreLink());
                cnItemEntity.setType(4);
                datas.add(cnItemEntity);

                for (int i = 0; i < mHomeData.getCnAnimes().size(); i++) {
                    AnimeItem animeItem = mHomeData.getCnAnimes().get(i);
                    animeItem.setType(1);
                    animeItem.setLeft(i % 2 == 0);
                    datas.add(animeItem);
                }


                HomeItemEntity usaItemEntity = new HomeItemEntity();
                usaItemEntity.setTitle(RetrofitManager.getContext().getString(R.string.usa_anime));
                usaItemEntity.setRightText(RetrofitManager.getContext().getString(R.string.more));
                usaItemEntity.setMoreLink(mHomeData.getUsaAnimesMoreLink());
                usaItemEntity.setType(4);
                datas.add(usaItemEntity);

                for (int i = 0; i < mHomeData.getUsaAnimes().size(); i++) {
                    AnimeItem animeItem = mHomeData.getUsaAnimes().get(i);
                    animeItem.setType(1);
                    animeItem.setLeft(i % 2 == 0);
                    datas.add(animeItem);
                }


                HomeItemEntity movieItemEntity = new HomeItemEntity();
                movieItemEntity.setTitle(RetrofitManager.getContext().getString(R.string.movie_anime));
                movieItemEntity.setRightText(RetrofitManager.getContext().getString(R.string.more));
                movieItemEntity.setMoreLink(mHomeData.getMovieAnimesMoreLink());
                movieItemEntity.setType(4);
                datas.add(movieItemEntity);

                for (int i = 0; i < mHomeData.getMovieAnimes().size(); i++) {
                    AnimeItem animeItem = mHomeData.getMovieAnimes().get(i);
                    animeItem.setType(1);
                    animeItem.setLeft(i % 2 == 0);
                    datas.add(animeItem);
                }
            }
        }
    }

    /**
     * Cycles pages 1 through totalUpdatePage and wraps back to 1 after the last. With 3 pages the
     * sequence is 1→2→3→1. If totalUpdatePage is 0, the page stays at 1. Nothing happens before
     * the home data has arrived.
     */
    public void refreshRecentlyUpdate() {
        if (mHomeData == null) return;
        if (currUpdatePage < totalUpdatePage) {
            currUpdatePage++;
        } else {
            currUpdatePage = 1;
        }
        obtainDatas(currUpdatePage);
        // Redraws only adapter positions 2 through 7 (LIMIT = 6), even though `obtainDatas`
        // rebuilt the entire list.
        mAdapter.notifyItemRangeChanged(2, LIMIT);
    }
}
