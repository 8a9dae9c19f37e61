/*
 * Builds the home screen: it fetches banners, assembles a mixed list of section headers and anime
 * items in the injected datas list, and loads pages of music results into a MusicAdapter.
 * onActivityStart calls loadData only while datas is empty, and loadData passes the banners to the
 * view. obtainDatas rebuilds datas from mHomeData, using either the server's anime modules or a
 * channel-specific set of sections. refreshRecentlyUpdate steps through pages of the
 * recently-updated items. The music methods share the page counter: loadByType and loadBySearch
 * send the current page, loadMusic advances it after each result, and resetPage starts over.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.Banner;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.HomeSection;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.mvp.ui.adapter.MusicAdapter;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.helper.ChannelConfig;
import info.quanovan.musicdownload.util.helper.RequestThrottle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class HomePresenter extends BasePresenter<HomeContract.Model,HomeContract.View>{

    /**
     * Number of recently-updated items shown per page; with 14 items, totalUpdatePage becomes
     * ceil(14 / 6) = 3.
     */
    private static final int LIMIT = 6;
    @Inject
    List<MultiItemEntity> datas;
    @Inject
    HomeAnimeAdapter mAdapter;
    private HomeData mHomeData;
    BaseSubscriber<HomeData> homeObserve;
    /**
     * One-based page of recently-updated items; refreshRecentlyUpdate keeps it between 1 and
     * totalUpdatePage, wrapping back to 1.
     */
    private int currUpdatePage = 1;
    /**
     * Stays 0 until handleRecentlyUpdateData runs, so refreshRecentlyUpdate falls to page 1 until
     * then.
     */
    private int totalUpdatePage;
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private Integer adPosition;

    @Inject
    public HomePresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Runs on every start, but returns early once rows exist, so coming back to the screen does
     * not fetch again or show the spinner.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActivityStart(){
        if (ListUtils.isNotEmpty(datas)){
            return;
        }
        mRootView.showLoading();
        loadData("");
    }


    /**
     * Fetches banners on the io scheduler and delivers them on the main thread; both callbacks
     * hide the loading view that onActivityStart showed.
     */
    public void loadData(String type) {
        mModel.getBanner()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.<List<Banner>>bindToLifecycle(mRootView)) //使用 Rx 生命周期 使 Disposable 和 Activity 一起销毁
                .observeOn(AndroidSchedulers.mainThread()) //指定回到主线程
                .subscribeWith(new BaseSubscriber<List<Banner>>() {
                    @Override
                    public void onError(Throwable e) {
                        // The view can be gone by the time the response arrives, so it is checked
                        // before use.
                        if (mRootView == null){
                            return;
                        }
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onNext(List<Banner> result) {
                     if (mRootView == null){
                            return;
                        }
                        mRootView.hideLoading();
                        mRootView.bindBanner(result);
                    }
                });
    }

    /**
     *  检测是否load广告
     */
    public Observable<Boolean> isLoadAd(){
        return UserManager.checkLoadAd(mRootView);
    }

    /**
     * Sends the model's load request only when a model exists, the user is not logged in or the
     * login has expired, and RequestThrottle reports a count of zero; every other case completes
     * empty. Each result calls RequestThrottle.record() before delivery, and the subscriber
     * ignores both results and errors.
     */
    public void load(){
        // Starting from just(1) moves the checks into flatMap, so they run at subscription on the
        // io scheduler rather than when load() is called.
        Observable.just(1)
                .flatMap(new Function<Integer, ObservableSource<ApiResult>>() {
                    @Override
                    public ObservableSource<ApiResult> apply(Integer integer){
                        if (mModel == null){
                            return Observable.empty();
                        }
                        if (UserManager.isLogin() && !UserManager.isLoginExpired()) {
                            return Observable.empty();
                        }

                        if (RequestThrottle.getRequestCount() == 0) {
                            return mModel.load();
                        }
                        return Observable.empty();
                    }
                })
                .doOnNext(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) {
                        RequestThrottle.record();
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.<ApiResult>bindToLifecycle(mRootView))//跟随activity的生命周期
                .observeOn(AndroidSchedulers.mainThread())//指定回到主线程
                .subscribeWith(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResult result) {
                    }
                });
    }

    /**
     * Tied to ON_PAUSE so a spinner does not stay over a screen that has been paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading(){
        mRootView.hideLoading();
    }

    /**
     * This adds the recently-update header and the LIMIT items of page currUpdatePage, and sets
     * totalUpdatePage. An empty list adds nothing and leaves totalUpdatePage unchanged.
     */
    private void handleRecentlyUpdateData(){
        if (ListUtils.isEmpty(mHomeData.getRecentlyUpdate())) return;
        // Rounds up so a short last page still counts: 13 items gives ceil(2.17) = 3 pages.
        totalUpdatePage = (int) Math.ceil(mHomeData.getRecentlyUpdate().size() / (double) LIMIT);
        HomeSection homeSection = new HomeSection();
        homeSection.setResId(R.mipmap.n1);
        homeSection.setTitle(RetrofitHelper.getContext().getString(R.string.recently_update));
        homeSection.setType(0);
        datas.add(homeSection);
        // Window for the current page: page 2 covers indices 6 to 11; for 13 items page 3 takes
        // index 12 and then stops at the size check.
        for (int i = (currUpdatePage - 1) * LIMIT; i < currUpdatePage * LIMIT; i++) {
            if (i == mHomeData.getRecentlyUpdate().size()){
                break;
            }
            AnimeItem animeItem = mHomeData.getRecentlyUpdate().get(i);
            // Parity uses the absolute index, but every window starts at a multiple of 6, so the
            // first item of each page is on the left.
            animeItem.setLeft(i % 2 == 0);
            animeItem.setType(0);
            datas.add(animeItem);
        }

    }

    /**
     * Adds a type 1 header with a "more" label and then every latest-contribution item,
     * alternating left and right; an empty list adds nothing.
     */
    private void handleLatestContributionData(){
        if (ListUtils.isEmpty(mHomeData.getLatestContribution()))return;

        HomeSection homeSection = new HomeSection();
        homeSection.setTitle(RetrofitHelper.getContext().getString(R.string.latest_contribution));
        homeSection.setRightText(RetrofitHelper.getContext().getString(R.string.more));
        homeSection.setType(1);
        datas.add(homeSection);
        for (int i = 0; i < mHomeData.getLatestContribution().size(); i++) {
            AnimeItem animeItem = mHomeData.getLatestContribution().get(i);
            animeItem.setType(1);
            animeItem.setLeft(i % 2 == 0);
            datas.add(animeItem);
        }

    }

    private void handleEditorRecommendData(){
        if (ListUtils.isEmpty(mHomeData.getEditorRecommend()))
            return;

        // This header gets no setType call, so it keeps HomeSection's default type.
        HomeSection homeSection = new HomeSection();
        homeSection.setResId(R.mipmap.n1);
        homeSection.setTitle(RetrofitHelper.getContext().getString(R.string.editor_recommend));
        datas.add(homeSection);
        for (int i = 0; i < mHomeData.getEditorRecommend().size(); i++) {
            AnimeItem animeItem = mHomeData.getEditorRecommend().get(i);
            animeItem.setType(2);
            animeItem.setLeft(i % 2 == 0);
            datas.add(animeItem);
        }
    }

    /**
     * 切换最近更新的页码并刷新列表
     */
    public void refreshRecentlyUpdate(){
        // Nothing to page before the home data has arrived.
        if (mHomeData == null) return;
        // Cycles through pages; with totalUpdatePage 3 the sequence is 1, 2, 3, 1.
        if (currUpdatePage < totalUpdatePage) {
            currUpdatePage++;
        } else {
            currUpdatePage = 1;
        }
        // The whole of datas is rebuilt for the new page.
        obtainDatas(currUpdatePage);
        // Redraws only six rows starting at adapter position 2, not the whole list.
        mAdapter.notifyItemRangeChanged(2, 6);
    }

    /**
     * 显示数据并存入数据源中
     *
     */
    private void obtainDatas(int currUpdatePage) {
        // Stores the page because handleRecentlyUpdateData reads the field, not the parameter.
        this.currUpdatePage = currUpdatePage;
        // Clearing first makes each call replace the rows instead of appending a second copy.
        datas.clear();
        // When the server supplies anime modules, they alone define the layout; the channel
        // sections below are used only when there are none.
        if (ListUtils.isNotEmpty(mHomeData.getAnimeModules())){
            for (HomeData.AnimeModule animeModule : mHomeData.getAnimeModules()) {
                // A module without a title gets no header, but its items are still added; the
                // right-hand text appears only when a more link exists.
                if (ListUtils.isNotEmpty(animeModule.getTitle())){
                    HomeSection homeSection = new HomeSection();
                    homeSection.setTitle(animeModule.getTitle());
                    if (ListUtils.isNotEmpty(animeModule.getMoreLink())){
                        homeSection.setMoreLink(animeModule.getMoreLink());
                        homeSection.setRightText("更多");
                    }
                    homeSection.setType(4);
                    datas.add(homeSection);
                }

                for (int i = 0; i < animeModule.getAnimes().size(); i++) {
                    AnimeItem animeItem = animeModule.getAnimes().get(i);
                    animeItem.setLeft(i % 2 == 0);
                    animeItem.setType(0);
                    datas.add(animeItem);
                }

            }
        }else {

            // One channel value uses the three handlers, including the paged recently-updated
            // list; every other channel gets the fixed Japanese, Chinese, US and movie sections.
            if ("嘀哩哩".equals(ChannelConfig.getChannel())){
                handleRecentlyUpdateData();
                handleLatestContributionData();
                handleEditorRecommendData();
            } else {
                // For this channel, the full recently-updated list is placed before the fixed
                // sections, unpaged rather than limited to LIMIT items.
                if("樱花".equals(ChannelConfig.getChannel())){
                    //最近更新
                    HomeSection homeSection = new HomeSection();
                    homeSection.setResId(R.mipmap.n1);
                    homeSection.setTitle(RetrofitHelper.getContext().getString(R.string.recently_update));
                    datas.add(homeSection);
                    for (int i = 0; i < mHomeData.getRecentlyUpdate().size(); i++) {
                        AnimeItem animeItem = mHomeData.getRecentlyUpdate().get(i);
                        animeItem.setLeft(i % 2 == 0);
                        animeItem.setType(0);
                        datas.add(animeItem);
                    }
                }


                // Each fixed section is a type 4 header carrying a "more" label and link, followed
                // by its items as type 1, alternating left and right.
                HomeSection homeSectionJP = new HomeSection();
                homeSectionJP.setTitle(RetrofitHelper.getContext().getString(R.string.jp_anime));
                homeSectionJP.setRightText(RetrofitHelper.getContext().getString(R.string.more));
                homeSectionJP.setMoreLink(mHomeData.getJpAnimesMoreLink());
                homeSectionJP.setType(4);
                datas.add(homeSectionJP);
                for (int i = 0; i < mHomeData.getJpAnimes().size(); i++) {
                    AnimeItem animeItem = mHomeData.getJpAnimes().get(i);
                    animeItem.setType(1);
                    animeItem.setLeft(i % 2 == 0);
                    datas.add(animeItem);
                }

                //国产
                HomeSection homeSectionCN = new HomeSection();
                homeSectionCN.setTitle(RetrofitHelper.getContext().getString(R.string.cn_anime));
                homeSectionCN.setRightText(RetrofitHelper.getContext().getString(R.string.more));
                homeSectionCN.setMoreLink(mHomeData.getCnAnimesMoreLink());
                homeSectionCN.setType(4);
                datas.add(homeSectionCN);
                for (int i = 0; i < mHomeData.getCnAnimes().size(); i++) {
                    AnimeItem animeItem = mHomeData.getCnAnimes().get(i);
                    animeItem.setType(1);
                    animeItem.setLeft(i % 2 == 0);
                    datas.add(animeItem);
                }

                //美漫
                HomeSection homeSectionUSA = new HomeSection();
                homeSectionUSA.setTitle(RetrofitHelper.getContext().getString(R.string.usa_anime));
                homeSectionUSA.setRightText(RetrofitHelper.getContext().getString(R.string.more));
                homeSectionUSA.setMoreLink(mHomeData.getUsaAnimesMoreLink());
                homeSectionUSA.setType(4);
                datas.add(homeSectionUSA);
                for (int i = 0; i < mHomeData.getUsaAnimes().size(); i++) {
                    AnimeItem animeItem = mHomeData.getUsaAnimes().get(i);
                    animeItem.setType(1);
                    animeItem.setLeft(i % 2 == 0);
                    datas.add(animeItem);
                }

                //电影
                HomeSection homeSectionMovie = new HomeSection();
                homeSectionMovie.setTitle(RetrofitHelper.getContext().getString(R.string.movie_anime));
                homeSectionMovie.setRightText(RetrofitHelper.getContext().getString(R.string.more));
                homeSectionMovie.setMoreLink(mHomeData.getMovieAnimesMoreLink());
                homeSectionMovie.setType(4);
                datas.add(homeSectionMovie);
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
     * Adapter that receives the music pages; loadMusic either replaces its data or appends to it.
     */
    @Inject
    MusicAdapter musicAdapter;

    /**
     * Zero-based index of the next music page; resetPage starts the list again.
     */
    private int page = 0;

    /**
     * Sends the current page, so a new type or keyword needs resetPage first; otherwise the query
     * starts at the old offset and its rows are appended.
     */
    public void loadByType(int type) {
        loadMusic(mModel.getMusicByType(type, page));
    }

    public void loadBySearch(String keyword) {
        loadMusic(mModel.searchMusic(keyword, page));
    }

    public void resetPage() {
        page = 0;
    }

    /**
     * The first page replaces the rows and later pages append. page advances only after a
     * result, so a failed page is asked for again by the next load-more.
     */
    private void loadMusic(Observable<PageResult<MultiItemEntity>> observable) {
        // The full-screen spinner is shown only for the first page; later pages rely on the
        // adapter's load-more footer.
        if (page == 0) {
            mRootView.showLoading();
        }
        observable.subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.<PageResult<MultiItemEntity>>bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PageResult<MultiItemEntity>>() {
                    @Override
                    public void onNext(PageResult<MultiItemEntity> result) {
                        mRootView.hideLoading();
                        // Page 0 replaces the list, and an empty first page also shows a "nothing
                        // found" toast.
                        if (page == 0) {
                            musicAdapter.setNewData(result.getResults());
                            if (StringUtils.isEmpty(result.getResults())) {
                                ToastUtils.show("没有找到相关资源");
                            }
                        } else {
                            musicAdapter.addData(result.getResults());
                        }
                        // hasMore chooses between leaving load-more enabled and showing the
                        // end-of-list footer.
                        if (result.hasMore()) {
                            musicAdapter.loadMoreComplete();
                        } else {
                            musicAdapter.loadMoreEnd();
                        }
                        page++;
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        super.onError(e, code);
                        mRootView.hideLoading();
                        // Code 0 gets a generic retry toast; any other code gets only what
                        // BaseSubscriber.onError does.
                        if (code == 0) {
                            ToastUtils.show("加载失败, 请稍后重试!");
                        }
                        // page is not advanced here, so the next load-more asks for the same page
                        // again.
                        musicAdapter.loadMoreFail();
                    }
                });
    }
}
