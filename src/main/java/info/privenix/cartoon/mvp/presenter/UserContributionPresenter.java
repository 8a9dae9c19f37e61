/*
 * Loads a contribution page when the screen starts, flattens its modules into one mixed list of
 * title rows and item rows, and hands that list and the banners to the view. The flattening runs
 * in doOnNext on the io scheduler before results reach the main thread, so data and moduleTitles
 * are already rebuilt when onNext calls setNewData. A later ON_START skips the request while data
 * is non-empty.
 */
package info.privenix.cartoon.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.RxLifecycleUtils;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.contract.UserContributionContract;
import info.privenix.cartoon.mvp.model.entity.ContributionData;
import info.privenix.cartoon.mvp.model.entity.ContributionModuleTitle;
import info.privenix.cartoon.mvp.model.entity.AnimeItem;
import info.privenix.cartoon.ui.adapter.UserContributionAdapter;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UserContributionPresenter extends BasePresenter<UserContributionContract.Model, UserContributionContract.View> {

    @Inject
    UserContributionAdapter mAdapter;
    @Inject
    List<MultiItemEntity> data;

    /**
     * One entry per module in module order, rebuilt on each load alongside data.
     */
    public List<ContributionModuleTitle> moduleTitles = new ArrayList<>();

    @Inject
    public UserContributionPresenter(UserContributionContract.Model model, UserContributionContract.View rootView) {
        super(model, rootView);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void hideLoading() {
        mRootView.hideLoading();
    }

    /**
     * Runs on every ON_START, but it only shows loading and fetches when data is still empty.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onActivityCreate() {
        if (StringUtils.isNotEmpty(data)) return;
        mRootView.showLoading();
        loadData();
    }

    public void loadData() {
        mModel.getData()
                .doOnNext(contributionData -> wrapperData(contributionData.getModules()))
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ContributionData>() {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mRootView.hideLoading();
                        // Any error hides loading and shows the request_error string resource.
                        ToastUtils.showShort(mRootView.getActivity().getString(R.string.request_error));
                    }

                    @Override
                    public void onNext(ContributionData contributionData) {
                        mRootView.hideLoading();
                        mRootView.bindBanner(contributionData.getBanners());
                        mAdapter.setNewData(data);
                    }
                });
    }

    /**
     * Both lists are cleared first so a reload does not duplicate rows. Each module adds a title
     * followed by its items, and items alternate setLeft by their index within the module: indexes
     * 0, 1 and 2 get true, false and true, and each module restarts at true.
     */
    private void wrapperData(List<ContributionData.ContributionModule> modules) {
        data.clear();
        moduleTitles.clear();
        for (ContributionData.ContributionModule moudle : modules) {
            ContributionModuleTitle moduleTitle = new ContributionModuleTitle();
            moduleTitle.setTitle(moudle.getName());
            moduleTitle.setLink(moudle.getLink());
            moduleTitles.add(moduleTitle);
            data.add(moduleTitle);
            for (int i = 0; i < moudle.getItems().size(); i++) {
                AnimeItem animeItem = moudle.getItems().get(i);
                animeItem.setLeft(i % 2 == 0);
                data.add(animeItem);
            }
        }
    }
}
