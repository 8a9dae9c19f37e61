/*
 * Fetches home-screen data from the model for a chosen source type and flattens it into section
 * headers and anime items in a list it shares with an injected adapter. loadData subscribes on an
 * IO thread and observes on the main thread; doOnNext stores the response and rebuilds the list,
 * then onNext hands that list to the adapter and binds banners. A retryable failure switches once
 * to the "DM84" backup source through the loadError flag, and a second failure is reported and
 * resets the flag. For the "超清" source a clickable header lets the user toggle between main and
 * backup sources.
 */
package info.privenix.cartoon.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.HomeContract;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.mvp.model.entity.HomeData;
import info.privenix.cartoon.mvp.model.entity.HomeItemEntity;
import info.privenix.cartoon.ui.adapter.HomeAnimeAdapter;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.AdHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import retrofit2.HttpException;

public class HomeChildPresenter extends BasePresenter<HomeContract.Model, HomeContract.View> {

    /**
     * Injected list that obtainDatas clears and refills on every successful load; onNext passes
     * this same instance to the adapter through setNewData.
     */
    @Inject
    List<MultiItemEntity> datas;

    @Inject
    HomeAnimeAdapter mAdapter;

    /**
     * Inflated at most once, on the first successful load whose type is "超清"; later loads only
     * change its text.
     */
    private TextView headerView;

    /**
     * Set to the requested page by obtainDatas, which loadData always calls with page 1.
     */
    private int currUpdatePage = 1;
    private int totalUpdatePage;

    /**
     * Page size for totalUpdatePage: 13 recently updated items give ceil(13 / 6.0) = 3 pages.
     */
    private static final int LIMIT = 6;
    /**
     * Latest response, stored in doOnNext just before obtainDatas reads it.
     */
    private HomeData mHomeData;
    /**
     * Type of the current request, read inside the callbacks through HomeChildPresenter.this
     * because the loadData parameter shadows it.
     */
    String finalType;
    /**
     * True after a retryable failure or after the user picks the backup source; while set,
     * loadData always requests "DM84".
     */
    boolean loadError = false;

