/*
 * Presenter for a filterable anime catalogue: it turns the selected type, category, area, year and
 * month into a query string and loads pages of results into the shared adapter. setCurrentType
 * clears the other filters and rebinds their option lists for that type. The other setters treat
 * any label containing "全部" as no filter. loadAnime builds the query in one of three formats
 * chosen by the type, cancels the previous request, first asks a preset-list endpoint with a
 * two-second timeout and falls back to the model. The page counter starts at 0, where results
 * replace the list; later pages append. Callers use resetPage before a fresh query.
 */
package info.quanovan.musicdownload.mvp.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.contract.CategoryContract;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.PageResult;
import info.quanovan.musicdownload.ui.adapter.AnimeListAdapter;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.StringUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class CategoryPresenter extends BasePresenter<CategoryContract.Model, CategoryContract.View> {

    @Inject
    AnimeListAdapter animeListAdapter;

    /**
     * A null filter means unfiltered; each query format below either omits it or writes "all".
     */
    private String currentType, currentCategory, currentArea, currentYear, currentMonth;

    /**
     * Footer view created on first need and reused; it is removed at the start of every loadAnime
     * and re-added only when the first page qualifies.
     */
    TextView textView = null;
    /**
     * Holds the in-flight request so a new query can dispose it and stale results from an earlier
     * filter set never reach the adapter.
     */
    private BaseSubscriber<PageResult<AnimeItem>> loadObserve = null;

    @Inject
    public CategoryPresenter(CategoryContract.Model model, CategoryContract.View rootView) {
        super(model, rootView);
    }

    /**
     * 0 is the first page: it shows the refresh indicator and replaces the data, and any higher
     * value appends.
     */
    private int page = 0;

    public void resetPage() {
        page = 0;
    }

    /**
     * The other option lists depend on the type, so stale selections are cleared before the model
     * supplies the lists for the new type.
     */
    public void setCurrentType(String currentType) {
        this.currentType = currentType;
        currentCategory = null;
        currentArea = null;
        currentYear = null;
        currentMonth = null;

        mRootView.bindCategory(mModel.getCategory(currentType));
        mRootView.bindAreaCategory(mModel.getAreaCategory(this.currentType));
        mRootView.bindYear(mModel.getYearCategory(this.currentType));
        mRootView.bindMonth(mModel.getMonthCategory(this.currentType));

    }

    public void setCurrentCategory(String currentCategory) {
        // Labels such as the "all" entry of each list clear the filter instead of being sent to
        // the server.
        if (currentCategory.contains("全部")) {
            this.currentCategory = null;
        } else {
            this.currentCategory = currentCategory;
        }
    }

    public void setCurrentArea(String currentArea) {
        if (currentArea.contains("全部")) {
            this.currentArea = null;
        } else {
            this.currentArea = currentArea;
        }
    }

    public void setCurrentYear(String currentYear) {
        if (currentYear.contains("全部")) {
            this.currentYear = null;
        } else {
            // Short year labels are widened, so "19" becomes "2019".
            if (currentYear.length() <= 2) {
                currentYear = "20" + currentYear;
            }
            this.currentYear = currentYear;
        }
    }

    public void setCurrentMonth(String currentMonth) {
        if (currentMonth.contains("全部")) {
            this.currentMonth = null;
        } else {
            this.currentMonth = currentMonth;
        }
    }

    public void loadCategory() {
        mRootView.bindType(mModel.getType());
    }

    /**
     * Kept as a field so the flatMap and error-fallback lambdas read the query built by the latest
     * call.
     */
    String type = "";

    public void loadAnime() {
        // Disposing first means only the newest query can update the list.
        if (loadObserve != null && !loadObserve.isDisposed()) {
            loadObserve.dispose();
        }
        type = "";
        if ("默认".equals(currentType)) {
            // Example with area A, year 2019 and month "4月" at page 0:
            // "/list/?pageindex=0&region=A&year=2019&season=4".
            type += "/list/?pageindex=" + page;
            if (StringUtils.isNotEmpty(currentArea)) {
                type += "&region=" + currentArea;
            }

            if (StringUtils.isNotEmpty(currentCategory)) {
                type += "&label=" + currentCategory;
            }

            if (StringUtils.isNotEmpty(currentYear)) {
                // Any year label containing "以前" is sent as year 2000.
                if (currentYear.contains("以前")) {
                    type += "&year=2000";
                } else {
                    type += "&year=" + currentYear;
                }
            }
            if (StringUtils.isNotEmpty(currentMonth)) {
                // "4月" is sent as season=4.
                type += "&season=" + currentMonth.replace("月", "");
            }
        } else if ("备用".equals(currentType)) {
            // With no filters at page 0 this yields
            // "all-all-all-all-all-time-1-all-#season=all&region=all&label=all&year=all&page=0&size=20".
            // The path uses page + 1, but the parameter after "#" keeps page as is.
            type = "all-";
            // Path segments run in a fixed order: year, a literal "all", category, "all-time-"
            // with the 1-based page, then area; month is inserted only when set.
            if (StringUtils.isEmpty(currentYear)) {
                type += "all-";
            } else {
                type += currentYear + "-";
            }

            type += "all-";

            if (StringUtils.isEmpty(currentCategory)) {
                type += "all-";
            } else {
                type += currentCategory + "-";
            }

            // The path counts pages from 1, so page 0 becomes "all-time-1".
            type += "all-time-" + (page + 1);

            if (StringUtils.isEmpty(currentArea)) {
                type += "-all-";
            } else {
                type += "-" + currentArea + "-";
            }

            if (StringUtils.isNotEmpty(currentMonth)) {
                // With month "4月" and no area, the path continues "-all-4-all".
                type += currentMonth.replace("月", "") + "-all";
            }
            type += "#";

            type += "season=";
            if (StringUtils.isEmpty(currentMonth)) {
                type += "all";
            } else {
                type += currentMonth.replace("月", "");
            }

            type += "&region=";

            if (StringUtils.isEmpty(currentArea)) {
                type += "all";
            } else {
                type += currentArea;
            }

            type += "&label=";

            if (StringUtils.isEmpty(currentCategory)) {
                type += "all";
            } else {
                type += currentCategory;
            }

            type += "&year=";

            if (StringUtils.isEmpty(currentYear)) {
                type += "all";
            } else {
                type += currentYear.replace("月", "");
            }

            type += "&page=" + page+"&size=20";
        } else {
            // The default format encodes filters as path segments and omits the page, which is
            // passed to the model separately. Four known area labels each add their own id
            // segment, and any other area adds none. A year containing "以前" becomes
            // "/year/2000-1980".
            type = "/vod/show";
            if(StringUtils.isNotEmpty(currentArea)){
                if (currentArea.equals("日本")) {
                    type += "/id/6";
                } else if (currentArea.equals("国产")) {
                    type += "/id/7";
                } else if (currentArea.equals("欧美")) {
                    type += "/id/8";
                }else if(currentArea.equals("动漫电影")){
                    type += "/id/2";
                }
            }
            if(StringUtils.isNotEmpty(currentCategory)){
                type +="/class/" + currentCategory;
            }
            if(StringUtils.isNotEmpty(currentYear)){
                if (currentYear.contains("以前")) {
                    type += "/year/2000-1980";
                } else {
                    type += "/year/" + currentYear;
                }
            }

        }


        // The footer is dropped before every load so it cannot linger after the filters change.
        if (textView != null) {
            animeListAdapter.removeFooterView(textView);
        }
        // Only the first page shows the pull-to-refresh indicator; later pages rely on the
        // adapter's load-more footer.
        if (page == 0) {
            mRootView.showLoading();// 显示下拉刷新的进度条
        }
        // use the preset list when it has items, otherwise (or on error/timeout) query the model
        loadObserve = RetrofitHelper.getRepositoryManager().obtainRetrofitService(AnimeApiService.AnimeApi.class).getAnimeList()
                .timeout(2,TimeUnit.SECONDS)
                .flatMap(animeItemList -> {
                    // An empty preset list means no override, so the model is queried with the
                    // built query and page.
                    if (StringUtils.isEmpty(animeItemList)) {
                        return mModel.getAnimes(currentType, type, page);
                    } else {
                        PageResult<AnimeItem> animeItemPageResult = new PageResult<>();
                        // Marking the preset list as having no more pages makes onNext end
                        // load-more, so the preset is shown as a single page.
                        animeItemPageResult.setHasMore(false);
                        animeItemPageResult.setResults(animeItemList);
                        return Observable.just(animeItemPageResult);
                    }
                })
                .onErrorResumeNext(throwable -> {
                    return mModel.getAnimes(currentType, type, page);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseSubscriber<PageResult<AnimeItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mRootView == null)
                            return;
                        // On the first page the refresh indicator is hidden; otherwise the footer
                        // shows a failure and the page is not advanced, so retrying requests the
                        // same page.
                        if (page == 0) {
                            mRootView.hideLoading();
                        } else {
                            animeListAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(PageResult<AnimeItem> response) {
                        if (mRootView == null) {
                            return;
                        }
                        if (page == 0) {
                            mRootView.hideLoading();
                            animeListAdapter.setNewData(response.getResults());
                            // An empty result shows a hint unless the result's page is -1.
                            if (StringUtils.isEmpty(response.getResults()) && response.getPage() != -1) {
                                ToastUtils.showShort("什么都没有, 换个分类看看吧!");
                            }
                            if (!response.hasMore()) {
                                animeListAdapter.loadMoreEnd();
                            }

                            // The footer is added only when the first page has exactly 39 results
                            // and the adapter has no footer yet.
                            if (response.getResults().size() == 39 && animeListAdapter.getFooterLayoutCount() == 0) {
                                if (textView == null) {
                                    textView = new TextView(mRootView.getActivity());
                                    textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    textView.setText(currentCategory.equals("后宫")?"点击查看剩余300+后宫动漫":"点击查看剩余300+无修动漫");
                                    textView.setTextColor(ColorUtils.getColor(R.color.text_hint));
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setPadding(0,DensityUtils.dp2px(10),0,DensityUtils.dp2px(10));
                                    textView.setOnClickListener(v -> {
                                        if (currentCategory.contains("无修")) {
                                            ToastUtils.showShort("抱歉, 该功能暂为永久会员专属, 请激活永久会员后使用!");
                                        } else {
                                            ToastUtils.showShort("抱歉, 该功能暂为会员功能, 请激活后使用!");
                                        }
                                        ClipboardUtils.showDonate(v.getContext());
                                    });
                                }else{
                                    // A reused footer only needs its text refreshed for the
                                    // current category.
                                    textView.setText(currentCategory.equals("后宫")?"点击查看剩余300+后宫动漫":"点击查看剩余300+无修动漫");
                                }

                                animeListAdapter.addFooterView(textView);
                            }
                        } else {
                            // Later pages append, and the footer returns to idle or shows the end
                            // depending on whether more pages remain.
                            animeListAdapter.addData(response.getResults());
                            if (response.hasMore()) {
                                animeListAdapter.loadMoreComplete();
                            } else {
                                animeListAdapter.loadMoreEnd();
                            }
                        }
                        mRootView.hideLoading();
                        // Advancing after each success makes the next loadAnime without resetPage
                        // request the following page.
                        page++;
                    }
                });
    }

}
