/*
 * Loads the home screen for one source type from the model, flattens the result into the injected
 * list of section headers and anime items, and hands that list to the injected adapter. loadData
 * cancels any earlier request and fetches on the io scheduler. On the main thread, doOnNext stores
 * the HomeData and rebuilds the list through obtainDatas before onNext gives it to the adapter and
 * sends the banners to the view. Failures other than HTTP 406 get one retry on "DM84", tracked by
 * the loadError flag. A header view lets the user switch between "超清" and "DM84".
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.HomeContract;
import info.quanovan.musicdownload.mvp.model.entity.HomeData;
import info.quanovan.musicdownload.mvp.model.entity.HomeSection;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.ui.adapter.HomeAnimeAdapter;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import retrofit2.HttpException;

public class HomeChildPresenter extends BasePresenter<HomeContract.Model, HomeContract.View> {


    /**
     * Type of the latest loadData call. onNext and the header click read it when they run, not
     * when they were set up.
     */
    String finalType;
    /**
     * Inflated at most once and added to the adapter as a header; later loads only change its
     * text.
     */
    private TextView headerView;
    /**
     * Shared list that obtainDatas clears and refills; the same instance is passed to
     * mAdapter.setNewData.
     */
    @Inject
    List<MultiItemEntity> datas;
    @Inject
    HomeAnimeAdapter mAdapter;
    private static final int LIMIT = 6;
    private HomeData mHomeData;
    private int totalUpdatePage;
    private int currUpdatePage = 1;

    @Inject
    public HomeChildPresenter(HomeContract.Model model, HomeContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Appends nothing when the list is empty; otherwise adds an icon section header, then each
     * item tagged type 2 with left set on even indexes (0 left, 1 right, 2 left).
     */
    private void handleEditorRecommendData() {
        if (ListUtils.isEmpty(mHomeData.getEditorRecommend()))
            return;
        HomeSection editorRecommendSection = new HomeSection();
        editorRecommendSection.setResId(R.drawable.ic_anime);
        editorRecommendSection.setTitle(RetrofitHelper.getContext().getString(R.string.home_module_title_editor_recommend));
        datas.add(editorRecommendSection);
        for (int i = 0; i < mHomeData.getEditorRecommend().size(); i++) {
            AnimeItem item = mHomeData.getEditorRecommend().get(i);
            item.setType(2);
            item.setLeft(i % 2 == 0);
            datas.add(item);
        }
    }

    /**
     * Same shape as the editor block, but the header has type 1 and right-hand text, and items are
     * tagged type 1.
     */
    private void handleLatestContributionData() {
        if (ListUtils.isEmpty(mHomeData.getLatestContribution()))
            return;
        HomeSection latestContributionSection = new HomeSection();
        latestContributionSection.setTitle(RetrofitHelper.getContext().getString(R.string.home_module_title_latest_contribution));
        latestContributionSection.setRightText(RetrofitHelper.getContext().getString(R.string.home_module_rright_text));
        latestContributionSection.setType(1);
        datas.add(latestContributionSection);
        for (int i = 0; i < mHomeData.getLatestContribution().size(); i++) {
            AnimeItem item = mHomeData.getLatestContribution().get(i);
            item.setType(1);
            item.setLeft(i % 2 == 0);
            datas.add(item);
        }
    }

    private void handleRecentlyUpdateData() {
        if (ListUtils.isEmpty(mHomeData.getRecentlyUpdate()))
            return;
        // Integer division runs before Math.ceil, so 14 items give 14 / 6 = 2.
        totalUpdatePage = (int) Math.ceil(mHomeData.getRecentlyUpdate().size() / LIMIT);
        HomeSection recentlyUpdateSection = new HomeSection();
        recentlyUpdateSection.setResId(R.drawable.ic_anime);
        recentlyUpdateSection.setTitle(RetrofitHelper.getContext().getString(R.string.home_module_title_recently_update));
        recentlyUpdateSection.setType(0);
        datas.add(recentlyUpdateSection);

        for (int i = 0; i < mHomeData.getRecentlyUpdate().size(); i++) {
            if (i == mHomeData.getRecentlyUpdate().size()) break;
            //规定每列表项左右交替显示
            AnimeItem item = mHomeData.getRecentlyUpdate().get(i);
            item.setLeft(i % 2 == 0);
            item.setType(0);
            datas.add(item);
        }
    }

    /**
     * The type argument is replaced by "DM84" while loadError is set, so callers who want the main
     * line must clear loadError first, as the header click does.
     */
    public void loadData(String type) {

        if (loadError) {
            type = "DM84";
        }
        // Disposing the previous subscription stops an older response from rebuilding datas after
        // a newer request has started.
        if (homeObserve != null && !homeObserve.isDisposed()) {
            this.homeObserve.dispose();
        }
        this.finalType = type;
        // finalType is already updated at this point, even when no request is made because the
        // model is gone.
        if(mModel == null){
            return;
        }
        // observeOn comes before doOnNext, so the list is rebuilt on the main thread, while
        // subscribeOn keeps the network call on io.
        homeObserve = mModel.getHomeData(type)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(homeData -> {
                    this.mHomeData = homeData;
                    // Running here, ahead of onNext, means the adapter receives a complete list;
                    // the page is always reset to 1.
                    obtainDatas(this.finalType, 1);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribeWith(new BaseSubscriber<HomeData>() {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Worked case: "超清" fails with a timeout, which is not HTTP 406, so it
                        // shows a toast, sets loadError and reloads "DM84". If that fails with
                        // HTTP 500, the error is reported, loadError goes back to false and
                        // loading is hidden. An HTTP 406 skips the retry entirely.
                        if (isRetry(e)) {
                            if (!loadError) {
                                ToastUtils.showShort("加载失败，正在尝试请求备用线路，请稍后!");
                                loadError = true;
                                // This call disposes homeObserve, which is the subscriber
                                // currently running, and replaces it with the retry request.
                                loadData("DM84");
                            } else {
                                super.onError(e);
                                loadError = false;
                                // The view may already be detached when the error arrives.
                                if (mRootView == null) {
                                    return;
                                }
                                mRootView.hideLoading();
                            }
                        } else {
                            super.onError(e);
                            if (mRootView == null) {
                                return;
                            }
                            mRootView.hideLoading();
                        }

                    }

                    @Override
                    public void onNext(HomeData homeData) {
                        // homeData is the object doOnNext already stored, so datas is already
                        // rebuilt here.
                        if (mRootView == null)
                            return;
                        mRootView.hideLoading();
                        mAdapter.setNewData(datas);
                        mRootView.bindBanner(homeData.getBanners());
                        // The header is created only by a successful "超清" load. If the first
                        // success is on "DM84", no header exists until a later "超清" load succeeds.
                        if (headerView == null && "超清".equals(finalType)) {
                            headerView = (TextView) mRootView.getActivity().getLayoutInflater().inflate(R.layout.layout_header_switch_path, null);
                            headerView.setOnClickListener(view -> {
                                if (mRootView == null) return;
                                mRootView.showLoading();
                                // The click reads finalType at click time, so one listener keeps
                                // toggling between the two lines.
                                if ("超清".equals(finalType)) {
                                    ToastUtils.showLong("正在尝试请求备用线路，请稍后!");
                                    loadError = true;
                                    loadData("DM84");
                                } else {
                                    ToastUtils.showLong("正在尝试请求主线路，请稍后!");
                                    loadError = false;
                                    loadData("超清");
                                }
                            });
                            mAdapter.addHeaderView(headerView);
                        } else if (headerView != null) {
                            if ("超清".equals(finalType)) {
                                headerView.setText("移动运营商网络可能无法打开超清源，点击切换到备用");
                            } else {
                                headerView.setText("当前为备用线路, 点击切换回主线路");
                            }
                        }

                    }
                });
    }

    /**
     * Current request, kept so the next loadData can dispose it.
     */
    BaseSubscriber<HomeData> homeObserve;

    /**
     * Only HTTP 406 returns false. Every other HTTP code, and any other throwable such as a
     * network exception, counts as worth retrying.
     */
    private boolean isRetry(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;

            switch (httpException.code()) {
                case 406:
                    return false;
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * Runs on ON_PAUSE of the lifecycle this presenter observes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    /**
     * True while the backup line is being tried or is in use. Set by onError and the header click,
     * and read by loadData.
     */
    boolean loadError = false;



    /**
     * Clears datas and rebuilds it. A non-empty module list wins regardless of type. Otherwise
     * "嘀哩哩" adds recently updated, latest contribution and editor recommend in that order. Every
     * other type gets Japanese, Chinese, US and movie sections, with "樱花" first getting a recently
     * updated block.
     */
    private void obtainDatas(String type, int page) {
        this.currUpdatePage = page;
        datas.clear();
        if (ListUtils.isNotEmpty(mHomeData.getAnimeModules())) {
            for (HomeData.AnimeModule module : mHomeData.getAnimeModules()) {
                // A module without a title adds its items with no header in front of them.
                if (ListUtils.isNotEmpty(module.getTitle())) {
                    HomeSection section = new HomeSection();
                    section.setTitle(module.getTitle());
                    if (ListUtils.isNotEmpty(module.getMoreLink())) {
                        section.setMoreLink(module.getMoreLink());
                        section.setRightText("更多");
                    }
                    section.setType(4);
                    datas.add(section);
                }
                // Left/right alternation restarts at index 0 for each module.
                for (int i = 0; i < module.getAnimes().size(); i++) {
                    //规定每列表项左右交替显示
                    AnimeItem item = module.getAnimes().get(i);
                    item.setLeft(i % 2 == 0);
                    item.setType(0);
                    datas.add(item);
                }
            }

        } else {
            if (type.equals("嘀哩哩")) {
                handleRecentlyUpdateData();
                handleLatestContributionData();
                handleEditorRecommendData();
            } else {
                if (type.equals("樱花")) {
                    // This header sets no section type, and totalUpdatePage is not computed on
                    // this path.
                    HomeSection recentlyUpdateSection = new HomeSection();
                    recentlyUpdateSection.setResId(R.drawable.ic_anime);
                    recentlyUpdateSection.setTitle(RetrofitHelper.getContext().getString(R.string.home_module_title_recently_update));
                    datas.add(recentlyUpdateSection);
                    for (int i = 0; i < mHomeData.getRecentlyUpdate().size(); i++) {
                        //规定每列表项左右交替显示
                        AnimeItem item = mHomeData.getRecentlyUpdate().get(i);
                        item.setLeft(i % 2 == 0);
                        item.setType(0);
                        datas.add(item);
                    }
                }

                // Each fixed section adds a type 4 header with its more link, then items of type
                // 1, even when the section has no items.
                HomeSection jpAnimeSection = new HomeSection();
                jpAnimeSection.setTitle(RetrofitHelper.getContext().getString(R.string.home_module_title_jp_anime));
                jpAnimeSection.setRightText(RetrofitHelper.getContext().getString(R.string.home_module_rright_text));
                jpAnimeSection.setMoreLink(mHomeData.getJpAnimesMoreLink());
                jpAnimeSection.setType(4);
                datas.add(jpAnimeSection);

                for (int i = 0; i < mHomeData.getJpAnimes().size(); i++) {
                    AnimeItem item = mHomeData.getJpAnimes().get(i);
                    item.setType(1);
                    item.setLeft(i % 2 == 0);
                    datas.add(item);
                }

                HomeSection cnAnimeSection = new HomeSection();
                cnAnimeSection.setTitle(RetrofitHelper.getContext().getString(R.string.home_module_title_cn_anime));
                cnAnimeSection.setRightText(RetrofitHelper.getContext().getString(R.string.home_module_rright_text));
                cnAnimeSection.setMoreLink(mHomeData.getCnAnimesMoreLink());
                cnAnimeSection.setType(4);
                datas.add(cnAnimeSection);

                for (int i = 0; i < mHomeData.getCnAnimes().size(); i++) {
                    AnimeItem item = mHomeData.getCnAnimes().get(i);
                    item.setType(1);
                    item.setLeft(i % 2 == 0);
                    datas.add(item);
                }

                HomeSection usaAnimeSection = new HomeSection();
                usaAnimeSection.setTitle(RetrofitHelper.getContext().getString(R.string.home_module_title_usa_anime));
                usaAnimeSection.setRightText(RetrofitHelper.getContext().getString(R.string.home_module_rright_text));
                usaAnimeSection.setMoreLink(mHomeData.getUsaAnimesMoreLink());
                usaAnimeSection.setType(4);
                datas.add(usaAnimeSection);

                for (int i = 0; i < mHomeData.getUsaAnimes().size(); i++) {
                    AnimeItem item = mHomeData.getUsaAnimes().get(i);
                    item.setType(1);
                    item.setLeft(i % 2 == 0);
                    datas.add(item);
                }


                HomeSection movieSection = new HomeSection();
                movieSection.setTitle(RetrofitHelper.getContext().getString(R.string.home_module_title_movie));
                movieSection.setRightText(RetrofitHelper.getContext().getString(R.string.home_module_rright_text));
                movieSection.setMoreLink(mHomeData.getMovieAnimesMoreLink());
                movieSection.setType(4);
                datas.add(movieSection);

                for (int i = 0; i < mHomeData.getMovieAnimes().size(); i++) {
                    AnimeItem item = mHomeData.getMovieAnimes().get(i);
                    item.setType(1);
                    item.setLeft(i % 2 == 0);
                    datas.add(item);
                }
            }

        }
    }

    /**
     * Delegates the decision to UserManager with the current view.
     */
    public Observable<Boolean> isLoadAd() {
        return UserManager.checkLoadAd(mRootView);
    }
}