    @Inject
    public HomeChildPresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }


    /**
     * Delegates to AdHelper, passing the view.
     */
    public Observable<Boolean> isLoadAd() {
        return AdHelper.loadAd(mRootView);
    }

    public void loadData(String finalType) {
        //请求失败后使用备用线路
        if(loadError){
            // Overrides the caller's type, so any reload made while loadError is set stays on the
            // backup source.
            finalType = "DM84";
        }

        // Drops the previous request first, so a slower earlier response cannot rebuild the list
        // after a newer one.
        if (homeObserve != null && !homeObserve.isDisposed()) {
            homeObserve.dispose();
        }
        this.finalType = finalType;
        // finalType is already recorded at this point even if no request is sent.
        if (mModel == null) {
            return;
        }
        homeObserve = mModel.getHomeData(finalType)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(mHomeData -> {
                    HomeChildPresenter.this.mHomeData = mHomeData;
                    obtainDatas(HomeChildPresenter.this.finalType, 1);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribeWith(new BaseObserver<HomeData>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The first retryable failure sets loadError and reloads from "DM84"; a
                        // failure while already on the backup reports the error and clears the
                        // flag, so the next load tries the requested type again. A 406 response is
                        // reported directly without a retry.
                        if (isRetry(e)) {
                            if(!loadError){
                                ToastUtils.showShort("加载失败，正在尝试请求备用线路，请稍后!");
                                loadError = true;
                                // This nested call disposes the current subscription before it
                                // starts the backup request.
                                loadData("DM84");
                            }else {
                                super.onError(e);
                                loadError = false;
                                if (mRootView == null) {
                                    return;
                                }
                                mRootView.hideLoading();
                            }
                        }else {
                            super.onError(e);
                            if (mRootView == null) {
                                return;
                            }
                            mRootView.hideLoading();
                        }
                    }

                    @Override
                    public void onNext(HomeData homeData) {
                        if (mRootView == null) {
                            return;
                        }
                        mRootView.hideLoading();
                        mAdapter.setNewData(datas);
                        mRootView.bindBanner(homeData.getBanners());
                        // If the first successful load uses another type, no header exists until a
                        // "超清" load succeeds.
                        if(headerView == null && "超清".equals(HomeChildPresenter.this.finalType)){
                            headerView = (TextView) mRootView.getActivity().getLayoutInflater().inflate(R.layout.header_home_nicotv,null);
                            // The click reads finalType when it happens, so the same header
                            // switches main to backup or backup to main depending on the source
                            // shown.
                            headerView.setOnClickListener(view -> {
                                if(mRootView == null)return;
                                mRootView.showLoading();
                                if("超清".equals(HomeChildPresenter.this.finalType)){
                                    ToastUtils.showLong("正在尝试请求备用线路，请稍后!");
                                    loadError = true;
                                    loadData("DM84");
                                }else {
                                    ToastUtils.showLong("正在尝试请求主线路，请稍后!");
                                    loadError = false;
                                    loadData("超清");
                                }
                            });
                            mAdapter.addHeaderView(headerView);
                        }else if(headerView != null){
                            if("超清".equals(HomeChildPresenter.this.finalType)){
                                headerView.setText("移动运营商网络可能无法打开超清源，点击切换到备用");
                            }else {
                                headerView.setText("当前为备用线路, 点击切换回主线路");
                            }
                        }
                    }
                });
    }

    BaseObserver<HomeData> homeObserve;

    //406 不重试
    private boolean isRetry(Throwable throwable) {
        // True for any error that is not an HTTP error and for every HTTP code except 406; a 500
        // gives true and a 406 gives false.
        return !(throwable instanceof HttpException) || ((HttpException) throwable).code() != 406;
    }

    /**
     * Picks one of three layouts: generic modules when the response has any, else the "嘀哩哩"
     * sections, else four fixed categories, with "樱花" adding a recently updated block first.
     * Within each section setLeft alternates, so index 0 is left, 1 right and 2 left again.
     */
    private void obtainDatas(String type, int page) {
        currUpdatePage = page;
        // Cleared first so repeated loads replace the rows instead of appending duplicates.
        datas.clear();
        if (StringUtils.isNotEmpty(mHomeData.getAnimeModules())) {
            for (HomeData.AnimeModule m : mHomeData.getAnimeModules()) {
                // A module without a title adds its anime items with no header row.
                if (StringUtils.isNotEmpty(m.getTitle())) {
                    HomeItemEntity t2 = new HomeItemEntity();
                    t2.setTitle(m.getTitle());
                    if (StringUtils.isNotEmpty(m.getMoreLink())) {
                        t2.setMoreLink(m.getMoreLink());
                        t2.setRightText("更多");
                    }
                    // Type 4 marks a section header row, as in the fixed categories below.
                    t2.setType(4);
                    datas.add(t2);
                }
                for (int i = 0; i < m.getAnimes().size(); i++) {
                    AnimeItem animeItem = m.getAnimes().get(i);
                    animeItem.setLeft(i % 2 == 0);
                    animeItem.setType(0);
                    datas.add(animeItem);
                }
            }
        } else if (type.equals("嘀哩哩")) {
            handleRecentlyUpdateData();
            handleLatestContributionData();
            //handle 编辑推荐
            handleEditorRecommendData();
        } else {
            if (type.equals("樱花")) {
                // This header gets no setType call, unlike the category headers that follow.
                HomeItemEntity t = new HomeItemEntity();
                t.setResId(R.drawable.empty_icon);
                t.setTitle(RetrofitManager.getContext().getString(R.string.recently_update));
                datas.add(t);
                for (int i = 0; i < mHomeData.getRecentlyUpdate().size(); i++) {
                    AnimeItem animeItem = mHomeData.getRecentlyUpdate().get(i);
                    animeItem.setLeft(i % 2 == 0);
                    animeItem.setType(0);
                    datas.add(animeItem);
                }
            }

            // Each of the four categories adds a type 4 header carrying its more link, followed by
            // its items as type 1.
            HomeItemEntity t = new HomeItemEntity();
            t.setTitle(RetrofitManager.getContext().getString(R.string.jp_anime));
            t.setRightText(RetrofitManager.getContext().getString(R.string.more));
            t.setMoreLink(mHomeData.getJpAnimesMoreLink());
            t.setType(4);
            datas.add(t);

            for (int i = 0; i < mHomeData.getJpAnimes().size(); i++) {
                AnimeItem animeItem = mHomeData.getJpAnimes().get(i);
                animeItem.setType(1);
                animeItem.setLeft(i % 2 == 0);
                datas.add(animeItem);
            }

            t = new HomeItemEntity();
            t.setTitle(RetrofitManager.getContext().getString(R.string.cn_anime));
            t.setRightText(RetrofitManager.getContext().getString(R.string.more));
            t.setMoreLink(mHomeData.getCnAnimesMoreLink());
            t.setType(4);
            datas.add(t);

            for (int i = 0; i < mHomeData.getCnAnimes().size(); i++) {
                AnimeItem animeItem = mHomeData.getCnAnimes().get(i);
                animeItem.setType(1);
                animeItem.setLeft(i % 2 == 0);
                datas.add(animeItem);
            }

            t = new HomeItemEntity();
            t.setTitle(RetrofitManager.getContext().getString(R.string.usa_anime));
            t.setRightText(RetrofitManager.getContext().getString(R.string.more));
            t.setMoreLink(mHomeData.getUsaAnimesMoreLink());
            t.setType(4);
            datas.add(t);

            for (int i = 0; i < mHomeData.getUsaAnimes().size(); i++) {
                AnimeItem animeItem = mHomeData.getUsaAnimes().get(i);
                animeItem.setType(1);
                animeItem.setLeft(i % 2 == 0);
                datas.add(animeItem);
            }

            t = new HomeItemEntity();
            t.setTitle(RetrofitManager.getContext().getString(R.string.movie_anime));
            t.setRightText(RetrofitManager.getContext().getString(R.string.more));
            t.setMoreLink(mHomeData.getMovieAnimesMoreLink());
            t.setType(4);
            datas.add(t);

            for (int i = 0; i < mHomeData.getMovieAnimes().size(); i++) {
                AnimeItem animeItem = mHomeData.getMovieAnimes().get(i);
                animeItem.setType(1);
                animeItem.setLeft(i % 2 == 0);
                datas.add(animeItem);
            }

        }
    }

    private void handleRecentlyUpdateData() {
        // An empty or missing list adds neither a header nor items, and totalUpdatePage keeps its
        // previous value.
        if (StringUtils.isEmpty(mHomeData.getRecentlyUpdate())) return;
        // The double division keeps the fraction so ceil rounds a partial page up.
        totalUpdatePage = (int) Math.ceil(mHomeData.getRecentlyUpdate().size() / (double) LIMIT);

        HomeItemEntity title = new HomeItemEntity();
        title.setResId(R.drawable.empty_icon);
        title.setTitle(RetrofitManager.getContext().getString(R.string.recently_update));
        // This section header uses type 0, not type 4 as in the other layouts.
        title.setType(0);
        datas.add(title);

        for (int i = 0; i < mHomeData.getRecentlyUpdate().size() && i != mHomeData
                .getRecentlyUpdate()
                .size(); i++) {
            AnimeItem animeItem = mHomeData.getRecentlyUpdate().get(i);
            animeItem.setLeft(i % 2 == 0);
            animeItem.setType(0);
            datas.add(animeItem);
        }
    }

    private void handleLatestContributionData() {
        if (StringUtils.isEmpty(mHomeData.getLatestContribution())) return;

        HomeItemEntity title = new HomeItemEntity();
        title.setTitle(RetrofitManager.getContext().getString(R.string.user_contribution));
        title.setRightText(RetrofitManager.getContext().getString(R.string.more));
        // This header uses type 1 and gets no more link, only the right-hand text.
        title.setType(1);
        datas.add(title);

        for (int i = 0; i < mHomeData.getLatestContribution().size(); i++) {
            AnimeItem animeItem = mHomeData.getLatestContribution().get(i);
            animeItem.setType(1);
            animeItem.setLeft(i % 2 == 0);
            datas.add(animeItem);
        }
    }

    private void handleEditorRecommendData() {
        // Returns without a header when there is nothing to show.
        if (StringUtils.isEmpty(mHomeData.getEditorRecommend())) return;

        // No type is set on this header; its items use type 2, unlike the other sections.
        HomeItemEntity editor_recommend = new HomeItemEntity();
        editor_recommend.setResId(R.drawable.empty_icon);
        editor_recommend.setTitle(RetrofitManager.getContext().getString(R.string.editor_recommend));
        datas.add(editor_recommend);

        for (int i = 0; i < mHomeData.getEditorRecommend().size(); i++) {
            AnimeItem animeItem = mHomeData.getEditorRecommend().get(i);
            animeItem.setType(2);
            animeItem.setLeft(i % 2 == 0);
            datas.add(animeItem);
        }
    }

    /**
     * Runs when the lifecycle this presenter observes reaches ON_PAUSE, so a loading indicator
     * does not stay visible after the screen pauses.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }
}
